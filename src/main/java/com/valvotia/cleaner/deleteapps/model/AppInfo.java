/*
 * Repository fills every field from PackageManager data, and all fields except selected are fixed
 * at construction.
 */
package com.valvotia.cleaner.deleteapps.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app, and whether the user selected it for removal.
 */
public class AppInfo
{
  public final String name;
  public final String packageName;
  public final Drawable icon;
  public final boolean systemApp;
  public final long installTime;
  public final String apkPath;
  /**
   * The only mutable field: the list's checkbox sets it, and hasSelectedApps and
   * Repository.removeApps read it.
   */
  public boolean selected;

  public AppInfo(String name, String packageName, Drawable icon, boolean systemApp,
                 long installTime, String apkPath)
  {
    this.name = name;
    this.packageName = packageName;
    this.icon = icon;
    this.systemApp = systemApp;
    this.installTime = installTime;
    this.apkPath = apkPath;
  }
}
