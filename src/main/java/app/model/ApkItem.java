package app.model;

import android.graphics.drawable.Drawable;

/**
 * Holder for one installed app. The field order differs from the constructor order, so callers must
 * follow the parameters.
 */
public class ApkItem {
    public String installDate;
    public Drawable icon;
    public String packageName;
    public String kind;
    public String summary;
    public String sourceDir;
    public String label;
    public long installTime;
    public long updateTime;
    public String versionCode;
    public String versionName;

    /**
     * Parameter order: label first, packageName last, with versionCode and versionName just before it.
     * Swapping adjacent Strings compiles silently.
     */
    public ApkItem(String label,
                   Drawable icon,
                   String summary,
                   String kind,
                   String sourceDir,
                   String installDate,
                   long installTime,
                   long updateTime,
                   String versionCode,
                   String versionName,
                   String packageName) {
        this.label = label;
        this.summary = summary;
        this.kind = kind;
        this.icon = icon;
        this.installDate = installDate;
        this.sourceDir = sourceDir;
        this.packageName = packageName;
        this.installTime = installTime;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.updateTime = updateTime;
    }
}
