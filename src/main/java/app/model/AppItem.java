package app.model;

import android.graphics.drawable.Drawable;

/**
 * Holder for one APK file in the list. All fields are public and mutable, and the constructor
 * only assigns them.
 */
public class AppItem {
    public String label;
    public String details;
    public String packageName;
    public String path;
    public Drawable icon;
    public String filePath;
    public float size;
    public AppItem(String label, String details, String packageName,
                   String path, Drawable icon, String filePath, float size) {
        this.label = label;
        this.details = details;
        this.packageName = packageName;
        this.path = path;
        this.icon = icon;
        this.filePath = filePath;
        this.size = size;
    }
}
