package app.model;

import android.graphics.drawable.Drawable;

/**
 * Holder for one installed app in the list. All fields are public and mutable, and the constructor
 * only assigns them.
 */
public class AppItem {
    public String packageName;
    public String label;
    public String versionName;
    public String path;
    public Drawable icon;
    public String installer;
    public float sizeMb;
    public AppItem(String packageName, String label, String versionName,
                   String path, Drawable icon, String installer, float sizeMb) {
        this.packageName = packageName;
        this.label = label;
        this.versionName = versionName;
        this.path = path;
        this.icon = icon;
        this.installer = installer;
        this.sizeMb = sizeMb;
    }
}
