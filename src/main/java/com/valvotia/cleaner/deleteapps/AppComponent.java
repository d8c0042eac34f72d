/*
 * Holds the app's single Repository. It is built once from the Application's PackageManager with
 * the bare command name su, which ProcessBuilder looks up on the PATH.
 */
package com.valvotia.cleaner.deleteapps;

import android.app.Application;

import com.valvotia.cleaner.deleteapps.repository.Repository;

public class AppComponent
{
  private final Repository repository;

  public AppComponent(Application application)
  {
    repository = new Repository(application.getPackageManager(), "su");
  }

  public Repository getRepository()
  {
    return repository;
  }
}
