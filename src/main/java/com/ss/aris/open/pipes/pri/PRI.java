package com.ss.aris.open.pipes.pri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A resource identifier: head://[value][/key=value]... with every value URL-encoded, for example
 * pipe://id=2/exe=com.whatsapp or admin.ss.type://hello%20world.
 */
public class PRI {
    /**
     * The head must start with a letter; DOTALL lets the rest span line breaks.
     */
    private static final Pattern FORMAT = Pattern.compile("^([A-Za-z][A-Za-z0-9+.\\-_]*)://(.*)$", Pattern.DOTALL);
    private static final String ID = "id", EXECUTABLE = "exe", ACTION = "action";

    public String head;
    public String value;
    private final LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

    public PRI(String head) {
        this(head, null);
    }

    public PRI(String head, String value) {
        this.head = head;
        this.value = value;
    }

    /**
     * Null for text that doesn't start with a head and "://". Never throws.
     */
    public static PRI parse(String s) {
        if (s == null) return null;
        Matcher m = FORMAT.matcher(s);
        if (!m.matches()) return null;
        PRI pri = new PRI(m.group(1));
        String rest = m.group(2);
        if (rest.isEmpty()) return pri;
        String[] segments = rest.split("/", -1);
        for (String segment : segments) {
            // The first "=" splits the segment, so "k=a=b" maps k to "a=b".
            int eq = segment.indexOf('=');
            if (eq < 0) {
                // Segments without "=" after the first are dropped.
                if (pri.value == null) pri.value = decode(segment);
            } else {
                // For a repeated key the later value wins.
                pri.parameters.put(decode(segment.substring(0, eq)), decode(segment.substring(eq + 1)));
            }
        }
        return pri;
    }

    public PRI addId(int id) {
        return addParameter(ID, String.valueOf(id));
    }

    public PRI addExecutable(String executable) {
        return addParameter(EXECUTABLE, executable);
    }

    public PRI addAction(String action) {
        return addParameter(ACTION, action);
    }

    public PRI addParameter(String key, String value) {
        // A null value is stored as "", so encode never gets null. Putting an existing key
        // replaces its value but keeps its place in the order.
        parameters.put(key, value == null ? "" : value);
        return this;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public String getExecutable() {
        return getParameter(EXECUTABLE);
    }

    public String getAction() {
        return getParameter(ACTION);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(head).append("://");
        boolean first = true;
        if (value != null) {
            sb.append(encode(value));
            first = false;
        }
        for (Map.Entry<String, String> e : parameters.entrySet()) {
            if (!first) sb.append('/');
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            first = false;
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // URLEncoder writes spaces as "+"; those become %20. A literal "+" is already encoded
            // as %2B, and "/" as %2F, so values can't break segments.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
