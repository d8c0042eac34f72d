/*
 * Turns installed packages into AppInfo objects and runs shell commands through su, judging each
 * command only by its exit code. runAsRoot waits for each process, so getRootState, removeApps and
 * reboot block the calling thread, as getApps does while it loads labels and icons.
 */
package com.valvotia.cleaner.deleteapps.repository;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valvotia.cleaner.deleteapps.model.AppInfo;
import com.valvotia.cleaner.deleteapps.model.RootState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the installed apps from the PackageManager and changes the device through its root shell.
 */
public class Repository
{
  private final PackageManager packageManager;
  private final String su;

  public Repository(PackageManager packageManager, String su)
  {
    this.packageManager = packageManager;
    this.su = su;
  }

  public ArrayList<AppInfo> getApps()
  {
    ArrayList<AppInfo> apps = new ArrayList<>();
    for (PackageInfo info : packageManager.getInstalledPackages(0)) {
      ApplicationInfo app = info.applicationInfo;
      // A package counts as a system app when the FLAG_SYSTEM bit is set in its flags; sourceDir
      // becomes the path that removeApps deletes.
      apps.add(new AppInfo(app.loadLabel(packageManager).toString(), info.packageName,
                           app.loadIcon(packageManager), (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0,
                           info.firstInstallTime, app.sourceDir));
    }
    return apps;
  }

  /** Runs the command through su: its exit code, or -1 when su can't be started. */
  private int runAsRoot(String command)
  {
    try {
      return new ProcessBuilder(su, "-c", command).start().waitFor();
    } catch (IOException | InterruptedException e) {
      return -1;
    }
  }

  public RootState getRootState()
  {
    int exitCode = runAsRoot("id");
    // Example: with su set to false, the command exits 1, giving BE_ROOT; a program name that
    // can't be found makes start throw IOException, so -1 gives NO_ROOT.
    return exitCode < 0 ? RootState.NO_ROOT : exitCode == 0 ? RootState.HAVE_ROOT : RootState.BE_ROOT;
  }

  /** Deletes the selected apps' APKs from a read-write /system; true when every command succeeded. */
  public boolean removeApps(List<AppInfo> apps)
  {
    boolean success = runAsRoot("mount -o rw,remount /system") == 0;
    for (AppInfo app : apps) {
      if (app.selected) {
        // &= doesn't short-circuit, so every selected app's rm still runs after a failure, and any
        // failed rm or a failed remount makes the result false. The single quotes keep a path with
        // spaces as one shell word.
        success &= runAsRoot("rm '" + app.apkPath + "'") == 0;
      }
    }
    // With nothing selected, the result depends on the remount alone.
    return success;
  }

  public void reboot()
  {
    runAsRoot("reboot");
  }
}
