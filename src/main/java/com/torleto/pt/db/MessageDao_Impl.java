/*
 * Stores and loads Message records in the SQLite table `Message` through Room's statement helpers.
 * The constructor builds an insert, a delete, an update and a delete-by-chat statement, all bound
 * to the same RoomDatabase and reused by every call. Write methods run their helper inside a
 * transaction that commits only if no exception escapes. Read methods bind a pooled query, map
 * each cursor row field by field into a new Message, and close the cursor and release the query in
 * a finally block. Every public method first checks that it is not being called inside a
 * suspending transaction.
 */
package com.torleto.pt.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  // Database that owns every statement helper below; it also supplies the transaction calls and
  // the thread check used by each method.
  private final RoomDatabase __db;

  // Prepares the INSERT for insertMessage; Room caches the compiled statement inside the adapter
  // so repeated inserts reuse it.
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  // Deletes a row by primary key only, so the other fields of the Message passed in have no effect
  // on what is removed.
  private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;

  // Rewrites every column of the row whose id matches the Message passed in.
  private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

  // Single reusable statement for deleteMessageById; each acquire must be paired with a release so
  // the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessageById;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT makes a constraint conflict abort the statement and throw, which rolls back
    // insertMessage's transaction. nullif(?, 0) sends an id of 0 as SQL NULL and any other id
    // unchanged: id 0 becomes NULL, id 7 stays 7.
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Message` (`id`,`chatId`,`roomId`,`roomType`,`msgType`,`userId`,`userIcon`,`userName`,`remarkName`,`receiverId`,`receiverIcon`,`receiverName`,`receiverRemarkName`,`groupIcon`,`groupName`,`msgContent`,`sendDate`,`isRead`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Parameter indexes 1 to 18 follow the column order in createQuery exactly; adding or
        // reordering a column means changing both places together.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.chatId);
        stmt.bindLong(3, value.roomId);
        stmt.bindLong(4, value.roomType);
        stmt.bindLong(5, value.msgType);
        stmt.bindLong(6, value.userId);
        // Each nullable String is bound with bindNull when it is null, so the column holds SQL
        // NULL and reads back as null in the query methods.
        if (value.userIcon == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.userIcon);
        }
        if (value.userName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.userName);
        }
        if (value.remarkName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.remarkName);
        }
        stmt.bindLong(10, value.receiverId);
        if (value.receiverIcon == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.receiverIcon);
        }
        if (value.receiverName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.receiverName);
        }
        if (value.receiverRemarkName == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.receiverRemarkName);
        }
        if (value.groupIcon == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.groupIcon);
        }
        if (value.groupName == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.groupName);
        }
        if (value.msgContent == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.msgContent);
        }
        stmt.bindLong(17, value.sendDate);
        final int _tmp;
        // The boolean is stored as 1 for true and 0 for false; the readers treat any non-zero
        // value as true.
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(18, _tmp);
      }
    };
    // Binds only value.id, the single parameter in the WHERE clause.
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.id);
      }
    };
    // UPDATE OR REPLACE resolves a uniqueness conflict by deleting the conflicting row instead of
    // failing. If no row has the given id, nothing changes and no error is raised.
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `Message` SET `id` = ?,`chatId` = ?,`roomId` = ?,`roomType` = ?,`msgType` = ?,`userId` = ?,`userIcon` = ?,`userName` = ?,`remarkName` = ?,`receiverId` = ?,`receiverIcon` = ?,`receiverName` = ?,`receiverRemarkName` = ?,`groupIcon` = ?,`groupName` = ?,`msgContent` = ?,`sendDate` = ?,`isRead` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.chatId);
        stmt.bindLong(3, value.roomId);
        stmt.bindLong(4, value.roomType);
        stmt.bindLong(5, value.msgType);
        stmt.bindLong(6, value.userId);
        if (value.userIcon == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.userIcon);
        }
        if (value.userName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.userName);
        }
        if (value.remarkName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.remarkName);
        }
        stmt.bindLong(10, value.receiverId);
        if (value.receiverIcon == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.receiverIcon);
        }
        if (value.receiverName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.receiverName);
        }
        if (value.receiverRemarkName == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.receiverRemarkName);
        }
        if (value.groupIcon == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.groupIcon);
        }
        if (value.groupName == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.groupName);
        }
        if (value.msgContent == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.msgContent);
        }
        stmt.bindLong(17, value.sendDate);
        final int _tmp;
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(18, _tmp);
        // Parameter 19 is the WHERE key. It gets the same value.id as parameter 1, so this
        // statement cannot move a row to a different id.
        stmt.bindLong(19, value.id);
      }
    };
    // Despite the helper's name, the statement matches on chatId, so one call removes every row
    // with that chatId, not a single row by id.
    this.__preparedStmtOfDeleteMessageById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message WHERE chatId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertMessage(final Message message) {
    // Room throws here if a blocking DAO call is made inside a suspending transaction, which would
    // otherwise risk a deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(message);
      // Marks the work for commit; if insert throws, this line is skipped and endTransaction in
      // the finally block rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessage(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted. That count is discarded, so deleting a missing
      // row completes silently.
      __deletionAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessage(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so updating a Message whose id is absent
      // completes without any sign.
      __updateAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessageById(final int chatId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in the finally block, so it is
    // returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageById.acquire();
    int _argIndex = 1;
    // The int chatId is widened to long for binding; for example, chatId 42 matches rows whose
    // chatId column is 42.
    _stmt.bindLong(_argIndex, chatId);
    __db.beginTransaction();
    try {
      // The number of rows removed is ignored; zero matches is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessageById.release(_stmt);
    }
  }

  @Override
  public List<Message> getMessageList(final int roomId) {
    final String _sql = "SELECT * FROM message WHERE roomId = ? ORDER BY sendDate ASC";
    // Takes a pooled query with room for one argument; the finally block releases it back to the
    // pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    __db.assertNotSuspendingTransaction();
    // The two trailing arguments mean the cursor is not copied into memory first and has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop. A missing column throws here instead
      // of producing Messages with unset fields.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "roomType");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "userIcon");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfRemarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkName");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverId");
      final int _cursorIndexOfReceiverIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverIcon");
      final int _cursorIndexOfReceiverName = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverName");
      final int _cursorIndexOfReceiverRemarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverRemarkName");
      final int _cursorIndexOfGroupIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "groupIcon");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      // Presizes the list to the row count so adding each row does not grow the array.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.chatId = _cursor.getInt(_cursorIndexOfChatId);
        _item.roomId = _cursor.getInt(_cursorIndexOfRoomId);
        _item.roomType = _cursor.getInt(_cursorIndexOfRoomType);
        _item.msgType = _cursor.getInt(_cursorIndexOfMsgType);
        _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        // getString returns null for a NULL column, mirroring the bindNull calls in the write
        // adapters.
        _item.userIcon = _cursor.getString(_cursorIndexOfUserIcon);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.remarkName = _cursor.getString(_cursorIndexOfRemarkName);
        _item.receiverId = _cursor.getInt(_cursorIndexOfReceiverId);
        _item.receiverIcon = _cursor.getString(_cursorIndexOfReceiverIcon);
        _item.receiverName = _cursor.getString(_cursorIndexOfReceiverName);
        _item.receiverRemarkName = _cursor.getString(_cursorIndexOfReceiverRemarkName);
        _item.groupIcon = _cursor.getString(_cursorIndexOfGroupIcon);
        _item.groupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.msgContent = _cursor.getString(_cursorIndexOfMsgContent);
        _item.sendDate = _cursor.getLong(_cursorIndexOfSendDate);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        // Converts the stored integer back to a boolean: 0 gives false, and 1 or any other
        // non-zero value gives true.
        _item.isRead = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Message getMessage(final int chatId) {
    final String _sql = "SELECT * FROM message WHERE chatId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "roomType");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "userIcon");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfRemarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkName");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverId");
      final int _cursorIndexOfReceiverIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverIcon");
      final int _cursorIndexOfReceiverName = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverName");
      final int _cursorIndexOfReceiverRemarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverRemarkName");
      final int _cursorIndexOfGroupIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "groupIcon");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final Message _result;
      // moveToFirst fails only when the query found no rows, so the method returns null for an
      // unknown chatId.
      if(_cursor.moveToFirst()) {
        _result = new Message();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.chatId = _cursor.getInt(_cursorIndexOfChatId);
        _result.roomId = _cursor.getInt(_cursorIndexOfRoomId);
        _result.roomType = _cursor.getInt(_cursorIndexOfRoomType);
        _result.msgType = _cursor.getInt(_cursorIndexOfMsgType);
        _result.userId = _cursor.getInt(_cursorIndexOfUserId);
        _result.userIcon = _cursor.getString(_cursorIndexOfUserIcon);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.remarkName = _cursor.getString(_cursorIndexOfRemarkName);
        _result.receiverId = _cursor.getInt(_cursorIndexOfReceiverId);
        _result.receiverIcon = _cursor.getString(_cursorIndexOfReceiverIcon);
        _result.receiverName = _cursor.getString(_cursorIndexOfReceiverName);
        _result.receiverRemarkName = _cursor.getString(_cursorIndexOfReceiverRemarkName);
        _result.groupIcon = _cursor.getString(_cursorIndexOfGroupIcon);
        _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
        _result.msgContent = _cursor.getString(_cursorIndexOfMsgContent);
        // sendDate is the one numeric field read with getLong, matching its bindLong on the write
        // side without narrowing to int.
        _result.sendDate = _cursor.getLong(_cursorIndexOfSendDate);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _result.isRead = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
