/*
 * Bottom sheet that shows sort and filter choices for the host activity's app list and marks the
 * active ones with check icons. Choices live in preferences under the same keys the main screen
 * reads when it loads apps, and the sheet restores its checks from them when its view is created.
 * A tapped row updates its checks, writes the preferences, tells the host through the listener
 * interface and closes the sheet. The two sort choices are kept exclusive, and the two hide
 * choices are never both set by this sheet.
 */
package com.valvotia.cleaner.deleteapps.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pixplicity.easyprefs.library.Prefs;
import com.valvotia.cleaner.deleteapps.LogUtils;
import com.valvotia.cleaner.deleteapps.R;
import com.valvotia.cleaner.deleteapps.databinding.FragmentBottomSheetBinding;

public class SortFilterBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener
{
	private FragmentBottomSheetBinding binding;

	/**
	 * Cast from the host activity in onAttach; every click path calls it, so the host must
	 * implement SortFilterListener.
	 */
	private SortFilterListener listener;

  public interface SortFilterListener
  {
	  void onResetFilter();

	  void onUserAppsSelected();

	  void onSystemAppsSelected();

	  void onAlphabeticalSelected();

	  void onInstallationDateSelected();
  }

  /**
   * Turning the system filter off clears only its own flag and resets the host's filters. Turning
   * it on also unchecks and clears the user filter, so this sheet never leaves both hide flags
   * set.
   */
  private void toggleSystemAppsFilter()
  {
	  ImageView systemAppsIndicator = binding.systemAppsCheck;
	  ImageView userAppsIndicator = binding.userAppsCheck;

	  if (systemAppsIndicator.getVisibility() == View.VISIBLE) {
		  systemAppsIndicator.setVisibility(View.GONE);
		  Prefs.putBoolean("hide_system_apps", false);

		  listener.onResetFilter();
	  } else {
		  systemAppsIndicator.setVisibility(View.VISIBLE);
		  userAppsIndicator.setVisibility(View.GONE);
		  Prefs.putBoolean("hide_system_apps", true);
		  Prefs.putBoolean("hide_user_apps", false);

		  listener.onSystemAppsSelected();
	  }
  }

  @SuppressLint("RestrictedApi")
  @Override
  public void setupDialog(Dialog dialog, int style)
  {
    super.setupDialog(dialog, style);

    View view =
          LayoutInflater.from(getContext()).inflate(R.layout.fragment_bottom_sheet, null);
    dialog.setContentView(view);
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);

    // A host that is not a SortFilterListener gets only a debug log here, and the field stays
    // null.
    try {
      listener = (SortFilterListener) getActivity();
    } catch (ClassCastException e) {
      LogUtils.debug(SortFilterBottomSheet.class.getSimpleName(),
                     "Activity doesn't implement all interface method");
    }
  }

  /**
   * Same as the system toggle with the roles swapped: enabling the user filter unchecks and clears
   * the system one in both icons and preferences.
   */
  private void toggleUserAppsFilter()
  {
    ImageView systemAppsIndicator = binding.systemAppsCheck;
    ImageView userAppsIndicator = binding.userAppsCheck;

    if (userAppsIndicator.getVisibility() == View.VISIBLE) {
      userAppsIndicator.setVisibility(View.GONE);
      Prefs.putBoolean("hide_user_apps", false);

      listener.onResetFilter();
    } else {
      userAppsIndicator.setVisibility(View.VISIBLE);
      systemAppsIndicator.setVisibility(View.GONE);
      Prefs.putBoolean("hide_user_apps", true);
      Prefs.putBoolean("hide_system_apps", false);

      listener.onUserAppsSelected();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState)
  {
    binding = DataBindingUtil
          .inflate(inflater, R.layout.fragment_bottom_sheet, container, false);
    return binding.getRoot();
  }

  /**
   * Checks the first icon and unchecks the second. If the first is already checked nothing changes
   * here, though the caller still saves and notifies.
   */
  private void showSortIndicator(ImageView first, ImageView second)
  {
    if (first.getVisibility() == View.VISIBLE) {
      return;
    }

    first.setVisibility(View.VISIBLE);
    second.setVisibility(View.GONE);
  }

  /**
   * Defaults match the ones the main screen reads, so with no saved choices alphabetical is
   * checked and neither hide filter is.
   */
  private void restoreFilterState()
  {
    final boolean alphabeticalOrder =
          Prefs.getBoolean("alphabetical_order", true);
    final boolean installationDate =
          Prefs.getBoolean("installation_date", false);

    boolean systemApps = Prefs.getBoolean("hide_system_apps", false);
    boolean userApps = Prefs.getBoolean("hide_user_apps", false);

    setAlphabeticalIndicator(alphabeticalOrder);
    setInstallationDateIndicator(installationDate);

    setSystemAppsIndicator(systemApps);
    setUserAppsIndicator(userApps);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    // The toggles read icon visibility as the current state, so the icons must reflect preferences
    // before click listeners are bound.
    restoreFilterState();

    bindClickListeners();
  }

  private void bindClickListeners()
  {
    binding.alphabeticalOrder.setOnClickListener(this);
    binding.installationDate.setOnClickListener(this);
    binding.systemApps.setOnClickListener(this);
    binding.userApps.setOnClickListener(this);
  }

  private void setSystemAppsIndicator(boolean isSet)
  {
    binding.systemAppsCheck.setVisibility(isSet ? View.VISIBLE : View.GONE);
  }

  private void setUserAppsIndicator(boolean isSet)
  {
    binding.userAppsCheck.setVisibility(isSet ? View.VISIBLE : View.GONE);
  }

  private void setAlphabeticalIndicator(boolean isVisible)
  {
    binding.alphabeticalOrderCheck.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  private void setInstallationDateIndicator(boolean isVisible)
  {
    binding.installationDateCheck.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Writes both sort keys together so exactly one is true; the main screen sorts by date whenever
   * alphabetical is false or date is true.
   */
  private void saveAlphabeticalOrder()
  {
    Prefs.putBoolean("alphabetical_order", true);
    Prefs.putBoolean("installation_date", false);
  }

  private void saveInstallationDateOrder()
  {
    Prefs.putBoolean("alphabetical_order", false);
    Prefs.putBoolean("installation_date", true);
  }

  /**
   * Every recognised row ends with dismiss(). Unknown ids return before it.
   */
  @Override
  public void onClick(View v)
  {
    switch (v.getId()) {
      case R.id.alphabetical_order:
        showSortIndicator(binding.alphabeticalOrderCheck, binding.installationDateCheck);
        saveAlphabeticalOrder();

        // Preferences are written before the host is told, but the host sorts directly instead of
        // reading them again.
        listener.onAlphabeticalSelected();
        break;

      case R.id.installation_date:
        showSortIndicator(binding.installationDateCheck, binding.alphabeticalOrderCheck);
        saveInstallationDateOrder();

        listener.onInstallationDateSelected();
        break;

      case R.id.user_apps:
        toggleUserAppsFilter();
        break;

      case R.id.system_apps:
        toggleSystemAppsFilter();
        break;

      default:
        return;
    }

    dismiss();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // The style is set before super so the dialog that super builds uses the bottom sheet theme.
    setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    return super.onCreateDialog(savedInstanceState);
  }
}
