/*
 * Shows the win_page layout as a screen of its own and adds no behaviour beyond inflating it.
 */
package com.melsazo.hacktest;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Win extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_page);
    }
}
