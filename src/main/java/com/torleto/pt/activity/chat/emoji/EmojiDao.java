/*
 * Builds the list of emoji for code points 0x1F600 through 0x1F64F once per process and hands out
 * copies of it. Access goes through a double-checked singleton, and the list itself is built on
 * the first call.
 */
package com.torleto.pt.activity.chat.emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情数据：Unicode 表情符号区 U+1F600..U+1F64F 的全部表情，首次使用时生成
 */
public class EmojiDao {

    private static final int FIRST_CODE_POINT = 0x1F600;
    private static final int LAST_CODE_POINT = 0x1F64F;

    /**
     * volatile is required for double-checked locking, so that another thread never sees a partly
     * constructed instance.
     */
    private static volatile EmojiDao instance;

    private List<EmojiBean> emojiList;

    private EmojiDao() {
    }

    public static EmojiDao getInstance() {
        if (instance == null) {
            synchronized (EmojiDao.class) {
                if (instance == null) {
                    instance = new EmojiDao();
                }
            }
        }
        return instance;
    }

    /**
     * 返回表情列表的副本，调用方可随意修改
     */
    public synchronized List<EmojiBean> getEmojiBean() {
        if (emojiList == null) {
            emojiList = new ArrayList<>();
            // Both bounds are inclusive, so the list has 0x4F + 1 = 80 entries.
            for (int codePoint = FIRST_CODE_POINT; codePoint <= LAST_CODE_POINT; codePoint++) {
                emojiList.add(new EmojiBean(codePoint));
            }
        }
        // The copy is shallow: the EmojiBean objects are shared, so calling setUnicodeInt on one
        // changes the cached entry as well.
        return new ArrayList<>(emojiList);
    }
}
