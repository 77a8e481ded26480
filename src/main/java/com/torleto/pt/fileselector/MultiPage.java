package com.torleto.pt.fileselector;

/**
 * Declaration order must stay in step with position, since getPage indexes values() directly.
 */
public enum MultiPage {

    /**
     * The image page.
     */
    图片(0),

    /**
     * The document page.
     */
    文档(1),

    /**
     * The archive page.
     */
    压缩文件(2),

    /**
     * The audio page.
     */
    音视频(3),

    /**
     * The video page.
     */
    视频(4);

    private final int position;

    MultiPage(final int position) {
        this.position = position;
    }

    /**
     * Get multi page item by its position.
     *
     * @param position Position of the item in the viewpager.
     * @return The item from its position.
     */
    public static MultiPage getPage(final int position) {
        // Throws for a position outside 0 to 4, and relies on declaration order matching each
        // position value.
        return MultiPage.values()[position];
    }

    /**
     * Indicate the number of the item in this enum.
     *
     * @return Number of item in the enum.
     */
    public static int size() {
        return MultiPage.values().length;
    }

    /**
     * Get the titles of the pages, i.e. the names of the items.
     *
     * @return Titles of the pages.
     */
    public static String[] getPageNames() {
        // The titles are the constant names themselves, so renaming a constant changes the shown
        // tab title.
        MultiPage[] multiPages = MultiPage.values();
        String[] result = new String[multiPages.length];
        for (int i = 0; i < multiPages.length; i++) {
            result[i] = multiPages[i].name();
        }
        return result;
    }

    /**
     * Get the position of the item. For example for 图片 it is 0 and for 视频 it is 4.
     *
     * @return The position of the item.
     */
    public int getPosition() {
        return position;
    }

}
