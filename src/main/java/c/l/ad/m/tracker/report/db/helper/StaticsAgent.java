/*
 * Records analytics entries (app actions, pages, events and exceptions) as BoxNote rows through
 * the DataAccess singleton, reads every row back into a DataBlock for reporting, and deletes rows
 * by event id. init asks DataAccess to create all tables. Each store method fills one column and
 * leaves the others empty. storeObject serializes an Event to JSON with fastjson, and getDataBlock
 * parses that JSON back into an Event with JsonUtil.
 */
package c.l.ad.m.tracker.report.db.helper;

import android.text.TextUtils;

import c.l.ad.m.tracker.report.db.database.BoxNote;
import c.l.ad.m.tracker.report.db.database.DataAccess;
import c.l.ad.m.tracker.report.model.DataBlock;
import c.l.ad.m.tracker.report.model.Event;
import c.l.ad.m.tracker.report.util.JsonUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StaticsAgent {

    private static BoxNote mBoxNote;

    public static void init(){
        DataAccess.getInstance().createAllTables();
    }

    public static void storeAppAction(String appAction){
        // An empty string is rejected as well as null, and both cases throw NullPointerException.
        if(TextUtils.isEmpty(appAction)){
            throw new NullPointerException("appAction is null");
        }
        storeData(appAction,"","");
    }

    public static void storePage(String pageString){
        if(TextUtils.isEmpty(pageString)){
            throw new NullPointerException("pageString is null");
        }
        storeData("",pageString,"");
    }

    /**
     * The event id is stored in the page column, so getDataBlock returns it among the event ids.
     */
    public static void storeEvent(String eventId,String eventString){
        if(TextUtils.isEmpty(eventString)){
            throw new NullPointerException("eventString is null");
        }
        // Only eventString is checked, so eventId may be null or empty and is stored as given.
        storeData("",eventId,eventString);
    }

    public static void storeException(String exceptionInfo){
        if (TextUtils.isEmpty(exceptionInfo)) {
            throw new NullPointerException("exceptionInfo is null");
        }
        // Exceptions fill the first three columns with empty strings, while the three-argument
        // storeData passes null for the exception column.
        storeData("","", "", exceptionInfo);
    }

    public static long getDataCount(){
        return DataAccess.getInstance().getDataCount();
    }

    public static DataBlock getDataBlock(){
        DataBlock data = new DataBlock();
        List<BoxNote> notes = DataAccess.getInstance().loadAll();
        // Null is returned only when loadAll gives null; an empty list yields a DataBlock with two
        // empty lists.
        if(notes == null){
            return null;
        }

        List<String> eventIds = new ArrayList<>();
        List<Event> events = new ArrayList<>();

        // eventIds gets one entry per row, with an empty string when there is no page info, but
        // events gets an entry only for rows with event info. For example, rows [action only,
        // event e1] give eventIds ["", "e1"] and events [e1].
        for(int i=0,size=notes.size();i<size;i++){
            if(!TextUtils.isEmpty(notes.get(i).getEventInfo())){
                events.add(JsonUtil.parseObject(notes.get(i).getEventInfo(),Event.class));
            }
            if(!TextUtils.isEmpty(notes.get(i).getPageInfo())){
                eventIds.add(notes.get(i).getPageInfo());
            }else{
                eventIds.add("");
            }

        }

        data.setEventIds(eventIds);
        data.setEvent(events);

        return data;
    }

    public static void storeData(String appAction, String pageInfo, String eventInfo){
        storeData(appAction,pageInfo,eventInfo,null);
    }

    public static void storeData(String appAction, String pageInfo, String eventInfo,String exceptionInfo){
        BoxNote note = new BoxNote(null,appAction,pageInfo,eventInfo,exceptionInfo);
        // Holds the most recently built note and is overwritten on every store.
        mBoxNote = note;
        DataAccess.getInstance().insertData(note);
    }

    public static void storeObject(Object object){
        // Objects that are not Event instances are ignored.
        if(object instanceof Event){
            storeEvent(((Event) object).getEvent_id(), JSONObject.toJSONString(object));
        }
    }

    public synchronized static void deleteData(List<String> eventIds){
        DataAccess.getInstance().deleteAllNote(eventIds);
    }
}
