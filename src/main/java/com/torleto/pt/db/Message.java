package com.torleto.pt.db;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index on id repeats the primary key's uniqueness.
 */
@Entity(indices = {@Index(value = {"id"},unique = true)})
public class Message {

    // id is assigned by SQLite on insert when left 0.
    @PrimaryKey(autoGenerate = true)
    public int id;
    public  int chatId;//消息表id
    public int userId;//发送者用户id
    public int receiverId;//接收者用户id
    public String userName;//发送者用户昵称
    public String userIcon;//发送者用户头像
    public String remarkName;//发送者用户备注
    public String receiverName;//接收者用户昵称
    public String receiverIcon;//接收者用户头像
    public String receiverRemarkName;//接收者用户备注
    public String groupIcon;//群头像
    public String groupName;//群名称
    public String msgContent;//消息内容
    public long sendDate;//发送时间
    public int msgType;//消息类型
    public int roomId;//房间id
    public int roomType;//房间类型
    public boolean isRead;//是否已读

}
