/*
 * Main screen that lists installed apps, lets the user filter, sort and search them, and removes
 * the selected ones once root access is confirmed. Creation relies on the base class binding the
 * layout first, so the binding is ready before the button and refresh wiring. Each resume observes
 * the view model's app list, applies the saved hide filter and sort order, and fills the list. The
 * view model's filter and sort calls take the shared apps field, and the adapter is then given
 * that same field. Sort and filter choices arrive from the bottom sheet through its listener
 * callbacks, backed by the same preference keys. Removal runs as button press, root check,
 * selection check, confirmation, progress dialog and result, then a refresh and a reboot or error
 * dialog.
 */
package com.valvotia.cleaner.deleteapps.views;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pixplicity.easyprefs.library.Prefs;
import com.valvotia.cleaner.deleteapps.R;
import com.valvotia.cleaner.deleteapps.UninstallSystemApps;
import com.valvotia.cleaner.deleteapps.adapter.AppListAdapter;
import com.valvotia.cleaner.deleteapps.databinding.ActivityMainBinding;
import com.valvotia.cleaner.deleteapps.model.AppInfo;
import com.valvotia.cleaner.deleteapps.model.RootState;
import com.valvotia.cleaner.deleteapps.repository.Repository;
import com.valvotia.cleaner.deleteapps.utils.DialogUtils;
import com.valvotia.cleaner.deleteapps.utils.DividerDecorations;
import com.valvotia.cleaner.deleteapps.viewmodel.AppsViewModel;

import java.util.ArrayList;

public class MainActivity
  extends BaseLayoutActivity
  implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SortFilterBottomSheet.SortFilterListener
{
  /**
   * Set by bindViews during the base class's onCreate and null before that.
   */
  private ActivityMainBinding binding;
  private RecyclerView recyclerView;
  private AppListAdapter adapter;
  /**
   * Latest list delivered by the view model; null until the first delivery, which is why search
   * ignores queries until then.
   */
  private ArrayList<AppInfo> apps;
  private AppsViewModel viewModel;

  private void showRemoveConfirmDialog()
  {
    DialogInterface.OnClickListener onYesClick = (dialog, which) -> startRemoval();

    DialogUtils.showConfirmDialog(this,
                  getResources().getString(R.string.alert_dialog_ask_permission_to_remove_apps_title),
                  getResources().getString(R.string.alert_dialog_ask_permission_to_remove_apps_message),
                  getResources().getString(R.string.button_yes), onYesClick,
                  getResources().getString(R.string.button_no), null);
  }

  private void removeSelectedApps()
  {
    if (getViewModel().hasSelectedApps(apps)) {
      showRemoveConfirmDialog();
    } else {
      DialogUtils.showAlertDialog(this,
                    getResources().getString(R.string.alert_dialog_no_app_selected_title),
                    getResources().getString(R.string.alert_dialog_no_app_selected_message),
                    getResources().getString(R.string.button_ok), null);
    }
  }

  /**
   * Maps the view model's root state to a dialog and keeps the once-only root flag in preferences.
   * No root or be-root clears the flag and always shows its dialog, while have-root shows its
   * dialog only on first sight. Example: flag false and HAVE_ROOT sets the flag and shows the
   * dialog; the next call returns HAVE_ROOT with no dialog. Any other state returns without a
   * dialog.
   */
  private RootState checkRootAccess()
  {
    RootState rootState = getViewModel().getRootState();
    String title = "";
    String message = "";

    switch (rootState) {
      case NO_ROOT:
        // Clearing the flag means the have-root dialog shows again once root is later granted.
        setRootAccessObtained(false);

        title = getResources().getString(R.string.alert_dialog_title_no_root_permission);
        message = getResources().getString(R.string.alert_dialog_message_no_root_permission);
        break;

      case BE_ROOT:
        setRootAccessObtained(false);

        title = getResources().getString(R.string.alert_dialog_title_be_root);
        message = getResources().getString(R.string.alert_dialog_message_be_root);
        break;

      case HAVE_ROOT:
        // Make sure that we only display once
        if (!hasRootAccessObtained()) {
          setRootAccessObtained(true);

          title = getResources().getString(R.string.alert_dialog_title_have_root);
          message = getResources().getString(R.string.alert_dialog_message_have_root);
        } else {
          // Use return here to avoid showing message dialog
          return rootState;
        }
        break;

      default:
        return rootState;
    }

    showMessageDialog(title, message);

    return rootState;
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_main;
  }

  /**
   * Builds a vertical list divider whose height, colour and first inset come from resources, with
   * zero as the second inset.
   */
  private RecyclerView.ItemDecoration createDividerDecoration()
  {
    int height = getResources().getDimensionPixelSize(R.dimen.divider_height);
    int color = getResources().getColor(R.color.divider);
    int inset = getResources().getDimensionPixelSize(R.dimen.divider_inset);

    DividerDecorations.DividerBuilder builder = new DividerDecorations.DividerBuilder(this);
    builder.setOrientation(RecyclerView.VERTICAL);
    builder.setHeight(height);
    builder.setColor(color);
    builder.setInset(inset, 0);

    return builder.build();
  }

