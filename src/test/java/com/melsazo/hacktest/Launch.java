package com.melsazo.hacktest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the game under Robolectric, its host, and prints the first page. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForHint(activity);
        System.out.println(((TextView) activity.findViewById(R.id.page_title_text_view)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.terminal_textView)).getText());
    }

    /** The activity types on its own threads and posts each step to the main looper. */
    static void waitForHint(MainActivity activity) throws InterruptedException {
        while (activity.dontInterruptAnimation) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
