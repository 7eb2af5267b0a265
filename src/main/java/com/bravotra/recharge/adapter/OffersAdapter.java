/*
 * Lists the offers of one free-money tab, fills each row from an Offer, and opens the offer's
 * detail screen on a tap. The adapter starts empty, and resource 0 is never used because getView
 * inflates its own layout, so rows come from the ArrayAdapter's add or addAll. The tab given at
 * construction goes with every detail request.
 */
package com.bravotra.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.Offer;
import com.bravotra.recharge.offers.OfferTab;
import com.bravotra.recharge.ui.activity.FreeMoneyDetailActivity;

/**
 * Rows of one free-money tab: app name, short description, reward and icon. A tap opens the
 * offer's detail; the tab's ordinal is the request code, which FreeMoneyActivity reads back as the
 * tab to show again.
 */
public final class OffersAdapter extends ArrayAdapter<Offer> {
    private final OfferTab tab;

    public OffersAdapter(Context context, OfferTab tab) {
        super(context, 0);
        this.tab = tab;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.offer_list_item, parent, false);
        }
        // The value string is parsed as a float and cut to whole rupees, so "49.9" shows as "Rs
        // 49"; a null value leaves the rate empty.
        final Offer offer = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtOfferAppName)).setText(offer.appName);
        ((TextView) convertView.findViewById(R.id.txtOfferShort)).setText(offer.descriptionShort);
        ((TextView) convertView.findViewById(R.id.txtOfferRate)).setText(
                offer.value != null ? "Rs " + (int) Float.parseFloat(offer.value) : "");
        NetworkImageView icon = (NetworkImageView) convertView.findViewById(R.id.imgOfferIcon);
        // Only a url containing "http" is fetched through the shared ImageLoader; any other url is
        // passed as null.
        icon.setImageUrl(offer.imgUrl != null && offer.imgUrl.contains("http") ? offer.imgUrl : null,
                AppController.getInstance().getImageLoader());
        // The listener is set again on every bind so that a recycled row opens the offer it now
        // shows. The adapter's context must be an Activity, because the click casts it to start
        // the detail for a result.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FreeMoneyDetailActivity.class);
                intent.putExtra("MODAL", offer);
                intent.putExtra("TYPE", tab);
                ((Activity) getContext()).startActivityForResult(intent, tab.ordinal());
            }
        });
        return convertView;
    }
}
