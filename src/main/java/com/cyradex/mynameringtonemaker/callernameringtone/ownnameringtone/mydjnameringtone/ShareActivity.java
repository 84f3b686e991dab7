/*
 * Reads the saved file's path from the launching intent and shows its name without the extension.
 * On the share tap it wraps the file in a FileProvider content URI and offers it to a chooser of
 * ACTION_SEND targets. The result code is set on every tap, so the activity that started this one
 * learns only that a share was started.
 */
package com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.setcallertune.activity.MyCreationFragment;

import java.io.File;

/**
 * Opened by the maker after a save, with extra "URI" holding the saved file's absolute path. Share
 * sends the file to another app and sets RESULT_OK, so the maker closes when the user comes back.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // getStringExtra gives null when "URI" is missing, and new File(null) throws
        // NullPointerException, so the extra is required.
        final File file = new File(getIntent().getStringExtra("URI"));
        ((TextView) findViewById(R.id.share_name)).setText(MyCreationFragment.removeExtension(file.getName()));
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                // The authority is the package name plus ".provider" and must match the provider
                // declared in the manifest; getUriForFile throws IllegalArgumentException for a
                // file outside that provider's configured paths.
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", file));
                // Lets the app picked in the chooser read the content URI without holding a
                // storage permission itself.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share audio File"));
                // Nothing here calls finish, so the OK result reaches the caller only when the
                // user leaves this screen.
                setResult(RESULT_OK);
            }
        });
    }
}
