// Replacement for ActiveAndroid (com.activeandroid): only the members this app calls.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/** Start of a query: new Select().from(Model.class).where(...).execute(). */
public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(TableInfo.of(table));
    }
}
