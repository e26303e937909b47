// Stand-in for vlayout's com.alibaba.android.vlayout.LayoutViewFactory (vlayout is served only on
// android.support, the app uses androidx): makes the views a layout manager puts behind its sections.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.view.View;

public interface LayoutViewFactory {

    View generateLayoutView(Context context);
}
