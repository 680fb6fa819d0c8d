package com.ss.berris.store;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ss.berris.helper.Constants;

import java.io.Serializable;

import indi.shinado.piping.downloadable.Payable;

/**
 * An entry of the store (a theme or a wallpaper): saved locally, kept in step with the server, and
 * possibly bought. Subclasses define their identity through equals and hashCode, which the store
 * list uses to match a server object with the item it already shows.
 */
public abstract class StoreItem extends Model implements Payable, MultiItemEntity, Serializable {

    /**
     * The app edition the server published the item for; only items of this app's scope are shown.
     */
    @Column(name = "scope")
    private int scope;

    public abstract String getImage();

    public abstract String getItemName();

    public abstract int getServerId();

    /**
     * The server's last update of the item, in epoch milliseconds.
     */
    public abstract long getUpdateTime();

    public abstract boolean isLightTheme();

    /**
     * Takes over the server's fields from {@code obj} and saves the row. Returns false when the
     * item can no longer be shown.
     */
    public abstract boolean update(Object obj);

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public boolean isValid() {
        return scope == Constants.getScope();
    }
}
