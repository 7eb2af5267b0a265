/*
 * Shows the user's referral code together with ways to share it. onCreateView inflates the layout,
 * underlines the know-more and see-all labels, and fills the header from shared preferences and
 * the code from UserPrefs. It then wires the click, long-press and grid listeners from this
 * package. The grid draws icons of share apps taken from HomeActivity's cached lists, or queried
 * from installed apps when the cached list is empty. The same package list goes to
 * ShareItemClickListener, so a tapped position maps to its package.
 */
package com.bravotra.recharge.ui.fragments.referral;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.List;

public final class ReferralFragment extends BaseFragment
{
    /**
     * Inflated in onCreateView; setupViews reads its child views through it, so it can only run
     * after that.
     */
    private View rootView;
    /**
     * Grid of share-app icons; its positions line up with the package list handed to
     * ShareItemClickListener.
     */
    private GridView gridView;
    
    public static ReferralFragment newInstance() {
        return new ReferralFragment();
    }
    
    /**
     * Repeats the label, listener and grid setup that onCreateView performs, working against the
     * stored rootView; called before onCreateView it fails on a null rootView.
     */
    private void setupViews() {
        final TextView headerText = (TextView)this.rootView.findViewById(R.id.txtReferral);
        final TextView codeText = (TextView)this.rootView.findViewById(R.id.txtCode);
        final TextView knowMoreText = (TextView)this.rootView.findViewById(R.id.txtKnowMore);
        final TextView shareButton = (TextView)this.rootView.findViewById(R.id.btnShare);
        // Both labels are wrapped in a SpannableString with an UnderlineSpan over every character,
        // so they display underlined.
        final SpannableString knowMoreLabel = new SpannableString(this.getString(R.string.know_more));
        knowMoreLabel.setSpan(new UnderlineSpan(), 0, knowMoreLabel.length(), 0);
        knowMoreText.setText(knowMoreLabel);
        try {
            final SpannableString seeAllLabel = new SpannableString("SEE ALL");
            seeAllLabel.setSpan(new UnderlineSpan(), 0, seeAllLabel.length(), 0);
            shareButton.setText(seeAllLabel);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        knowMoreText.setOnClickListener(new KnowMoreClickListener(this));
        headerText.setText(this.getActivity().getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).getString("HEADER", ""));
        String referralCode;
        // A null code becomes an empty string, and the long-press listener then copies that empty
        // string.
        if (UserPrefs.getReferralCode(this.getActivity()) != null) {
            referralCode = UserPrefs.getReferralCode(this.getActivity()).toUpperCase();
        }
        else {
            referralCode = "";
        }
        codeText.setText(referralCode);
        codeText.setOnLongClickListener(new ReferralLongClickListener(this, referralCode));
        shareButton.setOnClickListener(new ShareClickListener(this));
        List<String> shareApps = ((HomeActivity)this.getActivity()).shareApps;
        List<Drawable> shareAppIcons = ((HomeActivity)this.getActivity()).shareAppIcons;
        // The installed-app query runs only when the cached list exists and is empty; a null
        // cached list reaches the adapter as null and yields an empty grid.
        if (shareApps != null && shareApps.isEmpty()) {
            shareApps = AppUtils.getInstalledShareApps(this.getActivity());
            shareAppIcons = AppUtils.getAppIcons(this.getActivity(), shareApps);
        }
        this.gridView.setAdapter(new ReferralAdapter(this.getActivity(), shareApps, shareAppIcons));
        this.gridView.setOnItemClickListener(new ShareItemClickListener(this, shareApps));
    }
    
    /**
     * Rebuilds only the grid adapter and item listener, with the same cached-or-installed fallback
     * as setupViews; it needs gridView already set by onCreateView.
     */
    private void setupGrid() {
        List<String> shareApps = ((HomeActivity)this.getActivity()).shareApps;
        List<Drawable> shareAppIcons = ((HomeActivity)this.getActivity()).shareAppIcons;
        if (shareApps != null && shareApps.isEmpty()) {
            shareApps = AppUtils.getInstalledShareApps(this.getActivity());
            shareAppIcons = AppUtils.getAppIcons(this.getActivity(), shareApps);
        }
        this.gridView.setAdapter(new ReferralAdapter(this.getActivity(), shareApps, shareAppIcons));
        this.gridView.setOnItemClickListener(new ShareItemClickListener(this, shareApps));
    }
    
    /**
     * Connectivity changes leave this screen as it is.
     */
    @Override
    protected final void onConnectivityChanged(final boolean connected) {
    }
    
