/* Stand-in for vlayout's LayoutHelper (not the library's code): says how one sub-adapter's items are laid out.
   Helpers other than GridLayoutHelper give every item a full row. */
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
}
