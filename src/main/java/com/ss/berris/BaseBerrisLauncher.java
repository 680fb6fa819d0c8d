/*
 * An abstract launcher activity built on DefaultLauncher. At creation it resets a one-time
 * install-info flag, calls onInstalled on first use, and, depending on mFrom and the host version,
 * sets up a long-click apply dialog and a default wallpaper. When mFrom is 0, onSystemReady shows
 * a dialog that either hands this theme to the host app or opens the host's download URL, and the
 * parent's onSystemReady runs only once that dialog is dismissed. Interstitial ads are loaded and
 * shown only when `that` implements IAdvertising and agrees, with a capped number of retries after
 * failed loads. The hasPaused and hasDestroyed flags expose lifecycle state to subclasses.
 */
package com.ss.berris;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.aris.open.icons.AbsIconPackManager;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.util.Logger;
import com.ss.berris.impl.BaseBerrisResultView;
import com.ss.berris.impl.BerrisIconPackManager;
import com.ss.berris.lib.R;
import com.ss.berris.pipes.ButtonStyleContactPipe;
import com.ss.common.a.a_2;

import indi.shinado.piping.console.DefaultLauncher;
import indi.shinado.piping.utils.HostUtils;
import com.ss.berris.helper.WebsiteUtil;
import indi.shinado.piping.widgets.BaseWidgetsProvider;

import java.util.ArrayList;

public abstract class BaseBerrisLauncher extends DefaultLauncher {

    /**
     * Replaced by a new object on each loadAd call; onEnter starts a load while this is null and
     * otherwise calls a(null) on it after a delay.
     */
    private a_2 interstitialAd;

    /**
     * Set after super.onDestroy and never cleared in this class.
     */
    protected boolean hasDestroyed = false;
    /**
     * Set in onPause and cleared in onResume, each after the parent call.
     */
    protected boolean hasPaused = false;
    /**
     * Set by onNewIntent when it displays an "apps" list, so that the next resume call is consumed
     * once without reaching the parent.
     */
    private boolean hasNewIntent = false;
    /**
     * Counts failed-load callbacks and is never reset here, so failures add up across every loadAd
     * call rather than per load.
     */
    private int adLoadFailretry = 0;
    private final int MAX_AD_LOAD_FAIL_RETRY = 5;

