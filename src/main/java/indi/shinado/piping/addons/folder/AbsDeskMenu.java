package indi.shinado.piping.addons.folder;

/**
 * A slide-out menu of the desk.
 */
public abstract class AbsDeskMenu {
    public abstract void loadMenu();
}
