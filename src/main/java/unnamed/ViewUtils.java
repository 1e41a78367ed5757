package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The calendar layout helpers under the name the track event screen uses (see LayoutUtil).
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return LayoutUtil.dp2px(context, dp);
    }

    public static void animateRecyclerHeight(ViewGroup parent, View child, int y, int duration) {
        LayoutUtil.animateChartLayout(parent, child, y, duration);
    }
}
