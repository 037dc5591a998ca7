/*
 * Write side of the note store: a lazily created singleton that inserts BoxNote rows into Box_Note
 * and deletes rows matched on pageinfo. It uses write connections from the shared DataBaseHandler.
 * The entry points that take Object dispatch on the runtime type and reject anything other than
 * BoxNote. All instance write methods are synchronized, so writes made through this instance run
 * one at a time.
 */
package c.l.ad.m.tracker.report.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * write data
 */
class WriteDataBaseAccess {
    public WriteDataBaseAccess(Context context) {

    }

    private static WriteDataBaseAccess writeAccess;

    public static WriteDataBaseAccess shareInstance(Context context) {
        if (writeAccess == null) {
            synchronized (WriteDataBaseAccess.class) {
                if (writeAccess == null) {
                    writeAccess = new WriteDataBaseAccess(context);
                }
            }
        }
        return writeAccess;
    }

    private DataBaseHandler handler = null;

    {
        handler = DataBaseHandler.getInstance();
    }

    public synchronized boolean insertData(Object data) {
        if (data instanceof BoxNote) {
            return insertNote((BoxNote) data);
        } else {
            System.out.println("Unknown object!");
            return false;
        }
    }

    /**
     * Single insert via ContentValues; SQLiteDatabase.insert returns -1 on failure, and an
     * exception also leaves rowId at -1, so both cases map to false.
     */
    private synchronized boolean insertNote(BoxNote note) {
        SQLiteDatabase db = handler.getWriteConnection(Thread.currentThread().getStackTrace()[2].getMethodName());
        long rowId = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("appaction", note.getAppAction());
            contentValues.put("pageinfo", note.getPageInfo());
            contentValues.put("eventinfo", note.getEventInfo());
            contentValues.put("exceptioninfo", note.getExceptionInfo());
            rowId = db.insert("Box_Note", null, contentValues);
        } catch (Exception e) {
        }
        return (rowId != -1);
    }

    public synchronized boolean insertDatas(ArrayList<?> datas) {
        // Only the first element's type is checked. A later element that is not a BoxNote throws
        // ClassCastException inside insertBoxNotes, which rolls back the whole batch.
        if (datas.isEmpty()) {
            System.out.println("no datas");
            return false;
        } else if (datas.get(0) instanceof BoxNote) {
            return insertBoxNotes(datas);
        } else {
            System.out.println("Unknown object!");
            return false;
        }
    }

    private synchronized boolean insertBoxNotes(ArrayList<?> notes) {
        SQLiteDatabase db = handler.getWriteConnection(Thread.currentThread()
                .getStackTrace()[2].getMethodName());
        boolean result = false;
        // One transaction covers the whole list. Any exception, such as bindString given a null
        // field, skips setTransactionSuccessful, so endTransaction in finally rolls back every row
        // already executed and false is returned.
        db.beginTransaction();
        SQLiteStatement sql = null;
        try {
            sql = db
                    .compileStatement("insert into Box_Note"
                            + " ("
                            + "appaction,"
                            + "pageinfo,"
                            + "eventinfo,"
                            + "exceptioninfo"
                            + ") values (?,?,?,?)");
            for (int i = 0; i < notes.size(); i++) {
                BoxNote note = (BoxNote) notes.get(i);
                sql.bindString(1, note.getAppAction());
                sql.bindString(2, note.getPageInfo());
                sql.bindString(3, note.getEventInfo());
                sql.bindString(4, note.getExceptionInfo());
                sql.execute();
                // Clears the four bound values so the compiled statement can be reused for the
                // next note.
                sql.clearBindings();
            }
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sql != null) {
                sql.close();
            }
            db.endTransaction();
        }
        return result;

    }

    public synchronized boolean deleteAllNote(List<String> ids) {
        SQLiteDatabase db = handler.getWriteConnection(Thread.currentThread()
                .getStackTrace()[2].getMethodName());
        // The result reflects only the last id. With ids [a, b], a failed delete of a followed by
        // a successful delete of b returns true, and an empty list leaves -1 and returns false. A
        // delete matching zero rows returns 0, which still counts as success.
        int deleted = -1;
        for (String id : ids) {
            String[] whereArgs = {String.valueOf(id)};
            try {
                deleted = db.delete("Box_Note",
                        "pageinfo=?", whereArgs);
            } catch (Exception e) {
                // a failed delete resets the result and the loop goes on
                deleted = -1;
            }
        }
        return (deleted != -1);
    }
}
