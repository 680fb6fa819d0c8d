package indi.shinado.piping.saas;

import java.util.Date;

/**
 * One object returned by the SaaS server. Getters return 0, false or null for a missing key.
 */
public interface ISObject {

    int getInt(String key);

    String getString(String key);

    boolean getBoolean(String key);

    Date getDate(String key);
}
