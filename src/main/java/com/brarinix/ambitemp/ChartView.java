package com.brarinix.ambitemp;

import android.content.Context;
import android.view.View;

import java.util.List;

public class ChartView extends View {

    protected long timestamp;

    /**
     * With only this constructor, the view can be created from code but not inflated from XML.
     */
    public ChartView(Context context) {
        super(context);
    }

    public void setMargins(int left, int top, int right, int bottom, int spacing) {
    }

    public void setData(List samples, AppSettings settings, boolean lightTheme, boolean animate) {
    }
}
