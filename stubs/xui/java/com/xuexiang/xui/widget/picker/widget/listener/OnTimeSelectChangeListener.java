/* Stand-in for xuexiang XUI's OnTimeSelectChangeListener (not the library's code): told of every change while picking a date. */
package com.xuexiang.xui.widget.picker.widget.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
