/*
 * Builds a spoken phrase from an optional prefix, the typed name and an optional suffix, then
 * speaks it with the device text-to-speech engine or, on save, writes it to an audio file in a
 * folder on external storage and opens ShareActivity with that file's path. onCreate binds the
 * views, wires the click listeners, creates the engine and ties a seek bar to the music stream
 * volume; onResume loads a fresh interstitial ad that a completed save may show. The engine and
 * several views sit in static fields so the listeners and the save path reach them directly.
 * onDestroy stops and shuts the engine down.
 */
package com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import network.ConnectionChecker;

import java.io.File;
import java.util.Locale;

public class RingtoneMakerActivity extends AppCompatActivity {
    /**
     * Static fields are overwritten by each onCreate and bindViews, so they always refer to the
     * most recently created instance of this screen.
     */
    public static Context appContext;
    public static TextToSpeech tts;
    public static EditText nameEditText;
    public static TextView prefixView, suffixView;
    private ImageView backButton, playButton, saveButton;
    private TextView progressText, languageText;
    private SeekBar volumeSeekBar;
    private InterstitialAd interstitialAd;
    RadioButton maleButton, femaleButton;
    LinearLayout languageLayout;
    RelativeLayout prefixLayout, suffixLayout;
    /**
     * Both storage permissions are checked by PermissionUtils before a save; if either is missing,
     * the save is abandoned and they are requested with code 101.
     */
    private String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    StringListAdapter adapter;
    /**
     * Indexes 0 to 6 line up with the first seven entries of R.array.lang; the language dialog
     * passes a list position straight into this array.
     */
    Locale[] locales = new Locale[]{
            Locale.US,
            Locale.JAPANESE,
            Locale.KOREAN,
            Locale.UK,
            Locale.FRENCH,
            Locale.GERMAN,
            Locale.CHINESE
    };
    AudioManager audioManager;
    /**
     * The single slot holds the voice last picked by the gender radio buttons.
     */
    Voice[] voices;
    ProgressDialog progressDialog;
    /**
     * Used only by the runnable built in the constructor.
     */
    Handler handler = new Handler();

    /**
     * Called from onResume, so every return to this screen replaces any earlier ad object with a
     * new request.
     */
    private void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // The listener clears the field on close or load failure, which makes showInterstitialAd
        // skip the ad until the next onResume loads another.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Called only from the save button after the permission check passes; the spoken text includes
     * prefix and suffix, but the file name uses only the typed name.
     */
    private void saveSpeechToFile(String inputText) {
        String NameOfFolder = getString(R.string.app_name);
        // The folder is named after the app label and sits at the root of external storage; the
        // result of mkdirs is ignored, so an existing folder is reused.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + NameOfFolder);
        folder.mkdirs();
        // Characters that cannot stand in a file name, the separator among them, become '_'.
        final String displayName = nameEditText.getText().toString().replaceAll("[\\\\/:*?\"<>|]", "_");
        // The millisecond timestamp keeps repeated saves of the same name apart, for example a
        // name "a/b" gives "a_b_<millis>.mp3".
        File outputFile = new File(folder,
                displayName + "_" + System.currentTimeMillis() + ".mp3");
        // Synthesis runs in the background. The returned code only says whether the request was
        // queued, so the share screen is opened after a fixed 5-second wait rather than on
        // completion. If the code is not SUCCESS, the delayed task only closes the progress dialog.
        final int result = tts.synthesizeToFile(inputText, null, outputFile, "tts");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Compares the code captured when the request was queued, not the outcome of
                // synthesis, which is not observed here.
                if (result == TextToSpeech.SUCCESS) {
                    try {
                        // Any exception thrown by dismiss is swallowed, so the rest of the branch
                        // still runs.
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // ShareActivity receives the absolute path under the "URI" extra; a RESULT_OK
                    // back from it closes this screen through onActivityResult.
                    Intent inte = new Intent(appContext, ShareActivity.class);
                    inte.putExtra("URI", outputFile.getAbsolutePath());
                    startActivityForResult(inte, 1010);
                    overridePendingTransition(R.anim.enter1, R.anim.enter2);
                    // The engine keeps running, so a queued request is not cut off and the screen can
                    // still speak and save after the share screen; onDestroy shuts it down.
                    showInterstitialAd();
                } else {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }, 1000 * 5);
    }

