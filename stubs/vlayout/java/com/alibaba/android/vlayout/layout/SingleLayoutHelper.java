/* Stand-in for vlayout's SingleLayoutHelper (not the library's code): a single full-row item. */
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class SingleLayoutHelper extends LayoutHelper {
}
