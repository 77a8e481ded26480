/*
 * Declares the Room database holding the Message and ChatRoom tables at schema version 1, with one
 * DAO for each table.
 */
package com.torleto.pt.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * 本地数据库：聊天消息与聊天房间
 */
@Database(entities = {Message.class, ChatRoom.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract MessageDao messageDao();

    public abstract ChatRoomDao chatRoomDao();
}
