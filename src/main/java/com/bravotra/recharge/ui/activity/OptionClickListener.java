package com.bravotra.recharge.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A row tap returns the picked payment option to the caller (0 saved cards, 1 credit cards,
 * 2 debit cards, 3 net banking, the order of the adapter's rows) and closes the list.
 */
final class OptionClickListener implements AdapterView.OnItemClickListener {
    final PaymentOptionActivity activity;

    OptionClickListener(PaymentOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("paymentOption", position));
        activity.finish();
    }
}
