/* Stand-in for vlayout's LinearLayoutHelper (not the library's code): items one per row. */
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
}
