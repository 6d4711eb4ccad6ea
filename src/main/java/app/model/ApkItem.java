package app.model;

import android.graphics.drawable.Drawable;

/**
 * Holder for one APK entry. The field order differs from the constructor order, so callers must
 * follow the parameters.
 */
public class ApkItem {
    public String kind;
    public Drawable icon;
    public String label;
    public String versionName;
    public String packageName;
    public String sourceDir;
    public String fileName;
    public long size;
    public long lastModified;
    public String checksum;
    public String signer;

    /**
     * Parameter order: fileName first, label last, with checksum and signer just before label.
     * Swapping adjacent Strings compiles silently.
     */
    public ApkItem(String fileName,
                   Drawable icon,
                   String packageName,
                   String versionName,
                   String sourceDir,
                   String kind,
                   long size,
                   long lastModified,
                   String checksum,
                   String signer,
                   String label) {
        this.fileName = fileName;
        this.packageName = packageName;
        this.versionName = versionName;
        this.icon = icon;
        this.kind = kind;
        this.sourceDir = sourceDir;
        this.label = label;
        this.size = size;
        this.signer = signer;
        this.checksum = checksum;
        this.lastModified = lastModified;
    }
}