    /**
     * Must run after bindViews, since each call below registers on a view field that bindViews
     * fills.
     */
    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Also triggered by the save button through performClick, so every save speaks the phrase
        // aloud before writing it.
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (nameEditText.getText().toString().equals("")) {
                    nameEditText.setError("Please Write Something");
                } else {
                    // "none" is the prefix and suffix list entry meaning no text; it is turned
                    // into an empty string so it is never spoken.
                    CharSequence pre = prefixView.getText().toString();
                    if (pre.equals("none")) {
                        pre = "";
                    }
                    CharSequence suf = suffixView.getText().toString();
                    if (suf.equals("none")) {
                        suf = "";
                    }
                    // For example prefix "none", name "abc" and suffix "none" give the phrase
                    // "abc".
                    CharSequence finalname = TextUtils.concat(pre, nameEditText.getText().toString(), suf);
                    if (finalname.length() <= 0) {
                        Toast.makeText(appContext, "Please write something..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // QUEUE_FLUSH drops anything still queued for
                    // playback. A return of -1 is TextToSpeech.ERROR.
                    int speechStatus = tts.speak(finalname.toString(), TextToSpeech.QUEUE_FLUSH, null);
                    // Only the ERROR return is handled; on success the phrase simply plays.
                    if (speechStatus == TextToSpeech.ERROR) {
                        Log.e("TTS", "Error in converting Text to Speech!");
                        Toast.makeText(appContext, "Not Supported Language Choose Another One!!", Toast.LENGTH_SHORT).show();
                        // The dialog only exists once saving has been started
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving requires a network connection as reported by ConnectionChecker; without
                // one only a toast appears and nothing is written.
                if (ConnectionChecker.isConnected(RingtoneMakerActivity.this)) {
                    if (nameEditText.getText().toString().equals("")) {
                        nameEditText.setError("Please Write Something");
                        return;
                    }
                    // The dialog is not cancelable, so it stays up until the delayed task in
                    // saveSpeechToFile or the permission branch below dismisses it.
                    progressDialog = new ProgressDialog(appContext);
                    progressDialog.setTitle("Please Wait");
                    progressDialog.setMessage("Saving Audio");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Runs the play handler first, which speaks the phrase with QUEUE_FLUSH before
                    // the file request is queued.
                    playButton.performClick();
                    // The phrase is rebuilt here with the same "none" rule as the play handler, so
                    // both produce identical text.
                    CharSequence pre = prefixView.getText().toString();
                    if (pre.equals("none")) {
                        pre = "";
                    }
                    CharSequence suf = suffixView.getText().toString();
                    if (suf.equals("none")) {
                        suf = "";
                    }
                    CharSequence finalname = TextUtils.concat(pre, nameEditText.getText().toString(), suf);
                    if (finalname.length() < 1) {
                        Toast.makeText(appContext, "Please write something..", Toast.LENGTH_SHORT).show();
                    } else if (PermissionUtils.hasPermissions(appContext, RingtoneMakerActivity.this.permissions)) {
                        saveSpeechToFile(finalname.toString());
                    } else {
                        progressDialog.dismiss();
                        // Code 101 identifies this request; the user must press save again once
                        // permission is granted.
                        PermissionUtils.requestPermissions(appContext, permissions, 101);
                    }
                } else {
                    Toast.makeText(RingtoneMakerActivity.this, "Please Check Internet Connection!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens a list dialog of R.array.prefix entries; picking one writes it into prefixView and
        // closes the dialog.
        prefixLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(RingtoneMakerActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The feature is requested before setContentView, as the
                // platform requires.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.prefix_dialog);
                final ListView styleList = (ListView) dialog.findViewById(R.id.stylelist);
                LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.mainLay);
                LinearLayout header = (LinearLayout) dialog.findViewById(R.id.header);
                LinearLayout pe = (LinearLayout) dialog.findViewById(R.id.pe);
                // Sizes are scaled from a 1080 by 1920 reference with integer division, for
                // example on a 720 by 1280 screen the box is 720*948/1080 = 632 wide and
                // 1280*1465/1920 = 976 high, and the header is 1280*145/1920 = 96 high.
                int hight = getResources().getDisplayMetrics().heightPixels;
                int width = getResources().getDisplayMetrics().widthPixels;
                int mainwid = (width * 948) / 1080;
                int mainhigt = (hight * 1465) / 1920;
                int dwidth = (width * 948) / 1080;
                int dhight = (hight * 145) / 1920;
                RelativeLayout.LayoutParams mainParms = new RelativeLayout.LayoutParams(mainwid, mainhigt);
                // The resized box stays centred in the
                // dialog.
                mainParms.addRule(RelativeLayout.CENTER_IN_PARENT);
                mainLayout.setLayoutParams(mainParms);
                header.setLayoutParams(new LinearLayout.LayoutParams(dwidth, dhight));
                // A new adapter replaces the shared adapter field on every dialog opening.
                final String[] prefix = getResources().getStringArray(R.array.prefix);
                adapter = new StringListAdapter(RingtoneMakerActivity.this, prefix);
                styleList.setAdapter(adapter);
                styleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The chosen entry becomes the prefix used by play and save; the "none"
                        // entry is dropped there.
                        prefixView.setText(prefix[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Same dialog as the prefix one, with the same sizing, but filled from R.array.suffix and
        // writing into suffixView.
        suffixLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(RingtoneMakerActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.suffix_dialog);
                final ListView styleList = (ListView) dialog.findViewById(R.id.stylelist);
                LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.mainLay);
                LinearLayout header = (LinearLayout) dialog.findViewById(R.id.header);
                LinearLayout pe = (LinearLayout) dialog.findViewById(R.id.pe);
                int hight = getResources().getDisplayMetrics().heightPixels;
                int width = getResources().getDisplayMetrics().widthPixels;
                int mainwid = (width * 948) / 1080;
                int mainhigt = (hight * 1465) / 1920;
                int dwidth = (width * 948) / 1080;
                int dhight = (hight * 145) / 1920;
                RelativeLayout.LayoutParams mainParms = new RelativeLayout.LayoutParams(mainwid, mainhigt);
                mainParms.addRule(RelativeLayout.CENTER_IN_PARENT);
                mainLayout.setLayoutParams(mainParms);
                header.setLayoutParams(new LinearLayout.LayoutParams(dwidth, dhight));
                final String[] suffix = getResources().getStringArray(R.array.suffix);
                adapter = new StringListAdapter(RingtoneMakerActivity.this, suffix);
                styleList.setAdapter(adapter);
                styleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        suffixView.setText(suffix[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Language dialog, built like the prefix dialog but with a smaller box: on a 1080 by 1920
        // screen it is exactly 850 by 1055 with a 130 pixel header.
        languageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(RingtoneMakerActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.language_dialog);
                final ListView styleList = (ListView) dialog.findViewById(R.id.stylelist);
                LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.mainLay);
                LinearLayout header = (LinearLayout) dialog.findViewById(R.id.header);
                LinearLayout pe = (LinearLayout) dialog.findViewById(R.id.pe);
                int hight = getResources().getDisplayMetrics().heightPixels;
                int width = getResources().getDisplayMetrics().widthPixels;
                int mainwid = (width * 850) / 1080;
                int mainhigt = (hight * 1055) / 1920;
                int dwidth = (width * 850) / 1080;
                int dhight = (hight * 130) / 1920;
                RelativeLayout.LayoutParams mainParms = new RelativeLayout.LayoutParams(mainwid, mainhigt);
                mainParms.addRule(RelativeLayout.CENTER_IN_PARENT);
                mainLayout.setLayoutParams(mainParms);
                header.setLayoutParams(new LinearLayout.LayoutParams(dwidth, dhight));
                final String[] lang = getResources().getStringArray(R.array.lang);
                adapter = new StringListAdapter(RingtoneMakerActivity.this, lang);
                styleList.setAdapter(adapter);
                styleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // Picks the engine language for the tapped row, then shows the row's label on
                    // success or falls back on failure.
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        int result = 0;
                        // Positions 7 and 8 lie beyond the seven-entry locales array, so they are
                        // built from language tags instead.
                        if (position == 7) {
                            result = tts.setLanguage(Locale.forLanguageTag("hin"));
                        } else if (position == 8) {
                            result = tts.setLanguage(Locale.forLanguageTag("guj"));
                        } else {
                            result = tts.setLanguage(locales[position]);
                        }
                        // Both failure codes take the fallback path; any other result counts as
                        // the language being set.
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(RingtoneMakerActivity.this, "Not Supported Language Choose Another One!!", Toast.LENGTH_SHORT).show();
                            Log.e("TTS", "The Language is not supported!");
                            dialog.dismiss();
                            // The label is reset to the first entry before the fallback chain, and
                            // the dialog is already closed.
                            languageText.setText(lang[0]);
                            // Each nested branch runs only when the preceding setLanguage call
                            // returns LANG_MISSING_DATA; the label steps through lang[1] to
                            // lang[6] as it goes, and any other result at a step ends the chain
                            // there.
                            if (tts.setLanguage(locales[0]) == TextToSpeech.LANG_MISSING_DATA) {
                                tts.setLanguage(locales[0]);
                                languageText.setText(lang[1]);
                                Log.e("TTS", "Error in converting Text to Speech!");
                                if (tts.setLanguage(locales[1]) == TextToSpeech.LANG_MISSING_DATA) {
                                    tts.setLanguage(locales[1]);
                                    Log.e("TTS", "Error in converting Text to Speech!");
                                    languageText.setText(lang[2]);
                                    if (tts.setLanguage(locales[2]) == TextToSpeech.LANG_MISSING_DATA) {
                                        tts.setLanguage(locales[2]);
                                        Log.e("TTS", "Error in converting Text to Speech!");
                                        languageText.setText(lang[3]);
                                        if (tts.setLanguage(locales[3]) == TextToSpeech.LANG_MISSING_DATA) {
                                            tts.setLanguage(locales[4]);
                                            Log.e("TTS", "Error in converting Text to Speech!");
                                            languageText.setText(lang[4]);
                                            if (tts.setLanguage(locales[4]) == TextToSpeech.LANG_MISSING_DATA) {
                                                tts.setLanguage(locales[5]);
                                                languageText.setText(lang[5]);
                                                Log.e("TTS", "Error in converting Text to Speech!");
                                                if (tts.setLanguage(locales[5]) == TextToSpeech.LANG_MISSING_DATA) {
                                                    tts.setLanguage(locales[6]);
                                                    languageText.setText(lang[6]);
                                                    Log.e("TTS", "Error in converting Text to Speech!");
                                                    tts.setLanguage(locales[6]);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Returning here skips the success label update below.
                            return;
                        }
                        Log.i("TTS", "Language Supported.");
                        // On success the label shows the tapped row's own entry and the dialog
                        // closes.
                        languageText.setText(lang[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Looks up every view from activity_ringtone_maker; must follow setContentView in onCreate or
     * the lookups find nothing.
     */
    private void bindViews() {
        femaleButton = (RadioButton) findViewById(R.id.rbf);
        maleButton = (RadioButton) findViewById(R.id.rbm);
        languageLayout = (LinearLayout) findViewById(R.id.lang_line);
        prefixLayout = (RelativeLayout) findViewById(R.id.lay_pre);
        suffixLayout = (RelativeLayout) findViewById(R.id.lay_suf);
        languageText = (TextView) findViewById(R.id.sp_lang);
        LinearLayout langLayout = (LinearLayout) findViewById(R.id.lay_lang);
        RelativeLayout edittextLayout = (RelativeLayout) findViewById(R.id.lay_edit);
        prefixView = (TextView) findViewById(R.id.tv_prefix);
        nameEditText = (EditText) findViewById(R.id.et_name);
        suffixView = (TextView) findViewById(R.id.tv_suffix);
        playButton = (ImageView) findViewById(R.id.btn_play);
        saveButton = (ImageView) findViewById(R.id.btn_save);
        progressText = (TextView) findViewById(R.id.progress_text);
        volumeSeekBar = (SeekBar) findViewById(R.id.volume_seekbar);
        backButton = (ImageView) findViewById(R.id.back);
        // Entry 1 of each list is preselected as the starting prefix and suffix.
        prefixView.setText(getResources().getStringArray(R.array.prefix)[1]);
        suffixView.setText(getResources().getStringArray(R.array.suffix)[1]);
    }

    /**
     * Shows the ad only if one was requested and has finished loading; otherwise it does nothing.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request returning OK, whether share (1010) or settings
        // (102), closes this screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The exit animations are applied to the transition that super.onBackPressed starts.
     */
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.exit1, R.anim.exit2);
        finish();
    }

    /**
     * Order matters: the window flag and layout come first, then bindViews before setupListeners,
     * and on Android 6.0 and later the system-settings permission screen may open straight away.
     */
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        // The flag is set before setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ringtone_maker);
        bindViews();
        setupListeners();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestWriteSettingsPermission();
        }
        voices = new Voice[]{null};
        // Both radio buttons run the same rule: the female voice when the female button is
        // checked, the male voice otherwise, so either button's change leaves the same result.
        femaleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both voices are built on locales[0] and passed to the engine with setVoice right
                // after.
                if (femaleButton.isChecked()) {
                    voices[0] = new Voice("en-us-x-sfg#female_1-local", locales[0], Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, null);
                } else {
                    voices[0] = new Voice("en-us-x-sfg#male_3-local", locales[0], Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, null);
                }
                tts.setVoice(voices[0]);
            }
        });
        maleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (femaleButton.isChecked()) {
                    voices[0] = new Voice("en-us-x-sfg#female_1-local", locales[0], Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, null);
                } else {
                    voices[0] = new Voice("en-us-x-sfg#male_3-local", locales[0], Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, null);
                }
                tts.setVoice(voices[0]);
            }
        });
        // Built with the application context; onInit runs later, so the language is set only once
        // the engine reports SUCCESS.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            public void onInit(int i) {
                // The initial language is always locales[0]. A failed
                // language check only shows a toast and leaves the engine running.
                if (i == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(locales[0]);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(RingtoneMakerActivity.this, "Please install this language first!!", Toast.LENGTH_SHORT).show();
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }
                    Log.i("TTS", "Initialization success.");
                    return;
                }
                // Reached for any init status other than SUCCESS; the engine object stays assigned
                // even then.
                Toast.makeText(RingtoneMakerActivity.this.getApplicationContext(), "TTS Initialization failed!", Toast.LENGTH_SHORT).show();
            }
        });
        // STREAM_MUSIC is the stream both the seek bar and the label track.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The label is a truncated percentage, for example volume 7 of a maximum 15 gives 700/15 =
        // 46.67, shown as "46%".
        progressText.setText((int) ((float) (volume * 100) / maxVolume) + "%");
        volumeSeekBar.setProgress(volume);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Fires for every progress change, including ones set from code, and applies the new
            // level directly to the music stream.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                float percent = (float) (progress * 100) / maxVolume;
                Log.d("Volume", percent + "'2");
                // A flags value of 0 changes the level without any extra system behaviour such as
                // showing the volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                progressText.setText(((int) percent) + "%");
            }
        });
    }

    /**
     * tts is static, so this shuts down whichever engine the latest onCreate created.
     */
    public void onDestroy() {
        super.onDestroy();
        // The engine lives as long as this screen, through any number of saves.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    protected void onResume() {
        super.onResume();
        // A new ad is requested on each resume, including the return from ShareActivity or the
        // settings screen.
        loadInterstitialAd(this);
    }

    /**
     * Request code for the system-settings screen; its RESULT_OK is handled in onActivityResult
     * along with the share result.
     */
    int writeSettingsRequestCode = 102;

    /**
     * Settings.System.canWrite exists from Android 6.0, which is why onCreate calls this only on
     * that version or later.
     */
    public void requestWriteSettingsPermission() {
        if (!Settings.System.canWrite(this)) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            // The "package:" URI points the settings screen at this app's own entry.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, writeSettingsRequestCode);
        }
    }

    /**
     * Runs before onCreate, so appContext may still be unset here; nothing in the constructor
     * touches the views.
     */
    public RingtoneMakerActivity() {
        // This runnable is built but never posted.
        new Runnable() {
            @SuppressLint({"WrongConstant"})
            public void run() {
                // If it ran, this check would repost the runnable every 500 ms until writing
                // system settings is allowed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.System.canWrite(appContext)) {
                    handler.postDelayed(this, 500);
                    return;
                }
                handler.removeCallbacks(this);
                Intent intent = new Intent(appContext, RingtoneMakerActivity.class);
                // The flags would clear the current task and open a fresh copy of this screen in a
                // new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        };
    }
}
