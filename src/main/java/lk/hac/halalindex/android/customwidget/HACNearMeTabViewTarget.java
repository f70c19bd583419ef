/*
 * Gives a showcase overlay the point to highlight on a tab bar, found once by id. The point sits
 * 80% (1/1.25) of the way across and down the TabLayout, in window coordinates.
 */
package lk.hac.halalindex.android.customwidget;

import android.app.Activity;
import android.graphics.Point;

import com.github.amlcurran.showcaseview.targets.Target;
import com.google.android.material.tabs.TabLayout;

public class HACNearMeTabViewTarget implements Target {

    private final TabLayout mView;

    public HACNearMeTabViewTarget(int viewId, Activity activity) {
        mView = (TabLayout) activity.findViewById(viewId);
    }

    @Override
    public Point getPoint() {
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        // Example: a 1000×100 tab bar at (0, 200) gives x = 0 + 800 = 800 and y = 200 + 80 = 280.
        int x = (int) (location[0] + mView.getWidth()/1.25);
        int y = (int) (location[1] + mView.getHeight()/1.25);
        return new Point(x, y);
    }
}
