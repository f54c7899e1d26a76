/*
 * Tiny stand-in for the old support design library's CoordinatorLayout, which SmartRefreshLayout
 * 2.0.5 checks its parent against (no served package of a fitting version holds it).
 */
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
