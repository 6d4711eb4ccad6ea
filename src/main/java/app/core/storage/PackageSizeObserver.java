package app.core.storage;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.melnetro.activty.AppInfo;

/**
 * Receives the sizes from the hidden getPackageSizeInfo (below API 26) and hands them to the
 * AppInfo screen on its UI thread.
 */
public class PackageSizeObserver extends IPackageStatsObserver.Stub {
    public final AppInfo activity;

    public PackageSizeObserver(AppInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onGetStatsCompleted(final PackageStats stats, boolean succeeded) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateStorageSizes(stats.cacheSize, stats.codeSize, stats.dataSize);
            }
        });
    }
}
