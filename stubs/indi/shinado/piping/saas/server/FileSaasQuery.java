/*
 * Stand-in for the SaaS object server (and its client SDK) behind
 * indi.shinado.piping.saas.SaasFactory: a small file-backed object store. The folder is named by
 * the system property "saas.dir" (default: "saas" under the app's files dir) and holds one file
 * per table, "<Table>.json", containing a JSON array of objects, for example Theme.json:
 *   [{"cPackageName": "com.example.theme", "cClassName": "com.example.theme.Main",
 *     "cName": "Example", "cScope": 1, "updatedAt": 1700000000000}]
 * "updatedAt" is epoch milliseconds; an object without it takes the file's last-modified time, as a
 * server stamps every object it stores. The query really applies its conditions: equalTo compares
 * numbers by value and anything else with equals; greaterThan and lessThan compare the field's
 * epoch milliseconds strictly with the date; orderByDescending sorts by the field (numbers by
 * value, other values as text, objects lacking the field last); limit keeps the first n. The answer
 * is posted to the main thread: found(list) (an empty list when the folder or the table's file
 * does not exist), or onFailed() when the table file cannot be read or parsed.
 */
package indi.shinado.piping.saas.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import indi.shinado.piping.saas.IFoundCallback;
import indi.shinado.piping.saas.IQuery;

public class FileSaasQuery implements IQuery {

    public static final String DIR_PROPERTY = "saas.dir";
    public static final String UPDATED_AT = "updatedAt";

    private enum Op { EQUAL, GREATER, LESS }

    private static final class Condition {
        final String key;
        final Op op;
        final Object value;

        Condition(String key, Op op, Object value) {
            this.key = key;
            this.op = op;
            this.value = value;
        }
    }

    private final Context context;
    private final String table;
    private final List<Condition> conditions = new ArrayList<>();
    private String orderKey;
    private int limit = -1;

    public FileSaasQuery(Context context, String table) {
        this.context = context;
        this.table = table;
    }

    /**
     * The store's folder: the "saas.dir" system property, or "saas" under the app's files dir.
     */
    public static File getFolder(Context context) {
        String dir = System.getProperty(DIR_PROPERTY);
        return dir != null ? new File(dir) : new File(context.getFilesDir(), "saas");
    }

    @Override
    public IQuery equalTo(String key, Object value) {
        conditions.add(new Condition(key, Op.EQUAL, value));
        return this;
    }

    @Override
    public IQuery greaterThan(String key, Date date) {
        conditions.add(new Condition(key, Op.GREATER, date));
        return this;
    }

    @Override
    public IQuery lessThan(String key, Date date) {
        conditions.add(new Condition(key, Op.LESS, date));
        return this;
    }

    @Override
    public IQuery orderByDescending(String key) {
        orderKey = key;
        return this;
    }

    @Override
    public IQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public void find(final IFoundCallback callback) {
        List<JsonSObject> result;
        try {
            result = run();
        } catch (IOException | JSONException e) {
            result = null;
        }
        final List<JsonSObject> answer = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == null) {
                    callback.onFailed();
                } else {
                    callback.found(answer);
                }
            }
        });
    }

    private List<JsonSObject> run() throws IOException, JSONException {
        List<JsonSObject> objects = new ArrayList<>();
        File file = new File(getFolder(context), table + ".json");
        if (!file.exists()) {
            return objects;
        }

        JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            if (!json.has(UPDATED_AT)) {
                json.put(UPDATED_AT, file.lastModified());
            }
            JsonSObject object = new JsonSObject(json);
            if (matches(object)) {
                objects.add(object);
            }
        }

        if (orderKey != null) {
            final String key = orderKey;
            Collections.sort(objects, (a, b) -> {
                Object va = a.get(key);
                Object vb = b.get(key);
                if (va == null || vb == null) {
                    return va == null ? (vb == null ? 0 : 1) : -1;
                }
                return compare(vb, va);
            });
        }

        if (limit >= 0 && objects.size() > limit) {
            objects = new ArrayList<>(objects.subList(0, limit));
        }
        return objects;
    }

    private boolean matches(JsonSObject object) {
        for (Condition condition : conditions) {
            Object value = object.get(condition.key);
            if (value == null) {
                return false;
            }
            switch (condition.op) {
                case EQUAL:
                    if (!same(value, condition.value)) return false;
                    break;
                case GREATER:
                    if (!(value instanceof Number)
                            || ((Number) value).longValue() <= ((Date) condition.value).getTime()) return false;
                    break;
                case LESS:
                    if (!(value instanceof Number)
                            || ((Number) value).longValue() >= ((Date) condition.value).getTime()) return false;
                    break;
            }
        }
        return true;
    }

    private static boolean same(Object stored, Object wanted) {
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
        }
        return stored.equals(wanted);
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }
}
