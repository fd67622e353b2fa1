/*
 * Shows a choice screen whose two text views act as buttons: tapping StartGameTxt opens the
 * Interstitialads activity, and tapping AddWordTxt opens LibraryIndexOrRead. This activity does
 * not finish itself, so it stays under either one on the back stack.
 */
package com.edu.wowapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class TransitionOptions extends AppCompatActivity {
    TextView AddWordTxt;
    TextView StartGameTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_options);

        // Both ids must exist in activity_transition_options; a missing id leaves null here, and
        // setting its listener below then throws.
        StartGameTxt = (TextView)findViewById(R.id.StartGameTxt);
        AddWordTxt = (TextView)findViewById(R.id.AddWordTxt);

        StartGameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransitionOptions.this, Interstitialads.class);
                startActivity(intent);

            }
        });

        AddWordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransitionOptions.this, LibraryIndexOrRead.class);
                startActivity(intent);
            }
        });
    }
}
