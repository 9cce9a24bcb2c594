/*
 * Home-screen activity that builds its window flags and layout from the settings store (module 0),
 * sizes spacer views under translucent system bars, asks for location when it is off and restarts
 * the foreground service when the setting allows. The WeatherScheduler made in onCreate is started
 * there, stopped in onPause, resumed in onResume and destroyed in onDestroy. A LauncherReceiver
 * registered for four actions handles self-unregistering, app restart, weather rescheduling and
 * the widget picker, and both widget picking and its result go through module 5. A Home intent
 * broadcasts an action and, when no panel is open, no dialog is showing and the keyguard is not
 * locked, opens a LaunchDialog.
 */
package com.dorvifen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.widget.WidgetHost;
import com.dorvifen.location.LocationTracker;
import com.dorvifen.service.ForegroundService;
import com.dorvifen.ui.dialogs.ConfirmDialog;
import com.dorvifen.ui.launcher.LaunchDialog;
import com.dorvifen.ui.panelsupport.PanelGestureController;
import com.dorvifen.util.DisplayUtils;
import com.dorvifen.util.ReceiverUtils;

public final class LauncherActivity extends Activity {

    /**
     * Built in the constructor with a reference to this activity, so it already exists when
     * registerReceivers runs in onCreate.
     */
    private BroadcastReceiver receiver;

    private PanelGestureController containerController;

    /**
     * The LaunchDialog opened by onNewIntent; onPause dismisses and clears it, so the next Home
     * press builds a new one.
     */
    private LaunchDialog dialog;

    private WeatherScheduler scheduler;

    /**
     * True from onPause until the next onResume; read through isPaused.
     */
    private boolean paused;

    public LauncherActivity() {
        this.receiver = new LauncherReceiver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first; its constructor already registers its own receiver with this activity as
        // the context.
        scheduler = new WeatherScheduler(this);
        applyWindowFlags();
        setContentView(R.layout.launcher);
        containerController = new PanelGestureController(this,
                findViewById(R.id.container));
        suggestWallpaperDimensions();
        registerReceivers();
        if (!LocationTracker.isLocationEnabled(this)) {
            showLocationDialog();
        }
        // Runs after setContentView because it looks up the spacer views in the inflated layout,
        // where findViewById would find nothing before.
        applySystemBarOffsets();
        restartForegroundService();
        scheduler.start();
    }

    /**
     * Stops the service before deciding, so it ends up running only when the FOREGROUND setting is
     * true and stays stopped otherwise.
     */
    private void restartForegroundService() {
        Intent service = new Intent(this, ForegroundService.class);
        stopService(service);
        SettingsStore settingsStore = (SettingsStore) ModuleRegistry
                .getInstance().getModule(0);
        // The setting value is unboxed, so it must be a non-null Boolean or this line throws.
        boolean enabled = (Boolean) settingsStore
                .getValue(Setting.FOREGROUND);
        if (enabled) {
            startService(service);
        }
    }

    /**
     * The navigation spacer gets the bar's height when translucent bars are supported, enabled and
     * a navigation bar exists; the status spacer also needs fullscreen to be off, which matches
     * applyWindowFlags setting translucent status only outside fullscreen.
     */
    private void applySystemBarOffsets() {
        SettingsStore settingsStore = (SettingsStore) ModuleRegistry
                .getInstance().getModule(0);
        boolean translucent = (Boolean) settingsStore
                .getValue(Setting.TRANSLUCENT_SYSTEM_BARS);
        boolean fullscreen = (Boolean) settingsStore
                .getValue(Setting.FULLSCREEN);
        if (DisplayUtils.supportsTranslucentBars(this) && translucent) {
            if (DisplayUtils.hasNavigationBar(this)) {
                View navstub = findViewById(R.id.navigation_bar_offset);
                ViewGroup.LayoutParams navparam = navstub.getLayoutParams();
                navparam.height = DisplayUtils.getNavigationBarHeight(this);
                navstub.setLayoutParams(navparam);
            }
        }
        if (!fullscreen) {
            if (DisplayUtils.supportsTranslucentBars(this) && translucent) {
                View statusstub = findViewById(R.id.status_bar_offset);
                ViewGroup.LayoutParams statusparam = statusstub.getLayoutParams();
                statusparam.height = DisplayUtils.getStatusBarHeight(this);
                statusstub.setLayoutParams(statusparam);
            }
        }
    }

