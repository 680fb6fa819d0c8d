/*
 * Reads InstantEntity rows through ActiveAndroid, one list per cType, sorted by cIndex ascending.
 */
package indi.shinado.piping.pipes.impl.action.text;

import com.activeandroid.query.Select;

import java.util.List;

/**
 * The saved instant runs and watched folders, in the user's order.
 */
public final class InstantRunFactory {

    private InstantRunFactory() {
    }

    public static List<InstantEntity> getInstantRun() {
        return query(InstantEntity.TYPE_INSTANT_RUN);
    }

    public static List<InstantEntity> getWatchList() {
        return query(InstantEntity.TYPE_WATCHED_FOLDER);
    }

    private static List<InstantEntity> query(int cType) {
        // Each call runs a new query, so the list matches the table at that moment.
        return new Select().from(InstantEntity.class).where("cType = ?", cType).orderBy("cIndex ASC").execute();
    }
}
