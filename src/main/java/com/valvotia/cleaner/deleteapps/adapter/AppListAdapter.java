/*
 * Shows AppInfo rows with icon, label, package name and a checkbox, and writes each checkbox
 * change straight into that AppInfo's selected flag, which later decides what gets removed. The
 * adapter keeps the caller's list object rather than a copy; updateApps swaps in a new one and
 * redraws every row.
 */
package com.valvotia.cleaner.deleteapps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvotia.cleaner.deleteapps.R;
import com.valvotia.cleaner.deleteapps.model.AppInfo;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder>
{
  private ArrayList<AppInfo> apps;

  public AppListAdapter(ArrayList<AppInfo> apps)
  {
    this.apps = apps;
  }

  public void updateApps(ArrayList<AppInfo> apps)
  {
    this.apps = apps;
    notifyDataSetChanged();
  }

  @Override
  public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // attachToRoot is false because RecyclerView adds the row view itself.
    return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
  }

  @Override
  public void onBindViewHolder(AppViewHolder holder, int position)
  {
    AppInfo app = apps.get(position);
    holder.icon.setImageDrawable(app.icon);
    holder.name.setText(app.name);
    holder.packageName.setText(app.packageName);
    // Holders are reused, so the listener is cleared first; otherwise setChecked would fire the
    // listener left from the previous row and overwrite that other app's selected flag.
    holder.selected.setOnCheckedChangeListener(null);
    holder.selected.setChecked(app.selected);
    holder.selected.setOnCheckedChangeListener((button, checked) -> app.selected = checked);
  }

  @Override
  public int getItemCount()
  {
    // A null list shows no rows instead of failing.
    return apps == null ? 0 : apps.size();
  }

  static class AppViewHolder extends RecyclerView.ViewHolder
  {
    final ImageView icon;
    final TextView name;
    final TextView packageName;
    final CheckBox selected;

    AppViewHolder(View view)
    {
      super(view);
      icon = view.findViewById(R.id.app_icon);
      name = view.findViewById(R.id.app_name);
      packageName = view.findViewById(R.id.app_package_name);
      selected = view.findViewById(R.id.app_selected);
    }
  }
}
