/* Stand-in for xuexiang XPage's CoreAnim (not the library's code): how a page enters. */
package com.xuexiang.xpage.enums;

public enum CoreAnim {
    none, slide, fade
}
