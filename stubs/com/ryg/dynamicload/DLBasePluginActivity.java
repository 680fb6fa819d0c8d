// Replacement for dynamic-load-apk (com.ryg.dynamicload): the base of a theme activity, which runs
// either by itself (mFrom 0) or inside a host activity that is then its "that".
package com.ryg.dynamicload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DLBasePluginActivity extends Activity implements DLPlugin {
    public static final String FROM = "extra.from";
    public static final int FROM_INTERNAL = 0, FROM_EXTERNAL = 1;

    /**
     * The host activity when proxied, else this activity.
     */
    protected Activity that = this;
    protected int mFrom = FROM_INTERNAL;
    private String pluginPackage;

    @Override
    public void attach(Activity proxyActivity, String pluginPackage) {
        // This stub takes a package name and marks itself proxied here, whereas the library's
        // attach takes a DLPluginPackage and leaves mFrom to the bundle the proxy passes to
        // onCreate.
        that = proxyActivity;
        this.pluginPackage = pluginPackage;
        mFrom = FROM_EXTERNAL;
    }

    private boolean proxied() {
        return mFrom != FROM_INTERNAL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) mFrom = savedInstanceState.getInt(FROM, FROM_INTERNAL);
        if (!proxied()) {
            super.onCreate(savedInstanceState);
            that = this;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (proxied()) that.setContentView(layoutResID);
        else super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        if (proxied()) that.setContentView(view);
        else super.setContentView(view);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return proxied() ? that.<T>findViewById(id) : super.<T>findViewById(id);
    }

    @Override
    public Intent getIntent() {
        return proxied() ? that.getIntent() : super.getIntent();
    }

    @Override
    public void finish() {
        if (proxied()) that.finish();
        else super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        if (proxied()) that.startActivity(intent);
        else super.startActivity(intent);
    }

    @Override
    public String getPackageName() {
        return proxied() ? pluginPackage : super.getPackageName();
    }

    @Override
    public PackageManager getPackageManager() {
        return proxied() ? that.getPackageManager() : super.getPackageManager();
    }

    @Override
    public Object getSystemService(String name) {
        return proxied() ? that.getSystemService(name) : super.getSystemService(name);
    }

    @Override
    public Context getApplicationContext() {
        return proxied() ? that.getApplicationContext() : super.getApplicationContext();
    }

    @Override
    public Resources getResources() {
        return proxied() ? that.getResources() : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return proxied() ? that.getAssets() : super.getAssets();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return proxied() ? that.getLayoutInflater() : super.getLayoutInflater();
    }

    @Override
    public Window getWindow() {
        return proxied() ? that.getWindow() : super.getWindow();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return proxied() ? that.getSharedPreferences(name, mode) : super.getSharedPreferences(name, mode);
    }

    @Override
    public void onStart() {
        if (!proxied()) super.onStart();
    }

    @Override
    public void onRestart() {
        if (!proxied()) super.onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!proxied()) super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        if (!proxied()) super.onResume();
    }

    @Override
    public void onPause() {
        if (!proxied()) super.onPause();
    }

    @Override
    public void onStop() {
        if (!proxied()) super.onStop();
    }

    @Override
    public void onDestroy() {
        if (!proxied()) super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!proxied()) super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!proxied()) super.onNewIntent(intent);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (!proxied()) super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !proxied() && super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return !proxied() && super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (!proxied()) super.onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!proxied()) super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        if (!proxied()) super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return !proxied() && super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return !proxied() && super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!proxied()) super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
