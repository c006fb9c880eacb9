// Stand-in for com.db.chart.util.Tools (WilliamChart 2.5, not served at that version).
package com.db.chart.util;

import android.content.res.Resources;

public final class Tools {
    private Tools() {
    }

    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
