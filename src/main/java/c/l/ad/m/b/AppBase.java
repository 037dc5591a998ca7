/*
 * Declares an empty public class with no fields or methods.
 */
package c.l.ad.m.b;

public class AppBase {}
