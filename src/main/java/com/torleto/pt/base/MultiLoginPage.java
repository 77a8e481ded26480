/*
 * Lists the login tabs in display order, and each constant carries its tab position. getPageNames
 * builds the tab titles from the constant names in declaration order. So entry i of that array is
 * the tab whose getPosition is i only while declaration order and the position numbers agree.
 */
package com.torleto.pt.base;

/**
 * The login tabs. Declaration order must stay in step with position, since the tabs are added in
 * the order of getPageNames.
 */
public enum MultiLoginPage {

    /**
     * Login with an SMS code.
     */
    验证码登录(0),

    /**
     * Login with a password.
     */
    密码登录(1);

    private final int position;

    MultiLoginPage(final int position) {
        this.position = position;
    }

    /**
     * Get the titles of the tabs, i.e. the names of the items.
     *
     * @return Titles of the tabs.
     */
    public static String[] getPageNames() {
        // The titles are the constant names themselves, so renaming a constant changes the shown
        // tab title.
        MultiLoginPage[] pages = MultiLoginPage.values();
        String[] result = new String[pages.length];
        for (int i = 0; i < pages.length; i++) {
            result[i] = pages[i].name();
        }
        return result;
    }

    /**
     * Get the position of the tab: 0 for 验证码登录, 1 for 密码登录.
     *
     * @return The position of the tab.
     */
    public int getPosition() {
        return position;
    }
}
