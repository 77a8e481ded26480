/* Stand-in for xuexiang XUI's DialogAction (not the library's code): which dialog button was pressed. */
package com.xuexiang.xui.widget.dialog.materialdialog;

/**
 * Only two values here, unlike the library's enum, which also has NEUTRAL.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
