/*
 * Wraps the NotificationChannel constructor, passing id, visible name and importance straight
 * through.
 */
package com.calmera.app;

import android.app.NotificationChannel;

public final class NotificationChannelHelper {

    public static NotificationChannel newChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
}
