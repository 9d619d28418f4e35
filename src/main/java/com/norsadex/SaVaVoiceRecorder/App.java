/*
 * Registers the app's low-importance notification channel when the process starts. Before Android
 * 8.0 (API 26) it does nothing, because channels do not exist there.
 */
package com.norsadex.SaVaVoiceRecorder;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications must use the id exampleServiceChannel to post here; the second
            // argument is the name users see.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "exampleServiceChannel",
                    "Examle Service Channel",
                    NotificationManager.IMPORTANCE_LOW
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }
}
