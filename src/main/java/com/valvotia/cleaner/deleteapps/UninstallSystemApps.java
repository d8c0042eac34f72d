/*
 * Sets up Prefs over the default SharedPreferences at start-up, then creates the one AppComponent
 * that getAppComponent returns; that field stays null until onCreate runs.
 */
package com.valvotia.cleaner.deleteapps;

import android.app.Application;

import com.pixplicity.easyprefs.library.Prefs;

public class UninstallSystemApps extends Application
{
  private AppComponent appComponent;

  @Override
  public void onCreate()
  {
    super.onCreate();

    new Prefs.Builder().setContext(this).setUseDefaultSharedPreference(true).build();

    appComponent = new AppComponent(this);
  }

  public AppComponent getAppComponent()
  {
    return appComponent;
  }
}
