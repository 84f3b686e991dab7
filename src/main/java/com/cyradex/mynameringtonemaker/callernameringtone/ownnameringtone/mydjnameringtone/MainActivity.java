/*
 * Launcher screen with two buttons. btn_maker starts RingtoneMakerActivity and btn_creations
 * starts MyCreationActivity, each through a plain startActivity with no extras and no result
 * expected. MainActivity is never finished, so Back from either screen returns here.
 */
package com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.setcallertune.activity.MyCreationActivity;

/**
 * The launcher screen: one button opens the maker, the other the saved ringtones.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold both button ids; otherwise findViewById below returns null and
        // setOnClickListener throws.
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_maker).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RingtoneMakerActivity.class));
            }
        });
        findViewById(R.id.btn_creations).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
            }
        });
    }
}
