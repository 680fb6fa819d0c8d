/*
 * Part of the stand-in for the SaaS object server (see FileSaasQuery): one stored object, a JSON
 * object read from the table's file. Dates are epoch milliseconds.
 */
package indi.shinado.piping.saas.server;

import org.json.JSONObject;

import java.util.Date;

import indi.shinado.piping.saas.ISObject;

public class JsonSObject implements ISObject {

    private final JSONObject json;

    public JsonSObject(JSONObject json) {
        this.json = json;
    }

    /**
     * The raw value, or null when the key is missing or null.
     */
    Object get(String key) {
        return json.isNull(key) ? null : json.opt(key);
    }

    @Override
    public int getInt(String key) {
        return json.optInt(key);
    }

    @Override
    public String getString(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return json.optBoolean(key);
    }

    @Override
    public Date getDate(String key) {
        Object value = get(key);
        return value instanceof Number ? new Date(((Number) value).longValue()) : null;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
