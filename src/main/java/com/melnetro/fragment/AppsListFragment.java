/*
 * Lists the device's installed applications in a RecyclerView and copies a chosen application's
 * APK file into a storage folder behind a progress dialog. The list can be filtered by four stored
 * boolean preferences, searched, and sorted through menu dialogs. onCreateView stores the
 * activity, package manager and RecyclerView in static fields, then starts AppLoadTask, which
 * builds ApkItem entries off the main thread and hands them to a new static AppsAdapter. The
 * search box filters through that adapter, so queries have no effect until loading ends.
 * startCopyTask reads the static appName, fileName and sourcePath, so those must be set before it
 * or the permission callbacks run.
 */
package com.melnetro.fragment;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melnetro.shareapps.MainActivity;
import com.melnetro.shareapps.R;

import app.core.AppUtils;
import app.listeners.AppsDismissClickListener;
import app.listeners.AppsDismissListener;
import app.listeners.AppsRadioListener;
import app.listeners.SaveSettingsClickListener;
import app.listeners.SelectionToggleListener;
import app.listeners.SelectionToggleListenerFour;
import app.listeners.SelectionToggleListenerThree;
import app.listeners.SelectionToggleListenerTwo;
import app.menu.AppsAdapter;
import app.model.ApkItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Uygulama fragment
 */
public class AppsListFragment extends Fragment {

    /**
     * Filled by AppLoadTask; as a HashSet it merges ApkItems that are equal under ApkItem's equals
     * and hashCode, and its iteration order, not install order, decides the first order of
     * appList.
     */
    public Set<ApkItem> apps;
    /**
     * Rebuilt from apps at the end of each load and passed to the adapter; it is static, so the
     * latest load replaces what earlier instances showed.
     */
    public static List<ApkItem> appList;
    public static Fragment fragment;
    public static AppsAdapter adapter;
    public static PackageManager packageManager;
    public static RecyclerView recyclerView;
    public RelativeLayout headerProgress, topLayout;
    /**
     * Listede hiç kayıt olmadığında çıkacak mesaj
     */
    public TextView emptyText;
    /**
     * Set to the hosting activity in onCreateView before any task starts; AppLoadTask, the static
     * ApkCopyTask and the filter dialog all read it, so it must be set before they run.
     */
    public static Context context;
    /**
     * These four flags mirror the preference keys set_chk_system, set_chk_third_party,
     * set_chk_google_play_ins and set_chk_google_play_not, each defaulting to true, and are
     * re-read before every load and whenever the filter dialog opens.
     */
    public boolean showSystemApps = true;
    public boolean showThirdPartyApps = true;
    public boolean showPlayInstalledApps = true;
    public boolean showPlayNotApps = true;
    /**
     * Holds the folder of the last copy that reached the end of ApkCopyTask.doInBackground,
     * including a skipped copy; it stays "" until then and is shown in the success snackbar.
     */
    public static String extractDir = "";
    /**
     * Inputs for startCopyTask, passed to ApkCopyTask in this order as its three parameters;
     * appName is also the progress dialog's message.
     */
    public static String appName, fileName, sourcePath;

    /**
     * Closed before each copy and when the fragment pauses; dismissSnackbar checks for null, so it
     * may still be unset.
     */
    public static Snackbar snackbar;

    /**
     * Ekranda görünen snackbar'ı kapatır
     */
    public static void dismissSnackbar() {
        // Any exception from dismissing is swallowed, so onPause and startCopyTask never fail
        // because of the snackbar.
        try {
            if (snackbar != null) {
                snackbar.dismiss();
            }
        } catch (Exception io) {
        }
    }

