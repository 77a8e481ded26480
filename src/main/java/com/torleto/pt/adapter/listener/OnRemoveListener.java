/*
 * Callback that hands over only the int position of a removal.
 */
package com.torleto.pt.adapter.listener;

/**
 * 监听移除
 */

public interface OnRemoveListener {
    void onRemove(int position);
}
