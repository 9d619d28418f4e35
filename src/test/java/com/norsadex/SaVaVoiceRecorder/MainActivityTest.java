/*
 * Robolectric tests of MainActivity covering several areas. They check first-launch defaults,
 * recording start and stop with MediaRecorder settings taken from preferences, and permission
 * refusal. They also cover pause and resume timing, the back-press prompt, the settings screen,
 * the remove-ads item and the recording service's notification. Recorder settings are read through
 * Robolectric's shadow of the activity's private recorder field. Robolectric's clock moves only
 * when SystemClock.sleep is called, so chronometer bases can be compared exactly.
 */
package com.norsadex.SaVaVoiceRecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the private recorder field by reflection, so renaming that field breaks every test
     * that uses this helper.
     */
    private ShadowMediaRecorder recorderOf(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("recorder");
        field.setAccessible(true);
        return shadowOf((MediaRecorder) field.get(activity));
    }

    /**
     * RECORD_AUDIO is granted before launch, so the first tap on btn_action starts recording at
     * once instead of asking for permission.
     */
    private MainActivity launchAndRecord() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_action).performClick();
        return activity;
    }

    /**
     * Runs onCreateOptionsMenu on a blank menu taken from a PopupMenu and reports whether the
     * removeads item ended up visible.
     */
    private boolean removeAdsShown(MainActivity activity) {
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.btn_action)).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.removeads).isVisible();
    }

    /**
     * Returns the drawable resource id that a button's image was created from.
     */
    private int drawableOf(MainActivity activity, int viewId) {
        return shadowOf(((ImageButton) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchShowsMainScreenWithChannelDefaultsAndAds() {
        MainActivity activity = launch();

        // The notification channel must exist as soon as the activity launches.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("exampleServiceChannel"));
        assertNotNull(activity.findViewById(R.id.btn_action));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Preference defaults are expected to be written on first launch, with night mode
        // following the system.
        assertEquals("0", prefs.getString("recfor_key", null));
        assertEquals("48000", prefs.getString("sr_key", null));
        assertEquals("192000", prefs.getString("encrate_key", null));
        assertEquals("1", prefs.getString("temakey", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView99).getVisibility());
        // Launch is expected to log a message about having no ad network.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.startsWith("No ad network")));
        assertTrue(removeAdsShown(activity));
    }

    @Test
    public void recordThenStop() throws Exception {
        MainActivity activity = launchAndRecord();

        ShadowMediaRecorder recorder = recorderOf(activity);
        // With the default recfor_key of 0, MPEG_4 with AAC is expected, at the default 48000 Hz
        // and 192000 bps.
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        assertEquals(48000, recorder.getAudioSamplingRate());
        assertEquals(192000, recorder.getAudioEncodingBitRate());
        String name = activity.nameInput.getText().toString();
        // The suggested name is REC_ followed by the date and time, separated by dots and an
        // underscore.
        assertTrue(name.matches("REC_\\d{4}\\.\\d\\d\\.\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d"));
        assertEquals(new File(app.getExternalFilesDir(null), "SaVa Voice Recorder/" + name + ".m4a").getPath(), recorder.getOutputPath());
        // The base equals the current elapsed time because Robolectric's clock has not moved since
        // the tap.
        assertEquals(SystemClock.elapsedRealtime(), activity.chronometer.getBase());
        assertFalse(activity.nameInput.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());
        assertEquals(R.drawable.stop, drawableOf(activity, R.id.btn_action));
        // Screen orientation stays locked while recording and the foreground service is started.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        assertEquals(ForeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second tap on the same button stops the recording.
        activity.findViewById(R.id.btn_action).performClick();

        assertFalse(activity.recording);
        assertEquals("Recording " + name + " saved", ShadowToast.getTextOfLatestToast());
        assertEquals(ForeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.nameInput.isEnabled());
        // The name input is enabled again and holds a REC_ name.
        assertTrue(activity.nameInput.getText().toString().startsWith("REC_"));
        assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
        assertEquals(R.drawable.start, drawableOf(activity, R.id.btn_action));
    }

    @Test
    public void refusedPermissionRecordsNothing() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_action).performClick();

        // Without the permission, the tap must request it with code 21; the refusal is then
        // delivered by hand.
        assertEquals(21, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(21, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(app.getString(R.string.odbijenedozvole), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.recording);

        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        // A result for request code 1 with audio denied must not start recording or the service
        // either.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new int[]{granted, granted, denied});
        assertFalse(activity.recording);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pauseHoldsTheChronometerAndResumeGoesOn() {
        MainActivity activity = launchAndRecord();
        long start = activity.chronometer.getBase();
        // Three seconds of recording on Robolectric's clock before pausing.
        SystemClock.sleep(3000);

        activity.findViewById(R.id.button).performClick();
        assertTrue(activity.paused);
        assertEquals(R.drawable.floatrec, drawableOf(activity, R.id.button));

        // The 10,000 ms spent paused must not count. The base moves forward by exactly that
        // length, so elapsed minus base is still 3000: the clock reads start + 13,000 and the base
        // start + 10,000.
        SystemClock.sleep(10000);
        activity.findViewById(R.id.button).performClick();
        assertFalse(activity.paused);
        assertEquals(R.drawable.floatpause, drawableOf(activity, R.id.button));
        assertEquals(3000, SystemClock.elapsedRealtime() - activity.chronometer.getBase());
        assertEquals(start + 10000, activity.chronometer.getBase());
    }

    @Test
    public void backWhileRecordingAsksFirst() {
        MainActivity activity = launchAndRecord();

        // The back press while recording asks first; the negative answer keeps recording and
        // leaves the activity open.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.stillrecording), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.recording);
        assertFalse(activity.isFinishing());

        // The positive answer stops the recording and finishes the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.recording);
        assertTrue(activity.isFinishing());

        // When nothing is recording, back finishes at once with no prompt.
        MainActivity idle = launch();
        idle.onBackPressed();
        assertTrue(idle.isFinishing());
    }

    @Test
    public void settingsOpenAndDriveTheNextRecording() throws Exception {
        // While recording, the settings item shows a toast and starts no activity.
        MainActivity recording = launchAndRecord();
        shadowOf(recording).clickMenuItem(R.id.settingsmenu);
        assertEquals(app.getString(R.string.stopbefore), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recording).getNextStartedActivity());

        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.settingsmenu);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity7.class.getName(), intent.getComponent().getClassName());
        SettingsActivity7 settings = Robolectric.buildActivity(SettingsActivity7.class, intent).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        // Every preference key that recording reads must be present on the settings screen.
        for (String key : new String[]{"recfor_key", "sr_key", "encrate_key", "bit_key", "stereo_key", "audio_key", "notvib_key", "temakey"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        ((ListPreference) fragment.findPreference("recfor_key")).setValue("1");
        ((ListPreference) fragment.findPreference("sr_key")).setValue("16000");
        ((SwitchPreferenceCompat) fragment.findPreference("stereo_key")).setChecked(true);

        // The settings were changed just before this recording, so it should pick them up:
        // recfor_key 1 gives AMR_NB in a .amr file, along with 16000 Hz and two channels for
        // stereo.
        activity.nameInput.setText("memo");
        activity.findViewById(R.id.btn_action).performClick();
        ShadowMediaRecorder recorder = recorderOf(activity);
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
        assertEquals(16000, recorder.getAudioSamplingRate());
        assertEquals(2, recorder.getAudioChannels());
        assertTrue(recorder.getOutputPath().endsWith("/SaVa Voice Recorder/memo.amr"));

        // Recording is stopped before the format is changed; recfor_key 2 is then expected to give
        // MPEG_4 in a .m4a file.
        activity.findViewById(R.id.btn_action).performClick();
        ((ListPreference) fragment.findPreference("recfor_key")).setValue("2");
        // The name is set again because stopping puts a REC_ name back into the input.
        activity.nameInput.setText("memo");
        activity.findViewById(R.id.btn_action).performClick();
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorderOf(activity).getOutputFormat());
        assertTrue(recorderOf(activity).getOutputPath().endsWith("/SaVa Voice Recorder/memo.m4a"));
    }

    @Test
    public void removeAdsStaysUnpaidUntilProIsBought() {
        // The controller is kept because the activity is expected to be recreated, and the new
        // instance is only reachable through it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // Tapping removeads alone must not set the pro flag or hide the ads.
        shadowOf(activity).clickMenuItem(R.id.removeads);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("dalijepro", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView99).getVisibility());

        // After the call with sku pro and null details, the looper is idled. The controller should
        // then hold a new activity instance with the ad view gone and removeads hidden.
        activity.m("pro", null);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        assertEquals(View.GONE, recreated.findViewById(R.id.adView99).getVisibility());
        assertFalse(removeAdsShown(recreated));
    }

    @Test
    public void recordingServiceShowsItsNotification() {
        MainActivity activity = launchAndRecord();
        Intent started = shadowOf(app).getNextStartedService();
        // The service is created and started with the exact intent the activity sent, so its
        // foreground notification can be inspected.
        ServiceController<ForeService> service = Robolectric.buildService(ForeService.class, started).create().startCommand(0, 1);

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("exampleServiceChannel", notification.getChannelId());
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());

        activity.findViewById(R.id.btn_action).performClick();
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        // After the activity stops the service, destroying it is expected to remove its
        // notification.
        service.destroy();
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