    /**
     * Dosya yaz ve arka planda çalıştır
     */
    public static void startCopyTask() {
        dismissSnackbar();
        // A new task is built per call because an AsyncTask instance can be executed only once;
        // the values are read now, so later changes to the statics do not affect a running copy.
        ApkCopyTask task = new ApkCopyTask();
        task.execute(appName, fileName, sourcePath);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops the search, filter and sort items from appearing twice when the
        // menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.menu_appslist, menu);
        // Ara
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Integer.MAX_VALUE lets the expanded search field take the whole toolbar width instead of
        // the default maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(getResources().getString(R.string.menu_search));
        // If the close button is not found, the null cast fails inside the try and the default
        // icon stays.
        try {
            ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
            closeBtn.setImageResource(R.drawable.ic_close_white_24dp);
        } catch (Exception ex) {
        }

        try {
            AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            searchTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_white));
            searchTextView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_color_white));

            // API 29 added setTextCursorDrawable; older versions set TextView's private
            // mCursorDrawableRes by reflection, and if that fails the default cursor is kept.
            if (Build.VERSION.SDK_INT >= 29) {
                searchTextView.setTextCursorDrawable(R.drawable.cursor);
            } else {
                try {
                    Field mCursorDrawableRes =
                            TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        // Submitting and every keystroke both run a fresh AppsFilter on the current adapter;
        // returning false lets SearchView keep its own handling, such as the search intent on
        // submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapter != null) {
                    adapter.new AppsFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    adapter.new AppsFilter().filter(newText);
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_apk_list, container, false);
        // These statics must be set before AppLoadTask starts, because its background work reads
        // context and packageManager.
        context = getActivity();
        fragment = this;
        setHasOptionsMenu(true);
        packageManager = context.getPackageManager();
        headerProgress = v.findViewById(R.id.header_prog);
        topLayout = v.findViewById(R.id.rlt_top);

        emptyText = v.findViewById(R.id.txt_empty);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Starting at position 0 and a fixed size, since the item count only changes when a new
        // adapter is attached, not through layout size.
        recyclerView.scrollToPosition(0);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = null;
        // Portrait gets one column and anything else two; onConfigurationChanged later tests for
        // landscape instead.
        if (MainActivity.appUtils.getOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        } else {
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
        }
        recyclerView.setLayoutManager(mLayoutManager);

        // Loading runs in the background; onPostExecute later hides the header progress and shows
        // the list and top layout.
        AppLoadTask task = new AppLoadTask();
        task.execute();

        return v;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_filter:
                // The filter dialog pairs chk0 and chk1 (system and third-party apps) and chk2 and
                // chk3 (installer-based choice), each listener getting its pair and the OK button.
                AlertDialog.Builder builderFilter = new AlertDialog.Builder(getActivity(), R.style.MyDialogSort);
                final View dialogFilter = getLayoutInflater().inflate(R.layout.dialog_custom_filter, null);
                builderFilter.setView(dialogFilter);
                Button cancel_button = (Button) dialogFilter.findViewById(R.id.cancel_button);
                Button okButton = (Button) dialogFilter.findViewById(R.id.ok_button);
                CheckBox chk0 = (CheckBox) dialogFilter.findViewById(R.id.chk_0);
                CheckBox chk1 = (CheckBox) dialogFilter.findViewById(R.id.chk_1);
                CheckBox chk2 = (CheckBox) dialogFilter.findViewById(R.id.chk_2);
                CheckBox chk3 = (CheckBox) dialogFilter.findViewById(R.id.chk_3);

                // 0 için
                showSystemApps = context.getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).getBoolean("set_chk_system", true);
                // Each box starts from its stored value, default true, and the matching field is
                // refreshed to that value at the same time.
                chk0.setChecked(showSystemApps);
                chk0.setOnCheckedChangeListener(new SelectionToggleListener(this, chk0, chk1, okButton));

                // 1 için

                showThirdPartyApps = context.getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).getBoolean("set_chk_third_party", true);
                chk1.setChecked(showThirdPartyApps);
                chk1.setOnCheckedChangeListener(new SelectionToggleListenerTwo(this, chk0, chk1, okButton));

                // 2 için
                showPlayInstalledApps = context.getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).getBoolean("set_chk_google_play_ins", true);
                chk2.setChecked(showPlayInstalledApps);
                chk2.setOnCheckedChangeListener(new SelectionToggleListenerThree(this, chk2, chk3, okButton));

                // 3 için
                showPlayNotApps = context.getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).getBoolean("set_chk_google_play_not", true);
                chk3.setChecked(showPlayNotApps);

                chk3.setOnCheckedChangeListener(new SelectionToggleListenerFour(this, chk2, chk3, okButton));

                // Dialogu oluştur

                final AlertDialog dialogShow = builderFilter.create();

                // Both buttons get the already-created dialog so their listeners can close it;
                // saving receives all four boxes.
                cancel_button.setOnClickListener(new AppsDismissClickListener(this, dialogShow));

                okButton.setOnClickListener(new SaveSettingsClickListener(this, chk0, chk1, chk2, chk3, dialogShow));

                dialogShow.show();

                break;
            case R.id.menu_sort:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogSort);
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom_radio, null);
                builder.setView(dialogView);

                RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group_sort);
                RadioButton radioButton0 = (RadioButton) dialogView.findViewById(R.id.radio_sort_0);
                RadioButton radioButton1 = (RadioButton) dialogView.findViewById(R.id.radio_sort_1);
                RadioButton radioButton2 = (RadioButton) dialogView.findViewById(R.id.radio_sort_2);
                RadioButton radioButton3 = (RadioButton) dialogView.findViewById(R.id.radio_sort_3);
                RadioButton radioButton4 = (RadioButton) dialogView.findViewById(R.id.radio_sort_4);
                RadioButton radioButton5 = (RadioButton) dialogView.findViewById(R.id.radio_sort_5);
                RadioButton radioButton6 = (RadioButton) dialogView.findViewById(R.id.radio_sort_6);
                RadioButton radioButton7 = (RadioButton) dialogView.findViewById(R.id.radio_sort_7);
                Button cancel_button_dialog = (Button) dialogView.findViewById(R.id.cancel_button);

                // Stored sort indexes 0 to 7 preselect the matching radio button; any other value
                // leaves none checked.
                int updateStatSort = MainActivity.appUtils.getSortOrder(context, "appslist");
                if (updateStatSort == 0) {
                    radioButton0.setChecked(true);
                } else if (updateStatSort == 1) {
                    radioButton1.setChecked(true);
                } else if (updateStatSort == 2) {
                    radioButton2.setChecked(true);
                } else if (updateStatSort == 3) {
                    radioButton3.setChecked(true);
                } else if (updateStatSort == 4) {
                    radioButton4.setChecked(true);
                } else if (updateStatSort == 5) {
                    radioButton5.setChecked(true);
                } else if (updateStatSort == 6) {
                    radioButton6.setChecked(true);
                } else if (updateStatSort == 7) {
                    radioButton7.setChecked(true);
                }

                final AlertDialog alert = builder.create();
                // The dialog is created before the listener so the listener can close it once a
                // choice is made.
                radioGroup.setOnCheckedChangeListener(new AppsRadioListener(this, radioGroup, dialogView, alert));

                cancel_button_dialog.setOnClickListener(new AppsDismissListener(this, alert));

                alert.show();
                break;
        }
        // Returns false for every item, handled or not.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // For request code 85 the copy starts only when a result exists and the first permission
        // was granted; an empty result, as from a cancelled request, does nothing.
        switch (requestCode) {
            case 85:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCopyTask();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // For request code 86 the result code and data are ignored; write permission is
            // checked again, and an exception during the check counts as not granted.
            case 86:
                boolean permission4 = false;
                try {
                    // Uses the static fragment's activity, which is whichever instance last ran
                    // onCreateView.
                    if (ContextCompat.checkSelfPermission(fragment.getActivity(),
                            "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        permission4 = true;
                    }
                } catch (Exception e) {
                }

                if (permission4) {
                    startCopyTask();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissSnackbar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape gets two columns; any other orientation value, undefined included, gets
        // one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        }
    }

    /**
     * Inner, not static, so it writes this fragment's apps and filter fields while also filling
     * the static appList.
     */
    public class AppLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            // New collections on every run, so reloading never keeps entries from an earlier load.
            apps = new HashSet<>();
            appList = new ArrayList<>();

            // Adding through applist fills apps, which is turned into appList at the end.
            Collection<ApkItem> applist = apps;
            // These three packages are labelled with their own name but get a fixed summary
            // instead of the category text.
            List<String> systemAppsList = Arrays.asList("com.android.vending", "com.android.settings", "com.sec.android.app.samsungapps");
            List<String> incomingCallAppsList;
            // The call screen entry is matched by com.android.incallui from Lollipop onward and by
            // com.android.phone before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                incomingCallAppsList = Arrays.asList("com.android.incallui");
            } else {
                incomingCallAppsList = Arrays.asList("com.android.phone");
            }
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);

            showSystemApps = context.getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).getBoolean("set_chk_system", true);
            showThirdPartyApps = context.getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).getBoolean("set_chk_third_party", true);
            showPlayInstalledApps = context.getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).getBoolean("set_chk_google_play_ins", true);
            showPlayNotApps = context.getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).getBoolean("set_chk_google_play_not", true);

            // Each package is kept only if its category flag is on, and then by the two installer
            // flags. Example: a system app with showSystemApps true, showPlayInstalledApps true
            // and showPlayNotApps false is kept only when isInstalledFromPlayStore is true. If
            // both installer flags are false, neither inner branch runs, isPlayStoreApk stays
            // true, and every app of an enabled category is kept.
            for (ApplicationInfo packageInfo : packages) {
                // An exception, such as a package removed while looping, skips only that package,
                // and the loop continues.
                try {
                    String cat = "";
                    boolean isPlayStoreApk = true;
                    // FLAG_SYSTEM is read from freshly fetched PackageInfo rather than from the
                    // ApplicationInfo being iterated.
                    if ((packageManager.getPackageInfo(packageInfo.packageName, 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) { // Sistem uygulması
                        cat = context.getResources().getString(R.string.system_uyg);
                        // 0 için bakıyoruz
                        if (showSystemApps) {
                            if (showPlayInstalledApps && showPlayNotApps) { // all
                                isPlayStoreApk = true;
                            } else {
                                if (showPlayInstalledApps && !showPlayNotApps) {
                                    if (showPlayInstalledApps && !isInstalledFromPlayStore(packageInfo.packageName)) {
                                        isPlayStoreApk = false;
                                    } else {
                                        isPlayStoreApk = true;
                                    }
                                }
                                if (!showPlayInstalledApps && showPlayNotApps) {
                                    if (showPlayNotApps && isInstalledFromPlayStore(packageInfo.packageName)) {
                                        isPlayStoreApk = false;
                                    } else {
                                        isPlayStoreApk = true;
                                    }
                                }
                            }
                        } else {
                            // With showSystemApps off, system apps are dropped whatever the
                            // installer flags say.
                            isPlayStoreApk = false;
                        }
                    } else {
                        // Üçüncü parti uygulamaları
                        if (showThirdPartyApps) {
                            if (showPlayInstalledApps && showPlayNotApps) { // all
                                isPlayStoreApk = true;
                            } else {
                                if (showPlayInstalledApps && !showPlayNotApps) {
                                    if (showPlayInstalledApps && !isInstalledFromPlayStore(packageInfo.packageName)) {
                                        isPlayStoreApk = false;
                                    } else {
                                        isPlayStoreApk = true;
                                    }
                                }
                                if (!showPlayInstalledApps && showPlayNotApps) {
                                    if (showPlayNotApps && isInstalledFromPlayStore(packageInfo.packageName)) {
                                        isPlayStoreApk = false;
                                    } else {
                                        isPlayStoreApk = true;
                                    }
                                }
                            }
                        } else {
                            isPlayStoreApk = false;
                        }
                        // Third-party apps get their category text after the filter decision; it
                        // is used only by the final label branch.
                        cat = context.getResources().getString(R.string.ucuncu_part_uyg);
                    }

                    // isPlayStoreApk here just means that the package passed the filters and is
                    // added.
                    if (isPlayStoreApk) {
                        Drawable ico = null;
                        String versionCode, versionName, dataDir, packageName, etiket;
                        ico = packageInfo.loadIcon(context.getPackageManager());

                        versionCode = "";
                        versionName = "";
                        // publicSourceDir is the path of the installed APK, later usable as a copy
                        // source.
                        dataDir = packageInfo.publicSourceDir;
                        packageName = packageInfo.packageName;
                        // From Android P the long version code is used; older versions read the
                        // int versionCode field.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            versionCode = String.valueOf(packageManager.getPackageInfo(packageInfo.packageName, 0).getLongVersionCode());
                        } else {
                            versionCode = String.valueOf(packageManager.getPackageInfo(packageInfo.packageName, 0).versionCode);
                        }
                        versionName = packageManager.getPackageInfo(packageInfo.packageName, 0).versionName;
                        // A null bundle from buildDateBundle leaves the install date text "" and
                        // both sort keys 0.
                        Bundle dataTarihi = AppUtils.buildDateBundle(packageManager.getPackageInfo(packageInfo.packageName, 0).firstInstallTime);
                        String tarih_ins_res = "";
                        long tarih_ins_sort = 0L;
                        long tarih_upd_sort = 0L;
                        if (dataTarihi != null) {
                            tarih_ins_res = dataTarihi.getString("tarih_format");
                            tarih_ins_sort = dataTarihi.getLong("tarih_sort");
                        }
                        // Only the sort value of the last update time is kept; no formatted text
                        // is taken from it.
                        Bundle dataTarihi2 = AppUtils.buildDateBundle(packageManager.getPackageInfo(packageInfo.packageName, 0).lastUpdateTime);
                        if (dataTarihi2 != null) {
                            tarih_upd_sort = dataTarihi2.getLong("tarih_sort");
                        }

                        // Labels are chosen in order: the package installer gets a fixed name and
                        // summary, the listed packages their own label and a fixed summary, the
                        // call screen a fixed name and summary, and every other package its own
                        // label with the category as summary.
                        if ("com.android.packageinstaller".equals(packageInfo.packageName)) {
                            etiket = context.getString(R.string.applist_app_pkginstaller);
                            applist.add(new ApkItem(etiket, ico, context.getResources().getString(R.string.uyg_details_info), "A", dataDir, tarih_ins_res, tarih_ins_sort, tarih_upd_sort, versionCode, versionName, packageName));
                        } else {
                            if (systemAppsList.contains(packageInfo.packageName)) {
                                etiket = packageInfo.loadLabel(pm).toString();
                                applist.add(new ApkItem(etiket, ico, context.getResources().getString(R.string.yukle_kaldir_info), "A", dataDir, tarih_ins_res, tarih_ins_sort, tarih_upd_sort, versionCode, versionName, packageName));
                            } else {
                                if (incomingCallAppsList.contains(packageInfo.packageName)) {
                                    etiket = context.getResources().getString(R.string.gelen_arama);
                                    applist.add(new ApkItem(etiket, ico, context.getResources().getString(R.string.gelen_arama_sum), "A", dataDir, tarih_ins_res, tarih_ins_sort, tarih_upd_sort, versionCode, versionName, packageName));
                                } else {
                                    etiket = packageInfo.loadLabel(packageManager).toString();
                                    applist.add(new ApkItem(etiket, ico, cat, "A", dataDir, tarih_ins_res, tarih_ins_sort, tarih_upd_sort, versionCode, versionName, packageName));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Hata - catch
                }
            }
            // The list keeps the set's iteration order; the stored sort is applied through the
            // adapter afterwards.
            appList = new ArrayList<>(apps);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Any exception here, for example when the view is already gone, is swallowed and
            // leaves the screen as it was.
            try {
                headerProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);

                // A new adapter per load; it replaces the static adapter that the search listener
                // filters.
                adapter = new AppsAdapter(getActivity(), appList);
                recyclerView.setAdapter(adapter);
                // Applies the stored sort index for appslist through the adapter's static setter
                // once the adapter is attached.
                AppsAdapter.setSortOrder(MainActivity.appUtils.getSortOrder(context, "appslist"));

                // The empty message is only shown here, never hidden, because each load creates a
                // new view.
                if (appList.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(context.getResources().getString(R.string.list_sonuc_apps));
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns true only when the installer package name is exactly com.android.vending. A null
     * installer makes replace throw inside the inner try, leaving appstore "" and the result
     * false. An unknown package makes getInstallerPackageName throw, which the outer catch also
     * turns into false.
     */
    public final boolean isInstalledFromPlayStore(String packageName) {
        boolean result = false;
        try {
            String appstore_pkgname = context.getPackageManager().getInstallerPackageName(packageName);
            String appstore = "";
            try {
                appstore = appstore_pkgname.replace("NULL", "");
                appstore = appstore_pkgname.replace("null", "");
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(appstore)) {
                if (appstore.trim().length() != 0) {
                    if (appstore.equals("com.android.vending")) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Static, so it reaches the fragment only through static fields: context for the dialog and
     * cache folder, and AppsListFragment.appName for the dialog message.
     */
    public static class ApkCopyTask extends AsyncTask<String, String, String> {
        public String appName = "", sourcePath = "", fileName = "";
        public ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {

            // String.valueOf turns a null parameter into the text "null" instead of leaving it
            // null.
            appName = String.valueOf(strings[0]);
            fileName = String.valueOf(strings[1]);
            sourcePath = String.valueOf(strings[2]);

            File sourceFile = new File(sourcePath);

            // Default result path; the unmounted branch below replaces it with the cache folder's
            // path.
            String extractPath = Environment.getExternalStorageDirectory().toString() + "/ExampleCo";

            try {
                File extractDir = null;
                File extractFile = null;

                int count;
                long total = 0;
                int length = 0;
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // External storage is used only when it is mounted; otherwise the copy goes to
                    // the app's cache directory, and extractPath names that directory.
                    extractDir = new File(Environment.getExternalStorageDirectory().toString() + "/ExampleCo");
                } else {
                    extractDir = context.getCacheDir();
                    extractPath = extractDir.getPath();
                }
                if (!extractDir.exists()) {
                    // The result of mkdirs is not checked; a folder that cannot be made shows up
                    // later as an IOException.
                    extractDir.mkdirs();
                }

                // The copy is named fileName plus ".apk" inside the chosen folder.
                extractFile = new File(extractDir.getPath() + "/" + fileName + ".apk");

                // An existing file with the same name and size is never overwritten. The copy is
                // skipped and the task still reports the directory as its result. A file of
                // another size, such as one left by a failed copy, is written again.
                if (!extractFile.exists() || extractFile.length() != sourceFile.length()) {
                    // Has no effect if the file exists; FileOutputStream below then truncates it
                    // before writing.
                    extractFile.createNewFile();

                    // The source is opened twice: in2 only counts bytes to find the total length,
                    // then in copies while progress is computed against that length.
                    try (InputStream in = new FileInputStream(sourceFile);
                         InputStream in2 = new FileInputStream(sourceFile);
                         OutputStream out = new FileOutputStream(extractFile)) {

                        byte[] buf = new byte[1024];
                        byte[] buf2 = new byte[1024];

                        // Get the size of the file
                        while ((count = in2.read(buf2)) > 0) {
                            length += count;
                        }
                        in2.close();
                        // Extract the file

                        int progress = 0;
                        // Example with a 2500-byte source: chunks of 1024, 1024 and 452 bytes give
                        // totals 1024, 2048 and 2500 and progress 40, 81 and 100.
                        while ((count = in.read(buf)) > 0) {
                            total += count;
                            // The 100L makes the multiplication long, so 100 times a large total
                            // cannot overflow an int before the division.
                            progress = (int) (100L * total / length);
                            out.write(buf, 0, count);
                            // Publish progress
                            publishProgress(String.valueOf(progress));
                        }

                        // Close the streams
                        in.close();
                        out.close();
                    }
                }


            } catch (IOException io) {
                // On an IOException the dialog closes and null is returned, so onPostExecute shows
                // no snackbar and the static extractDir keeps its old value.
                progressDialog.dismiss();
                return null;
            }

            progressDialog.dismiss();

            // Updated only on this success path, including when an identical file was skipped.
            extractDir = extractPath;
            return extractPath;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; the maximum of 100 matches the
            // percentage values that are published.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(context.getResources().getString(R.string.dialog_apk));
            progressDialog.setMessage(AppsListFragment.appName);
            progressDialog.setMax(100);
            progressDialog.show();

        }


        @Override
        protected void onProgressUpdate(String... p) {
            // Each published value is a whole percent from 0 to 100, set directly as the bar
            // position.
            progressDialog.setProgress(Integer.parseInt(p[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            // Appends the static extractDir, which holds the path set by the last copy that
            // reached the end of doInBackground. A failed copy returns null and shows nothing.
            if (result != null) {
                AppUtils.showSnackbar(context, MainActivity.rootLayout, context.getResources().getString(R.string.extract_toast_mesaj1) + " " + extractDir, Snackbar.LENGTH_LONG);
            }
        }
    }
}
