/*
 * Gives a showcase overlay the point to highlight on a tab bar, found once by id. The point sits
 * 31.25% (1/3.2) of the way across and down the TabLayout, in window coordinates.
 */
package lk.hac.halalindex.android.customwidget;

import android.app.Activity;
import android.graphics.Point;

import com.github.amlcurran.showcaseview.targets.Target;
import com.google.android.material.tabs.TabLayout;

public class HighlightsTabViewTarget implements Target {

    private final TabLayout mView;

    public HighlightsTabViewTarget(int viewId, Activity activity) {
        mView = (TabLayout) activity.findViewById(viewId);
    }

    @Override
    public Point getPoint() {
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        // Example: a 1000×100 tab bar at (0, 200) gives x = (int) 312.5 = 312 and y = (int) 231.25
        // = 231.
        int x = (int) (location[0] + mView.getWidth()/3.2);
        int y = (int) (location[1] + mView.getHeight()/3.2);
        return new Point(x, y);
    }
}
