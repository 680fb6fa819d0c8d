/*
 * A typed wrapper over one SharedPreferences file per scope: the global file, or a per-package
 * file whose name is the global one plus an underscore and the package. Each getter reads one key
 * with either a fixed default or one the caller passes. Each setter writes through apply(), so
 * later reads see the value at once while the disk write happens in the background. Besides plain
 * values there are read-and-clear first-use flags and a click counter. apply(String) copies a
 * theme's JSON defaults into the same keys that the getters read.
 */
package indi.shinado.piping.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.aris.open.console.functionality.ITextureAris;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Settings: the global store (new InternalConfigs(context)) or a theme's own store
 * (new InternalConfigs(context, themePackage)).
 */
public class InternalConfigs {
    private static final String FILE = "internal_configs";

    /**
     * Chosen once in the constructor, so a theme's settings never mix with the global file.
     */
    private final SharedPreferences pref;

    public InternalConfigs(Context context) {
        pref = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public InternalConfigs(Context context, String pkg) {
        // For pkg "a.b" the file is "internal_configs_a.b".
        pref = context.getSharedPreferences(FILE + "_" + pkg, Context.MODE_PRIVATE);
    }

    // first-use flags

    /**
     * True the first time the key is asked, then false.
     */
    public boolean isFirstTimeUsing(String key) {
        // The first call returns true and records the "used:" key, so every later call returns
        // false, across restarts too, until resetAll clears the file.
        boolean first = isFirstTimeWith(key);
        if (first) clearFirstTimeWith(key);
        return first;
    }

    public boolean isFirstTimeWith(String key) {
        // The "used:" prefix keeps a flag from colliding with a setting that has the same name.
        return !pref.getBoolean("used:" + key, false);
    }

    /**
     * Once this is written, isFirstTimeWith returns false for the key.
     */
    public void clearFirstTimeWith(String key) {
        pref.edit().putBoolean("used:" + key, true).apply();
    }

    // console texts

    public String getInitText() {
        return pref.getString("initText", "Initializing...//version $v//$t");
    }

    public void setInitText(String text) {
        pref.edit().putString("initText", text).apply();
    }

    public String getConsoleOutput() {
        return pref.getString("consoleOutput", "> ");
    }

    public void setConsoleOutput(String text) {
        pref.edit().putString("consoleOutput", text).apply();
    }

    public String getExecutingString() {
        return pref.getString("executingString", "$n");
    }

    public void setExecutingString(String text) {
        pref.edit().putString("executingString", text).apply();
    }

    public String getUserName() {
        return pref.getString("userName", "user");
    }

    public void setUserName(String name) {
        pref.edit().putString("userName", name).apply();
    }

    // input

    /**
     * 0 is the on-screen keyboard, anything else the system input method.
     */
    public int getInputMethod() {
        return pref.getInt("inputMethod", 0);
    }

    public void setInputMethod(int method) {
        pref.edit().putInt("inputMethod", method).apply();
    }

    /**
     * There is no setter for this key here; it can only change through apply(String), otherwise it
     * stays true.
     */
    public boolean showKeyboardOnResume() {
        return pref.getBoolean("showKeyboardOnResume", true);
    }

    // keyboard

    public int getKeyboardBackground(int def) {
        return pref.getInt("keyboardBackground", def);
    }

    public void setKeyboardBackground(int color) {
        pref.edit().putInt("keyboardBackground", color).apply();
    }

    public int getKeyboardTextColor(int def) {
        return pref.getInt("keyboardTextColor", def);
    }

    public void setKeyboardTextColor(int color) {
        pref.edit().putInt("keyboardTextColor", color).apply();
    }

    public int getKeyboardButtonColor(int def) {
        return pref.getInt("keyboardButtonColor", def);
    }

    public void setKeyboardButtonColor(int color) {
        pref.edit().putInt("keyboardButtonColor", color).apply();
    }

    public int getKeyboardStyle(int def) {
        return pref.getInt("keyboardStyle", def);
    }

    public void setKeyboardStyle(int style) {
        pref.edit().putInt("keyboardStyle", style).apply();
    }

    public boolean displaySymbols() {
        return pref.getBoolean("displaySymbols", false);
    }

    public void setDisplaySymbols(boolean display) {
        pref.edit().putBoolean("displaySymbols", display).apply();
    }

    public int getKeyboardVibration() {
        return pref.getInt("keyboardVibration", 0);
    }

    public void setKeyboardVibration(int vibration) {
        pref.edit().putInt("keyboardVibration", vibration).apply();
    }

    // texture

    public int getTextColor(int def) {
        return getTextColor(ITextureAris.ColorType.BASE, def);
    }

    public int getTextColor(ITextureAris.ColorType type, int def) {
        // The key is "textColor" followed by the type's string form, so each color type is stored
        // separately; with the default enum toString, BASE gives "textColorBASE".
        return pref.getInt("textColor" + type, def);
    }

    public void setTextColor(ITextureAris.ColorType type, int color) {
        pref.edit().putInt("textColor" + type, color).apply();
    }

    public int getTextSize(int def) {
        return pref.getInt("textSize", def);
    }

    public void setTextSize(int size) {
        pref.edit().putInt("textSize", size).apply();
    }

    // results

    /**
     * An index into R.array.display_when_empty.
     */
    public int getDisplayOnEmptyInput() {
        return pref.getInt("displayOnEmptyInput", 0);
    }

    public void setDisplayOnEmptyInput(int value) {
        pref.edit().putInt("displayOnEmptyInput", value).apply();
    }

    public boolean onEnterHintShown() {
        return pref.getBoolean("onEnterHintShown", false);
    }

    public void onEnterHintHasShown() {
        pref.edit().putBoolean("onEnterHintShown", true).apply();
    }

    /**
     * Counts a click on a result and returns the count.
     */
    public int addClickOnResult() {
        // The first call returns 1 (the default 0 plus one) and stores it, so the next call
        // returns 2.
        int count = pref.getInt("clickOnResult", 0) + 1;
        pref.edit().putInt("clickOnResult", count).apply();
        return count;
    }

    /**
     * The asset font (name without ".ttf") for a part of the screen.
     */
    public String getFont(String key) {
        // Each part of the screen has its own "font:" key, and every part that has not been set
        // falls back to Consolas.
        return pref.getString("font:" + key, "Consolas");
    }

    // feed

    public boolean isFeedEnabled() {
        return pref.getBoolean("feedEnabled", false);
    }

    public void setFeedEnabled(boolean enabled) {
        pref.edit().putBoolean("feedEnabled", enabled).apply();
    }

    public boolean isNotificationClickSupported() {
        return pref.getBoolean("notificationClickSupported", true);
    }

    public void setNotificationClickSupported(boolean supported) {
        pref.edit().putBoolean("notificationClickSupported", supported).apply();
    }

    public int getClickableFeedStyle() {
        return pref.getInt("clickableFeedStyle", 0);
    }

    public void setClickableFeedStyle(int style) {
        pref.edit().putInt("clickableFeedStyle", style).apply();
    }

    /**
     * The style-4 template: $h the title, $s the content, $t the time, as HTML.
     */
    public String getFeedFormat() {
        return pref.getString("feedFormat", "[$t] <b>$h</b>: $s");
    }

    // folder

    public boolean displayAppIconInFolder() {
        return pref.getBoolean("displayAppIconInFolder", false);
    }

    public void displayAppIconInFolder(boolean display) {
        pref.edit().putBoolean("displayAppIconInFolder", display).apply();
    }

    // icons

    /**
     * The icon pack's package, "" for the default icons.
     */
    public String getIconPack() {
        return pref.getString("iconPack", "");
    }

    public void setIconPack(String pkg) {
        pref.edit().putString("iconPack", pkg).apply();
    }

    // misc

    public void setDisplayAppInstallInfo(boolean display) {
        pref.edit().putBoolean("displayAppInstallInfo", display).apply();
    }

    public long getLastUpdateCheckTime() {
        return pref.getLong("lastUpdateCheckTime", 0);
    }

    public void setLastUpdateCheckTime(long time) {
        pref.edit().putLong("lastUpdateCheckTime", time).apply();
    }

    public void setPremiumCancelledTime() {
        // Only whether the stored time is above zero is read in this class, by
        // shouldDisplayResumePremiumDialog.
        pref.edit().putLong("premiumCancelledTime", System.currentTimeMillis()).apply();
    }

    public void clearPremiumCancelledTime() {
        // Removing the key brings back the 0 default, which turns the resume dialog off.
        pref.edit().remove("premiumCancelledTime").apply();
    }

    /**
     * True once premium was found cancelled, until premium is found again or the settings are reset.
     */
    public boolean shouldDisplayResumePremiumDialog() {
        return pref.getLong("premiumCancelledTime", 0) > 0;
    }

    public void resetAll() {
        // Clears every key of this file, including the first-use flags, the click count and the
        // premium time; the files of other scopes are left alone.
        pref.edit().clear().apply();
    }

    /**
     * Takes a theme's defaults: a JSON object of these settings' keys and values.
     */
    public void apply(String configurations) {
        // Null or empty text writes nothing, and so does invalid JSON, because the editor is
        // applied only after the loop finishes.
        if (configurations == null || configurations.isEmpty()) return;
        try {
            JSONObject json = new JSONObject(configurations);
            SharedPreferences.Editor editor = pref.edit();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                // A JSON true stays a boolean, 5 becomes an int, a number outside the int range
                // becomes a long, and anything else, such as 1.5 or a nested object, is stored as
                // its string form. Each value must match the type its getter reads, or that getter
                // throws ClassCastException.
                if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
                else if (value instanceof Integer) editor.putInt(key, (Integer) value);
                else if (value instanceof Long) editor.putLong(key, (Long) value);
                else editor.putString(key, String.valueOf(value));
            }
            // A single apply for all keys, so the theme's defaults arrive together.
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