    /**
     * The screen view is logged in onCreate, so it is sent when the fragment is created, not on
     * each return to the screen.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GaTracker.getInstance().sendScreenView(this.getActivity(), AnalyticsScreen.ReferScreen.screenName);
    }
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container; the returned view is what gets
        // shown.
        this.rootView = inflater.inflate(R.layout.fragment_referral, container, false);
        this.gridView = (GridView)this.rootView.findViewById(R.id.gridView);
        final TextView headerText = (TextView)this.rootView.findViewById(R.id.txtReferral);
        final TextView codeText = (TextView)this.rootView.findViewById(R.id.txtCode);
        final TextView knowMoreText = (TextView)this.rootView.findViewById(R.id.txtKnowMore);
        final TextView shareButton = (TextView)this.rootView.findViewById(R.id.btnShare);
        final SpannableString knowMoreLabel = new SpannableString(this.getString(R.string.know_more));
        knowMoreLabel.setSpan(new UnderlineSpan(), 0, knowMoreLabel.length(), 0);
        knowMoreText.setText(knowMoreLabel);
        // A failure while setting the see-all label is printed, and setup carries on.
        try {
            final SpannableString seeAllLabel = new SpannableString("SEE ALL");
            seeAllLabel.setSpan(new UnderlineSpan(), 0, seeAllLabel.length(), 0);
            shareButton.setText(seeAllLabel);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        knowMoreText.setOnClickListener(new KnowMoreClickListener(this));
        // A missing HEADER entry leaves the header text empty
        headerText.setText(this.getActivity().getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).getString("HEADER", ""));
        String referralCode;
        // The upper-cased code is both displayed and given to the long-press listener, so the
        // copied text matches what is shown.
        if (UserPrefs.getReferralCode(this.getActivity()) != null) {
            referralCode = UserPrefs.getReferralCode(this.getActivity()).toUpperCase();
        }
        else {
            referralCode = "";
        }
        codeText.setText(referralCode);
        codeText.setOnLongClickListener(new ReferralLongClickListener(this, referralCode));
        shareButton.setOnClickListener(new ShareClickListener(this));
        // HomeActivity's cached lists are used as they are unless the package list is empty; in
        // that case installed share apps and their icons are queried instead.
        List<String> shareApps = ((HomeActivity)this.getActivity()).shareApps;
        List<Drawable> shareAppIcons = ((HomeActivity)this.getActivity()).shareAppIcons;
        if (shareApps != null && shareApps.isEmpty()) {
            shareApps = AppUtils.getInstalledShareApps(this.getActivity());
            shareAppIcons = AppUtils.getAppIcons(this.getActivity(), shareApps);
        }
        // The adapter and the item listener receive the same package list, which keeps each grid
        // position tied to one package.
        this.gridView.setAdapter(new ReferralAdapter(this.getActivity(), shareApps, shareAppIcons));
        this.gridView.setOnItemClickListener(new ShareItemClickListener(this, shareApps));
        return this.rootView;
    }
    
    /**
     * Each resume reloads config data and sets the action bar title to the referral string.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.notifyHomeConnectivity(false);
        AppUtils.loadConfigData(this.getActivity());
        this.showActionBarMessage(this.getString(R.string.referral));
    }
    
    /**
     * Adapter that shows one ImageView per package label, using the icon at the same index, so the
     * labels and icons lists must be the same length.
     */
    public final class ReferralAdapter extends BaseAdapter
    {
        private Context context;
        private List<String> labels;
        private List<Drawable> icons;
        
        public ReferralAdapter(final Context context, final List<String> labels, final List<Drawable> icons) {
            this.context = context;
            this.labels = labels;
            this.icons = icons;
        }
        
        @Override
        public final int getCount() {
            // A null label list counts as zero items, giving an empty grid.
            int size;
            if (this.labels != null) {
                size = this.labels.size();
            }
            else {
                size = 0;
            }
            return size;
        }
        
        /**
         * Items and ids go unused here: getItem returns null and every id is 0, since the click
         * listener looks packages up by position.
         */
        @Override
        public final Object getItem(final int n) {
            return null;
        }
        
        @Override
        public final long getItemId(final int n) {
            return 0L;
        }
        
        @Override
        public final View getView(final int n, final View view, final ViewGroup viewGroup) {
            ImageView imageView;
            // Recycled views are reused as they are; only a newly made ImageView gets padding of 8
            // px on the sides and 14 px at the top and bottom.
            if (view == null) {
                imageView = new ImageView(this.context);
                imageView.setPadding(8, 14, 8, 14);
            }
            else {
                imageView = (ImageView)view;
            }
            imageView.setImageDrawable(this.icons.get(n));
            return imageView;
        }
    }
}
