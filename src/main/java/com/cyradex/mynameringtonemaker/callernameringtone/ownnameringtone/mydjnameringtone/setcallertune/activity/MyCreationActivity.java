/*
 * Sets activity_my_creation as the content and does nothing else, so everything this screen shows
 * and does comes from that layout and what it inflates.
 */
package com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.setcallertune.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.R;

/**
 * Hosts MyCreationFragment, the list of saved ringtones.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
    }
}
