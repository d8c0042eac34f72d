/*
 * Base activity that runs the platform's creation step, then the subclass's view binding, then its
 * toolbar setup. A subclass that reports layout id zero gets only a warning log and neither call.
 */
package com.valvotia.cleaner.deleteapps.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valvotia.cleaner.deleteapps.LogUtils;

abstract public class BaseLayoutActivity
  extends AppCompatActivity {

  protected abstract int getLayoutId();

  protected abstract void bindViews();

  protected abstract void setupToolbar();

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if (getLayoutId() == 0) {
      LogUtils.warning(BaseLayoutActivity.class.getSimpleName(), "Layout id is zero");
      return;
    }

    bindViews();

    setupToolbar();
  }
}
