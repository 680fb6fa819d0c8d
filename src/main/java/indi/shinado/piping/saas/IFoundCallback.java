package indi.shinado.piping.saas;

import java.util.List;

/**
 * Result of {@link IQuery#find}, delivered on the main thread.
 */
public interface IFoundCallback {

    void found(List<? extends ISObject> list);

    void onFailed();
}
