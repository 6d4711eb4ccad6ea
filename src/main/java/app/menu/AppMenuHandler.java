/*
 * Carries out the actions of one app's popup menu in the installed apps list. Each menu item id
 * maps to one operation on the package captured at construction: launching it, showing its info or
 * system settings page, sharing or searching for it, copying its APK, or pinning a home screen
 * shortcut. Shared state comes from static fields of AppsAdapter (context) and AppsListFragment
 * (package manager, fragment, snackbar, extract targets), so these must be set before an item is
 * chosen. Several actions catch their own exceptions and fall back to a snackbar, a settings
 * screen or nothing.
 */
package app.menu;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.melnetro.activty.AdsApplication;
import com.melnetro.activty.AppInfo;
import com.melnetro.fragment.AppsListFragment;
import com.melnetro.shareapps.MainActivity;
import com.melnetro.shareapps.R;

import app.listeners.AppsRescanClickListener;
import app.listeners.SnackbarAction;

import java.util.List;

public class AppMenuHandler implements MenuBuilder.Callback {

    public final AppsAdapter host;
    public final Drawable icon;
    public final String packageName;
    public final String appName;
    /**
     * Path of the installed APK, handed to the fragment by the extract action.
     */
    public final String apkPath;

    public AppMenuHandler(AppsAdapter host,
                          String packageName,
                          String appName,
                          String apkPath,
                          Drawable icon) {
        this.host = host;
        this.packageName = packageName;
        this.appName = appName;
        this.apkPath = apkPath;
        this.icon = icon;
    }

