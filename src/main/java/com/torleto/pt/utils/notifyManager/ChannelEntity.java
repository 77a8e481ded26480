/*
 * Describes one notification channel: its id, name and importance are fixed at construction, and
 * its description is optional. NotifyManager.createNotificationGroupWithChannel copies all four
 * into a platform NotificationChannel.
 */
package com.torleto.pt.utils.notifyManager;

/**
 * 通知渠道的描述
 */
public class ChannelEntity {

    private final String id;
    private final String name;
    private final int importance;
    /**
     * Null unless setDescription is called.
     */
    private String description;

    public ChannelEntity(String id, String name, int importance) {
        this.id = id;
        this.name = name;
        this.importance = importance;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImportance() {
        return importance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
