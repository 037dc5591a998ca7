package c.l.ad.m.tracker.report.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One recorded event, stored as JSON in the Box_Note table. event_id is unique and also keys the
 * stored row, so an uploaded event can be deleted.
 */
public class Event {

    private String event_id;
    private String event_name;
    private long timestamp;
    private List<KeyValueBean> parameter = new ArrayList<>();

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<KeyValueBean> getParameter() {
        return parameter;
    }

    public void setParameter(List<KeyValueBean> parameter) {
        this.parameter = parameter;
    }
}
