package indi.shinado.piping.saas;

import android.content.Context;

import indi.shinado.piping.saas.server.FileSaasQuery;

/**
 * Entry point to the SaaS object server that holds the store's catalogue (tables such as "Theme").
 */
public final class SaasFactory {

    private SaasFactory() {
    }

    public static IQuery getQuery(Context context, String table) {
        return new FileSaasQuery(context, table);
    }
}
