/*
 * Holds one page visit as four strings: the current page, the referring page, and the start and
 * end times, each with a getter and a setter.
 */
package c.l.ad.m.tracker.report.model;

public class Page {

    // 本次页面的标识符
    private String act_page;

    // 上一次页面的标识符
    private String refer;

    // 页面创建的时间
    private String page_start_time;

    // 页面销毁的时间
    private String page_end_time;

    public String getAct_page() {
        return act_page;
    }

    public void setAct_page(String act_page) {
        this.act_page = act_page;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getPage_start_time() {
        return page_start_time;
    }

    public void setPage_start_time(String page_start_time) {
        this.page_start_time = page_start_time;
    }

    public String getPage_end_time() {
        return page_end_time;
    }

    public void setPage_end_time(String page_end_time) {
        this.page_end_time = page_end_time;
    }

    @Override
    public String toString() {
        // Builds debug text with each field's name and its value in single quotes; a null field
        // prints as null.
        return "Page{" +
                "act_page='" + act_page + '\'' +
                ", refer='" + refer + '\'' +
                ", page_start_time='" + page_start_time + '\'' +
                ", page_end_time='" + page_end_time + '\'' +
                '}';
    }
}
