// Stand-in for the data binding runtime's DataBindingUtil, which no registry here serves: it
// inflates or sets the layout, then asks the app's DataBinderMapperImpl for the layout's binding.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil
{
  private static final DataBinderMapperImpl mapper = new DataBinderMapperImpl();

  @SuppressWarnings("unchecked")
  private static <T extends ViewDataBinding> T bind(View root, int layoutId)
  {
    return (T) mapper.getDataBinder(root, layoutId);
  }

  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId)
  {
    activity.setContentView(layoutId);
    ViewGroup content = activity.findViewById(android.R.id.content);
    return bind(content.getChildAt(0), layoutId);
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                      ViewGroup parent, boolean attachToParent)
  {
    View view = inflater.inflate(layoutId, parent, attachToParent);
    return bind(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view, layoutId);
  }
}
