/*
 * Builds the SQLite open helper for AppDatabase. Its callback creates the Message and ChatRoom
 * tables on first open and drops them when asked. On every open it stores the database and starts
 * the invalidation tracker for both tables. Each DAO getter creates its implementation once and
 * then reuses it, and clearAllTables empties both tables in one transaction.
 */
package com.torleto.pt.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Written by hand in the form Room's compiler gives (the compiler is not run here): it creates the
 * Message and ChatRoom tables with the columns that MessageDao_Impl and ChatRoomDao_Impl use.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so the unlocked null check in messageDao() sees a DAO that another thread has fully
  // built.
  private volatile MessageDao _messageDao;

  private volatile ChatRoomDao _chatRoomDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only the TEXT columns may be NULL, so primitive entity fields map to NOT NULL columns
        // and string fields may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `receiverId` INTEGER NOT NULL, `userName` TEXT, `userIcon` TEXT, `remarkName` TEXT, `receiverName` TEXT, `receiverIcon` TEXT, `receiverRemarkName` TEXT, `groupIcon` TEXT, `groupName` TEXT, `msgContent` TEXT, `sendDate` INTEGER NOT NULL, `msgType` INTEGER NOT NULL, `roomId` INTEGER NOT NULL, `roomType` INTEGER NOT NULL, `isRead` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_id` ON `Message` (`id`)");
        // The primary key is the pair creatorId and roomId, the same as ChatRoom's @Entity, so one
        // room id can appear once per user; the boolean fields isTop and isShield are stored as
        // INTEGER 0 or 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatRoom` (`creatorId` INTEGER NOT NULL, `roomId` INTEGER NOT NULL, `roomType` INTEGER NOT NULL, `icon` TEXT, `name` TEXT, `remarkName` TEXT, `groupMsgSenderName` TEXT, `lastMsgContent` TEXT, `lastMsgType` INTEGER NOT NULL, `lastMsgDate` INTEGER NOT NULL, `unreadNum` INTEGER NOT NULL, `isTop` INTEGER NOT NULL, `isShield` INTEGER NOT NULL, PRIMARY KEY(`creatorId`, `roomId`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Message`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatRoom`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeping the open database in mDatabase and starting the tracker here lets Room tell
        // observers when Message or ChatRoom rows change.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "torleto-pt-1", "torleto-pt-1");
    // The file name comes from configuration.name, so the name passed to the database builder
    // decides which file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The table names must match the tables created above for their changes to be tracked; both
    // maps are empty because no views or shadow tables exist.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "Message", "ChatRoom");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and the VACUUM block until they
    // finish.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Message`");
      _db.execSQL("DELETE FROM `ChatRoom`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletes into the main file
      // and VACUUM then shrinks it; SQLite refuses VACUUM inside a transaction, which is why
      // inTransaction is checked first.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MessageDao messageDao() {
    // Double-checked locking: once the DAO exists the fast path skips the lock, and the second
    // check inside the lock stops two threads from each building one.
    if (_messageDao != null) {
      return _messageDao;
    }
    synchronized (this) {
      if (_messageDao == null) {
        _messageDao = new MessageDao_Impl(this);
      }
      return _messageDao;
    }
  }

  @Override
  public ChatRoomDao chatRoomDao() {
    if (_chatRoomDao != null) {
      return _chatRoomDao;
    }
    synchronized (this) {
      if (_chatRoomDao == null) {
        _chatRoomDao = new ChatRoomDao_Impl(this);
      }
      return _chatRoomDao;
    }
  }
}
