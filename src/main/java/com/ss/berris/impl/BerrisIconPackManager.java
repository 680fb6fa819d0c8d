package com.ss.berris.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.util.Xml;

import com.ss.aris.open.icons.AbsIconPackManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Icons from the selected icon pack: the pack's appfilter (res/xml/appfilter or
 * assets/appfilter.xml) maps each app's package to a drawable of the pack. iconMap holds the
 * launcher's own icons for pipes (pipe id to a drawable id of the launcher's resources).
 */
public class BerrisIconPackManager extends AbsIconPackManager {

    private final Context context;
    private final SparseIntArray iconMap;
    // The pack's resources, or null when no pack is selected or it is not installed.
    private Resources packResources;
    private String packPackage;
    // App package -> drawable name in the pack.
    private final HashMap<String, String> drawables = new HashMap<>();

    public BerrisIconPackManager(Context context, String selectedIp, SparseIntArray iconMap) {
        this.context = context;
        this.iconMap = iconMap;
        if (selectedIp != null && !selectedIp.isEmpty()) {
            loadPack(selectedIp);
        }
    }

    private void loadPack(String pack) {
        try {
            Context packContext = context.createPackageContext(pack, 0);
            packResources = packContext.getResources();
            packPackage = pack;

            int id = packResources.getIdentifier("appfilter", "xml", pack);
            if (id != 0) {
                readAppFilter(packResources.getXml(id));
            } else {
                try (InputStream in = packContext.getAssets().open("appfilter.xml")) {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    readAppFilter(parser);
                }
            }
        } catch (PackageManager.NameNotFoundException | IOException | XmlPullParserException e) {
            // What was read so far is used; without a pack every lookup gives null.
        }
    }

    /**
     * Reads the entries {@code <item component="ComponentInfo{pkg/cls}" drawable="name"/>}; the
     * first entry of a package is its icon.
     */
    private void readAppFilter(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                String component = parser.getAttributeValue(null, "component");
                String drawable = parser.getAttributeValue(null, "drawable");
                if (component != null && drawable != null) {
                    int start = component.indexOf('{');
                    int slash = component.indexOf('/');
                    if (start >= 0 && slash > start) {
                        String pkg = component.substring(start + 1, slash);
                        if (!drawables.containsKey(pkg)) {
                            drawables.put(pkg, drawable);
                        }
                    }
                }
            }
            event = parser.next();
        }
    }

    /**
     * The pack's icon for an app, or null when no pack is selected or the pack has none for it.
     */
    @Override
    public Drawable getIconDrawable(String packageName) {
        if (packResources == null) return null;
        String name = drawables.get(packageName);
        if (name == null) return null;
        int id = packResources.getIdentifier(name, "drawable", packPackage);
        if (id == 0) return null;
        return packResources.getDrawable(id, null);
    }

    /**
     * The launcher's own icon for a pipe, or null when iconMap has none.
     */
    public Drawable getIconDrawable(int pipeId) {
        int id = iconMap.get(pipeId);
        if (id == 0) return null;
        return context.getResources().getDrawable(id, null);
    }
}
