/*
 * Declares a FileProvider subclass with an empty body, inheriting everything unchanged.
 */
package c.l.ad.m.b.provider;

import android.support.v4.content.FileProvider;

public class GDTProvider extends FileProvider {
}
