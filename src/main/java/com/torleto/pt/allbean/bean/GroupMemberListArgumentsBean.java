/*
 * Carries a room id and an int type between Android components as a Parcelable. Both values travel
 * as two ints in a fixed order, roomId first and then type. The one-argument constructor leaves
 * type at its default of 0, so a receiver sees 0 when no type was given.
 */
package com.torleto.pt.allbean.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第一次请求群成员列表，需要的参数
 */

public class GroupMemberListArgumentsBean implements Parcelable{

    private int roomId;
    private int type;

    public GroupMemberListArgumentsBean(int roomId) {
        this.roomId = roomId;
    }

    public GroupMemberListArgumentsBean(int roomId, int type) {
        this.roomId = roomId;
        this.type = type;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.roomId);
        parcel.writeInt(this.type);
    }

    /**
     * Overwrites this instance in place and must read in the order writeToParcel wrote; because
     * both values are ints, swapping the reads would exchange roomId and type without any error.
     */
    public void readFromParcel(Parcel source) {
        this.roomId = source.readInt();
        this.type = source.readInt();
    }


    protected GroupMemberListArgumentsBean(Parcel parcel) {
        this.roomId = parcel.readInt();
        this.type = parcel.readInt();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances; newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<GroupMemberListArgumentsBean> CREATOR = new Creator<GroupMemberListArgumentsBean>() {
        @Override
        public GroupMemberListArgumentsBean createFromParcel(Parcel source) {
            return new GroupMemberListArgumentsBean(source);
        }

        @Override
        public GroupMemberListArgumentsBean[] newArray(int size) {
            return new GroupMemberListArgumentsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
