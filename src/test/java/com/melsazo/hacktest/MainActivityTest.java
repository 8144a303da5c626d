/*
 * Drives MainActivity under Robolectric through its code-entry game. Each test either seeds the
 * saved page in the "MainActivity" shared preferences or reuses what an earlier activity stored.
 * It then builds the activity, fills text_input_field and submits, and reads the page title and
 * terminal text. Hints are typed out asynchronously, so tests call waitForHint before any step
 * that needs a finished hint, and they advance the main looper's clock to run the help countdown.
 * Back-press and rating paths are checked through the latest AlertDialog and the intents the
 * activity starts.
 */
package com.melsazo.hacktest;

import static com.melsazo.hacktest.Launch.waitForHint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Sets the saved page index and sets USER_RATE to false before the activity is built, so its
     * creation resumes at that index; commit, unlike apply, has written both values before setup
     * runs.
     */
    private static MainActivity openAt(int index) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt("saved_result", index).putBoolean("USER_RATE", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Submits a code as a user would, by filling the input field and clicking submit, without
     * waiting for any typing the submit starts.
     */
    private static void enter(Activity activity, String code) {
        ((TextView) activity.findViewById(R.id.text_input_field)).setText(code);
        activity.findViewById(R.id.submit_button).performClick();
    }

    @Test
    public void startsOnPageOneAndResumesOnTheSavedPage() throws InterruptedException {
        // Robolectric gives each test fresh preferences, so with nothing saved the game opens on
        // page 1.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForHint(activity);
        assertEquals("1", text(activity, R.id.page_title_text_view));
        assertTrue(text(activity, R.id.terminal_textView).startsWith(">:Ok, let's begin! This is a page #1."));

        enter(activity, "2");
        // A second activity reads the page the first one saved after the correct code, so it opens
        // on page TWO with no code entered.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("TWO", text(restarted, R.id.page_title_text_view));
    }

    @Test
    public void submitChecksTheCodeOnceTheHintIsTyped() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A submit made before the hint is fully typed is ignored: the page stays at 1 even though
        // "2" is accepted later.
        enter(activity, "2");
        waitForHint(activity);
        String hint = text(activity, R.id.terminal_textView);
        assertEquals("1", text(activity, R.id.page_title_text_view));

        // An empty submit adds nothing to the terminal.
        enter(activity, "");
        assertEquals(hint, text(activity, R.id.terminal_textView));

        // A wrong code appends one denial line, clears the field and leaves the page unchanged.
        enter(activity, "two");
        assertEquals(hint + "\n>:Code \"two\" is incorrect. Access denied", text(activity, R.id.terminal_textView));
        assertEquals("", text(activity, R.id.text_input_field));
        assertEquals("1", text(activity, R.id.page_title_text_view));

        ((TextView) activity.findViewById(R.id.text_input_field)).setText("2");
        // Pressing Enter in the input field submits just as the button does.
        activity.findViewById(R.id.text_input_field).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("TWO", text(activity, R.id.page_title_text_view));
        waitForHint(activity);
        assertTrue(text(activity, R.id.terminal_textView).startsWith(">:Very good! You find a secret page #2."));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_title_text_view).getVisibility());
    }

    @Test
    public void helpWaitsForTheCountdown() throws InterruptedException {
        MainActivity activity = openAt(4);
        waitForHint(activity);
        activity.findViewById(R.id.help_button).performClick();
        // The first press comes before the countdown ends, so the terminal reports the seconds
        // still left.
        assertTrue(text(activity, R.id.terminal_textView).matches("(?s).*\n>:Help will be available in \\d+ seconds"));

        // Moving the main looper's clock on by 120 seconds lets the countdown finish, and the next
        // press shows the page's help text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        activity.findViewById(R.id.help_button).performClick();
        assertTrue(text(activity, R.id.terminal_textView).endsWith("\n>:Hmm this page title sounds familiar...\nLet's play some tunes!\nType = letters\nLength = 2\nCaps = false"));

        // The countdown ends while the next page's hint is still to be typed: help waits for it.
        enter(activity, "la");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        activity.findViewById(R.id.help_button).performClick();
        waitForHint(activity);
        // Once typing ends the terminal holds exactly hs[5], so the press made during typing
        // appended nothing; the next press appends ht[5] at once because the countdown has already
        // ended.
        assertEquals(activity.hs[5], text(activity, R.id.terminal_textView));
        activity.findViewById(R.id.help_button).performClick();
        assertEquals(activity.hs[5] + "\n" + activity.ht[5], text(activity, R.id.terminal_textView));

        // A countdown that carries over to the next page is shown with the time it has left.
        enter(activity, "Sseevveenn");
        waitForHint(activity);
        // Only 60 seconds pass before moving on to the page at index 7, so help there is still
        // counting down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        enter(activity, "88888888");
        waitForHint(activity);
        activity.findViewById(R.id.help_button).performClick();
        String shown = text(activity, R.id.terminal_textView);
        assertTrue(shown.startsWith(activity.hs[7] + "\n>:Help will be available in "));
        // The regex pulls the trailing number out of the multi-line terminal text; for example "…
        // in 42 seconds" yields 42, which must not exceed 60.
        assertTrue(Integer.parseInt(shown.replaceAll("(?s).* in (\\d+) seconds$", "$1")) <= 60);
    }

    @Test
    public void backAsksForARatingFromPageTwelve() {
        // Index 10 closes on back with no dialog, while index 11 asks for a rating first.
        MainActivity early = openAt(10);
        early.onBackPressed();
        assertTrue(early.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity later = openAt(11);
        later.onBackPressed();
        assertFalse(later.isFinishing());
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(later.isFinishing());

        // Built without openAt, this activity keeps the preferences the previous one left, and the
        // dialog still appears, so the neutral choice did not stop it.
        MainActivity declined = Robolectric.buildActivity(MainActivity.class).setup().get();
        declined.onBackPressed();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());

        MainActivity remembered = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing the recorded dialog lets the null check below see only what this back press
        // shows; after the negative choice above, back closes at once.
        ShadowDialog.reset();
        remembered.onBackPressed();
        assertTrue(remembered.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateOpensTheStoreOrElseItsWebPage() {
        MainActivity activity = openAt(11);
        activity.onBackPressed();
        // The positive button starts an intent for the store app's details page and finishes the
        // activity.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.melsazo.hacktest"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.melsazo.hacktest");
        // With activity checking on, only the web intent has a resolver, so the store intent fails
        // to start and the activity falls back to a toast and the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        MainActivity noStore = openAt(11);
        noStore.onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Google play not found", ShadowToast.getTextOfLatestToast());
        assertEquals(web, shadowOf(noStore).getNextStartedActivity().getData());
    }

    @Test
    public void theLastCodeOpensTheWinScreen() throws InterruptedException {
        MainActivity activity = openAt(28);
        waitForHint(activity);
        // Activity checking makes starting Win fail unless the manifest declares it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        enter(activity, "6");
        assertEquals("you win", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Win.class.getName(), started.getComponent().getClassName());

        Win win = Robolectric.buildActivity(Win.class, started).setup().get();
        // The layout's root view is the first child of the content frame and must be a TextView
        // for the cast below.
        View page = ((ViewGroup) win.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) page).getText().toString().endsWith("You win!"));
    }

    /**
     * Idling after the click runs any work the button's handler posted, such as finishing, before
     * the test asserts.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
