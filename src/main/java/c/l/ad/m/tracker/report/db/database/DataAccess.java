/*
 * Singleton facade over the note database that forwards to a shared read helper, a shared write
 * helper and the DataBaseHandler. init wires in all three. Table creation runs raw
 * create-if-not-exists statements through the handler. Insert, delete, count and load calls go to
 * WriteDataBaseAccess or ReadDataBaseAccess. init must run before any other call; until then the
 * forwarding methods return false, 0 or null.
 */
package c.l.ad.m.tracker.report.db.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Manipulating data
 */
public class DataAccess {

    private Context appContext;
    private ReadDataBaseAccess readAccess = null;

    private WriteDataBaseAccess writeAccess = null;

    private DataAccess() {
    }

    /**
     * Holder idiom: the class loader creates INSTANCE once, lazily, on the first getInstance call,
     * without explicit locking.
     */
    static final class DataAccessInstanceHolder {
        private static final DataAccess INSTANCE = new DataAccess();

        private DataAccessInstanceHolder() {
        }
    }

    public static DataAccess getInstance() {
        return DataAccessInstanceHolder.INSTANCE;
    }

    /**
     * Static and set only by init, so closeDataBase and createAllTables need init to have run
     * first.
     */
    private static DataBaseHandler handler;

    public void init(Context context) {
        appContext = context;
        readAccess = ReadDataBaseAccess.shareInstance(appContext);
        handler = DataBaseHandler.getInstance();
        writeAccess = WriteDataBaseAccess.shareInstance(appContext);
    }

    /**
     * close database
     */
    public void closeDataBase() {
        handler.close();
    }

    /**
     * create all tables
     */
    public void createAllTables() {
        createNoteTable();
        createCustomerTable();
    }

    /**
     * create database table
     */
    private void createNoteTable() {
        // This column order (_id, appaction, pageinfo, eventinfo, exceptioninfo) is what
        // ReadDataBaseAccess.loadAll relies on when it reads columns by index; a failure is only
        // printed, not thrown.
        boolean created = handler.createTableWithSQL("create table if not exists Box_Note("
                + "_id integer primary key autoincrement," + "appaction text," + "pageinfo text," + "eventinfo text,"
                + "exceptioninfo text)");
        if (!created) {
            System.out.println("create table Box_Note failure!");
        }
    }

    private void createCustomerTable() {
        boolean created = handler
                .createTableWithSQL("create table if not exists Box_Customer("
                        + "_id integer primary key autoincrement,"
                        + "name text)");
        if (!created) {
            System.out.println("create table Box_Customer failure!");
        }
    }

    public synchronized boolean insertData(Object data) {
        if (writeAccess != null) {
            return writeAccess.insertData(data);
        }
        return false;
    }

    public boolean insertNotes(ArrayList<?> notes) {
        if (writeAccess != null) {
            return writeAccess.insertDatas(notes);
        }
        return false;
    }

    public boolean insertNote(BoxNote note) {
        if (writeAccess != null) {
            return writeAccess.insertData(note);
        }
        return false;
    }

    public boolean deleteAllNote(List<String> ids) {
        if (writeAccess != null) {
            return writeAccess.deleteAllNote(ids);
        }
        return false;
    }

    /**
     * Guarded by writeAccess, which init sets together with readAccess; returns 0 before init.
     */
    public long getDataCount() {
        if (writeAccess != null) {
            return readAccess.getDataCount();
        }
        return 0;
    }

    public ArrayList<BoxNote> loadAll() {
        if (writeAccess != null) {
            return readAccess.loadAll();
        }
        return null;
    }
}
