// Stand-in for vlayout's OrientationHelperEx (vlayout is served only on
// android.support): sizes of a child along and across the layout direction.
package com.alibaba.android.vlayout;

import android.view.View;

public abstract class OrientationHelperEx {

    /**
     * Size of the child with its decorations and margins along the layout direction.
     */
    public abstract int getMainSize(View view);

    /**
     * Size of the child with its decorations and margins across the layout direction.
     */
    public abstract int getOtherSize(View view);
}
