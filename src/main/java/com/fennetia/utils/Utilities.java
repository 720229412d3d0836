/*
 * Both jobs share one helper. broadcastLocation sends the position only to receivers inside this
 * app's package. The route methods append, read and clear rows of route_history. Rows are read
 * back in rowid order, which follows insertion order because only a full clear removes rows.
 */
package com.fennetia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The location broadcast, and the route history: the points recorded since the server last
 * accepted a punch or a farmer, in a small SQLite table.
 */
public class Utilities extends SQLiteOpenHelper {

    public Utilities(Context context) {
        super(context, "route_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key, so duplicate points are all kept and their order comes from the
        // implicit rowid.
        db.execSQL("CREATE TABLE route_history (latitude REAL, longitude REAL)");
    }

    /**
     * The version given to super is 1, so this runs only once that number is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void broadcastLocation(Context context, double latitude, double longitude) {
        Intent intent = new Intent("com.cowcare.ON_LOCATION_CHANGED");
        // Limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        context.sendBroadcast(intent);
    }

    public void addRoutePoint(double latitude, double longitude) {
        ContentValues values = new ContentValues();
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        getWritableDatabase().insert("route_history", null, values);
    }

    /**
     * The stored points in order, as "latitude,longitude" joined by "|"; empty when there are none.
     */
    public String getLocationRouteHistory() {
        StringBuilder history = new StringBuilder();
        Cursor cursor = getReadableDatabase().query("route_history", new String[]{"latitude", "longitude"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            if (history.length() > 0) {
                history.append("|");
            }
            // For example, points (18.5204, 73.8567) and (18.52, 73.85) give
            // "18.5204,73.8567|18.52,73.85".
            history.append(cursor.getDouble(0)).append(",").append(cursor.getDouble(1));
        }
        cursor.close();
        return history.toString();
    }

    public void truncateDatabase() {
        getWritableDatabase().delete("route_history", null, null);
    }
}