    private void showLocationDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this,
                R.string.dialog_title_location_required,
                R.string.dialog_content_location_required, false);
        dialog.setListener(new LocationDialogListener(this));
        dialog.show();
    }

    /**
     * Example: fullscreen and translucent both on, with support and a navigation bar, gives
     * FLAG_FULLSCREEN plus FLAG_TRANSLUCENT_NAVIGATION but no translucent status; with fullscreen
     * off it gives FLAG_FORCE_NOT_FULLSCREEN plus both translucent flags.
     */
    private void applyWindowFlags() {
        SettingsStore settingsStore = (SettingsStore) ModuleRegistry
                .getInstance().getModule(0);
        boolean translucent = (Boolean) settingsStore
                .getValue(Setting.TRANSLUCENT_SYSTEM_BARS);
        boolean fullscreen = (Boolean) settingsStore
                .getValue(Setting.FULLSCREEN);
        Window window = getWindow();
        if (fullscreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            if (DisplayUtils.supportsTranslucentBars(this) && translucent) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        if (DisplayUtils.supportsTranslucentBars(this) && translucent) {
            if (DisplayUtils.hasNavigationBar(this)) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    @SuppressLint("ServiceCast")
    private void suggestWallpaperDimensions() {
        WallpaperManager wallpaper = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        boolean portrait = size.x < size.y;
        int desiredWidth = WALLPAPER_SCALE * (portrait ? size.x : size.y);
        int desiredHeight = portrait ? size.y : size.x;
        wallpaper.suggestDesiredDimensions(desiredWidth, desiredHeight);
    }

    /**
     * Package-private so that LauncherReceiver can open the picker when it gets the matching
     * broadcast.
     */
    final void startWidgetPicker() {
        WidgetHost widgetHost = (WidgetHost) ModuleRegistry.getInstance()
                .getModule(5);
        widgetHost.startPickWidget(this);
    }

    /**
     * Every result is passed to the widget host, which gets the request code and decides what to
     * handle; super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        WidgetHost widgetHost = (WidgetHost) ModuleRegistry.getInstance()
                .getModule(5);
        widgetHost.onActivityResult(this, requestCode, resultCode, data);
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onPause() {
        // scheduler.stop drops only the network tracker, so passive and GPS tracking go on while
        // the activity is paused.
        scheduler.stop();
        paused = true;
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onResume() {
        // Scheduler work and a fresh wallpaper suggestion run on every resume, before
        // super.onResume.
        scheduler.resume();
        paused = false;
        suggestWallpaperDimensions();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        int flags = intent.getFlags();
        boolean main = Intent.ACTION_MAIN.equals(action);
        // Only an ACTION_MAIN intent without FLAG_ACTIVITY_BROUGHT_TO_FRONT counts as the case
        // below.
        boolean stacked = (flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
        // Home pressed while the launcher is already running
        if (main && !stacked) {
            // This broadcast goes out even when an open panel makes the method return next.
            sendBroadcast(new Intent("com.dorvifen.1.9"));
            if (containerController.hasOpenPanel()) {
                return;
            }
            // A dialog already showing is kept, so repeated presses never stack a second one.
            if (dialog == null || !dialog.isShowing()) {
                if (!isKeyguardLocked()) {
                    dialog = new LaunchDialog(this);
                    dialog.show();
                }
            }
        }
    }

    private boolean isKeyguardLocked() {
        KeyguardManager manager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // True while the keyguard is shown, which suppresses the launch dialog.
        return manager.inKeyguardRestrictedInputMode();
    }

    /**
     * LauncherReceiver unregisters itself when it gets the first of these actions, which
     * WeatherScheduler.destroy broadcasts.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvifen.1.-1");
        filter.addAction("com.dorvifen.1.-5");
        filter.addAction("com.dorvifen.1.2");
        filter.addAction("com.dorvifen.1.13");
        ReceiverUtils.register(this, receiver, filter);
    }

    @Override
    public void onBackPressed() {
        // Back is never passed to super, so it never finishes this activity; the panel controller
        // handles it.
        containerController.goBack();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu key-up is consumed with a broadcast and true, so default handling is skipped; every
        // other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            sendBroadcast(new Intent("com.dorvifen.1.10"));
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // destroy also broadcasts the action that makes LauncherReceiver unregister itself;
        // scheduler is null afterwards, so no later callback may use it.
        scheduler.destroy();
        scheduler = null;
        super.onDestroy();
    }

    /**
     * Multiplier on the shorter screen side; at 1 the suggested width equals that side.
     */
    private static final int WALLPAPER_SCALE = 1;

}
