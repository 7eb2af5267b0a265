/*
 * Applies a pick from a dialog list: the clicked index becomes the DialogSpinner's selection, then
 * the dialog closes.
 */
package com.bravotra.recharge.ui.view;

import android.content.DialogInterface;

final class SpinnerItemClickListener implements DialogInterface.OnClickListener {
  final DialogSpinner spinner;

  SpinnerItemClickListener(DialogSpinner spinner) {
    this.spinner = spinner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    spinner.setSelection(which);
    dialog.dismiss();
  }
}
