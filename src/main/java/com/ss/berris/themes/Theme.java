package com.ss.berris.themes;

import android.content.Context;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.ss.berris.store.StoreItem;
import com.ss.common.util.PricingUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import indi.shinado.piping.saas.ISObject;

/**
 * A theme of the store: a launcher activity ({@link #getClassName()}) in a plug-in APK
 * ({@link #getPackageName()}), downloaded from {@link #getUrl()} and sold under
 * {@link #getSku()}. A theme is identified by its package name.
 */
@Table(name = "Theme")
public class Theme extends StoreItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "packageName")
    private String packageName = "";
    @Column(name = "className")
    private String className = "";
    @Column(name = "name")
    private String name = "";
    /**
     * Where the APK is downloaded from; empty when the theme is only found on its store page.
     */
    @Column(name = "url")
    private String url = "";
    @Column(name = "versionCode")
    private int versionCode;
    /**
     * The displayed price: the server's, then the store's once the SKU details arrive.
     */
    @Column(name = "price")
    private String price = "";
    @Column(name = "sku")
    private String sku = "";
    @Column(name = "preview")
    private String previewUrl = "";
    @Column(name = "background")
    private String background = "";
    /**
     * Comma-separated feature tags.
     */
    @Column(name = "features")
    private String features = "";
    /**
     * The theme's default settings (JSON text), or null.
     */
    @Column(name = "configurations")
    private String configurations;
    @Column(name = "isLightTheme")
    private boolean lightTheme;
    @Column(name = "serverId")
    private int serverId;
    @Column(name = "updateTime")
    private long updateTime;

    /**
     * Set once a purchase of the theme is known; found again from the purchase history each
     * time, so it is not saved.
     */
    private boolean purchased;

    public Theme() {
    }

    /**
     * Reads the server's object, whose keys carry a "c" prefix; updatedAt is its update time.
     */
    public Theme(ISObject obj) {
        packageName = orEmpty(obj.getString("cPackageName"));
        className = orEmpty(obj.getString("cClassName"));
        name = orEmpty(obj.getString("cName"));
        url = orEmpty(obj.getString("cUrl"));
        versionCode = obj.getInt("cVersionCode");
        price = orEmpty(obj.getString("cPrice"));
        sku = orEmpty(obj.getString("cSku"));
        previewUrl = orEmpty(obj.getString("cPreview"));
        background = orEmpty(obj.getString("cBackground"));
        features = orEmpty(obj.getString("cFeatures"));
        configurations = obj.getString("cConfigurations");
        lightTheme = obj.getBoolean("cLightTheme");
        serverId = obj.getInt("cId");
        Date updatedAt = obj.getDate("updatedAt");
        updateTime = updatedAt == null ? 0L : updatedAt.getTime();
        setScope(obj.getInt("cScope"));
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getBackground() {
        return background;
    }

    public List<String> getFeatures() {
        List<String> list = new ArrayList<>();
        for (String feature : features.split(",")) {
            if (!feature.trim().isEmpty()) {
                list.add(feature.trim());
            }
        }
        return list;
    }

    public String getConfigurations() {
        return configurations;
    }

    /**
     * The downloaded APK: "<package>.apk" in the app's external files dir, or in its files dir when
     * there is no external storage.
     */
    public String getFilePath() {
        Context context = FileDownloadHelper.getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, packageName + ".apk").getAbsolutePath();
    }

    public boolean hasDownloaded() {
        return new File(getFilePath()).exists();
    }

    @Override
    public String getImage() {
        return background;
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getServerId() {
        return serverId;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean isLightTheme() {
        return lightTheme;
    }

    @Override
    public String getSku() {
        return sku;
    }

    @Override
    public String pricing() {
        return price;
    }

    @Override
    public boolean isFree() {
        return purchased || PricingUtils.isFree(price);
    }

    @Override
    public void purchased() {
        purchased = true;
    }

    @Override
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Takes over every server field of a newer copy of this theme and saves the row.
     */
    @Override
    public boolean update(Object obj) {
        if (obj instanceof Theme) {
            Theme theme = (Theme) obj;
            className = theme.className;
            name = theme.name;
            url = theme.url;
            versionCode = theme.versionCode;
            price = theme.price;
            sku = theme.sku;
            previewUrl = theme.previewUrl;
            background = theme.background;
            features = theme.features;
            configurations = theme.configurations;
            lightTheme = theme.lightTheme;
            serverId = theme.serverId;
            updateTime = theme.updateTime;
            setScope(theme.getScope());
        }
        save();
        return isValid();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Theme && packageName.equals(((Theme) obj).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
