package com.brarinix.ambitemp;

import android.content.Context;

import java.util.List;

public class DataProvider {
    /**
     * Package-visible and never assigned here, so it is null until set elsewhere.
     */
    List samples;

    public DataProvider(Context context) {
    }

    public int indexAt(long time, int count) {
        return -1;
    }

    public int indexOfRange(long startTime, long endTime, List list, boolean flag) {
        return -1;
    }

    public void reset() {
    }

    public void addSample(double value, long time) {
    }

    public void stop() {
    }
}
