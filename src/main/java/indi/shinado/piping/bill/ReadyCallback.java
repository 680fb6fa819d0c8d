package indi.shinado.piping.bill;

/**
 * Told once billing is connected. Running the given Runnable carries on with the request that
 * waited for the connection.
 */
public interface ReadyCallback {

    void ready(Runnable runnable);
}
