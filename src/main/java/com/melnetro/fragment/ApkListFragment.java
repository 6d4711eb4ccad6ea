/*
 * Scans external storage for APK archives on a background task, reads each archive's package
 * metadata and shows the results in a one- or two-column grid with search and sort. onCreateView
 * sets up the views and either starts ApkScanTask at once or, when the storage permission request
 * returns false, shows a red indefinite snackbar and leaves the scan to a later permission result.
 * Permission results and activity results with their matching request codes hide the list, show
 * the progress header and run the scan again. The scan fills the static apkList through recursive
 * findApkFiles calls, and onPostExecute wraps it in a new ApkInstallHelper adapter, which the
 * search listener filters and the stored sort order is applied to. The static fields are
 * overwritten each time a view is created or a scan runs, so they always refer to the latest
 * fragment, list and adapter.
 */
package com.melnetro.fragment;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melnetro.shareapps.MainActivity;
import com.melnetro.shareapps.R;

import app.core.AppUtils;
import app.listeners.ApkDismissListener;
import app.listeners.ApkRadioListener;
import app.listeners.ApkRescanClickListener;
import app.listeners.RetryClickListener;
import app.menu.ApkInstallHelper;
import app.model.AppItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The permission and activity result paths show the progress header and hide the list before
 * starting a new ApkScanTask, and onPostExecute reverses that when the scan ends.
 */
public class ApkListFragment extends Fragment {

