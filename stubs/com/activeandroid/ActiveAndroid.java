// Replacement for ActiveAndroid (com.activeandroid): only the members this app calls.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens the app's model database. A model's table is created (if it does not exist yet) the first
 * time the model class is used after initialize.
 */
public final class ActiveAndroid {

    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteDatabase database;
    private static boolean loggingEnabled;
    private static final Set<String> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context, boolean loggingEnabled) {
        if (database != null) database.close();
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        createdTables.clear();
        ActiveAndroid.loggingEnabled = loggingEnabled;
    }

    /** The database, with the table of the given model made. */
    public static synchronized SQLiteDatabase getDatabase(TableInfo table) {
        if (database == null) throw new IllegalStateException("ActiveAndroid.initialize was not called");
        if (createdTables.add(table.getTableName())) {
            String sql = table.getCreateSql();
            log(sql);
            database.execSQL(sql);
        }
        return database;
    }

    static void log(String message) {
        if (loggingEnabled) Log.v("ActiveAndroid", message);
    }
}
