/*
 * Checks the pipe-resource string format: building with addId and addExecutable gives the same
 * text as writing it by hand, and values and parameters with reserved characters come back
 * unchanged after toString and parse. It also checks that parse returns null for text without a
 * scheme, and that malformed escapes are kept as written instead of throwing.
 */
package com.ss.aris.open.pipes.pri;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PRITest {

    @Test
    public void scriptsBuiltAndWrittenByHandAreTheSame() {
        assertEquals("pipe://id=2/exe=com.whatsapp", new PRI("pipe").addId(2).addExecutable("com.whatsapp").toString());
        // The executable is stored percent-encoded, so its slashes, colon and question mark don't
        // split the path; getExecutable returns it decoded.
        PRI pri = PRI.parse("pipe://id=4/exe=http%3A%2F%2Fwww.google.com%2Fsearch%3Fq%3D");
        assertEquals("4", pri.getParameter("id"));
        assertEquals("http://www.google.com/search?q=", pri.getExecutable());
    }

    @Test
    public void valuesAndParametersSurviveTheRoundTrip() {
        // The value holds '/', '=', '%', a space and a newline, and the executable is itself a
        // pipe string, so all of them must be escaped to survive the round trip.
        PRI feed = new PRI("com.ss.feed", "a/b=c%d e\nf").addExecutable("pipe://id=2/exe=x").addParameter("title", null);
        feed.addParameter("title", "hi");
        PRI parsed = PRI.parse(feed.toString());
        assertEquals("com.ss.feed", parsed.head);
        assertEquals("a/b=c%d e\nf", parsed.value);
        assertEquals("pipe://id=2/exe=x", parsed.getExecutable());
        assertEquals("hi", parsed.getParameter("title"));
        assertEquals(feed.toString(), parsed.toString());
        assertNull(parsed.getAction());
        // A parameter added with a null value reads back as an empty string.
        assertEquals("", new PRI("h").addParameter("k", null).getParameter("k"));
    }

    @Test
    public void plainTextIsNoPriAndBadTextNeverThrows() {
        assertNull(PRI.parse("hello"));
        assertNull(PRI.parse("see http://x.com"));
        assertNull(PRI.parse(null));
        assertEquals("https", PRI.parse("https://x.com/a").head);
        // "%zz" and a lone "%" are not valid escapes and stay as written; in "k2==v" only the
        // first '=' separates key from value.
        PRI bad = PRI.parse("h://%zz/=/k=%/k2==v");
        assertEquals("%zz", bad.value);
        assertEquals("%", bad.getParameter("k"));
        assertEquals("=v", bad.getParameter("k2"));
    }
}
