/*
 * Read side of the note store: a lazily created singleton that gets a read connection from the
 * shared DataBaseHandler and queries Box_Note. Each connection request passes the method name
 * found two frames up the current stack trace, normally the caller of the query method. Both
 * queries swallow exceptions and signal failure through their return value.
 */
package c.l.ad.m.tracker.report.db.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reading the data
 */
class ReadDataBaseAccess {

    /**
     * volatile lets the double-checked creation in shareInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ReadDataBaseAccess readAccess;

    protected ReadDataBaseAccess(Context context) {

    }

    public static ReadDataBaseAccess shareInstance(Context context) {
        if (readAccess == null) {
            synchronized (ReadDataBaseAccess.class) {
                if (readAccess == null) {
                    readAccess = new ReadDataBaseAccess(context);
                }
            }
        }
        return readAccess;
    }

    private DataBaseHandler handler = null;

    {
        handler = DataBaseHandler.getInstance();
    }

    public long getDataCount() {
        SQLiteDatabase db = handler.getReadConnection(Thread.currentThread()
                .getStackTrace()[2].getMethodName());
        // Stays -1 when the query or cursor read throws, so -1 marks failure, while an empty table
        // yields 0.
        long count = -1;
        try {
            String sql = "select count(*) from Box_Note";
            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();
            count = c.getLong(0);
            c.close();
        } catch (Exception e) {
        }
        return count;
    }

    public ArrayList<BoxNote> loadAll() {
        SQLiteDatabase database = handler.getReadConnection(Thread.currentThread().getStackTrace()[2].getMethodName());
        ArrayList<BoxNote> notes = null;
        try {
            String sql = "select * from Box_Note";
            Cursor cursor = database.rawQuery(sql, null);
            ArrayList<BoxNote> loaded = new ArrayList<>();
            while (cursor.moveToNext()) {
                BoxNote note = new BoxNote();
                // Columns are read by position from select *, matching the creation order in
                // DataAccess: 0 _id, 1 appaction, 2 pageinfo, 3 eventinfo, 4 exceptioninfo.
                note.setId(cursor.getLong(0));
                note.setAppAction(cursor.getString(1));
                note.setPageInfo(cursor.getString(2));
                note.setEventInfo(cursor.getString(3));
                note.setExceptionInfo(cursor.getString(4));
                loaded.add(note);
            }
            cursor.close();
            // only hand out the list once it was read completely
            notes = loaded;
        } catch (Exception e) {
        }
        return notes;
    }
}
