/*
 * Bottom sheet that inflates fragment_navigation_bottom_sheet without a binding, leaving
 * attachToRoot false because the fragment manager adds the view. The tests expect it under the tag
 * TAG.
 */
package com.valvotia.cleaner.deleteapps.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valvotia.cleaner.deleteapps.R;

public class NavigationBottomSheet extends BottomSheetDialogFragment
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_navigation_bottom_sheet, container, false);
  }
}