    public RelativeLayout progressHeader;
    public File rootDir;
    /**
     * Set from getActivity in onCreateView; findApkFiles uses it on the worker thread for the
     * package manager and string resources.
     */
    public Context context;
    /**
     * Gets every File that findApkFiles finds with a .apk name, including archives whose package
     * info cannot be read; this code only appends to it.
     */
    public ArrayList<File> apkFiles = new ArrayList<File>();
    /**
     * Replaced with a fresh list at the start of each background scan and then appended to from
     * the worker thread; the adapter built in onPostExecute is given this same list.
     */
    public static List<AppItem> apkList = new ArrayList<AppItem>();
    public static RecyclerView recyclerView;
    public static Snackbar snackbar;
    /**
     * Null until the first scan finishes, which is why the search listener checks it before
     * filtering.
     */
    public static ApkInstallHelper adapter;
    /**
     * Set to the current fragment in onCreateView; onActivityResult reads its activity for the
     * permission check.
     */
    public static Fragment instance;
    public TextView emptyText;
    public RelativeLayout topLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 86 is handled; if the storage write permission is now granted the scan
        // is run again, otherwise nothing on screen changes.
        switch (requestCode) {

            case 86: {

                boolean hasPermission;
                try {
                    // Any exception from the check is treated as not granted, so the scan is
                    // skipped.
                    hasPermission = ContextCompat.checkSelfPermission(instance.getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } catch (Exception e) {
                    hasPermission = false;
                }
                if (hasPermission) {
                    progressHeader.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    new ApkScanTask().execute();
                }

                break;

            }

        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears items already in the menu so only this fragment's menu resource is shown.
        menu.clear();

        inflater.inflate(R.menu.menu_appslist, menu);

        //Filtre menusu
        //-------------
        MenuItem miActionProgressItem = menu.findItem(R.id.menu_filter);
        // The filter item from the menu resource stays hidden in this list.
        miActionProgressItem.setVisible(false); //Not open

        //Arama menusu (search)
        //---------------------
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        MenuItem menuItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) menuItem.getActionView();

        // Ties the search view to the host activity's searchable configuration; the maximum width
        // lets the expanded field use all the space the toolbar gives it.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setIconifiedByDefault(true);

        //Hint
        String hint = getResources().getString(R.string.menu_search);
        searchView.setQueryHint(hint);

        //Kapat butonunu degistir (beyaz)
        try {
            // The close button and text field are found by the support library's internal ids; any
            // failure is ignored so the menu still builds with default styling.
            ImageView icon = (ImageView) searchView.findViewById(R.id.search_close_btn);
            icon.setImageResource(R.drawable.ic_close_white_24dp);
        } catch (Exception ignored) {
        }

        //Yazi renginin siyah olamsini engeller
        try {
            AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
            searchTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_white));
            searchTextView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_color_white));

            // From Android 10 the cursor drawable can be set directly; older releases have no
            // public setter, so the private mCursorDrawableRes field of TextView is written by
            // reflection, and any failure there leaves the default cursor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Q: Android 10
                searchTextView.setTextCursorDrawable(R.drawable.cursor);
            } else {
                //reflect to set the cursor color to white
                Field mCursorDrawableRes;
                mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
            }
        } catch (Exception ignored) {
        }

        // Both a submit and every text change run a new ApkFilter over the current adapter with
        // the full query; returning false leaves the search view's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                if (adapter != null) {
                    adapter.new ApkFilter().filter(query);
                }

                return false;

            }

            @Override
            public boolean onQueryTextChange(String query) {

                if (adapter != null) {
                    adapter.new ApkFilter().filter(query);
                }

                return false;

            }

        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view.
        final View rootView = inflater.inflate(R.layout.layout_apk_list, container, false);

        //---------------------------------------------------------------------------
        //Dependecies
        //
        context = getActivity();
        instance = this;
        // The scan starts at the root of primary external storage.
        rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
        // Without this call the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true); //menu icin olmasi gerekli
        //---------------------------------------------------------------------------

        progressHeader = rootView.findViewById(R.id.header_prog);
        topLayout = rootView.findViewById(R.id.rlt_top);

        //Bos mesaji
        emptyText = rootView.findViewById(R.id.txt_empty);

        //Recyclerview
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // With a view cache of zero, every row scrolled back into view is bound again by the
        // adapter.
        recyclerView.setItemViewCacheSize(0);

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager;
        // Portrait uses one column and any other orientation two; onConfigurationChanged uses the
        // same column counts when the device rotates.
        if (MainActivity.appUtils.getOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        } else {
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
        }
        recyclerView.setLayoutManager(mLayoutManager);

        //Depolama izni
        boolean isPermissionNeed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        // The permission request is made only from Lollipop onward; earlier releases go straight
        // to the scan.
        if (isPermissionNeed == true) {

            AppUtils appUtils = MainActivity.appUtils;

            // requestPermission is given request code 85, which onRequestPermissionsResult matches
            // when the user answers; when it returns false the list area is shown, a red snackbar
            // asks for the permission, and no scan starts here.
            boolean isPermissionGranted = appUtils.requestPermission(instance, Manifest.permission.WRITE_EXTERNAL_STORAGE, 85);

            //Permission
            if (isPermissionGranted == false) {

                progressHeader.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);

                String text = context.getResources().getString(R.string.storage_per);
                int gravityCenter = Gravity.CENTER_VERTICAL;

                // LENGTH_INDEFINITE keeps the message up until it is dismissed, which this class
                // does in onPause and when a scan finishes.
                snackbar = Snackbar
                        .make(MainActivity.rootLayout, text, Snackbar.LENGTH_INDEFINITE)

                        .setAction(context.getResources().getString(R.string.storage_retry), new RetryClickListener(this));

                //Snackbar customization
                View snackbarView = snackbar.getView();
                // The cast works only when the snackbar's parent gives it CoordinatorLayout
                // parameters; gravity and anchorGravity centre the bar vertically.
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
                params.gravity = gravityCenter;
                params.anchorGravity = gravityCenter;

                snackbarView.setLayoutParams(params);
                snackbarView.setBackground(context.getResources().getDrawable(R.drawable.row_snackbar_red));
                TextView textView = snackbarView.findViewById(R.id.snackbar_text);

                //Text message
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setAllCaps(false);
                // A close icon sits to the left of the message, and a tap on the message text goes
                // to ApkRescanClickListener.
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_white_24dp, 0, 0, 0);
                textView.setOnClickListener(new ApkRescanClickListener(this));

                //Button
                Button button = (Button) snackbarView.findViewById(R.id.snackbar_action);
                button.setTextColor(Color.WHITE);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                button.setAllCaps(false);

                //Show
                snackbar.show();

                // Returns before the scan, so the scan waits until the permission result arrives.
                return rootView;
            }

        }

        // The permission was already granted, or the release is older than Lollipop, so the scan
        // starts at once.
        ApkScanTask task = new ApkScanTask();
        task.execute();

        return rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_sort: {

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(
                        getActivity(), R.style.MyDialogSort);

                //inflater layout
                View mView = getLayoutInflater().inflate(R.layout.dialog_custom_radio, null);
                mBuilder.setView(mView);

                RadioGroup radioGroupSort = (RadioGroup) mView.findViewById(R.id.radio_group_sort);
                RadioButton radioSort0 = (RadioButton) mView.findViewById(R.id.radio_sort_0);
                RadioButton radioSort1 = (RadioButton) mView.findViewById(R.id.radio_sort_1);
                RadioButton radioSort2 = (RadioButton) mView.findViewById(R.id.radio_sort_2);
                RadioButton radioSort3 = (RadioButton) mView.findViewById(R.id.radio_sort_3);
                RadioButton radioSort4 = (RadioButton) mView.findViewById(R.id.radio_sort_4);
                radioSort4.setText(context.getResources().getString(R.string.sort_5));
                RadioButton radioSort5 = (RadioButton) mView.findViewById(R.id.radio_sort_5);
                radioSort5.setText(context.getResources().getString(R.string.sort_6));
                RadioButton radioSort6 = (RadioButton) mView.findViewById(R.id.radio_sort_6);
                radioSort6.setText(context.getResources().getString(R.string.sort_7));
                RadioButton radioSort7 = (RadioButton) mView.findViewById(R.id.radio_sort_7);
                radioSort7.setText(context.getResources().getString(R.string.sort_8));

                Button cancelButton = (Button) mView.findViewById(R.id.cancel_button);

                //Siralama durumunu getir
                AppUtils appUtils = MainActivity.appUtils;

                // The stored order for the "apklist" key is an index from 0 to 7, matching
                // radio_sort_0 to radio_sort_7; any other value leaves no button checked.
                int order = appUtils.getSortOrder(context, "apklist");

                if (order == 0) {
                    radioSort0.setChecked(true);
                } else if (order == 1) {
                    radioSort1.setChecked(true);
                } else if (order == 2) {
                    radioSort2.setChecked(true);
                } else if (order == 3) {
                    radioSort3.setChecked(true);
                } else if (order == 4) {
                    radioSort4.setChecked(true);
                } else if (order == 5) {
                    radioSort5.setChecked(true);
                } else if (order == 6) {
                    radioSort6.setChecked(true);
                } else if (order == 7) {
                    radioSort7.setChecked(true);
                }

                // The dialog is created before the listeners so that both can be handed the same
                // dialog.
                final AlertDialog dialog = mBuilder.create();

                //Radiolistener
                radioGroupSort.setOnCheckedChangeListener(new ApkRadioListener(this, radioGroupSort, mView, dialog));

                //Close
                cancelButton.setOnClickListener(new ApkDismissListener(this, dialog));

                dialog.show();
                break;

            }

        }

        // Returns false for every item, including sort, so the event is not reported as consumed.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case 85: {

                // An interrupted request gives an empty results array; only an explicit grant runs
                // the scan again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    progressHeader.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    new ApkScanTask().execute();
                }

                break;

            }

        }

    }

    /**
     * Runs findApkFiles off the main thread, then builds the adapter on the main thread; as an
     * inner class it reads the fragment's rootDir, context and views directly.
     */
    public class ApkScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Void... params) {

            // A new list replaces the old one before the walk, so results from an earlier scan are
            // not mixed in.
            apkList = new ArrayList<AppItem>();
            findApkFiles(rootDir);

            return null;

        }

        @Override
        public void onPostExecute(Void result) {

            // Any permission snackbar is dismissed now that the scan has finished.
            dismissSnackbar();

            // Any exception while updating the views is swallowed, so the list can stay hidden if
            // one occurs.
            try {

                //Progressbar kapanmasi
                progressHeader.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);

                //Recycler view doldurma
                adapter = new ApkInstallHelper(getActivity(), apkList);
                // A new adapter is made for each scan over the list just filled; the search
                // listener uses this latest one.
                recyclerView.setAdapter(adapter);

                //Siralama
                AppUtils appUtils = MainActivity.appUtils;

                int order = appUtils.getSortOrder(context, "apklist");

                // The stored order is applied after the adapter is set, through a static call on
                // ApkInstallHelper.
                ApkInstallHelper.setSortOrder(order);

                //Bos liste mesaji
                if (apkList.size() == 0) {
                    // When no APKs are found the empty message is shown; it was hidden above, so a
                    // later scan that finds files clears it.
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(context.getResources().getString(R.string.list_sonuc_apk));
                }

            } catch (Exception ignored) {
            }

        }

    }

    /**
     * Does nothing when no snackbar exists, and exceptions from dismiss are ignored.
     */
    public void dismissSnackbar() {
        try {
            if (snackbar != null) {
                snackbar.dismiss();
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the permission snackbar whenever the fragment pauses.
        try {
            if (snackbar != null) {
                snackbar.dismiss();
            }
        } catch (Exception ignored) {
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        //Setup grid packet count
        int orientation = newConfig.orientation;

        RecyclerView.LayoutManager mLayoutManager;
        // Rebuilds the layout manager with two columns in landscape and one otherwise, so a
        // rotation changes the column count without a new view.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutManager = new GridLayoutManager(getContext(), 2);
        } else {
            mLayoutManager = new GridLayoutManager(getContext(), 1);
        }

        recyclerView.setLayoutManager(mLayoutManager);

        super.onConfigurationChanged(newConfig);

    }

    /**
     * Walks the directory tree depth first, adding one AppItem to apkList for each readable .apk
     * file, and returns the shared apkFiles list rather than a per-call result; it runs on the
     * scan task's worker thread.
     */
    @SuppressWarnings("deprecation")
    public ArrayList<File> findApkFiles(File file) {

        try {

            // listFiles returns null for unreadable directories and for paths that are not
            // directories, and those are skipped along with empty ones.
            File[] list = file.listFiles();

            if (list != null && list.length > 0) {

                for (int i = 0; i < list.length; i++) {

                    if (list[i].isDirectory()) {
                        // Directories whose name ends in "Android" are not entered; every other
                        // subdirectory is scanned recursively.
                        if (!list[i].getName().endsWith("Android")) {
                            findApkFiles(list[i]);
                        }
                    } else {

                        // The extension test ignores case, so "App.APK" matches.
                        String name = list[i].getName().toLowerCase();

                        if (name.endsWith(".apk")) {
                            apkFiles.add(list[i]);

                            // Apk bilgisi
                            String APKFilePath = list[i].getPath();
                            PackageManager pm = context.getPackageManager();

                            // Reads the archive's manifest without installing it; the flags also
                            // ask for its metadata, activities and services.
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(APKFilePath,
                                    PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);

                            // A corrupt or partly downloaded file cannot be parsed; it is left out
                            // and the walk goes on with the next entry.
                            if (packageInfo == null) {
                                continue;
                            }

                            // Pointing both source paths at the archive lets loadLabel and
                            // loadIcon read resources from the file itself.
                            packageInfo.applicationInfo.sourceDir = APKFilePath;
                            packageInfo.applicationInfo.publicSourceDir = APKFilePath;

                            // Package name
                            String packageName = packageInfo.packageName;

                            // Version name
                            String versionName = packageInfo.versionName != null ? packageInfo.versionName : "";

                            // Version code
                            String versionCode = "";
                            try {
                                // From Android 9 the long version code is used, before that the
                                // int field; if either throws, the code stays empty.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    versionCode = String.valueOf(packageInfo.getLongVersionCode());
                                } else {
                                    versionCode = String.valueOf(packageInfo.versionCode);
                                }

                            } catch (Exception e) {
                            }

                            // Application name
                            CharSequence appName = packageInfo.applicationInfo.loadLabel(pm);

                            // Application icon
                            Drawable icon = packageInfo.applicationInfo.loadIcon(pm);

                            //Boyut
                            String formattedSize = Formatter.formatFileSize(context, list[i].length());
                            // The raw byte length is also kept as a float, for example 1048576
                            // bytes becomes 1048576.0, next to the formatted size text.
                            float floatSize = list[i].length();

                            // The second argument is a multi-line description built from localized
                            // labels: package name, file name, path, version code and version name
                            // joined by a comma, and size; the file path is passed twice.
                            apkList.add(new AppItem(appName.toString(), context.getResources().getString(R.string.package_name) + packageName.trim() + "\n"
                                    + context.getResources().getString(R.string.file_name) + list[i].getName().trim() + "\n"
                                    + context.getResources().getString(R.string.path_info) + list[i].getPath().trim() + "\n"
                                    + context.getResources().getString(R.string.version) + versionCode.trim() + "," + context.getResources().getString(R.string.vername) + versionName.trim() + "\n"
                                    + context.getResources().getString(R.string.boyut_title) + formattedSize.trim(), packageName, list[i].getPath(), icon, list[i].getPath(), floatSize));

                        }

                    }
                }
            }

        } catch (Exception ignored) {
        }

        // An exception is caught at this level of the recursion, so it ends only the loop over the
        // current directory while the callers go on with their remaining entries.
        return apkFiles;
    }


}
