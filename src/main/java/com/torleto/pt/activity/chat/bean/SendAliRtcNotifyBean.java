/*
 * Bundles four integer fields, a long seconds value and a list of integer user ids so they can
 * pass through Android Parcels. writeToParcel and both read paths, readFromParcel and the Parcel
 * constructor used by CREATOR, share one order: type, chatType, roomType, roomId, seconds,
 * userIds. Each read path builds a fresh ArrayList before filling it.
 */
package com.torleto.pt.activity.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SendAliRtcNotifyBean implements Parcelable {

    private int type;
    private int chatType;
    private int roomType;
    private int roomId;
    private long seconds;
    /**
     * May stay null until set; after a Parcel round trip it is always a non-null ArrayList.
     */
    private List<Integer> userIds;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.chatType);
        dest.writeInt(this.roomType);
        dest.writeInt(this.roomId);
        // seconds is a long and must be paired with readLong; reading it as an int would misalign
        // userIds.
        dest.writeLong(this.seconds);
        // writeList stores the size and then each Integer; a null list is written so that readList
        // adds nothing, giving the receiver an empty list.
        dest.writeList(this.userIds);
    }

    public void readFromParcel(Parcel source) {
        this.type = source.readInt();
        this.chatType = source.readInt();
        this.roomType = source.readInt();
        this.roomId = source.readInt();
        this.seconds = source.readLong();
        // readList appends to the list it is given, so a fresh list is needed; reusing the old one
        // would keep earlier ids next to the parcelled ones.
        this.userIds = new ArrayList<Integer>();
        source.readList(this.userIds, Integer.class.getClassLoader());
    }

    public SendAliRtcNotifyBean() {
    }

    protected SendAliRtcNotifyBean(Parcel in) {
        this.type = in.readInt();
        this.chatType = in.readInt();
        this.roomType = in.readInt();
        this.roomId = in.readInt();
        this.seconds = in.readLong();
        // Same fresh list as in readFromParcel; readList needs a non-null list to fill.
        this.userIds = new ArrayList<Integer>();
        in.readList(this.userIds, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<SendAliRtcNotifyBean> CREATOR = new Parcelable.Creator<SendAliRtcNotifyBean>() {
        @Override
        public SendAliRtcNotifyBean createFromParcel(Parcel source) {
            return new SendAliRtcNotifyBean(source);
        }

        @Override
        public SendAliRtcNotifyBean[] newArray(int size) {
            return new SendAliRtcNotifyBean[size];
        }
    };
}
