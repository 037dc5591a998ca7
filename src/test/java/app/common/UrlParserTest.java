/*
 * Checks that UrlParser.parseParams collects the pairs after '?', after '#', or both into one map,
 * decoding %20 and '+' to spaces.
 */
package app.common;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The game page's URL parameters (hide_title): read after '?' and after '#'.
 */
public class UrlParserTest {

    @Test
    public void readsThePairsOfTheQueryAndTheFragmentDecoded() {
        Map<String, String> expected = new HashMap<>();
        expected.put("hide_title", "1");
        assertEquals(expected, UrlParser.parseParams("http://h5.example/game/index.html?hide_title=1"));
        expected.put("hide_title", "2");
        expected.put("name", "a b");
        assertEquals(expected, UrlParser.parseParams("http://h5.example/game/#/p?hide_title=2&name=a%20b"));
        expected.put("from", "x");
        // Pairs before and after '#' merge into one map, '+' decodes to a space, and flag, having
        // no '=', adds no entry.
        assertEquals(expected, UrlParser.parseParams("http://h5.example/game?from=x#/p?hide_title=2&name=a+b&flag"));
        assertEquals(new HashMap<String, String>(), UrlParser.parseParams("http://h5.example/game/index.html"));
        // A malformed escape is kept as written instead of failing the parse.
        assertEquals("%zz", UrlParser.parseParams("http://h5.example/g?v=%zz").get("v"));
    }
}
