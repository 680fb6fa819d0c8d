/*
 * A persistent ActiveAndroid row for a store wallpaper, filled from a server object, from a single
 * image URL, or field by field. Identity rests on the server id alone: equals and hashCode both
 * use sId, so two wallpapers with the same id count as one whatever their URLs. It is always free,
 * with an empty name, SKU and price, and update copies content from another instance before
 * saving.
 */
package com.ss.berris.themes;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ss.berris.store.StoreItem;

import indi.shinado.piping.saas.ISObject;

@Table(name = "Wallpaper")
public final class Wallpaper extends StoreItem {
    @Column(name = "author")
    private String author;
    @Column(name = "authorImg")
    private String authorImg;
    @Column(name = "authorLink")
    private String authorLink;
    @Column(name = "isLightTheme")
    private boolean lightTheme;
    @Column(name = "preview")
    private String preview;
    /**
     * Server-side id, also the only basis of equality and hash code.
     */
    @Column(name = "serverId")
    private int sId;
    @Column(name = "updateTime")
    private long updateTimestamp;
    @Column(name = "url")
    private String url;

    public Wallpaper() {
        // Defaults: id 0, empty strings, light theme on, timestamp 0.
        this(0, "", "", "", "", "", true, 0);
    }

    public Wallpaper(int sId, String preview, String url, String author, String authorImg, String authorLink, boolean lightTheme, long updateTimestamp) {
        this.sId = sId;
        this.preview = preview;
        this.url = url;
        this.author = author;
        this.authorImg = authorImg;
        this.authorLink = authorLink;
        this.lightTheme = lightTheme;
        this.updateTimestamp = updateTimestamp;
    }

    public Wallpaper(ISObject obj) {
        // Maps the server's c-prefixed keys to fields and turns the updatedAt date into epoch
        // milliseconds.
        this(obj.getInt("cId"), obj.getString("cPreview"), obj.getString("cUrl"), obj.getString("cAuthor"), obj.getString("cAuthorImg"), obj.getString("cAuthorLink"), obj.getBoolean("cLightTheme"), obj.getDate("updatedAt").getTime());
        // Scope is stored by the StoreItem parent.
        setScope(obj.getInt("cScope"));
    }

    public Wallpaper(String url) {
        // Starts from the defaults, so sId is 0 and any two wallpapers built this way compare
        // equal.
        this();
        // The same URL serves as both the preview and the full image.
        this.preview = url;
        this.url = url;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Wallpaper && ((Wallpaper) obj).sId == this.sId;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getAuthorImg() {
        return this.authorImg;
    }

    public final String getAuthorLink() {
        return this.authorLink;
    }

    @Override
    public String getImage() {
        return this.preview;
    }

    @Override
    public String getItemName() {
        return "";
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public final boolean getLightTheme() {
        return this.lightTheme;
    }

    public final String getPreview() {
        return this.preview;
    }

    @Override
    public String getSku() {
        return "";
    }

    public final int getSId() {
        return this.sId;
    }

    @Override
    public int getServerId() {
        // Returns the same sId that getSId exposes.
        return this.sId;
    }

    @Override
    public long getUpdateTime() {
        return this.updateTimestamp;
    }

    public final long getUpdateTimestamp() {
        return this.updateTimestamp;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public int hashCode() {
        return this.sId;
    }

    @Override
    public boolean isFree() {
        return true;
    }

    @Override
    public boolean isLightTheme() {
        return this.lightTheme;
    }

    @Override
    public String pricing() {
        return "";
    }

    @Override
    public void purchased() {
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final void setAuthorImg(String authorImg) {
        this.authorImg = authorImg;
    }

    public final void setAuthorLink(String authorLink) {
        this.authorLink = authorLink;
    }

    public final void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    public final void setPreview(String preview) {
        this.preview = preview;
    }

    @Override
    public void setPrice(String price) {
    }

    public final void setSId(int sId) {
        this.sId = sId;
    }

    public final void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean update(Object obj) {
        // A non-wallpaper argument skips the copy, but the row is still saved.
        if (obj instanceof Wallpaper) {
            Wallpaper wallpaper = (Wallpaper) obj;
            // authorLink, sId and updateTimestamp are not copied, so the local id and timestamp
            // stay as they were.
            this.preview = wallpaper.preview;
            this.url = wallpaper.url;
            this.author = wallpaper.author;
            this.authorImg = wallpaper.authorImg;
            this.lightTheme = wallpaper.lightTheme;
        }
        save();
        // The result is the parent's isValid, not whether anything changed.
        return isValid();
    }
}
