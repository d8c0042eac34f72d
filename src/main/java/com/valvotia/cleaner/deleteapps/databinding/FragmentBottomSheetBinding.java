/*
 * Binding for fragment_bottom_sheet. It pairs each sort or filter row (alphabetical order,
 * installation date, system apps, user apps) with an ImageView check mark, and the tests read a
 * mark's visibility to see which choice is active. Views are found by id once over the inflated
 * root, and an id missing from the layout leaves its field null.
 */
package com.valvotia.cleaner.deleteapps.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.valvotia.cleaner.deleteapps.R;

public class FragmentBottomSheetBinding extends ViewDataBinding
{
  public final View alphabeticalOrder;
  public final ImageView alphabeticalOrderCheck;
  public final View installationDate;
  public final ImageView installationDateCheck;
  public final View systemApps;
  public final ImageView systemAppsCheck;
  public final View userApps;
  public final ImageView userAppsCheck;

  public FragmentBottomSheetBinding(View root)
  {
    super(root);
    alphabeticalOrder = root.findViewById(R.id.alphabetical_order);
    alphabeticalOrderCheck = root.findViewById(R.id.alphabetical_order_check);
    installationDate = root.findViewById(R.id.installation_date);
    installationDateCheck = root.findViewById(R.id.installation_date_check);
    systemApps = root.findViewById(R.id.system_apps);
    systemAppsCheck = root.findViewById(R.id.system_apps_check);
    userApps = root.findViewById(R.id.user_apps);
    userAppsCheck = root.findViewById(R.id.user_apps_check);
  }
}
