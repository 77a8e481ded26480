/*
 * Implements ChatRoomDao on top of a RoomDatabase. The constructor builds three statement adapters
 * once. They copy ChatRoom fields into numbered SQL parameters for insert, delete and update. Each
 * write method runs its adapter inside its own transaction. The two read methods bind their query
 * arguments, walk a Cursor and copy each column back into a new ChatRoom, turning stored 0/1
 * integers back into booleans. Delete and update both find a row by the pair creatorId and roomId,
 * and each query releases its cursor and pooled statement in a finally block.
 */
package com.torleto.pt.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatRoomDao_Impl implements ChatRoomDao {
  // Shared database handle that every adapter and query below runs against.
  private final RoomDatabase __db;

  // Builds the INSERT statement; because of OR ABORT, a constraint conflict makes the insert throw
  // instead of overwriting the existing row.
  private final EntityInsertionAdapter<ChatRoom> __insertionAdapterOfChatRoom;

  private final EntityDeletionOrUpdateAdapter<ChatRoom> __deletionAdapterOfChatRoom;

  private final EntityDeletionOrUpdateAdapter<ChatRoom> __updateAdapterOfChatRoom;

  public ChatRoomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatRoom = new EntityInsertionAdapter<ChatRoom>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the meaning of bind positions 1 to 13 below, so a column
        // added or reordered must be changed in both places.
        return "INSERT OR ABORT INTO `ChatRoom` (`creatorId`,`roomId`,`roomType`,`icon`,`name`,`remarkName`,`groupMsgSenderName`,`lastMsgContent`,`lastMsgType`,`lastMsgDate`,`unreadNum`,`isTop`,`isShield`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatRoom value) {
        stmt.bindLong(1, value.creatorId);
        stmt.bindLong(2, value.roomId);
        stmt.bindLong(3, value.roomType);
        // Each nullable string is bound with bindNull when it is null, because bindString does not
        // accept a null value; for example a room with no icon stores NULL in column 4.
        if (value.icon == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.icon);
        }
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        if (value.remarkName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.remarkName);
        }
        if (value.groupMsgSenderName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.groupMsgSenderName);
        }
        if (value.lastMsgContent == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.lastMsgContent);
        }
        stmt.bindLong(9, value.lastMsgType);
        stmt.bindLong(10, value.lastMsgDate);
        stmt.bindLong(11, value.unreadNum);
        final int _tmp;
        // Booleans are stored as integers, 1 for true and 0 for false, and the read methods turn
        // any nonzero value back into true.
        _tmp = value.isTop ? 1 : 0;
        stmt.bindLong(12, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isShield ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
      }
    };
    this.__deletionAdapterOfChatRoom = new EntityDeletionOrUpdateAdapter<ChatRoom>(__db) {
      @Override
      public String createQuery() {
        // Only the key pair is matched, so the other fields of the passed ChatRoom have no effect
        // on which row is deleted.
        return "DELETE FROM `ChatRoom` WHERE `creatorId` = ? AND `roomId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatRoom value) {
        stmt.bindLong(1, value.creatorId);
        stmt.bindLong(2, value.roomId);
      }
    };
    this.__updateAdapterOfChatRoom = new EntityDeletionOrUpdateAdapter<ChatRoom>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including the key columns; OR REPLACE means that if the new
        // values clash with another row's unique constraint, that other row is removed rather than
        // the update failing.
        return "UPDATE OR REPLACE `ChatRoom` SET `creatorId` = ?,`roomId` = ?,`roomType` = ?,`icon` = ?,`name` = ?,`remarkName` = ?,`groupMsgSenderName` = ?,`lastMsgContent` = ?,`lastMsgType` = ?,`lastMsgDate` = ?,`unreadNum` = ?,`isTop` = ?,`isShield` = ? WHERE `creatorId` = ? AND `roomId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatRoom value) {
        stmt.bindLong(1, value.creatorId);
        stmt.bindLong(2, value.roomId);
        stmt.bindLong(3, value.roomType);
        if (value.icon == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.icon);
        }
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        if (value.remarkName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.remarkName);
        }
        if (value.groupMsgSenderName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.groupMsgSenderName);
        }
        if (value.lastMsgContent == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.lastMsgContent);
        }
        stmt.bindLong(9, value.lastMsgType);
        stmt.bindLong(10, value.lastMsgDate);
        stmt.bindLong(11, value.unreadNum);
        final int _tmp;
        _tmp = value.isTop ? 1 : 0;
        stmt.bindLong(12, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isShield ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        // Positions 14 and 15 fill the WHERE clause with the object's own key, so the row is found
        // by its current creatorId and roomId; if no row matches, nothing changes and no error is
        // raised.
        stmt.bindLong(14, value.creatorId);
        stmt.bindLong(15, value.roomId);
      }
    };
  }

  @Override
  public void insertChatRoom(ChatRoom chatRoom) {
    // Fails fast if called from inside a suspending transaction, before any work is started.
    __db.assertNotSuspendingTransaction();
    // endTransaction in the finally block commits only when setTransactionSuccessful was reached,
    // so an exception from insert rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatRoom.insert(chatRoom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChatRoom(ChatRoom chatRoom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count that handle returns is discarded, so deleting a room that is not
      // stored is silent.
      __deletionAdapterOfChatRoom.handle(chatRoom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChatRoom(ChatRoom chatRoom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, the caller is not told whether any row matched.
      __updateAdapterOfChatRoom.handle(chatRoom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChatRoom> getChatRoomList(int creatorId) {
    // Rooms for one creator are listed newest first by lastMsgDate; the SQL sets no order for
    // rooms with equal dates.
    final String _sql = "SELECT * FROM chatroom WHERE creatorId = ? ORDER BY lastMsgDate DESC";
    // Takes a pooled statement sized for one argument; it must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, creatorId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, so the column order of SELECT *
      // does not matter, and a missing column throws here before any row is read.
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "roomType");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRemarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkName");
      final int _cursorIndexOfGroupMsgSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMsgSenderName");
      final int _cursorIndexOfLastMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgContent");
      final int _cursorIndexOfLastMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgType");
      final int _cursorIndexOfLastMsgDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgDate");
      final int _cursorIndexOfUnreadNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadNum");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isTop");
      final int _cursorIndexOfIsShield = CursorUtil.getColumnIndexOrThrow(_cursor, "isShield");
      // The list is sized from the row count, and a creator with no rooms gets an empty list, not
      // null.
      final List<ChatRoom> _result = new ArrayList<ChatRoom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChatRoom _item;
        _item = new ChatRoom();
        _item.creatorId = _cursor.getInt(_cursorIndexOfCreatorId);
        _item.roomId = _cursor.getInt(_cursorIndexOfRoomId);
        _item.roomType = _cursor.getInt(_cursorIndexOfRoomType);
        _item.icon = _cursor.getString(_cursorIndexOfIcon);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.remarkName = _cursor.getString(_cursorIndexOfRemarkName);
        _item.groupMsgSenderName = _cursor.getString(_cursorIndexOfGroupMsgSenderName);
        _item.lastMsgContent = _cursor.getString(_cursorIndexOfLastMsgContent);
        _item.lastMsgType = _cursor.getInt(_cursorIndexOfLastMsgType);
        // lastMsgDate is the only field read as a long; the other numeric columns are read as int.
        _item.lastMsgDate = _cursor.getLong(_cursorIndexOfLastMsgDate);
        _item.unreadNum = _cursor.getInt(_cursorIndexOfUnreadNum);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTop);
        // Any nonzero stored value counts as true, for example 1 becomes true and 0 becomes false.
        _item.isTop = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsShield);
        _item.isShield = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and returning the statement to the pool happen even when reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatRoom getChatRoom(int roomId, int creatorId) {
    final String _sql = "SELECT * FROM chatroom WHERE roomId = ? AND creatorId = ?";
    // Two arguments are bound in the same order as the placeholders: roomId at position 1 and
    // creatorId at position 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, creatorId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(_cursor, "roomType");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRemarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkName");
      final int _cursorIndexOfGroupMsgSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMsgSenderName");
      final int _cursorIndexOfLastMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgContent");
      final int _cursorIndexOfLastMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgType");
      final int _cursorIndexOfLastMsgDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgDate");
      final int _cursorIndexOfUnreadNum = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadNum");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isTop");
      final int _cursorIndexOfIsShield = CursorUtil.getColumnIndexOrThrow(_cursor, "isShield");
      final ChatRoom _result;
      // Only the first row is read; if no room matches the pair, null is returned, so callers must
      // check for it.
      if(_cursor.moveToFirst()) {
        _result = new ChatRoom();
        _result.creatorId = _cursor.getInt(_cursorIndexOfCreatorId);
        _result.roomId = _cursor.getInt(_cursorIndexOfRoomId);
        _result.roomType = _cursor.getInt(_cursorIndexOfRoomType);
        _result.icon = _cursor.getString(_cursorIndexOfIcon);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.remarkName = _cursor.getString(_cursorIndexOfRemarkName);
        _result.groupMsgSenderName = _cursor.getString(_cursorIndexOfGroupMsgSenderName);
        _result.lastMsgContent = _cursor.getString(_cursorIndexOfLastMsgContent);
        _result.lastMsgType = _cursor.getInt(_cursorIndexOfLastMsgType);
        _result.lastMsgDate = _cursor.getLong(_cursorIndexOfLastMsgDate);
        _result.unreadNum = _cursor.getInt(_cursorIndexOfUnreadNum);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTop);
        _result.isTop = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsShield);
        _result.isShield = _tmp_1 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
