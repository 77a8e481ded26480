/*
 * Declares operations on the Message table: insert, delete and update of whole entities, lookup or
 * deletion by id, and the messages of one chat, newest first by sendDate.
 */
package com.torleto.pt.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MessageDao {

    @Insert
    public void insertMessage(Message message);

    @Delete
    public void deleteMessage(Message message);

    @Update
    public void updateMessage(Message message);

    /**
     * Returns null when no message has this id.
     */
    @Query("select * from message where id = :id")
    public Message getMessage(int id);

    @Query("select * from message where chatId = :chatId order by sendDate desc")
    public List<Message> getMessageList(int chatId);

    @Query("delete from message where id = :id")
    public void deleteMessageById(int id);
}
