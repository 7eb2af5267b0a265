/*
 * Shows promo codes as cards in promo_item_view, each with an offer description, the code in two
 * places, a validity line and a copy button. getView caches views in a PromoViewHolder tag. It
 * then picks one of four states (usable, expired, not yet active, already used), and each state
 * toggles the active container, the expired-info text, the inactive container and the row
 * background. The copy button carries its Promo as a tag, which PromoCopyClickListener reads on
 * tap. offerText composes the description from the promo's numeric fields.
 */
package com.bravotra.recharge.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.model.PromoResponse.Promo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class PromoAdapter extends BaseAdapter {

    Context context;
    private PromoViewHolder holder;
    /**
     * The initializer's empty list is replaced by the constructor argument, which may be null;
     * getCount and getItem treat null as empty.
     */
    private List<Promo> promos = new ArrayList<Promo>();

    public PromoAdapter(Context context, List<Promo> promos) {
        this.context = context;
        this.promos = promos;
    }

    // Returns the input unchanged when it cannot be parsed
    private static String formatDate(String createdAt) {
        if (TextUtils.isEmpty(createdAt))
            return "";

        String res = createdAt;
        // The output uses the default locale's default date style, with no time part.
        DateFormat df = DateFormat.getDateInstance();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = dateFormat.parse(createdAt);
            res = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    @Override
    public int getCount() {
        return promos != null ? promos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return promos != null ? promos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.promo_item_view, null);
            holder = new PromoViewHolder();

            holder.titleView = (RobotoTextView) convertView.findViewById(R.id.promo_title);
            holder.validityView = (RobotoTextView) convertView.findViewById(R.id.promo_validity);
            holder.codeView = (RobotoTextView) convertView.findViewById(R.id.promo_code);
            holder.copyButton = (Button) convertView.findViewById(R.id.promo_copy_btn);
            holder.activeContainer = convertView.findViewById(R.id.promo_active_container);
            holder.codeExpiredInfoView = (RobotoTextView) convertView.findViewById(R.id.promo_code_expired_info);
            holder.inactiveContainer = convertView.findViewById(R.id.promo_inactive_container);
            holder.activeCodeView = (RobotoTextView) convertView.findViewById(R.id.promo_active_code);
            holder.validityLabelView = (RobotoTextView) convertView.findViewById(R.id.label_validity_activates);
            convertView.setTag(holder);
        } else {
            holder = (PromoViewHolder) convertView.getTag();
        }

        Promo promo = promos.get(pos);
        if (promo != null) {
            holder.titleView.setText(offerText(promo));
            holder.codeView.setText(promo.getPromocode().toUpperCase());
            holder.activeCodeView.setText(promo.getPromocode().toUpperCase());

            holder.validityView.setText(formatDate(promo.getExpDate()));
            holder.copyButton.setTag(promo);

            // The label text and the validity view's visibility are reset on every bind, because
            // the not-yet-active branch changes both and rows are recycled.
            holder.validityLabelView.setText("VALID TILL");
            // A fresh listener on each bind needs only the adapter, since the promo travels on the
            // button's tag set just above.
            holder.copyButton.setOnClickListener(new PromoCopyClickListener(this));
            holder.validityView.setVisibility(View.VISIBLE);

            // The branches are checked in order. An expired promo shows EXPIRED even if it is also
            // inactive or used, and an inactive one shows its start date even if it is used. Every
            // combination of the three flags reaches exactly one branch.
            if (!promo.isExpired() && promo.isActive() && !promo.isUsed()) {
                holder.activeContainer.setVisibility(View.VISIBLE);
                holder.codeExpiredInfoView.setVisibility(View.GONE);
                holder.inactiveContainer.setVisibility(View.GONE);
                convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            } else if (promo.isExpired()) {
                holder.activeContainer.setVisibility(View.GONE);
                holder.codeExpiredInfoView.setText("EXPIRED");
                holder.codeExpiredInfoView.setVisibility(View.VISIBLE);
                holder.inactiveContainer.setVisibility(View.GONE);
                convertView.setBackgroundColor(context.getResources().getColor(R.color.transaction_background));
            } else if (!promo.isActive()) {
                holder.activeContainer.setVisibility(View.GONE);
                holder.codeExpiredInfoView.setVisibility(View.GONE);
                holder.inactiveContainer.setVisibility(View.VISIBLE);
                // The validity label is replaced by the start date, and the separate expiry view
                // is hidden.
                holder.validityLabelView.setText("Activates on " + formatDate(promo.getStartDate()));
                holder.validityView.setVisibility(View.GONE);
                convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            } else if (promo.isUsed()) {
                holder.activeContainer.setVisibility(View.GONE);
                holder.codeExpiredInfoView.setVisibility(View.VISIBLE);
                holder.inactiveContainer.setVisibility(View.GONE);
                holder.codeExpiredInfoView.setText("Already Used");
                convertView.setBackgroundColor(context.getResources().getColor(R.color.transaction_background));
            }

        }
        return convertView;
    }

    /**
     * Converts the promo fields with Integer.valueOf before choosing the text. Cash type 0 gives a
     * cashback line. Cash type 1 with application type 0 gives a flat amount off; for example,
     * value 50 and minimum 200 give "Rs 50 OFF on transaction of 200". Application type 1 gives a
     * percentage; for example, value 10, max limit 100 and usage limit 3 give "10% OFF (Rs 100 in
     * max 3 transactions.)". Any other combination, or a null promo, returns an empty string.
     */
    private static String offerText(Promo p) {

        String offerText = "";
        if (p != null) {
            int maxLimit = Integer.valueOf(p.getMaxLimit());
            int minApplicableAmount = Integer.valueOf(p.getMinApplicableAmount());
            int applicationType = Integer.valueOf(p.getApplicationType());
            int offerCashType = Integer.valueOf(p.getCashType());
            int value = Integer.valueOf(p.getValue());

            if (offerCashType == 0) {
                offerText = "You will get a cashback of " + p.getValue();
            } else if (offerCashType == 1) {
                if (applicationType == 0) {
                    offerText = "Rs " + value + " OFF on transaction of " + minApplicableAmount;
                } else if (applicationType == 1) {
                    offerText = value + "% OFF (Rs " + maxLimit + " in max " + p.getUsageLimitPerUser() + " transactions.)";
                }
            }
        }
        return offerText;
    }

    private final class PromoViewHolder {
        RobotoTextView titleView;
        RobotoTextView validityView;
        RobotoTextView activeCodeView;
        RobotoTextView codeView;
        RobotoTextView codeExpiredInfoView;
        View activeContainer;
        View inactiveContainer;
        Button copyButton;
        RobotoTextView validityLabelView;
    }
}
