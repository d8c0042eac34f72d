/*
 * Binding for activity_main. It looks up the bottom app bar, the floating action button, the
 * progress bar, the list and the pull-to-refresh layout by id, once, when DataBinderMapperImpl
 * builds it over the inflated root. findViewById returns null for an id the layout lacks, so such
 * a field stays null, and no field changes afterwards.
 */
package com.valvotia.cleaner.deleteapps.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valvotia.cleaner.deleteapps.R;

public class ActivityMainBinding extends ViewDataBinding
{
  public final BottomAppBar appBar;
  public final FloatingActionButton fab;
  public final ProgressBar progressBar;
  public final RecyclerView recyclerView;
  public final SwipeRefreshLayout swipeRefreshLayout;

  public ActivityMainBinding(View root)
  {
    super(root);
    appBar = root.findViewById(R.id.app_bar);
    fab = root.findViewById(R.id.fab);
    progressBar = root.findViewById(R.id.progress_bar);
    recyclerView = root.findViewById(R.id.recycler_view);
    swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
  }
}
