/*
 * Reads and writes ChatRoom rows one user at a time. getChatRoomList returns that user's rooms
 * with the newest last message first, and getChatRoom returns the single room matching the key
 * pair, or null when there is none.
 */
package com.torleto.pt.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ChatRoomDao {

    /**
     * Uses Room's default ABORT conflict rule, so inserting a creatorId and roomId pair that
     * already exists throws.
     */
    @Insert
    void insertChatRoom(ChatRoom chatRoom);

    @Delete
    void deleteChatRoom(ChatRoom chatRoom);

    @Update
    void updateChatRoom(ChatRoom chatRoom);

    @Query("SELECT * FROM chatroom WHERE creatorId = :creatorId ORDER BY lastMsgDate DESC")
    List<ChatRoom> getChatRoomList(int creatorId);

    @Query("SELECT * FROM chatroom WHERE roomId = :roomId AND creatorId = :creatorId")
    ChatRoom getChatRoom(int roomId, int creatorId);
}
