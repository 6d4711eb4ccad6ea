/*
 * RecyclerView adapter over installed-app entries. allItems is the full list and items holds the
 * rows shown. The static setSortOrder sorts both lists of the adapter built last. AppsFilter
 * refills items from allItems, so the chosen order survives a search. Tapping a row inflates the
 * row menu into a MenuBuilder and shows it as a popup anchored on the row. The popup's callback is
 * an AppMenuHandler holding that app's package, label, source path and icon.
 */
package app.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetro.shareapps.R;

import app.model.ApkItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of the installed-apps list; a tap opens the app's popup menu.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.RowHolder> {

    /**
     * Static and replaced by each constructor, so the popups use whichever activity built the
     * latest adapter.
     */
    public static Activity context;
    /**
     * setSortOrder sorts only this instance, meaning the most recently built adapter.
     */
    public static AppsAdapter instance;
    public final List<ApkItem> allItems;
    public final List<ApkItem> items;

    public AppsAdapter(Activity activity, List<ApkItem> appList) {
        context = activity;
        instance = this;
        // These are separate copies, so clearing items in a filter never shrinks allItems or the
        // caller's list.
        allItems = new ArrayList<>(appList);
        items = new ArrayList<>(appList);
    }

    /**
     * 0/1 name A-Z/Z-A, 2/3 package A-Z/Z-A, 4/5 installed newest/oldest first, 6/7 updated
     * newest/oldest first.
     */
    public static void setSortOrder(final int order) {
        // Orders 4 to 7 compare times with the larger value first for newest-first. For example,
        // install times 200 and 100 under order 4 put 200 first. Unknown orders sort by name A-Z.
        Comparator<ApkItem> comparator = new Comparator<ApkItem>() {
            @Override
            public int compare(ApkItem a, ApkItem b) {
                switch (order) {
                    case 1:
                        return b.label.compareToIgnoreCase(a.label);
                    case 2:
                        return a.packageName.compareToIgnoreCase(b.packageName);
                    case 3:
                        return b.packageName.compareToIgnoreCase(a.packageName);
                    case 4:
                        return Long.compare(b.installTime, a.installTime);
                    case 5:
                        return Long.compare(a.installTime, b.installTime);
                    case 6:
                        return Long.compare(b.updateTime, a.updateTime);
                    case 7:
                        return Long.compare(a.updateTime, b.updateTime);
                    default:
                        return a.label.compareToIgnoreCase(b.label);
                }
            }
        };
        // Both lists are sorted because a later filter copies from allItems in its stored order.
        Collections.sort(instance.allItems, comparator);
        Collections.sort(instance.items, comparator);
        instance.notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final ApkItem item = items.get(position);
        holder.icon.setImageDrawable(item.icon);
        holder.name.setText(item.label);
        holder.summary.setText(item.summary);
        holder.packageText.setText(item.packageName);
        holder.version.setText(item.versionName);
        holder.date.setText(item.installDate);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu and handler are built on each tap, so the callback carries the tapped
                // row's app.
                MenuBuilder menu = new MenuBuilder(context);
                new MenuInflater(context).inflate(R.menu.menu_app_row, menu);
                menu.setCallback(new AppMenuHandler(AppsAdapter.this, item.packageName, item.label, item.sourceDir, item.icon));
                new MenuPopupHelper(context, menu, v).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the six row views once per inflated row, so binding only sets their contents.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name, summary, packageText, version, date;

        public RowHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.row_icon);
            name = view.findViewById(R.id.row_name);
            summary = view.findViewById(R.id.row_summary);
            packageText = view.findViewById(R.id.row_package);
            version = view.findViewById(R.id.row_version);
            date = view.findViewById(R.id.row_date);
        }
    }

    /**
     * Shows the rows whose name or package contains the query, ignoring case.
     */
    public class AppsFilter {
        /**
         * Case-insensitive match on label or package name. An empty query restores every entry
         * from allItems in its current sorted order.
         */
        public void filter(String query) {
            String text = query.toLowerCase();
            items.clear();
            for (ApkItem item : allItems) {
                if (item.label.toLowerCase().contains(text) || item.packageName.toLowerCase().contains(text)) {
                    items.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }
}
