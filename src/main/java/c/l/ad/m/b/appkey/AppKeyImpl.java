/*
 * Interface whose five methods each return one key string and take no arguments.
 */
package c.l.ad.m.b.appkey;

public interface AppKeyImpl {
    public String gdtKey();
    public String ttKey();
    public String sspKey();
    public String adxKey();
    public String smbKey();
}
