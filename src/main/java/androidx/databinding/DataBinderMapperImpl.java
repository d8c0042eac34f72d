/*
 * Maps a layout resource id to its binding class and builds that binding over a root view that is
 * already inflated. DataBindingUtil calls getDataBinder right after it inflates or sets a layout.
 */
package androidx.databinding;

import android.view.View;

import com.valvotia.cleaner.deleteapps.R;
import com.valvotia.cleaner.deleteapps.databinding.ActivityMainBinding;
import com.valvotia.cleaner.deleteapps.databinding.FragmentBottomSheetBinding;

/**
 * The app's layouts that have a binding, as data binding generates this mapper for an app.
 */
public class DataBinderMapperImpl
{
  public ViewDataBinding getDataBinder(View view, int layoutId)
  {
    switch (layoutId) {
      case R.layout.activity_main:
        return new ActivityMainBinding(view);
      case R.layout.fragment_bottom_sheet:
        return new FragmentBottomSheetBinding(view);
      default:
        // Any other layout gets no binding, for example fragment_navigation_bottom_sheet, which
        // NavigationBottomSheet inflates directly.
        return null;
    }
  }
}
