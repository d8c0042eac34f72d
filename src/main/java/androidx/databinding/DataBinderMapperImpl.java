package androidx.databinding;

import android.view.View;

import com.valvotia.cleaner.deleteapps.R;
import com.valvotia.cleaner.deleteapps.databinding.ActivityMainBinding2;
import com.valvotia.cleaner.deleteapps.databinding.FragmentBottomSheetBinding2;

/**
 * The app's layouts that have a binding, as data binding generates this mapper for an app.
 */
public class DataBinderMapperImpl
{
  public ViewDataBinding getDataBinder(View view, int layoutId)
  {
    switch (layoutId) {
      case R.layout.activity_main:
        return new ActivityMainBinding2(view);
      case R.layout.fragment_bottom_sheet:
        return new FragmentBottomSheetBinding2(view);
      default:
        return null;
    }
  }
}
