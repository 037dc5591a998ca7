package c.l.ad.m.tracker.report.model;

import java.util.List;

/**
 * One upload: the stored events and the ids of the rows they came from.
 */
public class DataBlock {

    private List<String> eventIds;
    private List<Event> event;

    public List<String> getEventIds() {
        return eventIds;
    }

    public void setEventIds(List<String> eventIds) {
        this.eventIds = eventIds;
    }

    public List<Event> getEvent() {
        return event;
    }

    public void setEvent(List<Event> event) {
        this.event = event;
    }
}
