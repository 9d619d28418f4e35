/*
 * Started service that puts itself in the foreground with a notification built from the app name
 * and the recording_now string; it refuses binding and is not recreated after the system kills it.
 */
package com.norsadex.SaVaVoiceRecorder;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class ForeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = new NotificationCompat.Builder(this, "exampleServiceChannel")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.recording_now))
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        // Notification id 1 is used on every start, so repeated start commands update one
        // notification instead of adding more.
        startForeground(1, notification);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
