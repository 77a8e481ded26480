/*
 * Wraps NotificationManager for one Context. Create a channel inside its group first, build a
 * notification from getDefaultBuilder with that channel's id, then post it with notifyNotify,
 * which gives each post its own id.
 */
package com.torleto.pt.utils.notifyManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.torleto.pt.R;

/**
 * 状态栏通知：渠道分组、默认样式与发送
 */
public class NotifyManager {

    private final Context context;
    private final NotificationManager manager;
    private int notifyId;

    public NotifyManager(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationCompat.Builder getDefaultBuilder(String channelId, PendingIntent intent) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(intent);
    }

    public void createNotificationGroupWithChannel(String groupId, String groupName, ChannelEntity entity) {
        // Channels and groups exist only from Build.VERSION_CODES.O on. On older versions this
        // call does nothing, and NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
            NotificationChannel channel = new NotificationChannel(entity.getId(), entity.getName(), entity.getImportance());
            channel.setDescription(entity.getDescription());
            channel.setGroup(groupId);
            manager.createNotificationChannel(channel);
        }
    }

    public void notifyNotify(Notification notification) {
        // Ids start at 1 for each instance and only grow, so posts from one instance never replace
        // each other. A new instance starts at 1 again.
        manager.notify(++notifyId, notification);
    }
}
