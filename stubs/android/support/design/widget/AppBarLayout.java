/*
 * Tiny stand-in for the old support design library's AppBarLayout, which SmartRefreshLayout 2.0.5
 * touches when it attaches (no served package of a fitting version holds it). The app uses no
 * AppBarLayout, so nothing ever calls the listener.
 */
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }
}
