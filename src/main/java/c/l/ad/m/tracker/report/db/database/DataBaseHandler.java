/*
 * Keeps one shared handle to the tracker's box_tracker.db. init must run first to store the
 * context. getConnection then opens the database on demand, and again after close; read and write
 * connections are the same object. Opening and closing are synchronized on the single instance.
 */
package c.l.ad.m.tracker.report.db.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import c.l.ad.m.tracker.report.util.BLogger;

/**
 * Holds the tracker's SQLite database: hands out its connection (opening it again after close)
 * and runs the table statements.
 */
public class DataBaseHandler {

    private static final String TAG = "DataBaseHandler";
    private static final String DB_NAME = "box_tracker.db";

    private static final DataBaseHandler instance = new DataBaseHandler();

    private Context context;
    private SQLiteDatabase database;

    private DataBaseHandler() {
    }

    public static void init(Context context) {
        // The application context is kept, so no activity stays referenced; before init, context
        // is null and getConnection fails.
        instance.context = context.getApplicationContext();
    }

    public static DataBaseHandler getInstance() {
        return instance;
    }

    /**
     * @param caller name of the calling method, for the log
     */
    public SQLiteDatabase getReadConnection(String caller) {
        return getConnection(caller);
    }

    public SQLiteDatabase getWriteConnection(String caller) {
        return getConnection(caller);
    }

    private synchronized SQLiteDatabase getConnection(String caller) {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        BLogger.d(TAG, "connection for " + caller);
        return database;
    }

    /**
     * Failures are logged and answered with false instead of thrown.
     */
    public boolean createTableWithSQL(String sql) {
        try {
            getWriteConnection("createTableWithSQL").execSQL(sql);
            return true;
        } catch (Exception e) {
            BLogger.d(TAG, "createTableWithSQL failed: " + e.getMessage());
            return false;
        }
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        // Cleared even when already closed, so the next connection call opens a new one.
        database = null;
    }
}
