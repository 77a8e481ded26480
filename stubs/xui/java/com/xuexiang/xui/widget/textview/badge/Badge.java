/* Stand-in for xuexiang XUI's Badge (not the library's code): a number badge attached to a view. */
package com.xuexiang.xui.widget.textview.badge;

import android.view.View;

public interface Badge {

    /**
     * 0 hides the badge.
     */
    Badge setBadgeNumber(int number);

    Badge bindTarget(View target);

    Badge setBadgeBackgroundColor(int color);

    /**
     * When false, numbers above 99 show as "99+".
     */
    Badge setExactMode(boolean exact);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    /**
     * Distance of the badge's top-right corner from the target's top-right corner, inwards.
     */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
