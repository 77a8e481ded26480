/*
 * Runs the Room DAOs against a fresh in-memory database for each test. It checks that messages of
 * one room come back ordered by sendDate, that a message can be updated and deleted by chatId, and
 * that chat rooms are filtered by creator with the newest first.
 */
package com.torleto.pt.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The local database through the given MessageDao_Impl and ChatRoomDao_Impl.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private AppDatabase db;

    @Before
    public void open() {
        // In memory, so each test starts with no rows. Main-thread queries are allowed because the
        // tests call the DAOs directly.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Every message gets msgType 1. Only the ids, the date and the content vary.
     */
    private static Message message(int chatId, int roomId, long sendDate, String content) {
        Message message = new Message();
        message.chatId = chatId;
        message.roomId = roomId;
        message.sendDate = sendDate;
        message.msgContent = content;
        message.msgType = 1;
        return message;
    }

    @Test
    public void messagesOfOneRoomInSendOrder() {
        MessageDao dao = db.messageDao();
        // The inserts come out of order, and one of them belongs to room 8. The list for room 7
        // must drop it and sort by sendDate: 1000 "first", then 2000 "second", then 3000 "third".
        dao.insertMessage(message(3, 7, 3000, "third"));
        dao.insertMessage(message(1, 7, 1000, "first"));
        dao.insertMessage(message(2, 8, 2000, "other room"));
        dao.insertMessage(message(4, 7, 2000, "second"));
        List<Message> list = dao.getMessageList(7);
        assertEquals(3, list.size());
        assertEquals("first", list.get(0).msgContent);
        assertEquals("second", list.get(1).msgContent);
        assertEquals("third", list.get(2).msgContent);
    }

    @Test
    public void withdrawByChatId() {
        MessageDao dao = db.messageDao();
        dao.insertMessage(message(11, 7, 1000, "hello"));
        // The row is found by chatId and then updated in place. The msgType 13 read back through
        // the room list proves the update replaced the stored row rather than adding one.
        Message stored = dao.getMessage(11);
        stored.msgType = 13;
        stored.msgContent = "你撤回了一条消息";
        dao.updateMessage(stored);
        assertEquals(13, dao.getMessageList(7).get(0).msgType);
        dao.deleteMessageById(11);
        assertNull(dao.getMessage(11));
        assertTrue(dao.getMessageList(7).isEmpty());
    }

    @Test
    public void chatRoomsOfOneUserNewestFirst() {
        ChatRoomDao dao = db.chatRoomDao();
        for (int i = 1; i <= 3; i++) {
            ChatRoom room = new ChatRoom();
            // Rooms 1 and 2 belong to creator 1, and room 3 belongs to creator 2.
            room.creatorId = i == 3 ? 2 : 1;
            room.roomId = i;
            room.lastMsgDate = i * 1000;
            room.name = "room" + i;
            dao.insertChatRoom(room);
        }
        ChatRoom first = dao.getChatRoom(1, 1);
        // Raising room 1 from 1000 to 5000, above room 2's 2000, is what moves it to the front of
        // creator 1's list.
        first.lastMsgDate = 5000;
        first.isTop = true;
        dao.updateChatRoom(first);
        List<ChatRoom> rooms = dao.getChatRoomList(1);
        assertEquals(2, rooms.size());
        assertEquals(1, rooms.get(0).roomId);
        assertTrue(rooms.get(0).isTop);
        // Deletes room 2, which leaves only room 1 for creator 1.
        dao.deleteChatRoom(rooms.get(1));
        assertEquals(1, dao.getChatRoomList(1).size());
        // Room 3 was created by creator 2, so it is never returned for creator 1.
        assertNull(dao.getChatRoom(3, 1));
    }
}
