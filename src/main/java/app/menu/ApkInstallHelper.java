/*
 * RecyclerView adapter over APK file entries. allItems holds every entry and items holds the rows
 * shown; both start as copies of the constructor's list. The static setSortOrder sorts both lists
 * of the adapter built last. The inner ApkFilter rebuilds items from allItems, so the chosen order
 * carries into each search. A row tap passes the file to the installer through a FileProvider
 * content URI.
 */
package app.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetro.shareapps.R;

import app.model.AppItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of the APK files list; a tap hands the file to the system installer.
 */
public class ApkInstallHelper extends RecyclerView.Adapter<ApkInstallHelper.RowHolder> {

    /**
     * Each constructor replaces this, so the static sort always works on the most recently built
     * adapter.
     */
    public static ApkInstallHelper instance;
    public final Activity activity;
    /**
     * The unfiltered list. ApkFilter refills items from it, so it has to be sorted too.
     */
    public final List<AppItem> allItems;
    public final List<AppItem> items;

    public ApkInstallHelper(Activity activity, List<AppItem> apkList) {
        this.activity = activity;
        instance = this;
        allItems = new ArrayList<>(apkList);
        // These are two separate lists, so clearing items during a filter leaves allItems and the
        // caller's list unchanged.
        items = new ArrayList<>(apkList);
    }

    /**
     * 0/1 name A-Z/Z-A, 2/3 package A-Z/Z-A, 4/5 largest/smallest first, 6/7 path A-Z/Z-A.
     */
    public static void setSortOrder(final int order) {
        // Any order outside 1 to 7 falls to the default, name A-Z. For example, with Beta 10,
        // alpha 20 and Gamma 15, order 4 puts alpha first and order 5 puts Beta first.
        Comparator<AppItem> comparator = new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                switch (order) {
                    case 1:
                        return b.label.compareToIgnoreCase(a.label);
                    case 2:
                        return a.packageName.compareToIgnoreCase(b.packageName);
                    case 3:
                        return b.packageName.compareToIgnoreCase(a.packageName);
                    case 4:
                        return Float.compare(b.size, a.size);
                    case 5:
                        return Float.compare(a.size, b.size);
                    case 6:
                        return a.path.compareToIgnoreCase(b.path);
                    case 7:
                        return b.path.compareToIgnoreCase(a.path);
                    default:
                        return a.label.compareToIgnoreCase(b.label);
                }
            }
        };
        // Sorting both lists keeps the shown rows and any later filter result in the same order.
        Collections.sort(instance.allItems, comparator);
        Collections.sort(instance.items, comparator);
        instance.notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_apk, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final AppItem item = items.get(position);
        holder.icon.setImageDrawable(item.icon);
        holder.name.setText(item.label);
        holder.details.setText(item.details);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority is the package name plus ".fileprovider". getUriForFile throws if
                // no provider has that authority or if the path lies outside its configured roots.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(item.path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // Without this read grant, the installer could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name, details;

        public RowHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.row_icon);
            name = view.findViewById(R.id.row_name);
            details = view.findViewById(R.id.row_details);
        }
    }

    /**
     * Shows the rows whose name or details contain the query, ignoring case.
     */
    public class ApkFilter {
        /**
         * An empty query keeps every entry, since each string contains the empty string.
         * Lowercasing both sides makes the match case-insensitive.
         */
        public void filter(String query) {
            String text = query.toLowerCase();
            items.clear();
            for (AppItem item : allItems) {
                if (item.label.toLowerCase().contains(text) || item.details.toLowerCase().contains(text)) {
                    items.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }
}
