/*
 * Holds one emoji as the string made from a code point, and the no-argument constructor leaves it
 * null until it is set.
 */
package com.torleto.pt.activity.chat.emoji;

/**
 * 一个表情：unicodeInt 为表情字符本身（由码点转换得到的字符串），可直接显示或追加到输入框
 */
public class EmojiBean {

    private String unicodeInt;

    public EmojiBean() {
    }

    public EmojiBean(int codePoint) {
        // Character.toChars gives a surrogate pair for code points above U+FFFF, so 0x1F600
        // becomes a two-char string.
        this.unicodeInt = new String(Character.toChars(codePoint));
    }

    public String getUnicodeInt() {
        return unicodeInt;
    }

    public void setUnicodeInt(String unicodeInt) {
        this.unicodeInt = unicodeInt;
    }
}
