package com.ss.berris.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opening, recognising and naming web addresses.
 */
public final class WebsiteUtil {

    private static final Pattern HTTP_URL = Pattern.compile("https?://\\S+", Pattern.CASE_INSENSITIVE);

    private WebsiteUtil() {
    }

    /**
     * Opens the address in the browser; an address without a scheme is taken as http.
     */
    public static void start(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Whether the whole text is a web address, with or without a scheme.
     */
    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).matches();
    }

    /**
     * The first http or https address in the text, or null.
     */
    public static String extractUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = HTTP_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * A short name for the address: its host without "www.", e.g. "amazon.com" for
     * "https://www.amazon.com/s/field-keywords=".
     */
    public static String getSimpleHostFromUrl(String url) throws UnsupportedEncodingException {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url);
        }
        String host = uri.getHost();
        if (host == null) {
            return url;
        }
        host = URLDecoder.decode(host, "UTF-8");
        if (host.startsWith("www.")) {
            host = host.substring(4);
        }
        return host;
    }
}
