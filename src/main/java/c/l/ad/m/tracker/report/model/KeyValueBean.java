/*
 * Holds one name and value pair as two mutable strings, set through the two-argument constructor
 * or through the setters after the empty one.
 */
package c.l.ad.m.tracker.report.model;

/**
 * One event parameter.
 */
public class KeyValueBean {

    private String name;
    private String value;

    /**
     * Leaves both fields null until the setters are called.
     */
    public KeyValueBean() {
    }

    public KeyValueBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
