/*
 * Robolectric tests that open RingtoneMakerActivity from MainActivity's button, drive its views,
 * and check what reaches the shadowed TextToSpeech engine, the storage folder, the music stream
 * and the started intents. Every test calls openMaker, which builds a fresh maker and delivers
 * SUCCESS to the engine's init listener. Anything that needs a ready engine is valid only after
 * that call. setUp only captures the application context; the other fields are refilled by each
 * openMaker call.
 */
package com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

/** The maker and share screens, each reached from the app's start as a user would. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneMakerActivityTest {

    private Context context;
    private ActivityController<RingtoneMakerActivity> controller;
    private RingtoneMakerActivity maker;
    /**
     * Shadow of the last TextToSpeech created. It records the spoken text, the language, the voice
     * and the synthesized files the tests assert on.
     */
    private ShadowTextToSpeech engine;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** Opens the maker from MainActivity's button and lets the engine report it is ready. */
    private void openMaker() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_maker).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        controller = Robolectric.buildActivity(RingtoneMakerActivity.class, intent).setup();
        maker = controller.get();
        // This relies on the maker creating its engine during setup; any TextToSpeech constructed
        // later becomes the last instance instead.
        engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Delivers SUCCESS to the maker's init listener, as a ready engine would, before any
        // button is pressed.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Taps the layout that opens a dialog, checks the dialog lists the array, and taps an entry. */
    private Dialog pick(int layoutId, int arrayId, int position) {
        maker.findViewById(layoutId).performClick();
        // The latest dialog is the one the tap just opened, and R.id.stylelist is the list inside
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.stylelist);
        // The list must show every entry of the resource array, so a position is valid for both
        // the list and the array.
        assertEquals(context.getResources().getStringArray(arrayId).length, list.getAdapter().getCount());
        // A null view is enough here; the dialog's item listener receives the position and the id.
        list.performItemClick(null, position, position);
        return dialog;
    }

    private String text(int id) {
        return ((TextView) maker.findViewById(id)).getText().toString();
    }

    private void typeName(String name) {
        ((EditText) maker.findViewById(R.id.et_name)).setText(name);
    }

    private File folder() {
        // The folder the maker is expected to save into: the app name under the shadowed external
        // storage.
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
    }

    /** The label starts at entry 1, and picking an entry shows it and closes the dialog. */
    private void assertDialogSetsLabel(int layoutId, int arrayId, int labelId) {
        openMaker();
        String[] entries = context.getResources().getStringArray(arrayId);
        assertEquals(entries[1], text(labelId));
        // Position 2 differs from the starting entry 1, so a matching label proves the pick took
        // effect rather than the default.
        Dialog dialog = pick(layoutId, arrayId, 2);
        assertEquals(entries[2], text(labelId));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void prefixDialogSetsPrefix() {
        assertDialogSetsLabel(R.id.lay_pre, R.array.prefix, R.id.tv_prefix);
    }

    @Test
    public void suffixDialogSetsSuffix() {
        assertDialogSetsLabel(R.id.lay_suf, R.array.suffix, R.id.tv_suffix);
    }

    @Test
    public void languageDialogSetsSupportedAndFallsBackFromUnsupported() {
        String[] lang = context.getResources().getStringArray(R.array.lang);
        // The shadow engine reports only registered languages as available; French and the tag hin
        // are added before openMaker so the maker sees them.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("hin"));
        openMaker();

        // In this array, entry 4 must switch the engine to French and show that entry as the
        // label.
        Dialog dialog = pick(R.id.lang_line, R.array.lang, 4);
        assertEquals(Locale.FRENCH, engine.getCurrentLanguage());
        assertEquals(lang[4], text(R.id.sp_lang));
        assertFalse(dialog.isShowing());

        pick(R.id.lang_line, R.array.lang, 7);
        // Only the language part is compared, so entry 7 must yield the tag hin whatever else the
        // Locale holds.
        assertEquals("hin", engine.getCurrentLanguage().getLanguage());
        assertEquals(lang[7], text(R.id.sp_lang));

        // Entry 8 is not registered above; the maker toasts, closes the dialog, and falls back to
        // entry 0 and Locale.US.
        dialog = pick(R.id.lang_line, R.array.lang, 8);
        assertEquals("Not Supported Language Choose Another One!!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(lang[0], text(R.id.sp_lang));
        assertEquals(Locale.US, engine.getCurrentLanguage());
    }

    @Test
    public void radioButtonsSetVoice() {
        openMaker();
        // Voices are checked by substring, so the chosen voice names need only contain male_3 or
        // female_1.
        maker.findViewById(R.id.rbm).performClick();
        assertTrue(engine.getCurrentVoice().getName().contains("male_3"));
        maker.findViewById(R.id.rbf).performClick();
        assertTrue(engine.getCurrentVoice().getName().contains("female_1"));
    }

    @Test
    public void playSpeaksPrefixNameSuffixOrAsksForName() {
        openMaker();
        // With the name empty, play sets an error on the field and speaks nothing, so
        // getLastSpokenText stays null.
        maker.findViewById(R.id.btn_play).performClick();
        assertEquals("Please Write Something", ((EditText) maker.findViewById(R.id.et_name)).getError().toString());
        assertNull(engine.getLastSpokenText());

        typeName("Sam");
        maker.findViewById(R.id.btn_play).performClick();
        // The spoken text is the prefix label, the name and the suffix label joined with no spaces
        // added.
        assertEquals(text(R.id.tv_prefix) + "Sam" + text(R.id.tv_suffix), engine.getLastSpokenText());

        // After prefix entry 0 is picked, the spoken text carries no prefix at all.
        pick(R.id.lay_pre, R.array.prefix, 0);
        maker.findViewById(R.id.btn_play).performClick();
        assertEquals("Sam" + text(R.id.tv_suffix), engine.getLastSpokenText());
    }

    @Test
    public void saveWritesFileThenOpensShareScreen() {
        openMaker();
        typeName("Sam");
        // Without storage permissions, save asks for them with request code 101, the latest dialog
        // is not showing, and nothing is written.
        maker.findViewById(R.id.btn_save).performClick();
        assertEquals(101, shadowOf(maker).getLastRequestedPermission().requestCode);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Passes when the folder is missing or empty.
        assertFalse(folder().exists() && folder().list().length > 0);

        // Granting both storage permissions lets the following saves get past the permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        typeName("");
        maker.findViewById(R.id.btn_save).performClick();
        // An empty name is rejected the same way as in play, even once the permissions are
        // granted.
        assertEquals("Please Write Something", ((EditText) maker.findViewById(R.id.et_name)).getError().toString());

        typeName("Sam");
        maker.findViewById(R.id.btn_save).performClick();
        // The progress dialog carries this message while the engine writes the file.
        assertEquals("Saving Audio", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        File[] saved = folder().listFiles();
        assertEquals(1, saved.length);
        // The name is the typed text, an underscore, digits and .mp3; the digits can change from
        // run to run, hence the pattern.
        assertTrue(saved[0].getName().matches("Sam_\\d+\\.mp3"));
        // The file handed to synthesizeToFile is the one found in the folder, and its text uses
        // the same prefix, name and suffix joining as play.
        assertEquals(saved[0], engine.getLastSynthesizeToFile());
        assertEquals(text(R.id.tv_prefix) + "Sam" + text(R.id.tv_suffix), engine.getLastSynthesizeToFileText());

        // Runs everything the main looper has queued within five seconds; the share screen is
        // started only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ShadowActivity.IntentForResult share = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), share.intent.getStringExtra("URI"));
        assertEquals(1010, share.requestCode);
        assertFalse(engine.isStopped());

        // An engine that rejects the request
        RingtoneMakerActivity.tts = new TextToSpeech(context, null) {
            @Override
            public int synthesizeToFile(CharSequence text, Bundle params, File file, String utteranceId) {
                return ERROR;
            }
        };
        // With the static tts replaced by the engine above, whose synthesizeToFile always returns
        // ERROR, the save must still close its progress dialog after the wait.
        maker.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no active network, save only toasts; the folder still holds just the one file from
        // the first save.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        maker.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Check Internet Connection!!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, folder().list().length);
    }

    /**
     * Follows the real handoff: the intent the maker started is given to ShareActivity, and
     * results are fed back to the maker.
     */
    @Test
    public void shareScreenSendsFileAndOkClosesMaker() {
        openMaker();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        typeName("Ann");
        maker.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent opened = shadowOf(maker).getNextStartedActivityForResult().intent;
        // The saved path travels only in the "URI" extra.
        File saved = new File(opened.getStringExtra("URI"));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened).setup().get();
        // Cutting ".mp3" matches removeExtension for these names, which hold no other dot.
        assertEquals(saved.getName().replace(".mp3", ""), ((TextView) share.findViewById(R.id.share_name)).getText().toString());
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(context.getPackageName() + ".provider", stream.getAuthority());
        // Only the tail of the path is checked, because the provider's root mapping decides the
        // rest.
        assertTrue(stream.getPath().endsWith(saved.getName()));
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());

        // Back from the share screen without OK: the maker still speaks
        shadowOf(maker).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertFalse(maker.isFinishing());
        typeName("Bo");
        maker.findViewById(R.id.btn_play).performClick();
        assertEquals(text(R.id.tv_prefix) + "Bo" + text(R.id.tv_suffix), engine.getLastSpokenText());

        // receiveResult delivers the result under the request code that intent was started with;
        // RESULT_OK, which ShareActivity sets, makes the maker finish.
        shadowOf(maker).receiveResult(opened, Activity.RESULT_OK, null);
        assertTrue(maker.isFinishing());
    }

    @Test
    public void volumeBarSetsMusicVolumeAndPercentage() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Set before openMaker so the bar's starting position is read from the stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        openMaker();
        SeekBar bar = maker.findViewById(R.id.volume_seekbar);
        // The bar's maximum is the music stream's maximum in the shadow AudioManager, which is 15.
        assertEquals(15, bar.getMax());
        assertEquals(3, bar.getProgress());
        // The label is progress*100/max truncated: 3*100/15 = 20, and 7*100/15 = 46.67, shown as
        // 46.
        assertEquals("20%", text(R.id.progress_text));

        // setProgress fires the bar's listener, which writes the stream volume and updates the
        // label.
        bar.setProgress(7);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("46%", text(R.id.progress_text));
    }

    @Test
    public void backClosesAndStartAsksForWriteSettingsOnlyWhenMissing() {
        openMaker();
        // With no app-op mode set, opening the maker starts nothing for a result.
        assertNull(shadowOf(maker).getNextStartedActivityForResult());
        maker.findViewById(R.id.back).performClick();
        assertTrue(maker.isFinishing());

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED makes the write-settings check fail, so the maker opens the system screen
        // for this package with request code 102.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        openMaker();
        ShadowActivity.IntentForResult asked = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", asked.intent.getAction());
        assertEquals("package:" + context.getPackageName(), asked.intent.getDataString());
        assertEquals(102, asked.requestCode);
    }
}
