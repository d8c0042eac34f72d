/*
 * Builds and shows AlertDialogs in one call: a two-button confirm, a one-button alert and a
 * spinner dialog. Each method returns the dialog already shown, so the caller can keep it and
 * close it later through dismissDialog.
 */
package com.valvotia.cleaner.deleteapps.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils
{
  public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                              String positiveText, DialogInterface.OnClickListener onPositive,
                                              String negativeText, DialogInterface.OnClickListener onNegative)
  {
    return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
          .setPositiveButton(positiveText, onPositive)
          .setNegativeButton(negativeText, onNegative)
          .show();
  }

  public static AlertDialog showAlertDialog(Context context, String title, String message,
                                            String buttonText, DialogInterface.OnClickListener onClick)
  {
    return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
          .setPositiveButton(buttonText, onClick)
          .show();
  }

  /** The message beside a spinner; the dialog can't be cancelled, only dismissed. */
  public static AlertDialog showProgressDialog(Context context, String message)
  {
    // This is 24 dp in pixels: at density 2.0 it is 48 px, used as the margin around the layout
    // and as the gap between the spinner and the text.
    int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
    LinearLayout layout = new LinearLayout(context);
    layout.setPadding(padding, padding, padding, padding);
    layout.setGravity(Gravity.CENTER_VERTICAL);
    layout.addView(new ProgressBar(context));
    TextView text = new TextView(context);
    text.setPadding(padding, 0, 0, 0);
    text.setText(message);
    layout.addView(text);

    // Back presses and outside taps don't close it, so the caller must keep the returned dialog
    // and pass it to dismissDialog.
    return new AlertDialog.Builder(context).setView(layout).setCancelable(false).show();
  }

  public static void dismissDialog(AlertDialog dialog)
  {
    dialog.dismiss();
  }
}
