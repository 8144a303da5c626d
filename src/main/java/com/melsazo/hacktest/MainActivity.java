/*
 * Runs a page-by-page code-guessing game on a terminal-styled screen. Each page shows a title from
 * qs, and typing the matching entry of as moves the player to the next page, whose text from hs is
 * then typed out. Entering a page goes through terminalCursorBlinking, which blinks the prompt on
 * a background thread and then hands off to terminalTextPrinting. The dontInterruptAnimation flag
 * makes submit and help do nothing until printing ends. A CountDownTimer unlocks the page's ht
 * hint when it finishes, and progress is written to the activity's SharedPreferences after each
 * solved page and read back in onCreate.
 */
package com.melsazo.hacktest;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    CountDownTimer cdt;
    /**
     * True while cdt runs: it is set on each start and cleared in onFinish, so it decides whether
     * a solve may start the timer.
     */
    boolean cdtOn = false;
    /**
     * Becomes true when cdt finishes and false on each solve; while it is true, help shows the ht
     * entry instead of the countdown.
     */
    boolean htIsActive = false;
    /**
     * True from the start of the blink until the last hint character is printed; both buttons do
     * nothing while it is set, which also keeps the terminal text from being rewritten mid-print.
     */
    boolean dontInterruptAnimation = true;
    /**
     * Persisted under "USER_RATE"; once it is true, the back button closes the screen without the
     * rating dialog.
     */
    boolean userRate = false;

    /**
     * Remaining wait before help, lowered by one on each timer tick and reset to 120 in onFinish;
     * it only feeds the help message and does not change the timer's own duration.
     */
    int seconds = 120;

    RelativeLayout main_layout;
    EditText input;
    TextView terminal_textView, help_button, submit, page_title_text_view;
    ScrollView sv;
    TransitionDrawable transition;
    ViewGroup.LayoutParams terminalLayoutParams;

    String answer = "";
    /**
     * Zero-based page number: the same value indexes qs, as, hs and ht, and the page number shown
     * to the player is index + 1.
     */
    int index = 0;
    /**
     * Saved alongside index; onCreate sets it to index + 1 after loading, so the value read by
     * loadBest is replaced.
     */
    int bestScore = 0;
    /**
     * Position of the next character printed by terminalTextPrinting; it is read and advanced only
     * on the UI thread.
     */
    int charId = 0;
    /**
     * Remaining blink steps; terminalCursorBlinking resets it to 7 before each run.
     */
    int blinkCounter = 6;
    boolean blink = false;

    private AdView mAdView;

    final String SAVED_RESULT = "saved_result";
    final String SAVED_BEST = "saved_best";

    SharedPreferences sPref;

    /**
     * Page titles indexed by index; the entry for a page is the clue the player works from.
     */
    String[] qs = {"1", "TWO", "iii", "ruof", "sol", "Ssiixx", "7777777", "august", "18", "10", "once",
            "ottffssentet", "169", "ouee", "29", ".---- -....", "Cl", "R", "149145205514", "68F", "252", "6.7056",
            "tWnTtHr", "vm", "200", "98.4207", "103", "11100", "10"};

    /**
     * Expected code for each page, compared with equals, so the input must match it exactly,
     * including case.
     */
    String[] as = {"2", "THREE", "iv", "evif", "la", "Sseevveenn", "88888888", "september", "20", "jack", "doce",
            "ottffssentett", "196", "iee", "31", ".---- --...", "Ar", "S", "20235142025", "69.8F", "264", "7.0104",
            "tWnTfR", "vj", "208", "102.206", "107", "11101", "6"};

    /**
     * Text typed into the terminal when a page opens; the console builder is later cut back to the
     * length of hs[index] to drop older messages, so this entry must be the text printing started
     * from.
     */
    String[] hs = {">:Ok, let's begin! This is a page #1. Isn't it obvious? You can see a number of this page above \"1\". But the problem is, there's no link to the page #2. Think like a Hacker! To get to the second page, you need to write the code of the next page, compiled by analogy with the code of the current page. Enter a code and try to hack the second page!\nYou're on page #1",
            ">:Very good! You find a secret page #2.\nNote that, unlike the page #1, page #2 have a title \"TWO\". Maybe it means something? Can you hack this page?\nYou're on page #2",
            ">:You did it! You are currently on page #3.\nBut what is it? There are no inscriptions \"three\", but only a letters \"i\"!\nCan you figure out what is the key to the next page?\nI can give you a hint: \"When in Rome ...\"\nYou're on page #3",
            ">:You made it to page #4! So you really do know the Roman numerals, don't you?\nGood luck with the next one! You can ask me for help and I will help you in a few minutes and while you wait, try to think!\nYou're on page #4",
            ">:Impressive!!\nYou're on page #5",
            ">:Nice hacking skills!\nYou're on page #6",
            ">:Fantastic attention to detail!\nNow, let's figure out the key to the next page.\nYou're on page #7",
            ">:Great job!\nNow, let's find the key to the next page.\nYou're on page #8",
            ">:Well done! Your deduction is spot on.\nConsider the title and think about its significance in relation to the current page number.\nYou're on page #9",
            ">:Brilliant!\nYou're on page #10",
            ">:Nice job!\nYou're on page #11",
            ">:Amazing!\nYou're on page #12",
            ">:Nice!\nYou're on page #13",
            ">:Fantastic!\nYou're on page #14",
            ">:Epic!\nYou're on page #15",
            ">:Genius!\nYou're on page #16",
            ">:Cool!\nYou're on page #17",
            ">:Wonderful!\nYou're on page #18",
            ">:Phenomenal!\nYou're on page #19",
            ">:Marvelous!\nYou're on page #20",
            ">:Awesome!\nYou're on page #21",
            ">:Nice one!\nYou're on page #22",
            ">:Very very good!\nYou're on page #23",
            ">:Congrats!\nYou're on page #24",
            ">:OH MY GOD YOU DID IT!\nYou're on page #25",
            ">:How do you do it?!\nYou're on page #26",
            ">:You're good!\nYou're on page #27",
            ">:Wow!\nYou're on page #28",
            ">:Brilliant!\nYou're on page #29"};

    /**
     * Hint for each page, appended below the page text once the countdown has finished.
     */
    String[] ht = {">:You need to write the code of the next page, compiled by analogy with the code of the current page.\nCode Type = number\nLength = 1",
            ">:You need to write the code of the next page, compiled by analogy with the code of the current page.\nCode Type = letters\nLength = 5\nCaps = true",
            ">:Are you familiar with Roman numerals?\nCode Type = letters\nLength = 2\nCaps = false",
            ">:Try to reverse your thought process.\nType = letters\nLength = 4\nCaps = false",
            ">:Hmm this page title sounds familiar...\nLet's play some tunes!\nType = letters\nLength = 2\nCaps = false",
            ">:Pay attention to the title\nType = letters\nLength = 10\nCaps = true/false",
            ">:You don't need my help with that! You can do it! Just count!\nType = numbers\nLength = 8",
            ">:August is a month...\nThere are 12 months in 1 year...\nType = letters\nLength = 9\nCaps = false",
            ">:Are you good at math?\nType = numbers\nLength = 2",
            ">:I'm playing cards right now and can't help you... Sorry!\nType = letters\nLength = 4\nCaps = false",
            ">:Hablas español?\nType = letters\nLength = 4\nCaps = false",
            ">:You don't need my help. I lost count how many pages you already hacked!\nLet's count together One... Two... Three... F...\nType = letters\nLength = 13\nCaps = false",
            ">:Again with the HELP. Let me tell you a joke instead:\nWhy do plants hate math? Because it gives them square roots! Haha\nType = numbers\nLength = 3",
            ">:I think something in this title is missing...\nType = letters\nLength = 3\nCaps = false",
            ">:Magic numbers\nType = numbers\nLength = 2",
            ">:Chuck Norris can speak in Morse code.\nType = symbols\nLength = 11\nspace = true",
            ">:What is the most important rule in chemistry? Never lick the spoon!\nType = letters\nLength = 2\nCaps = true/false",
            ">:Alpha Beta\nType = letters\nLength = 1\nCaps = true",
            ">:ABC\nType = numbers\nLength = 11",
            ">:Anders Celsius was a Swedish astronomer, physicist and mathematician.\nType = letters/numbers/symbols\nLength = 5\nCaps = true",
            ">:How many months old are you?\nType = numbers\nLength = 3",
            ">:You know that you can't manage what you can't measure.\nType = numbers/symbols\nLength = 6",
            ">:Consonants!\nType = letters\nLength = 6\nCaps = true/false",
            ">:This is a hard one. You gotta have out of this world thinking to solve it.\nType = letters\nLength = 2\nCaps = false",
            ">:It's not that hard. After all this is just data. Just bits and bytes.\nType = numbers\nLength = 3",
            ">:I'm thirsty! I'm ready to drink 100 gallons of water! No wait... liters! No... Gallons!\nType = numbers/symbols\nLength = 7",
            ">:You are in your intellectual PRIME!\nType = numbers\nLength = 3",
            ">:Wait. Only ones and zeros? Who do you think I am? A processor?\nType = numbers\nLength = 5",
            ">:I don't know, but I bet it's something to do with counting\nType = numbers\nLength = 1"};

    /**
     * Text the next printing pass will type; it is set to hs[index] before each blink and replaced
     * by ht[index] when help shows a hint.
     */
    String hintString = hs[0];
    /**
     * Holds everything shown in the terminal; it starts empty for each page, so its first
     * hs[index].length() characters are the typed page text.
     */
    StringBuilder consoleStringBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Starts the ads SDK with an empty completion callback; the banner request below is sent
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        loadBest();

        main_layout = findViewById(R.id.main_layout);
        help_button = findViewById(R.id.help_button);
        submit = findViewById(R.id.submit_button);
        input = findViewById(R.id.text_input_field);
        terminal_textView = findViewById(R.id.terminal_textView);
        page_title_text_view = findViewById(R.id.page_title_text_view);
        sv = findViewById(R.id.sv);
        // The terminal scroll view is sized to half the raw screen height, so a 2400 px screen
        // gives 1200 px, before any text is shown.
        terminalLayoutParams = sv.getLayoutParams();
        terminalLayoutParams.height = getScreenHeight() / 2;
        sv.setLayoutParams(terminalLayoutParams);
        // The layout background must be a TransitionDrawable or this cast throws; it crossfades
        // forward during blinking and back when text printing starts.
        transition = (TransitionDrawable) main_layout.getBackground();

        // The title stays hidden until text printing finishes, and then it fades in.
        page_title_text_view.setVisibility(View.INVISIBLE);
        help_button.setOnClickListener(this);
        submit.setOnClickListener(this);
        input.setText(answer);
        page_title_text_view.setText(qs[index]);
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    // Perform action on key press
                    submit.performClick();
                    return true;
                }
                return false;
            }
        });

        // Counts down 120 seconds with one-second ticks; only the tick and finish callbacks touch
        // game state.
        cdt = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                seconds--;
            }

            @Override
            public void onFinish() {
                htIsActive = true;
                seconds = 120;
                cdtOn = false;
                Log.v("DEBUG", "cdtOn = " + cdtOn);
            }
        };
        // Replaces index with the saved page (0 on a first run) and restores userRate, so the
        // title and hint set next come from the saved page, not page 0.
        load();
        // Dumps every stored preference entry to standard output.
        System.out.println(sPref.getAll());
        bestScore = index + 1;
        page_title_text_view.setText(qs[index]);
        hintString = hs[index];
        terminal_textView.setText(">:");
        // A fresh empty builder makes the hint printed after blinking its whole prefix, which the
        // truncations in onClick rely on.
        consoleStringBuilder = new StringBuilder();
        // Blinking runs asynchronously and the timer starts right after, so the countdown overlaps
        // the animation.
        terminalCursorBlinking();
        answer = "";
        input.setText("");
        cdt.start();
        cdtOn = true;
        Log.v("DEBUG", "cdtOn = " + cdtOn);
        Log.v("DEBUG", "cdtOn = " + cdtOn);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.submit_button) {
            // Taps are ignored while any animation runs or while the field is empty; an empty
            // entry produces no message.
            if (!dontInterruptAnimation && input.getText().toString().length() != 0) {
                answer = input.getText().toString();
                if (answer.equals(as[index])) {
                    // On the last page a correct code opens the win screen instead of advancing;
                    // index is not increased, so the saved progress stays on that page.
                    if (index < qs.length - 1) {
                        transition.startTransition(2000);
                        // Clearing here lets the new page's text become the builder's prefix once
                        // it is printed.
                        consoleStringBuilder.setLength(0);
                        index++;
                        htIsActive = false;
                        bestScore = index + 1;
                        page_title_text_view.setText(qs[index]);
                        page_title_text_view.setVisibility(View.INVISIBLE);
                        hintString = hs[index];
                        terminalCursorBlinking();

                        answer = "";
                        input.setText("");
                        // Runs after index and bestScore are updated, so reopening the screen
                        // starts on the new page.
                        save();

                        // A countdown that is already running is not restarted. It carries over
                        // into the new page, and seconds keeps counting its remaining time.
                        if (!cdtOn && !htIsActive) {
                            cdt.start();
                            cdtOn = true;
                            Log.v("DEBUG", "cdtOn = " + cdtOn);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "you win", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this, Win.class));
                    }
                } else {
                    // Truncating to the page text removes any earlier error or help line, so only
                    // the latest message stays below it. For example, with a 40-character page
                    // text, a builder of 90 characters after a help message is cut to 40 before
                    // appending.
                    consoleStringBuilder.setLength(hs[index].length());
                    consoleStringBuilder.append("\n>:").append("Code \"").append(answer).append("\"").append(" is incorrect. Access denied");
                    terminal_textView.setText(consoleStringBuilder.toString());
                    sv.fullScroll(ScrollView.FOCUS_DOWN);
                    answer = "";
                    input.setText("");
                }
            }
        } else if (id == R.id.help_button) {
            // Once the countdown has finished, help shows ht[index]. Before that, it shows the
            // remaining seconds. Neither is shown while a text animation is running.
            if (htIsActive && !dontInterruptAnimation) {
                hintString = ht[index];
                // Uses the same truncation as a wrong answer, so repeated help presses replace the
                // hint instead of stacking copies.
                consoleStringBuilder.setLength(hs[index].length());
                consoleStringBuilder.append("\n").append(hintString);
                terminal_textView.setText(consoleStringBuilder.toString());
                sv.fullScroll(ScrollView.FOCUS_DOWN);
            } else if (!dontInterruptAnimation) {
                consoleStringBuilder.setLength(hs[index].length());
                // seconds drops once per tick, so about 30 s after the timer starts this reads
                // roughly 90.
                consoleStringBuilder.append("\n>:").append("Help will be available in ").append(seconds).append(" seconds");
                terminal_textView.setText(consoleStringBuilder.toString());
                sv.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    }

    void save() {
        // Uses the activity's own preferences file; apply writes in the background without
        // blocking the UI thread.
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVED_RESULT, index);
        ed.putInt(SAVED_BEST, bestScore);
        ed.putBoolean("USER_RATE", userRate);
        ed.apply();
    }

    void load() {
        sPref = getPreferences(MODE_PRIVATE);
        // Missing keys give page 0 and "not rated" on a first run.
        index = sPref.getInt(SAVED_RESULT, 0);
        userRate = sPref.getBoolean("USER_RATE", false);
    }

    void loadBest() {
        sPref = getPreferences(MODE_PRIVATE);
        // onCreate overwrites this value with index + 1 after load runs.
        bestScore = sPref.getInt(SAVED_BEST, 0);
    }

    void terminalCursorBlinking() {
        // Set before the thread starts, so a tap during the blink is ignored.
        dontInterruptAnimation = true;
        transition.startTransition(2000);
        blinkCounter = 7;
        blink = false;

        // Wakes every 500 ms and posts one blink step to the UI thread, which owns the views and
        // the blink fields. With blinkCounter at 7, the prompt alternates between a blank and ">:"
        // seven times, about 3.5 s, and the eighth step stops the thread and starts printing.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(500);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (blinkCounter > 0) {
                                    if (blink) {
                                        terminal_textView.setText(">:");
                                        blink = false;
                                    } else {
                                        terminal_textView.setText(" ");
                                        blink = true;
                                    }
                                    blinkCounter--;
                                } else {
                                    // Inside the Runnable this call resolves to the enclosing
                                    // Thread's interrupt, so the sleeping worker gets
                                    // InterruptedException and its loop ends; printing then starts
                                    // from the UI thread.
                                    interrupt();
                                    terminalTextPrinting(hintString);
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        thread.start();
    }

    void terminalTextPrinting(String consoleLetters) {
        // Reverses the crossfade that terminalCursorBlinking started, so the background returns
        // while the text is typed.
        transition.reverseTransition(2000);
        dontInterruptAnimation = true;
        // Copying the text into a final array lets the UI-thread Runnable read it, and a later
        // change to hintString does not affect a print in progress.
        final char[] consoleLettersArray = consoleLetters.toCharArray();
        charId = 0;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        // One character is added every 20 ms, so a 200-character page text takes
                        // about 4 s to print.
                        Thread.sleep(20);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (charId < consoleLettersArray.length) {
                                    consoleStringBuilder.append(consoleLettersArray[charId]);
                                    // Each step re-renders the whole builder, so any text already
                                    // in it stays in front of the printed characters.
                                    terminal_textView.setText(consoleStringBuilder.toString());
                                    charId++;
                                    Log.v("DEBUG", String.valueOf(charId));
                                } else {
                                    // Uses the same stop pattern as the blink thread; only after
                                    // this are the title revealed and the buttons enabled again.
                                    interrupt();
                                    page_title_text_view.setVisibility(View.VISIBLE);
                                    Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in);
                                    page_title_text_view.startAnimation(anim);
                                    dontInterruptAnimation = false;
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Reads the height in pixels from the system Resources' display metrics rather than from this
     * activity's views.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBackPressed() {
        Log.v("DEBUG", "onBackPressed() userRate=" + userRate + " index=" + index);
        // The dialog appears only from page 12 onward (index 11 and above) when userRate is still
        // false; otherwise back just finishes the activity.
        if (!userRate && index > 10) {
            rateAlert();
        } else {
            finish();
        }
    }

    /**
     * "Rate" and "no" both set userRate and save it, so the dialog is not offered again, while
     * "later" closes without saving, so the next back press past page 11 asks again. Dismissing
     * the dialog without a button leaves the activity running, since only the buttons call finish.
     */
    public void rateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("If you are enjoying this game, please take a minute and rate it");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Rate",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        userRate = true;
                        save();
                        try {
                            // The market link is tried first; if no activity handles it, the
                            // ActivityNotFoundException branch shows a toast and opens the store's
                            // web page instead.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melsazo.hacktest"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(getApplicationContext(), "Google play not found", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.melsazo.hacktest")));
                        }
                        // Reached after either store intent is started, so the game screen closes
                        // once the store has been opened.
                        finish();
                    }
                });

        builder.setNegativeButton(
                "no",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Declining is stored the same way as rating, so this player will not see
                        // the dialog again.
                        userRate = true;
                        save();
                        finish();
                    }
                });

        builder.setNeutralButton("later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Only dismisses and closes; userRate stays false and is not saved.
                finish();
            }
        });

        builder.create().show();
    }

}
