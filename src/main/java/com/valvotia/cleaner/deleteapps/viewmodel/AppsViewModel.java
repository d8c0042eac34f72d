/*
 * The filter and sort methods change the caller's list in place and post nothing, so the caller
 * must redraw afterwards. sort also reorders allApps and remembers the comparator that
 * applyDefaultFilter reuses. removeApps reports through a fresh LiveData that receives one value,
 * while rebootDevice reports nothing.
 */
package com.valvotia.cleaner.deleteapps.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.valvotia.cleaner.deleteapps.model.AppInfo;
import com.valvotia.cleaner.deleteapps.model.RootState;
import com.valvotia.cleaner.deleteapps.repository.Repository;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Loads the apps off the main thread and shapes the list shown. allApps keeps every loaded app in
 * the chosen order, so clearing the hide filters brings them back.
 */
public class AppsViewModel extends AndroidViewModel
{
  /**
   * compareToIgnoreCase puts banana before Calendar and Zebra; a plain compareTo would put it
   * last, since lower case sorts after upper case.
   */
  private static final Comparator<AppInfo> BY_NAME = (a, b) -> a.name.compareToIgnoreCase(b.name);
  /**
   * Larger install time first: times 300, 200 and 100 give banana, Zebra, Calendar.
   */
  private static final Comparator<AppInfo> NEWEST_FIRST = (a, b) -> Long.compare(b.installTime, a.installTime);

  private final Repository repository;
  private MutableLiveData<ArrayList<AppInfo>> appsLiveData;
  private ArrayList<AppInfo> allApps = new ArrayList<>();
  private Comparator<AppInfo> order = BY_NAME;

  public AppsViewModel(Application application, Repository repository)
  {
    super(application);
    this.repository = repository;
  }

  public LiveData<ArrayList<AppInfo>> getAppsLiveData()
  {
    // The LiveData is created, and the first load started, on the first call only; refreshApps
    // must not run before this, since its thread posts to appsLiveData.
    if (appsLiveData == null) {
      appsLiveData = new MutableLiveData<>();
      refreshApps();
    }
    return appsLiveData;
  }

  public void refreshApps()
  {
    new Thread(() -> {
      ArrayList<AppInfo> apps = repository.getApps();
      // allApps gets a copy, so filters that remove rows from the posted list leave allApps whole;
      // it keeps PackageManager order until sort next runs.
      allApps = new ArrayList<>(apps);
      appsLiveData.postValue(apps);
    }).start();
  }

  public void hideSystemApps(ArrayList<AppInfo> apps)
  {
    apps.removeIf(app -> app.systemApp);
  }

  public void hideUserApps(ArrayList<AppInfo> apps)
  {
    apps.removeIf(app -> !app.systemApp);
  }

  public void clearFilters(ArrayList<AppInfo> apps)
  {
    apps.clear();
    apps.addAll(allApps);
  }

  public void applyDefaultFilter(ArrayList<AppInfo> apps)
  {
    // Uses the comparator chosen last through sort, or name order until then, and leaves allApps
    // untouched.
    apps.sort(order);
  }

  private void sort(ArrayList<AppInfo> apps, Comparator<AppInfo> comparator)
  {
    order = comparator;
    apps.sort(order);
    allApps.sort(order);
  }

  public void sortAlphabetically(ArrayList<AppInfo> apps)
  {
    sort(apps, BY_NAME);
  }

  public void sortByInstallationDate(ArrayList<AppInfo> apps)
  {
    sort(apps, NEWEST_FIRST);
  }

  public ArrayList<AppInfo> searchApps(String query, ArrayList<AppInfo> apps)
  {
    ArrayList<AppInfo> found = new ArrayList<>();
    for (AppInfo app : apps) {
      // The query is neither trimmed nor lowered here, so a query holding capital letters never
      // matches: cal finds Calendar, CAL finds nothing.
      if (app.name.toLowerCase().contains(query)) {
        found.add(app);
      }
    }
    return found;
  }

  public boolean hasSelectedApps(ArrayList<AppInfo> apps)
  {
    for (AppInfo app : apps) {
      if (app.selected) {
        return true;
      }
    }
    return false;
  }

  public RootState getRootState()
  {
    return repository.getRootState();
  }

  public LiveData<Boolean> removeApps(ArrayList<AppInfo> apps)
  {
    MutableLiveData<Boolean> result = new MutableLiveData<>();
    // The selected flags are read on the worker thread; the single posted value is true only if
    // the remount and every rm exited 0.
    new Thread(() -> result.postValue(repository.removeApps(apps))).start();
    return result;
  }

  public void rebootDevice()
  {
    new Thread(repository::reboot).start();
  }

  public static class AppsViewModelFactory implements ViewModelProvider.Factory
  {
    private final Application application;
    private final Repository repository;

    public AppsViewModelFactory(Application application, Repository repository)
    {
      this.application = application;
      this.repository = repository;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass)
    {
      // modelClass is ignored: every request gets an AppsViewModel, so asking for another class
      // fails with ClassCastException where the result is used.
      return (T) new AppsViewModel(application, repository);
    }
  }
}
