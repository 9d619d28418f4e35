/*
 * Runs the recorder's main screen. One MediaRecorder is driven through prepare, start,
 * pause/resume and stop by the action and pause buttons, and the chronometer, blink animations,
 * vibration and toasts follow the recording flag. Settings come from default shared preferences
 * before each recording, and the file goes into a "SaVa Voice Recorder" folder. The start path
 * passes through runtime permission requests, and ForeService is started and stopped alongside the
 * recording. The "dalijepro" preference, written after a purchase through the billing helper,
 * decides whether banner and interstitial ads appear.
 */
package com.norsadex.SaVaVoiceRecorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import c.a.a.a.a.h;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements c.a.a.a.a.c_2.c_3 {

    /**
     * Static flag that is true between onCreate and onDestroy, so it can be read without an
     * activity instance.
     */
    public static Boolean activityAlive = false;
    TextInputEditText nameInput;
    File outputFile;
    String recordFormat;
    String samplingRate;
    String encodingBitRate;
    String bitRate;
    Boolean stereo;
    Boolean vibrate;
    Boolean audioOnly;
    /**
     * Loaded from the "dalijepro" preference in applyTheme, which must run before any ad decision
     * in onCreate.
     */
    Boolean proUnlocked = false;
    public ImageView recordingIcon;
    c.a.a.a.a.c_2 billing;
    private InterstitialAd interstitialAd;
    public boolean paused;
    private MediaRecorder recorder;
    public ImageButton actionButton;
    public ImageButton pauseButton;
    ImageButton fileChooserButton;
    /**
     * Elapsed time saved at pause, as a negative number of milliseconds. For example, base 1000
     * and now 6000 give -5000, and resume sets base to now minus 5000, so the clock goes on from 5
     * s.
     */
    long pausedOffset = 0;
    public Chronometer chronometer;
    /**
     * True from a successful recorder.start until stopRecording, and it decides whether the back
     * key, settings and the action button stop or start.
     */
    boolean recording = false;
    public SimpleDateFormat dateFormat;
    public Date recordDate;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the ad check below because it sets proUnlocked and the recording
        // preferences.
        applyTheme();

        recordingIcon = findViewById(R.id.imageView3);
        paused = false;
        // This activity is passed as the listener and receives the helper's callbacks, which
        // include m below.
        billing = c.a.a.a.a.c_2.B(MainActivity.this, "YOUR_LICENSE_KEY", this);
        billing.u();
        MainActivity.activityAlive = true;

        PreferenceManager.setDefaultValues(MainActivity.this, R.xml.pref_main, false);
        // Created once and reused; each stop is followed by reset, which returns it to idle so
        // prepareRecorder can configure it again.
        recorder = new MediaRecorder();

        chronometer = findViewById(R.id.chronometer);

        bindViews();

        adView = findViewById(R.id.adView99);

        // Unlocked users get no ad loading, and the banner is removed from the layout.
        if (!proUnlocked) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            loadInterstitialAd();

        } else {
            adView.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.glavnimeni, menu);

        MenuItem item = menu.findItem(R.id.removeads);

        // When pro is unlocked, the item keeps whatever visibility the menu resource gives it.
        if (!proUnlocked) {
            item.setVisible(true);
            invalidateOptionsMenu();

        }
        return true;

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.settingsmenu) {
            openSettings();
            return true;
        }
        if (id == R.id.removeads) {
            unlockPro();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when recording starts, and setSensorOrientation undoes it when recording stops.
     */
    public void lockOrientation() {
        //Сохраняем текущую ориентация экрана
        setRequestedOrientation
                (ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    @Override
    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1000: a non-OK result shows the permission-denied toast, resets the UI and
        // resets the recorder, while OK starts recording.
        if (requestCode == 1000) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, R.string.odbijenedozvole, Toast.LENGTH_SHORT).show();
                recording = false;
                updateRecordingUi();
                recorder.reset();
            } else {
                recorder.start();
                recording = true;
                updateRecordingUi();
            }
        }
        // Every result also goes to the billing helper, and only when t returns false is it passed
        // to super.
        if (!billing.t(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * ListPreference values are stored as strings, so the numeric settings stay strings here and
     * are parsed in prepareRecorder.
     */
    public void loadRecordingPrefs() {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        audioOnly = sharedPref.getBoolean("audio_key", false);
        bitRate = sharedPref.getString("bit_key", "0");
        vibrate = sharedPref.getBoolean("notvib_key", false);
        recordFormat = sharedPref.getString("recfor_key", "0");
        samplingRate = sharedPref.getString("sr_key", "48000");
        encodingBitRate = sharedPref.getString("encrate_key", "192000");
        stereo = sharedPref.getBoolean("stereo_key", false);

    }

    /**
     * Configures the recorder in the order MediaRecorder requires: source, output format, encoder,
     * rate settings, output file, then prepare. An IOException from prepare is only printed, so
     * the start that follows throws IllegalStateException, and toggleRecording catches that and
     * resets.
     */
    private void prepareRecorder() {
        loadRecordingPrefs();

        dateFormat = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
        recordDate = new Date();
        String formattedDate = dateFormat.format(new Date());
        String currentName = String.valueOf(nameInput.getText());

        // An empty name becomes "REC_" plus the yyyy.MM.dd_HH.mm.ss timestamp, and the file is
        // named after the field text below.
        if (currentName.equals("")) {
            nameInput.setText("REC_" + formattedDate);
            nameInput.clearFocus();
        }

        File path;

        // Android 10 and later use the app-specific external directory, which needs no storage
        // permission, while older versions write to shared external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = new File(getExternalFilesDir(null) + "/SaVa Voice Recorder");
        } else {
            path = new File(Environment.getExternalStorageDirectory().toString() + "/SaVa Voice Recorder");
        }

        // The boolean result is ignored, and a folder that already exists is left as it is.
        path.mkdirs();

        String extension = "";

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        // Format "1" gives AMR-NB in an .amr file, while "0" (the default) and "2" both give AAC
        // in an MPEG-4 .m4a file.
        if (recordFormat.equals("1")) {

            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            extension = ".amr";
        }

        if (recordFormat.equals("0")) {

            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            extension = ".m4a";
        }

        if (recordFormat.equals("2")) {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            extension = ".m4a";
        }

        // The defaults are 48000 Hz and 192000 bps. Text that is not a number throws
        // NumberFormatException, a RuntimeException that toggleRecording catches.
        recorder.setAudioSamplingRate(Integer.valueOf(samplingRate));

        recorder.setAudioEncodingBitRate(Integer.valueOf(encodingBitRate));

        // Without the stereo preference the recorder's default channel count is kept.
        if (stereo){
            recorder.setAudioChannels(2);
        }

        // The name is taken from the field after the default may have been filled in, for example
        // "REC_" plus timestamp plus ".m4a".
        outputFile = new File(path, Objects.requireNonNull(nameInput.getText()).toString() + extension);

        recorder.setOutputFile(outputFile.getPath());

        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // While recording, leaving needs confirmation so the file can be stopped and finalized
        // first.
        if (recording) {
            showStopDialog();
        } else {
            finish();
        }
    }

    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showStopDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.stillrecording);
        builder.setMessage(R.string.dialog_close_msg);
        builder.setPositiveButton(R.string.dialog_option_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.v("MainActivity", "Stopping Recording");
                // Checked again at click time, so a recording already stopped while the dialog was
                // open is not stopped twice.
                if (recording) {
                    recorder.stop();
                    recorder.reset();
                    stopRecording();
                }
                finish();
            }
        });
        // Only dismisses the dialog, and the recording keeps running.
        builder.setNegativeButton(R.string.dialog_option_rate_us, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        activityAlive = false;
        // The service is stopped even when nothing is recording.
        stopRecordingService();
        if (billing != null) {
            billing.G();
        }

        // If recording is still running, stop finalizes the file, reset returns the recorder to
        // idle, and stopRecording clears the flags and UI.
        if (recording) {
            recorder.stop();
            recorder.reset();
            stopRecording();
        }

    }

    /**
     * MediaRecorder.resume exists only from Android 7.0 (API 24), so on older versions this does
     * nothing; the pause button is shown only there.
     */
    public void resumeRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            recorder.resume();
            paused = false;

            // pausedOffset is negative, so the base moves back by the time already recorded and
            // the clock does not count the pause.
            chronometer.setBase(SystemClock.elapsedRealtime() + pausedOffset);
            chronometer.start();
            startIconBlink();
            // Ends the chronometer blink that pauseRecording started.
            clearChronoAnimation();

        }
    }

    public void pauseRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recorder.pause();
            paused = true;

            // Saved before stopping the clock; see the pausedOffset example.
            pausedOffset = chronometer.getBase() - SystemClock.elapsedRealtime();
            chronometer.stop();
            clearIconAnimation();
            startChronoBlink();

        }
    }

    public void bindViews() {

        chronometer = findViewById(R.id.chronometer);

        nameInput = findViewById(R.id.inputname);
        // Enter only hides the keyboard and consumes the key, and any other key returns false so
        // the field handles it.
        nameInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:

                            hideKeyboard();
                            return true;

                        default:
                            break;
                    }
                }
                return false;
            }
        });

        actionButton = findViewById(R.id.btn_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 10 and later only microphone permission is asked, since files go to
                // app storage; older versions also need storage access. Request codes 21 and 1 are
                // matched in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String[] permission = new String[]{Manifest.permission.RECORD_AUDIO};
                    if (!PermissionUtils.hasPermissions(MainActivity.this, permission)) {
                        ActivityCompat.requestPermissions(MainActivity.this, permission, 21);
                    } else {
                        toggleRecording();
                    }
                } else {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

                    if (!PermissionUtils.hasPermissions(MainActivity.this, permissions)) {
                        ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
                    } else {
                        toggleRecording();
                    }
                }
            }
        });

        fileChooserButton = findViewById(R.id.button6);
        fileChooserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, FileChooser.class);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }


                // The activity opens first, and then an interstitial may show; see
                // showInterstitialAd.
                if (!proUnlocked) {

                    showInterstitialAd();
                }

            }
        });

        pauseButton = findViewById(R.id.button);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (recorder != null) {
                    // Paused resumes, and otherwise pausing happens only while recording, so a tap
                    // before recording does nothing. The icon shows floatpause while running and
                    // floatrec while paused.
                    if (paused) {
                        // UNPAUSE!
                        resumeRecording();

                        pauseButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.floatpause));


                    } else {    // PAUSE IT!
                        if (recording) {
                            pauseRecording();

                            pauseButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.floatrec));


                        }
                    }
                }
            }
        });

    }

    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    public void toggleRecording() {

        // A RuntimeException from prepare or start resets the recorder to idle for the next try.
        // recording stays false, because beginRecording sets it only after start succeeds.
        if (!recording) {

            try {
                prepareRecorder();
                beginRecording();
            } catch (RuntimeException e) {
                recorder.reset();
            }

        } else {
            // Stop recording

            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // right after start. It is swallowed, and the UI is still reset below.
                recorder.stop();
                recorder.reset();
            } catch (RuntimeException e) {
            }

            stopRecording();

            chronometer.stop();

            dateFormat = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
            recordDate = new Date();

            String formattedDate = dateFormat.format(new Date());

            // Puts a fresh default name in the field for the next recording.
            nameInput.setText("REC_" + formattedDate);
            nameInput.clearFocus();

        }
    }

    /**
     * recording is set only after start returns, so a failed start leaves the flag false.
     */
    private void beginRecording() {
        recorder.start();
        recording = true;

        updateRecordingUi();

        startRecordingService();
        lockOrientation();
    }

    /**
     * Callers stop and reset the recorder before this. It clears both flags, restores the pause
     * icon and unlocks orientation.
     */
    private void stopRecording() {

        recording = false;
        paused = false;
        pauseButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.floatpause));

        updateRecordingUi();

        stopRecordingService();
        clearChronoAnimation();
        setSensorOrientation();
    }

    public void setSensorOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Called whenever the recording state changes, including a denied result in onActivityResult.
     * Each call also requests a new interstitial for free users.
     */
    public void updateRecordingUi() {

        if (!proUnlocked) {
            loadInterstitialAd();
        }

        if (recording) {

            // The base is set to now, so the clock starts from zero on each start.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            startIconBlink();

            actionButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.stop));

            if (vibrate) {
                vibrateShort();
            }

            nameInput.setEnabled(false);
            // The pause controls appear only where MediaRecorder supports pause (API 24 and
            // later).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pauseButton.setVisibility(View.VISIBLE);
                findViewById(R.id.textPause).setVisibility(View.VISIBLE);
            }

        } else {
            chronometer.stop();
            clearIconAnimation();
            actionButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.start));

            if (vibrate) {
                vibratePattern();
            }

            // Before Android 10 the file sits in shared storage, so a media scan makes it visible
            // to other apps.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                scanMediaFile(Uri.fromFile((outputFile)));
            }

            // The toast is the two string resources around the current file name.
            Toast.makeText(MainActivity.this, getString(R.string.snimak) + Objects.requireNonNull(nameInput.getText()).toString() + getString(R.string.uspesnosacuvan), Toast.LENGTH_SHORT).show();
            nameInput.setEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pauseButton.setVisibility(View.GONE);
                findViewById(R.id.textPause).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Service that logs its start and stop and stops itself when its task is removed from recents.
     * START_NOT_STICKY means it is not recreated after being killed.
     */
    public class OnClearFromRecentService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Log.d("ClearFromRecentService", "Service Started");
            return START_NOT_STICKY;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Log.d("ClearFromRecentService", "Service Destroyed");
        }

        @Override
        public void onTaskRemoved(Intent rootIntent) {
            Log.e("ClearFromRecentService", "END");

            stopSelf();
        }
    }

    /**
     * Uses the media scanner broadcast with a file URI for a single file.
     */
    public void scanMediaFile(Uri uri) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(uri);
        sendBroadcast(scanFileIntent);
    }

    @Override
    public void e() {

    }

    public void startIconBlink() {

        // Fades between 20% and full opacity over 500 ms each way, reversing forever after a 200
        // ms delay, so one full blink takes 1 s.
        Animation anim = new AlphaAnimation(0.2F, 1.0F);
        anim.setStartOffset(200);
        anim.setDuration(500);
        anim.setRepeatMode(android.view.animation.Animation.REVERSE);
        anim.setRepeatCount(android.view.animation.Animation.INFINITE);
        anim.setFillAfter(true);
        recordingIcon.startAnimation(anim);
    }

    /**
     * The same blink as startIconBlink, applied to the chronometer while paused.
     */
    public void startChronoBlink() {

        Animation anim = new AlphaAnimation(0.2F, 1.0F);
        anim.setStartOffset(200);
        anim.setDuration(500);
        anim.setRepeatMode(android.view.animation.Animation.REVERSE);
        anim.setRepeatCount(android.view.animation.Animation.INFINITE);
        anim.setFillAfter(true);
        chronometer.startAnimation(anim);
    }

    public void clearIconAnimation() {

        recordingIcon.clearAnimation();
    }

    public void clearChronoAnimation() {

        chronometer.clearAnimation();
    }

    /**
     * When billing.x("pro") returns true, the unlock flag is stored and the activity recreated;
     * otherwise D is called with this activity and "pro".
     */
    private void unlockPro() {

        if (billing.x("pro")) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("dalijepro", true);
            editor.apply();
            // Recreating runs onCreate again, where applyTheme reads the new flag and the banner
            // is hidden.
            recreate();
        } else {
            billing.D(MainActivity.this, "pro");
        }
    }


    @Override
    public void i(int i, Throwable thrwbl) {

    }

    @Override
    public void j() {

    }

    /**
     * Stores the same unlock flag as unlockPro and recreates, so the new proUnlocked value takes
     * effect at once.
     */
    @Override
    public void m(String sku, h info) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("dalijepro", true);
        editor.apply();
        recreate();
    }

    private void openSettings() {
        Intent i = new Intent(MainActivity.this, SettingsActivity7.class);

        // Settings cannot open during a recording, since the recorder already holds the values it
        // was prepared with.
        if (recording) {
            Toast.makeText(MainActivity.this, R.string.stopbefore,
                    Toast.LENGTH_SHORT).show();    // Displays a message

        } else {

            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            if (!proUnlocked) {

                showInterstitialAd();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 21 is the single RECORD_AUDIO request made on Android 10 and later.
        switch (requestCode) {
            case 21:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toggleRecording();
                } else {
                    Toast.makeText(this, R.string.odbijenedozvole, Toast.LENGTH_SHORT).show();
                }
        }

        if (requestCode == 1) {

            // PERMISSION_GRANTED is 0 and a denial is -1, so the sum is 0 only when all three are
            // granted; for example 0 + 0 + -1 gives -1 and shows the toast.
            if (grantResults.length > 0 && (grantResults[0] + grantResults[1] + grantResults[2]) == PackageManager.PERMISSION_GRANTED) {
                toggleRecording();
            } else {
                Toast.makeText(this, R.string.odbijenedozvole, Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void vibrateShort() {
        // No delay, then one 100 ms buzz; -1 means the pattern does not repeat. It marks a start.
        long[] pattern = {0, 100};
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createWaveform(pattern, -1));
        } else {
            //deprecated in API 26
            v.vibrate(pattern, -1);
        }
    }

    public void vibratePattern() {
        // Two 100 ms buzzes with a 100 ms gap, marking a stop.
        long[] pattern = {0, 100, 100, 100};
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createWaveform(pattern, -1));
        } else {
            //deprecated in API 26
            v.vibrate(pattern, -1);
        }

    }

    public void startRecordingService() {

        // Paired with stopRecordingService, which stopRecording and onDestroy call.
        startService(new Intent(MainActivity.this, ForeService.class));
    }

    public void stopRecordingService() {

        stopService(new Intent(MainActivity.this, ForeService.class));
    }

    public void loadInterstitialAd() {

        // Each successful load replaces the stored ad, and a failure clears it so
        // showInterstitialAd skips showing.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,"YOUR_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("MainActivity", loadAdError.c());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The parameter has the same name as the field, so the field is reached
                        // through MainActivity.this.
                        MainActivity.this.interstitialAd = interstitialAd;
                        Log.i("MainActivity", "onAdLoaded");

                    }
                });
    }

    private void showInterstitialAd() {

        Random rand = new Random();
        // n is 1, 2 or 3, and only 2 shows the ad, so about one call in three, and only once an ad
        // is loaded.
        int  n = rand.nextInt(3) + 1;

        if (n == 2) {

            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }

    }

    /**
     * Besides night mode, it loads the recording settings and proUnlocked, which onCreate needs
     * before deciding on ads.
     */
    public void applyTheme() {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        String currentTheme = sharedPref.getString("temakey", "1");

        audioOnly = sharedPref.getBoolean("audio_key", false);
        bitRate = sharedPref.getString("bit_key", "0");
        vibrate = sharedPref.getBoolean("notvib_key", false);
        recordFormat = sharedPref.getString("recfor_key", "0");
        samplingRate = sharedPref.getString("sr_key", "48000");
        encodingBitRate = sharedPref.getString("encrate_key", "192000");
        stereo = sharedPref.getBoolean("stereo_key", false);


        // Android 10 and later follow the system dark setting and ignore "temakey". Below that,
        // "0" means light and "1", the default, means dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        } else {

            if (currentTheme.equals("0")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            if (currentTheme.equals("1")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }

        }

        proUnlocked = sharedPref.getBoolean("dalijepro", false);
    }

}
