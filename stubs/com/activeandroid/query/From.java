// Replacement for ActiveAndroid (com.activeandroid): only the members this app calls.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A query over one model's table. Clauses use '?' placeholders whose values are bound as
 * parameters; several where calls are joined with AND.
 */
public final class From {

    private final TableInfo table;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;
    private Integer limit;

    From(TableInfo table) {
        this.table = table;
    }

    public From where(String clause, Object... args) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
        for (Object arg : args) this.args.add(toArg(arg));
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.getQuotedName());
        if (where.length() > 0) sql.append(" WHERE ").append(where);
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (limit != null) sql.append(" LIMIT ").append(limit);

        List<T> result = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase(table).rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) result.add((T) table.load(cursor));
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        limit = 1;
        List<T> result = execute();
        return result.isEmpty() ? null : result.get(0);
    }

    private static String toArg(Object arg) {
        if (arg instanceof Boolean) return (Boolean) arg ? "1" : "0";
        // Here a Date is bound as epoch milliseconds and a Model as its id. ActiveAndroid itself
        // turns only Booleans into 1 or 0 and binds every other argument by its toString().
        if (arg instanceof Date) return String.valueOf(((Date) arg).getTime());
        if (arg instanceof Model) return String.valueOf(((Model) arg).getId());
        return String.valueOf(arg);
    }
}