  /**
   * Applies a hide filter only when exactly one flag is set; both set or both clear leaves the
   * list unfiltered. The bottom sheet keeps the two flags from both being set.
   */
  private void applyHideFilters()
  {
    boolean hideSystemApps = Prefs.getBoolean("hide_system_apps", false);
    boolean hideUserApps = Prefs.getBoolean("hide_user_apps", false);

    if (hideSystemApps && !hideUserApps) {
      getViewModel().hideSystemApps(apps);
    } else if (hideUserApps && !hideSystemApps) {
      getViewModel().hideUserApps(apps);
    }
  }

  private boolean hasRootAccessObtained()
  {
    return Prefs.getBoolean("root_access_already_obtained", false);
  }

  @Override
  protected void bindViews()
  {
    binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
  }

  @Override
  protected void setupToolbar()
  {
    setSupportActionBar(binding.appBar);
  }

  private void setupSearchMenu(MenuItem item)
  {
    SearchView searchView = (SearchView) item.getActionView();

    setupSearchExpandListener(item);
    setupSearchQueryListener(searchView);
  }

  /**
   * Hides the floating button while search is expanded and shows it again on collapse; returning
   * true lets the expand or collapse go ahead.
   */
  private void setupSearchExpandListener(MenuItem item)
  {
    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
    {
      @Override
      public boolean onMenuItemActionCollapse(MenuItem item)
      {
        binding.fab.show();
        return true;
      }

      @Override
      public boolean onMenuItemActionExpand(MenuItem item)
      {
        binding.fab.hide();
        return true;
      }
    });
  }

  private void setupSearchQueryListener(SearchView searchView)
  {
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
    {
      @Override
      public boolean onQueryTextChange(String s)
      {
        // Before the first list arrives there is nothing to search, so the query is left
        // unhandled.
        if (apps == null) return false;

        // Lowercasing and trimming make, for example, " Maps " search as "maps". The search result
        // goes straight to the adapter and the apps field is not reassigned.
        s = s.toLowerCase().trim();

        adapter.updateApps(getViewModel().searchApps(s, apps));

        return true;
      }

      @Override
      public boolean onQueryTextSubmit(String s)
      {
        // Results already follow each keystroke, so submit does nothing extra; false leaves submit
        // to the search view's own handling.
        return false;
      }
    });
  }

  /**
   * Sorts by name only when alphabetical is set and installation date is not; any other mix, such
   * as both false, falls back to installation date.
   */
  private void applySortOrder()
  {
    boolean alphabeticalOrder = Prefs.getBoolean("alphabetical_order", true);
    boolean installationDate = Prefs.getBoolean("installation_date", false);

    if (alphabeticalOrder && !installationDate) {
      getViewModel().sortAlphabetically(apps);
    } else {
      getViewModel().sortByInstallationDate(apps);
    }
  }

  private void setupSwipeRefresh()
  {
    binding.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.accent));
    binding.swipeRefreshLayout.setOnRefreshListener(this);
  }

  /**
   * The root check runs first so a missing root shows its dialog instead of starting removal; only
   * HAVE_ROOT goes on.
   */
  private void onFabClicked()
  {
    RootState rootState = checkRootAccess();
    // Only remove apps if the user has root
    switch (rootState) {
      case HAVE_ROOT:
        removeSelectedApps();
        break;
    }
  }

  private void setupFabClick()
  {
    binding.fab.setOnClickListener(this);
  }

  /**
   * Built lazily on the first list delivery, so the adapter starts out holding the loaded apps.
   */
  private void setupRecyclerView()
  {
    recyclerView = binding.recyclerView;

    RecyclerView.ItemDecoration dividerDecoration = createDividerDecoration();

    recyclerView.addItemDecoration(dividerDecoration);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    adapter = new AppListAdapter(apps);
    recyclerView.setAdapter(adapter);
  }

  private void setRootAccessObtained(boolean value)
  {
    Prefs.putBoolean("root_access_already_obtained", value);
  }

  private void showLoading()
  {
    binding.progressBar.setVisibility(View.VISIBLE);
    binding.recyclerView.setVisibility(View.GONE);
  }

  public ArrayList<AppInfo> getApps()
  {
    return apps;
  }

  /**
   * Shows a progress dialog, then observes the removal result. Null values are skipped, so the
   * dialog stays up until a true or false arrives.
   */
  private void startRemoval()
  {
    AlertDialog progressDialog =
          DialogUtils.showProgressDialog(this, getResources().getString(R.string.progress_dialog_removing_apps));

    getViewModel().removeApps(apps).observe(this, success -> {
      if (success == null) {
        return;
      }
      onRemovalFinished(success, progressDialog);
    });
  }

  private void hideLoading()
  {
    binding.progressBar.setVisibility(View.GONE);
    binding.recyclerView.setVisibility(View.VISIBLE);
  }

  /**
   * Dismisses progress, then turns on the refresh spinner and asks for a reload; the apps observer
   * from onResume turns the spinner off when it next delivers a list. The result then picks the
   * reboot prompt or the error dialog.
   */
  private void onRemovalFinished(Boolean success, AlertDialog progressDialog)
  {
    DialogUtils.dismissDialog(progressDialog);

    binding.swipeRefreshLayout.setRefreshing(true);
    onRefresh();

    if (success) {
      showRebootDialog();
    } else {
      showRemovalError();
    }
  }

  private void showRemovalError()
  {
    String title = getResources().getString(R.string.alert_dialog_title_error_remove_apps);
    String message = getResources().getString(R.string.alert_dialog_message_error_remove_apps);

    showMessageDialog(title, message);
  }

  /**
   * Created lazily on first use, with a factory given the application's repository; the cast
   * requires the application to be UninstallSystemApps.
   */
  protected AppsViewModel getViewModel()
  {
    if (viewModel == null) {
      Application application = getApplication();
      Repository repository =
            ((UninstallSystemApps) application).getAppComponent().getRepository();
      viewModel = ViewModelProviders.of(this,
                                   new AppsViewModel.AppsViewModelFactory(application, repository)).get(AppsViewModel.class);
    }
    return viewModel;
  }

  private void showRebootDialog()
  {
    DialogInterface.OnClickListener onYesClick = (dialog, which) -> getViewModel().rebootDevice();

    DialogUtils.showConfirmDialog(this, getResources().getString(R.string.alert_dialgo_title_reboot_now),
                  getResources().getString(R.string.alert_dialog_message_reboot_now),
                  getResources().getString(R.string.button_reboot), onYesClick,
                  getResources().getString(R.string.button_no), null);
  }

  @Override
  public void onResetFilter()
  {
    // Drops the current hide filter and applies the view model's default one before redrawing.
    getViewModel().clearFilters(apps);
    getViewModel().applyDefaultFilter(apps);

    refreshList();
  }

  /**
   * The first call builds the recycler view and adapter; later calls push the current apps into
   * the existing adapter.
   */
  private void refreshList()
  {
    if (recyclerView == null) {
      setupRecyclerView();
    } else {
      adapter.updateApps(apps);
    }
  }

  @Override
  public void onUserAppsSelected()
  {
    // Filters are cleared first so the new hide filter replaces any previous one rather than
    // stacking on it.
    getViewModel().clearFilters(apps);
    getViewModel().hideUserApps(apps);

    refreshList();
  }

  @Override
  public void onSystemAppsSelected()
  {
    getViewModel().clearFilters(apps);
    getViewModel().hideSystemApps(apps);

    refreshList();
  }

  @Override
  public void onAlphabeticalSelected()
  {
    getViewModel().sortAlphabetically(apps);

    refreshList();
  }

  /**
   * Stores the list and applies the saved filter and sort, but leaves the adapter alone;
   * refreshList is needed to show the change.
   */
  public void setApps(ArrayList<AppInfo> apps)
  {
    this.apps = apps;
    applyHideFilters();
    applySortOrder();
  }

  @Override
  public void onInstallationDateSelected()
  {
    getViewModel().sortByInstallationDate(apps);

    refreshList();
  }

  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.fab) {
      onFabClicked();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // super.onCreate must come first: it binds the layout through bindViews, and the button and
    // refresh wiring below read that binding.
    super.onCreate(savedInstanceState);

    setupFabClick();

    setupSwipeRefresh();

    // The progress bar stays up until the first list reaches the onResume observer.
    showLoading();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.bottomappbar_menu, menu);

    MenuItem item = menu.findItem(R.id.app_bar_search);
    setupSearchMenu(item);

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * The home button opens the navigation sheet and the settings item opens the sort and filter
   * sheet; both use the same tag, and the superclass still receives every item.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    DialogFragment bottomSheetDialogFragment;
    switch (item.getItemId()) {
      case android.R.id.home:
        bottomSheetDialogFragment = new NavigationBottomSheet();
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "TAG");
        break;

      case R.id.app_bar_settings:
        bottomSheetDialogFragment = new SortFilterBottomSheet();
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "TAG");
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // Each delivery replaces the apps field, reapplies the saved filter and sort, and fills the
    // list. It then swaps the progress bar for the list and stops any pull-to-refresh spinner.
    getViewModel().getAppsLiveData().observe(this, loadedApps -> {
      if (loadedApps == null) {
        return;
      }

      apps = loadedApps;

      applyHideFilters();
      applySortOrder();

      refreshList();

      hideLoading();
      binding.swipeRefreshLayout.setRefreshing(false);
    });

    // The root dialog is shown only once when root access is available
    checkRootAccess();
  }

  private void showMessageDialog(String title, String message)
  {
    DialogUtils.showAlertDialog(this, title, message,
                  getResources().getString(R.string.button_ok), null);
  }

  @Override
  public void onRefresh()
  {
    // Asks the view model to reload; the new list reaches the screen through the apps observer,
    // not through this method.
    getViewModel().refreshApps();
  }
}