    /**
     * Every path returns false, both for handled items and for the default case.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        switch (item.getItemId()) {

            case R.id.open:
                Intent launchIntent = AppsListFragment.packageManager.getLaunchIntentForPackage(packageName);
                // Any exception while preparing or starting the launch intent ends in the catch,
                // which shows a long snackbar on the main root layout instead.
                try {
                    if (launchIntent == null) {
                        launchIntent.addCategory("android.intent.category.LAUNCHER");
                    }
                    // The new-task flag is required when an activity is started from a context
                    // that is not itself an activity.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppsAdapter.context.startActivity(launchIntent);
                } catch (Exception e) {
                    MainActivity.appUtils.showSnackbar(
                            AppsAdapter.context,
                            MainActivity.rootLayout,
                            AppsAdapter.context.getResources().getString(R.string.extract_toast_mesaj2),
                            Snackbar.LENGTH_LONG
                    );
                }
                break;

            case R.id.appinfo:
                try {
                    MainActivity.isForeground = false;
                    AdsApplication application = (AdsApplication) AppsAdapter.context.getApplicationContext();
                    PackageInfo packageInfo = null;
                    // A failed lookup, for example for a package removed since the list was built,
                    // leaves packageInfo null, and the info screen is still opened.
                    try {
                        packageInfo = AppsAdapter.context.getPackageManager()
                                .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                    } catch (Exception e) {
                        // package info stays null
                    }
                    // The intent below carries no extras; the package data is handed over on the
                    // application object and set before the activity starts.
                    application.packageInfo = packageInfo;
                    Intent infoIntent = new Intent(AppsAdapter.context, AppInfo.class);
                    AppsAdapter.context.startActivity(infoIntent);
                } catch (Exception e) {
                    // info screen could not be opened
                }
                break;

            case R.id.manage:
                try {
                    Intent detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // The details page is addressed by a package URI, which is the package name
                    // after the "package:" scheme.
                    detailsIntent.setData(Uri.parse("package:" + packageName));
                    AppsAdapter.context.startActivity(detailsIntent);
                } catch (Exception e) {
                    // fall back to the general app list in settings
                    Intent manageIntent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                    // This fallback start is outside any try, so an exception here goes to the
                    // menu's caller.
                    AppsAdapter.context.startActivity(manageIntent);
                }
                break;

            case R.id.playstore:
                MainActivity.appUtils.openStorePage(AppsAdapter.context, packageName);
                break;

            case R.id.share_adr:
                // The shared text has two lines: the app name, then the store listing URL ending
                // in this package name. The sub_menu5 string is passed alongside it.
                String message = appName + "\nhttps://play.google.com/store/apps/details?id=" + packageName;
                MainActivity.appUtils.shareText(
                        AppsAdapter.context,
                        message,
                        AppsAdapter.context.getResources().getString(R.string.sub_menu5)
                );
                break;

            case R.id.search_name:
                // The two search items differ only in the query: the visible app name here and the
                // package name below.
                MainActivity.appUtils.webSearch(AppsAdapter.context, appName);
                break;

            case R.id.search_pac:
                MainActivity.appUtils.webSearch(AppsAdapter.context, packageName);
                break;

            case R.id.extract:
                // The extract target is stored in static fragment fields before the permission
                // check, so it is already set whichever branch follows; fileName receives the
                // package name.
                AppsListFragment.appName = appName;
                AppsListFragment.fileName = packageName;
                AppsListFragment.sourcePath = apkPath;

                int api = Build.VERSION.SDK_INT;
                // Below API 21 the copy starts at once. From 21 up it starts only when
                // requestPermission returns true; a false result shows a persistent red snackbar
                // with a retry action instead.
                if (api >= 21 && !MainActivity.appUtils.requestPermission(
                        AppsListFragment.fragment,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        85
                )) {
                    Snackbar mSnackBar = Snackbar.make(
                            MainActivity.rootLayout,
                            AppsListFragment.context.getResources().getString(R.string.storage_per),
                            Snackbar.LENGTH_INDEFINITE
                    );
                    mSnackBar.setAction(
                            AppsListFragment.context.getResources().getString(R.string.storage_retry),
                            new SnackbarAction()
                    );
                    // The snackbar is kept in the fragment's static field and is later shown
                    // through that field.
                    AppsListFragment.snackbar = mSnackBar;

                    View snackBarView = mSnackBar.getView();
                    // The cast requires the snackbar to sit inside a CoordinatorLayout; both
                    // gravities then center it vertically.
                    CoordinatorLayout.LayoutParams params =
                            (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.anchorGravity = Gravity.CENTER_VERTICAL;
                    snackBarView.setLayoutParams(params);
                    snackBarView.setBackground(
                            AppsListFragment.context.getResources().getDrawable(R.drawable.row_snackbar_red)
                    );
                    // snackbar_text and snackbar_action are the Material snackbar's own child
                    // views, restyled to white 14sp text without all caps.
                    TextView txt = snackBarView.findViewById(R.id.snackbar_text);
                    txt.setTextColor(Color.WHITE);
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    txt.setAllCaps(false);
                    txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_white_24dp, 0, 0, 0);
                    // Tapping the message, which carries a close icon at its start, goes to
                    // AppsRescanClickListener.
                    txt.setOnClickListener(new AppsRescanClickListener());
                    Button retryBtn = snackBarView.findViewById(R.id.snackbar_action);
                    retryBtn.setTextColor(Color.WHITE);
                    retryBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    retryBtn.setAllCaps(false);
                    AppsListFragment.snackbar.show();
                } else {
                    AppsListFragment.startCopyTask();
                }
                break;

            case R.id.shortcut:
                try {
                    // A package with no launcher activity gets a null launch intent, so this line
                    // throws and the catch leaves the menu without a shortcut.
                    ComponentName component = AppsListFragment.packageManager
                            .getLaunchIntentForPackage(packageName).getComponent();
                    Intent shortcutIntent = new Intent();
                    // The shortcut reopens the app through an explicit VIEW intent aimed at its
                    // launcher activity class.
                    shortcutIntent.setAction("android.intent.action.VIEW");
                    shortcutIntent.setClassName(packageName, component.getClassName());
                    Bitmap bitmap;
                    // A BitmapDrawable's bitmap is reused as is. Any other drawable is drawn at
                    // its intrinsic size, for example a 96 by 96 icon into a 96 by 96 ARGB_8888
                    // bitmap; a drawable reporting -1 makes createBitmap throw into the catch.
                    if (icon instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) icon).getBitmap();
                    } else {
                        bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        icon.draw(canvas);
                    }
                    // Before API 26 the launcher install broadcast is used with duplicate set to
                    // false, and break leaves the switch so the ShortcutManager path never runs
                    // there.
                    if (Build.VERSION.SDK_INT < 26) {
                        // legacy launcher broadcast before pinned shortcuts existed
                        Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                        installIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
                        installIntent.putExtra("android.intent.extra.shortcut.NAME", appName);
                        installIntent.putExtra("duplicate", false);
                        installIntent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
                        AppsAdapter.context.sendBroadcast(installIntent);
                        break;
                    }
                    ShortcutManager shortcutManager = AppsAdapter.context.getSystemService(ShortcutManager.class);
                    List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
                    if (shortcutManager.isRequestPinShortcutSupported()) {
                        // The id is "#" plus the current pinned count, so it is "#2" when two
                        // shortcuts are pinned. When pinning is unsupported, nothing is requested.
                        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(AppsAdapter.context, "#" + pinnedShortcuts.size())
                                .setIntent(shortcutIntent)
                                .setIcon(Icon.createWithBitmap(bitmap))
                                .setShortLabel(appName)
                                .build();
                        Intent resultIntent = shortcutManager.createShortcutResultIntent(shortcutInfo);
                        // The result intent, wrapped as a broadcast PendingIntent, is the callback
                        // the system sends once the user accepts the pin.
                        shortcutManager.requestPinShortcut(shortcutInfo,
                                PendingIntent.getBroadcast(AppsAdapter.context, 0, resultIntent, 0).getIntentSender());
                    }
                } catch (Exception e) {
                    // shortcut could not be created
                }
                break;

            default:
                return false;
        }
        return false;
    }

    /**
     * Menu mode changes need no handling.
     */
    @Override
    public void onMenuModeChange(MenuBuilder menu) {

    }
}
