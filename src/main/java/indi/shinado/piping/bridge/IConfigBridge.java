package indi.shinado.piping.bridge;

/**
 * The host's side: opens its theme store and its settings.
 */
public interface IConfigBridge {

    void store();

    void config();
}
