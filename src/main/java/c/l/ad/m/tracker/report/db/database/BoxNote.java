/*
 * Plain mutable holder for one row of the Box_Note table: an id plus four free-text fields for app
 * action, page, event and exception. ReadDataBaseAccess fills one note per cursor row through the
 * setters. The write side reads only the four text fields through the getters and lets SQLite
 * assign the id, so an id set before insert is not stored.
 */
package c.l.ad.m.tracker.report.db.database;

/**
 * Blackbox information
 */
public class BoxNote {
  /**
   * Boxed Long so a note not yet stored can carry a null id; every row read back by loadAll gets
   * its autoincrement _id.
   */
  private Long id;
  private String appAction;
  private String pageInfo;
  private String eventInfo;
  private String exceptionInfo;

  public BoxNote() {
  }

  public BoxNote(Long id) {
    this.id = id;
  }

  public BoxNote(Long id, String appAction, String pageInfo, String eventInfo, String exceptionInfo) {
    this.id = id;
    this.appAction = appAction;
    this.pageInfo = pageInfo;
    this.eventInfo = eventInfo;
    this.exceptionInfo = exceptionInfo;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getAppAction() {
    return appAction;
  }

  public void setAppAction(String appAction) {
    this.appAction = appAction;
  }

  public String getPageInfo() {
    return pageInfo;
  }

  public void setPageInfo(String pageInfo) {
    this.pageInfo = pageInfo;
  }

  public String getEventInfo() {
    return eventInfo;
  }

  public void setEventInfo(String eventInfo) {
    this.eventInfo = eventInfo;
  }

  public String getExceptionInfo() {
    return exceptionInfo;
  }

  public void setExceptionInfo(String exceptionInfo) {
    this.exceptionInfo = exceptionInfo;
  }

  @Override
  public String toString() {
    return "BoxNote{" +
            "id=" + id +
            ", appAction='" + appAction + '\'' +
            ", pageInfo='" + pageInfo + '\'' +
            ", eventInfo='" + eventInfo + '\'' +
            ", exceptionInfo='" + exceptionInfo + '\'' +
            '}';
  }
}
