/*
 * Robolectric tests that drive MainActivity end to end. Each test starts with three packages
 * installed in the shadow PackageManager, launches the activity, waits for the background load,
 * then checks the rows, sheets and dialogs shown. The helpers idle the main looper so that posted
 * LiveData values and fragment transactions take effect, and they bind every adapter row rather
 * than only those laid out. The root checks depend on the program named su found on the PATH
 * during the run, and on the device log file whose lines should list the commands it ran.
 */
package com.valvotia.cleaner.deleteapps.views;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valvotia.cleaner.deleteapps.R;
import com.valvotia.cleaner.deleteapps.UninstallSystemApps;
import com.valvotia.cleaner.deleteapps.model.AppInfo;
import com.valvotia.cleaner.deleteapps.model.RootState;
import com.valvotia.cleaner.deleteapps.repository.Repository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
  /**
   * Read from the DEVICE_LOG environment variable, which must be set, since new File(null) throws
   * NullPointerException when the class loads.
   */
  private static final File DEVICE_LOG = new File(System.getenv("DEVICE_LOG"));

  @Before
  public void installApps()
  {
    // Deleted first, so that lines from an earlier test can't satisfy a later check.
    DEVICE_LOG.delete();
    // Calendar is the only system app; install times 100, 300 and 200 make the date order banana,
    // Zebra, Calendar, and the lower-case banana checks case-insensitive sorting.
    install("com.example.calendar", "Calendar", true, 100, "/system/app/Calendar.apk");
    install("com.example.banana", "banana", false, 300, "/data/app/banana.apk");
    install("com.example.zebra", "Zebra", false, 200, "/data/app/zebra.apk");
  }

  private static void install(String packageName, String label, boolean system, long installTime, String apk)
  {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.firstInstallTime = installTime;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    // loadLabel returns nonLocalizedLabel when it is set, which gives the names the assertions
    // compare.
    info.applicationInfo.nonLocalizedLabel = label;
    info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
    info.applicationInfo.sourceDir = apk;
    // removesSelectedAppsThenRebootsOnRequest calls this again for banana and Zebra with temp-file
    // paths, relying on the second install replacing the first.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
  }

  private static void idle()
  {
    // Runs the tasks queued on the main looper, such as values delivered by LiveData postValue.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void waitFor(Callable<Boolean> condition) throws Exception
  {
    // Polls up to 500 times with 10 ms sleeps, about 5 seconds, idling the looper each round so
    // that a value posted from a worker thread gets delivered. idleFor then lets delayed
    // main-thread work run for 100 ms, and the final assert fails the test if the condition still
    // doesn't hold.
    for (int i = 0; i < 500 && !condition.call(); i++) {
      Thread.sleep(10);
      idle();
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(condition.call());
  }

  private static MainActivity launchWithList() throws Exception
  {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    waitFor(() -> activity.getApps() != null);
    return activity;
  }

  private static void waitForReload(MainActivity activity) throws Exception
  {
    // Compared by reference: the wait ends only when getApps returns a different list object from
    // the one held before the refresh.
    List<AppInfo> shown = activity.getApps();
    activity.onRefresh();
    waitFor(() -> activity.getApps() != shown);
  }

  /** The rows that the list's adapter shows, each bound as the list binds it. */
  private static List<View> rows(MainActivity activity)
  {
    // Idled first so that posted list updates have reached the adapter.
    idle();
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    List<View> rows = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      // A fresh holder for each position, not the laid-out children, so rows off screen count too.
      // Binding sets the checkbox listener, so clicking the checkbox later still changes that
      // AppInfo's selected flag.
      RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
      list.getAdapter().bindViewHolder(holder, i);
      rows.add(holder.itemView);
    }
    return rows;
  }

  private static String nameOf(View row)
  {
    return ((TextView) row.findViewById(R.id.app_name)).getText().toString();
  }

  /** The names of the rows shown, the app itself left out. */
  private static List<String> shownNames(MainActivity activity)
  {
    List<String> names = rows(activity).stream().map(MainActivityTest::nameOf).collect(Collectors.toList());
    // List.remove drops only the first matching name and does nothing if the name is absent.
    names.remove(activity.getString(R.string.app_name));
    return names;
  }

  private static void select(MainActivity activity, String name)
  {
    // Clicks each row whose label equals the name exactly, toggling its checkbox; a second call
    // would clear the selection again.
    rows(activity).stream().filter(row -> nameOf(row).equals(name))
          .forEach(row -> row.findViewById(R.id.app_selected).performClick());
  }

  private static View openSortFilterSheet(MainActivity activity)
  {
    ((BottomAppBar) activity.findViewById(R.id.app_bar)).getMenu().performIdentifierAction(R.id.app_bar_settings, 0);
    idle();
    Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("TAG");
    assertTrue(sheet instanceof SortFilterBottomSheet);
    return sheet.getView();
  }

  private static void chooseInSheet(MainActivity activity, int rowId)
  {
    openSortFilterSheet(activity).findViewById(rowId).performClick();
    idle();
    // The sheet is expected to close itself once a row has been chosen.
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("TAG"));
  }

  private static AlertDialog latestDialog()
  {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private static String messageOf(AlertDialog dialog)
  {
    return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }

  private static List<String> deviceLog() throws IOException
  {
    return Files.readAllLines(DEVICE_LOG.toPath());
  }

  @Test
  public void startsWithBarFabAndLoading()
  {
    // The list loads from onResume, so the loading state is seen after onCreate.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

    assertTrue(activity.getApplication() instanceof UninstallSystemApps);
    assertNotNull(activity.getSupportActionBar());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.app_bar).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
  }

  @Test
  public void navigationButtonOpensNavigationSheet()
  {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    ((BottomAppBar) activity.findViewById(R.id.app_bar)).getChildAt(0).performClick();
    idle();

    assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAG") instanceof NavigationBottomSheet);
  }

  @Test
  public void listsEveryInstalledAppAlphabeticallyAndReloadsOnPull() throws Exception
  {
    MainActivity activity = launchWithList();

    assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    assertEquals(asList("banana", "Calendar", "Zebra"), shownNames(activity));

    // Apple is installed after launch, so it can only appear through the pull-to-refresh reload.
    install("com.example.apple", "Apple", false, 400, "/data/app/apple.apk");
    waitForReload(activity);
    assertEquals(asList("Apple", "banana", "Calendar", "Zebra"), shownNames(activity));
  }

  @Test
  public void searchNarrowsAsYouTypeWhileTheFabHides() throws Exception
  {
    MainActivity activity = launchWithList();
    FloatingActionButton fab = activity.findViewById(R.id.fab);
    MenuItem search = ((BottomAppBar) activity.findViewById(R.id.app_bar)).getMenu().findItem(R.id.app_bar_search);

    // The query set next has capitals and surrounding spaces yet is expected to find Calendar, so
    // the activity must trim and lower it before searchApps, which does neither.
    search.expandActionView();
    ((SearchView) search.getActionView()).setQuery("  CAL ", false);
    assertEquals(asList("Calendar"), shownNames(activity));
    // isOrWillBeHidden is also true while the hide animation runs, so no idling is needed before
    // the check.
    assertTrue(fab.isOrWillBeHidden());

    ((SearchView) search.getActionView()).setQuery("", false);
    assertEquals(asList("banana", "Calendar", "Zebra"), shownNames(activity));
    search.collapseActionView();
    assertFalse(fab.isOrWillBeHidden());
  }

  @Test
  public void sortRowsReorderTheListAndAreKept() throws Exception
  {
    MainActivity activity = launchWithList();

    chooseInSheet(activity, R.id.installation_date);
    assertEquals(asList("banana", "Zebra", "Calendar"), shownNames(activity));
    // The chosen order must survive a reload, and the sheet's check mark must follow it.
    waitForReload(activity);
    assertEquals(asList("banana", "Zebra", "Calendar"), shownNames(activity));
    View sheet = openSortFilterSheet(activity);
    assertEquals(View.VISIBLE, sheet.findViewById(R.id.installation_date_check).getVisibility());

    sheet.findViewById(R.id.alphabetical_order).performClick();
    assertEquals(asList("banana", "Calendar", "Zebra"), shownNames(activity));
  }

  @Test
  public void filterRowsHideOneKindAndUncheckingShowsAllInTheChosenOrder() throws Exception
  {
    MainActivity activity = launchWithList();
    // Date order is chosen first so that the final, unfiltered list shows it: banana, Zebra,
    // Calendar.
    chooseInSheet(activity, R.id.installation_date);

    chooseInSheet(activity, R.id.system_apps);
    assertEquals(asList("banana", "Zebra"), shownNames(activity));
    // Choosing user apps is expected to switch the system-apps filter off: Calendar, a system app,
    // is shown, and the system-apps check mark is GONE.
    chooseInSheet(activity, R.id.user_apps);
    assertEquals(asList("Calendar"), shownNames(activity));
    waitForReload(activity);
    assertEquals(asList("Calendar"), shownNames(activity));
    View sheet = openSortFilterSheet(activity);
    assertEquals(View.GONE, sheet.findViewById(R.id.system_apps_check).getVisibility());
    assertEquals(View.VISIBLE, sheet.findViewById(R.id.user_apps_check).getVisibility());

    // Unchecking the last filter is expected to bring every app back, still in date order.
    sheet.findViewById(R.id.user_apps).performClick();
    assertEquals(asList("banana", "Zebra", "Calendar"), shownNames(activity));
  }

  @Test
  public void haveRootDialogShowsOnlyOnce()
  {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    AlertDialog dialog = latestDialog();
    assertEquals(controller.get().getString(R.string.alert_dialog_message_have_root), messageOf(dialog));

    // Pausing and resuming must not show a second dialog; the latest dialog must stay the same
    // object.
    controller.pause().resume();
    assertSame(dialog, latestDialog());
  }

  @Test
  public void removesSelectedAppsThenRebootsOnRequest() throws Exception
  {
    // Real temp files give rm something to delete, and their absence afterwards shows that rm ran.
    File banana = File.createTempFile("banana", ".apk");
    File zebra = File.createTempFile("zebra", ".apk");
    install("com.example.banana", "banana", false, 300, banana.getPath());
    install("com.example.zebra", "Zebra", false, 200, zebra.getPath());
    MainActivity activity = launchWithList();
    View fab = activity.findViewById(R.id.fab);

    // With nothing selected, the FAB is expected only to show the no-app-selected alert.
    fab.performClick();
    assertEquals(activity.getString(R.string.alert_dialog_no_app_selected_message), messageOf(latestDialog()));
    select(activity, "banana");
    select(activity, "Zebra");
    fab.performClick();
    // Confirms removal; it runs on a worker thread, hence the waitFor for the reboot prompt.
    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor(() -> activity.getString(R.string.alert_dialog_message_reboot_now).equals(messageOf(latestDialog())));
    assertFalse(banana.exists() || zebra.exists());
    assertTrue(deviceLog().contains("mount -o rw,remount /system"));

    // Accepting the reboot prompt is expected to run reboot through su, which should show up in
    // the device log.
    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor(() -> deviceLog().contains("reboot"));
  }

  @Test
  public void failedRemovalShowsTheError() throws Exception
  {
    MainActivity activity = launchWithList();
    // banana keeps the path /data/app/banana.apk from installApps, and the test expects its
    // removal to fail and the error message to appear.
    select(activity, "banana");
    activity.findViewById(R.id.fab).performClick();
    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    waitFor(() -> activity.getString(R.string.alert_dialog_message_error_remove_apps).equals(messageOf(latestDialog())));
  }

  @Test
  public void rootStateFollowsWhatSuDoes()
  {
    // A missing program makes ProcessBuilder.start throw IOException, so runAsRoot gives -1 and
    // NO_ROOT; false ignores its arguments and exits 1, giving BE_ROOT. A null PackageManager is
    // enough because getRootState never uses it.
    assertEquals(RootState.NO_ROOT, new Repository(null, "no-such-su").getRootState());
    assertEquals(RootState.BE_ROOT, new Repository(null, "false").getRootState());
  }
}
