/*
 * Pulls key=value parameters out of a URL string into a map, decoding each value as UTF-8.
 */
package app.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class UrlParser {

    /**
     * Reads every key=value pair after the first '?' or '#', in the query and in the fragment
     * alike ("http://h/game#/p?hide_title=1" gives hide_title=1). Values are URL-decoded.
     */
    public static HashMap<String, String> parseParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        int start = -1;
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '?' || url.charAt(i) == '#') {
                start = i;
                break;
            }
        }
        if (start < 0) {
            return params;
        }
        // Splitting on '&', '?' and '#' lets one pass read both query and fragment; a key seen
        // twice keeps its last value.
        for (String pair : url.substring(start + 1).split("[&?#]")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pieces without '=' and pieces like "=x" whose key would be empty.
            if (eq > 0) {
                params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as "%zz" makes URLDecoder throw, so the raw text is kept
            // instead.
            return value;
        }
    }
}
