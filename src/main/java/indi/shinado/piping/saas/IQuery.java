package indi.shinado.piping.saas;

import java.util.Date;

/**
 * A query on one table of the SaaS server. Conditions are combined with "and"; the result is
 * sorted, then cut to the limit, and handed to the callback of {@link #find}.
 */
public interface IQuery {

    IQuery equalTo(String key, Object value);

    IQuery greaterThan(String key, Date date);

    IQuery lessThan(String key, Date date);

    IQuery orderByDescending(String key);

    IQuery limit(int limit);

    void find(IFoundCallback callback);
}