    /**
     * False for null or empty names, for unknown packages and for packages removed with their data
     * kept.
     */
    private boolean checkPackage(String packageName) {
        if (packageName==null || "".equals(packageName)) return false;
        try {
            // The returned info is ignored; only whether the lookup throws matters.
            getPackageManager().getApplicationInfo(packageName,0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Called from onNewIntent just before the received "apps" list is handed to resultView.
     */
    protected abstract void animateOnResultsDisplayed();

    @Override
    protected void buildConnection(Pipe pipe) {
        // Only a BaseBerrisResultView gets animateOut, passed the console's current selection, and
        // this happens before the parent builds the connection.
        if (resultView instanceof BaseBerrisResultView) {
            ((BaseBerrisResultView)resultView).animateOut(mConsoleHelper.currentSelection());
        }
        super.buildConnection(pipe);
    }

    protected void addAlias() {
        Pipe contacts = mPipeManager.getPipeByScript("pipe://id=2/exe=com.android.contacts");
        Pipe whatsapp = mPipeManager.getPipeByScript("pipe://id=2/exe=com.whatsapp");
        Pipe wechat = mPipeManager.getPipeByScript("pipe://id=2/exe=com.tencent.mm");
        Pipe facebook = mPipeManager.getPipeByScript("pipe://id=2/exe=com.facebook.katana");
        Pipe insta = mPipeManager.getPipeByScript("pipe://id=2/exe=com.instagram.android");

        if (contacts != null) addAlias(contacts);
        if (whatsapp != null) addAlias(whatsapp);
        if (wechat != null) addAlias(wechat);
        if (facebook != null) addAlias(facebook);
        if (insta != null) addAlias(insta);

        // addAliasById quietly skips when either the base pipe or its default pipe is missing.
        addAliasById(43);

    }

    protected void addAlias(Pipe pipe) {
        if (pipe != null) mPipeManager.addAlias(pipe);
    }

    protected void addAliasById (int id) {
        BasePipe basePipe = mPipeManager.getBasePipeById(id);
        if (basePipe != null) {
            Pipe pipe = basePipe.getDefaultPipe();
            if (pipe != null) addAlias(pipe);
        }
    }

    @Override
    protected boolean doCreate() {
        Logger.d("DLBasePluginActivity",
                "doCreate=" + ((that == null) ? "nil" : that.getPackageName()));

        // The first creation turns off the display of app-install info and then clears the flag,
        // so later creations leave that setting as it is.
        if (configurations.isFirstTimeWith("berris_init_on_create")) {
            configurations.clearFirstTimeWith("berris_init_on_create");
            configurations.setDisplayAppInstallInfo(false);
        }

        // The key is built from this package's name, so onInstalled runs whenever configurations
        // reports first use of that particular key.
        if (configurations.isFirstTimeUsing("install:" + that.getPackageName())) {
            onInstalled();
        }

        // With mFrom 0 the long-click dialog and the wallpaper are always set up. Otherwise only
        // the wallpaper is applied, and only when the host version code is 10 or lower.
        if (mFrom == 0) {
            setupTestListener();
            if (this instanceof IWallpaper) setWallpaper((IWallpaper) this);
        }
        else {
            if (HostUtils.getHostVersionCode(that) <= 10
                    && this instanceof IWallpaper) setWallpaper((IWallpaper) this);
        }

        // Loading at creation means a later onEnter can show the ad instead of having to start a
        // load.
        if(shouldDisplayAd()) {
            loadAd();
        }

        return true;
    }

    @Override
    protected BaseWidgetsProvider provideWidgetProvider() {
        return null;
    }

    /**
     * Empty by default; subclasses override it to give BerrisIconPackManager its mappings.
     */
    protected SparseIntArray getIconMap() {
        return new SparseIntArray();
    }

    @Override
    protected AbsIconPackManager getIpManager(String selectedIp) {
        return new BerrisIconPackManager(that, selectedIp, getIconMap());
    }

    private void initFolder() {
        // Returns with no aliases added when globalConfig is null.
        if (globalConfig == null) return;
        // The key includes mFrom, so aliases are added once for each mFrom value; for example,
        // mFrom 0 uses "folder_init_0".
        if (globalConfig.isFirstTimeWith("folder_init_" + mFrom)) {
            globalConfig.clearFirstTimeWith("folder_init_" + mFrom);
            addAlias();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("DefaultLauncher", "onNewIntent");

        // Only intents carrying an "apps" extra are handled. The subclass animation runs first,
        // then the untyped list goes straight to resultView.displayResult.
        if (intent != null && intent.hasExtra("apps")) {
            hasNewIntent = true;

            animateOnResultsDisplayed();
            ArrayList apps = intent.getParcelableArrayListExtra("apps");
            resultView.displayResult(apps);
        }

    }

    @Override
    public void resume(boolean normally) {
        // Consumes exactly one resume after an "apps" intent; resumes after that reach the parent
        // again.
        if (hasNewIntent) {
            hasNewIntent = false;
        }
        else super.resume(normally);
    }

    @Override
    protected void goodToGo() {
        // Aliases are registered before the slide menu, if there is one, loads its entries.
        initFolder();
        if (mSlideMenu != null) mSlideMenu.loadMenu();
    }

    protected void onInstalled() {}

    /**
     * Subclasses may override this. The package name drives the installed check, the component of
     * the theme-apply activity that gets launched and the download URL.
     */
    protected String getHostPackageName() {
        return "com.ss.berris";
    }

    @Override
    protected BasePipe getContactPipe() {
        return new ButtonStyleContactPipe(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hasDestroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        hasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        hasPaused = false;
    }

    private boolean isBerrisInstalled() {
        String packageName = getHostPackageName();
        return checkPackage(packageName);
    }

    private void setupTestListener() {
        // Only activities implementing LongClickable get the listener. Returning false reports the
        // long click as not consumed.
        if (this instanceof LongClickable) {
            View longClickableView = ((LongClickable) this).getLongClickableView();
            longClickableView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    showApplyBerrisDialog(isBerrisInstalled(), R.string.install_for_customize_options);

                    return false;
                }
            });
        }
    }

    protected void showApplyBerrisDialog(boolean berrisInstalled) {
        showApplyBerrisDialog(berrisInstalled, R.string.msg_run_on_host);
    }

    @Override
    public void onEnter(Pipe pipe) {
        super.onEnter(pipe);
        log("onEnter");
        if(shouldDisplayAd()) {
            // When no ad object exists yet, this enter only starts a load. A later enter shows the
            // ad after a 500 ms delay through a Handler on the current thread's looper.
            if (interstitialAd == null) {
                log("interstitial ad is null");
                loadAd();
            } else {
                log("show");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.a(null);
                    }
                }, 500);

            }
        }
    }

    /**
     * Fills the layout with the message, the animated arrows and this app's icon and label. If the
     * package lookup fails it returns without showing anything, so the dismiss listener that calls
     * the parent's onSystemReady never runs.
     */
    protected void showApplyBerrisDialog(final boolean berrisInstalled, int content) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.layout_dialog_apply, null);

        TextView textView = (TextView) layout.findViewById(R.id.content);
        textView.setText(content);

        ViewGroup vg = (ViewGroup) layout.findViewById(R.id.arrowLayout);
        displayArrowAnimation(vg);

        String packageName = getPackageName();
        PackageManager pm = getPackageManager();

        try {
            Drawable icon = pm.getApplicationIcon(packageName);
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence name = pm.getApplicationLabel(info);

            TextView appName = (TextView) layout.findViewById(R.id.app_name);
            ImageView appIcon = (ImageView) layout.findViewById(R.id.app_icon);

            appName.setText(name);
            appIcon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // Since the dialog is not cancelable, only its two buttons close it, and both lead to
        // dismissal and so to the dismiss listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogInstall))
                .setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When the host is installed, this launches its ThemeApplyHelperActivity
                        // with this package, the concrete launcher class and from=Apply. Otherwise
                        // it opens the URL from HostUtils. In both cases this activity then
                        // finishes.
                        if (berrisInstalled) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(getHostPackageName(), "com.ss.berris.themes.ThemeApplyHelperActivity"));
                            intent.putExtra("packageName", getPackageName());
                            intent.putExtra("className", BaseBerrisLauncher.this.getClass().getName());
                            intent.putExtra("from", "Apply");
                            startActivity(intent);
                        } else {

                            String url = HostUtils.getHostBaseUrl(BaseBerrisLauncher.this, getHostPackageName(), getPackageName());
                            log("url->" + url);
                            WebsiteUtil.start(BaseBerrisLauncher.this, url);
                        }
                        finish();
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // BaseBerrisLauncher.super reaches DefaultLauncher's onSystemReady directly,
                // skipping this class's override, which would show the dialog again.
                BaseBerrisLauncher.super.onSystemReady();
            }
        });

        builder.show();
    }

    /**
     * Each child repeatedly fades from 0.3 to full alpha. Child i starts i*200 ms late and lasts
     * 1000 - i*200 ms, so every first cycle ends at 1000 ms; for example, child 2 starts at 400 ms
     * and runs for 600 ms.
     */
    private void displayArrowAnimation(ViewGroup vg) {
        int childCount = vg.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = vg.getChildAt(i);

            AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);

            int offset = i * 200;
            animation.setStartOffset(offset);
            animation.setDuration(1000 - offset);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);

            child.startAnimation(animation);
        }
    }

    @Override
    public void onSystemReady() {
        // With mFrom 0, a missing host gives the install dialog. An installed host gives the apply
        // dialog unless the intent carries "fromPreview", in which case the parent runs
        // immediately. In both dialog cases the parent's onSystemReady is deferred until
        // dismissal.
        if (mFrom == 0) {
            boolean berrisInstalled = isBerrisInstalled();

            if (!berrisInstalled) showApplyBerrisDialog(false);
            else if (!getIntent().hasExtra("fromPreview")) {
                showApplyBerrisDialog(true);
            }
            else {
                super.onSystemReady();
            }

        } else {
            super.onSystemReady();
        }
    }

    private void setWallpaper(IWallpaper iWallpaper) {
        ImageView wallpaper = iWallpaper.getWallpaperView();

        String defaultWallpaper = iWallpaper.getDefaultWallpaper();

        // A null default leaves the wallpaper view untouched.
        if (defaultWallpaper != null) {
            try {
                // A plain integer is taken as a color; for example, "-1" becomes opaque white. The
                // color goes on a HorizontalScrollView parent's background if there is one, and
                // otherwise into the image view as a ColorDrawable.
                int color = Integer.parseInt(defaultWallpaper);

                ViewParent parent = wallpaper.getParent();

                if (parent instanceof HorizontalScrollView) {
                    ((HorizontalScrollView) parent).setBackgroundColor(color);
                }
                else {
                    wallpaper.setImageDrawable(new ColorDrawable(color));
                }

            } catch (NumberFormatException e) {
                if (defaultWallpaper.startsWith("drawable://")) {
                    try {
                        int d = Integer.parseInt(defaultWallpaper.replace("drawable://", ""));
                        wallpaper.setImageResource(d);
                    } catch (NumberFormatException e1) {

                    }
                }
            }
        }
    }

    /**
     * The callback with no arguments, when ads are still wanted, calls a() on the ad and notifies
     * IAdvertising.onAdDismissed. The callback taking an error string counts the failure and may
     * call a() again, while the one taking an ad only logs.
     */
    private void loadAd() {
        log("loadingAd");
        interstitialAd = new e.a.a.a.a.a_2();
        interstitialAd.a(that.getApplicationContext(), new a_2.a_3() {
            @Override
            public void a() {
                if(shouldDisplayAd()) {
                    log("reload");
                    // shouldDisplayAd has just confirmed that `that` implements IAdvertising, so
                    // the cast below holds.
                    interstitialAd.a();
                    ((IAdvertising) that).onAdDismissed();
                }

            }

            @Override
            public void a(a_2 ad) {
                log("loaded");
            }

            @Override
            public void a(String error) {
                log("error->" + error);
                adLoadFailretry++;
                // The increment comes before the check, so failures 1 to 4 each trigger another
                // attempt and the fifth stops further retries.
                if(adLoadFailretry<MAX_AD_LOAD_FAIL_RETRY && shouldDisplayAd()) {
                    interstitialAd.a();
                }
            }
        });
    }

    private boolean shouldDisplayAd() {
        // `that` must implement IAdvertising, and then its own answer decides.
        return that instanceof IAdvertising && ((IAdvertising)that).shouldDisplayAd();
    }

    protected void log(String message) {
        // The tag is the runtime subclass's simple name, not this base class's name.
        Logger.d(getClass().getSimpleName(), message);
    }
}
