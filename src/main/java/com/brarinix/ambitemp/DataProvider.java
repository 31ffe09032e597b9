package com.brarinix.ambitemp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The temperature history: one row a minute, time in ms and value in Celsius, kept in SQLite.
 */
public class DataProvider extends SQLiteOpenHelper {
    /**
     * The readings of the chart's window, oldest first, as loaded by loadSamples.
     */
    List samples;

    public DataProvider(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE readings (time INTEGER PRIMARY KEY, value REAL NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Loads the readings of the given hours up to time into samples and returns how many.
     */
    public int loadSamples(long time, int hours) {
        samples = new ArrayList();
        return loadRange(time - hours * 3600000L, time, samples, false);
    }

    /**
     * Adds the readings from startTime to endTime, both included, oldest first, to list.
     * clearFirst: when true, list is emptied first.
     */
    public int loadRange(long startTime, long endTime, List list, boolean clearFirst) {
        if (clearFirst) {
            list.clear();
        }
        Cursor cursor = getReadableDatabase().rawQuery("SELECT time, value FROM readings WHERE time BETWEEN ? AND ? ORDER BY time",
                new String[]{String.valueOf(startTime), String.valueOf(endTime)});
        int found = cursor.getCount();
        while (cursor.moveToNext()) {
            Reading reading = new Reading();
            reading.time = cursor.getLong(0);
            reading.value = cursor.getDouble(1);
            list.add(reading);
        }
        cursor.close();
        return found;
    }

    public void reset() {
        samples = new ArrayList();
    }

    /**
     * Stores a reading at its whole minute; a later reading in the same minute replaces it.
     */
    public void addSample(double value, long time) {
        ContentValues row = new ContentValues();
        row.put("time", time / 60000 * 60000);
        row.put("value", value);
        getWritableDatabase().replace("readings", null, row);
    }

    public void stop() {
        close();
    }
}
