package com.bravotra.recharge.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.adapter.OffersAdapter;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.offers.OfferTab;
import com.bravotra.recharge.model.Offer;
import com.bravotra.recharge.model.OfferResponse;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists offers for one OfferTab. On creation it requests them from the server through a
 * GsonRequest keyed by user id. OffersResponseListener fills the list through showOffers, and
 * OffersErrorListener shows the no-network or API-error panel. Instances are cached per tab in a
 * static map. On the latest-offers tab only, a referral banner can be shown and dismissed. The
 * empty and error panels share one layout, and their images and texts are chosen by the tab's
 * ordinal.
 */
public final class OffersFragment extends BaseFragment {
    /**
     * One instance is kept per tab name for the life of the process, until clearCache empties the
     * map.
     */
    private static HashMap<String, OffersFragment> fragmentCache = new HashMap();
    List<Offer> offers;
    ProgressBar loadingBar;
    LinearLayout errorLayout;
    ListView offersList;
    ImageView emptyImage;
    RobotoTextView emptyTitle, emptyMessage;
    View referralDialog;
    OfferTab offerType;
    /**
     * Both arrays are read by offerType.ordinal(). Entry i belongs to the tab whose ordinal is i,
     * and an ordinal of 3 or more would throw.
     */
    int[] emptyImages = {R.drawable.new_apps_blank, R.drawable.in_progress_blank, R.drawable.completed_blank};
    /**
     * Each row holds a title and then a message.
     */
    private String[][] emptyMessages = {{"Getting some new cool apps for you soon!", "Please re-visit in sometime"}, {"Nothing in progress currently.", "Try New Apps now!"}, {"All completed app installs will appear here", "          "}};
    private AbsListView.OnScrollListener scrollListener;
    private View rootView;
    private ImageView crossButton;
    private String noNetworkText = "No Network Found";

    /**
     * A tab seen before gets back the same cached instance, with its arguments unchanged. A new
     * tab gets a fresh fragment that stores the tab both in its arguments and in offerType, and is
     * then cached.
     */
    public static OffersFragment newInstance(OfferTab tab) {
        OffersFragment fragment;
        if (fragmentCache.containsKey(tab.name())) {
            fragment = fragmentCache.get(tab.name());
        } else {
            fragment = new OffersFragment();
            fragment.setArguments(new Bundle());
            // setArguments comes first, because getArguments would otherwise return null here.
            fragment.getArguments().putSerializable("TYPE", tab);
            fragment.offerType = tab;
            fragmentCache.put(tab.name(), fragment);
            fragment = fragmentCache.get(tab.name());
        }
        return fragment;
    }

    private void setupReferralDialog(View rootView) {
        referralDialog = rootView.findViewById(R.id.lytReferalUpperDialog);
        // The banner appears only on the latest-offers tab; every other tab hides it.
        if (offerType != OfferTab.LATEST_OFFERS) {
            referralDialog.setVisibility(View.GONE);
        } else {
            crossButton = (ImageView) rootView.findViewById(R.id.imgDialogCross);
            // In debug mode the banner always shows, even after the user has dismissed it.
            if (!AppController.debugMode && getActivity().getSharedPreferences(UserPrefs.USER_INFO, Context
                    .MODE_PRIVATE).getBoolean("isFreeMoneyCrossClicked", false)) {
                referralDialog.setVisibility(View.GONE);
            } else {
                crossButton.setVisibility(View.VISIBLE);
            }
            crossButton.setOnClickListener(new CloseDialogClickListener(this));
            scrollListener = new OffersScrollListener(this);
            // offersList must already be found when this runs, which is why onCreateView looks it
            // up before calling this method.
            offersList.setOnScrollListener(scrollListener);
        }
    }

    /**
     * A new adapter is built from the list. An offer without a package name is always kept. On the
     * latest-offers tab, an offer whose package is already installed is dropped. For example, on
     * that tab, three offers with one app installed leave two rows.
     */
    final void showOffers(List<Offer> offerList) {
        final OffersAdapter adapter = new OffersAdapter(getActivity(), offerType);
        adapter.clear();
        for (Offer offer : offerList) {
            if (offer.packageName != null) {
                if (offerType != OfferTab.LATEST_OFFERS || !AppUtils.isPackageInstalled(getActivity(),
                        offer.packageName)) {
                    adapter.add(offer);
                }
            } else {
                adapter.add(offer);
            }
        }
        // If filtering removed every offer, the empty-state panel replaces the list. The adapter
        // is still set either way.
        if (adapter.getCount() <= 0) {
            loadingBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            showEmptyState();
            offersList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
        this.offersList.setAdapter(adapter);
    }

    @Override
    protected final void onConnectivityChanged(boolean isConnected) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment re-created by the system gets its tab back from the arguments.
        offerType = (OfferTab) getArguments().getSerializable("TYPE");
        rootView = inflater.inflate(R.layout.fragment_free_money, container, false);
        offersList = (ListView) rootView.findViewById(R.id.listView);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error);
        emptyImage = (ImageView) rootView.findViewById(R.id.imgEmpty);
        emptyTitle = (RobotoTextView) rootView.findViewById(R.id.txtEmpty1);
        emptyMessage = (RobotoTextView) rootView.findViewById(R.id.txtEmpty2);
        // This must run after offersList is found, since it attaches the scroll listener to it.
        setupReferralDialog(rootView);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty adapter is set first, so the list has an adapter before any response arrives.
        OffersAdapter adapter = new OffersAdapter(getActivity(), this.offerType);
        offersList.setAdapter(adapter);
        // The request is sent only while offers is null; otherwise nothing is loaded.
        if (offers == null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", UserPrefs.getUserId());

            GsonRequest<OfferResponse> myReq = new GsonRequest<OfferResponse>(getActivity(),
                    AppController.baseUrl + getOffersMethod(),
                    OfferResponse.class, params,
                    new OffersResponseListener(this),
                    new OffersErrorListener(this));
            // With no network, the request is built but never queued, and the no-network panel is
            // shown instead.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                loadingBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                offersList.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // The tag is the method name plus "_req", for example "getLiveIncentOffers_req" on
                // the latest-offers tab.
                AppController.getInstance().addToRequestQueueWithTag(getActivity(), myReq, getOffersMethod()
                        + "_req");
            } else {
                loadingBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                offersList.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                showNoNetwork();
            }
        }
    }

    /**
     * After this, newInstance creates new fragments for every tab.
     */
    public static void clearCache() {
        fragmentCache.clear();
    }

    /**
     * The image and the two texts come from the arrays above, indexed by the tab's ordinal.
     */
    final void showEmptyState() {
        errorLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(emptyImages[offerType.ordinal()]);
        emptyTitle.setText(emptyMessages[offerType.ordinal()][0]);
        emptyMessage.setText(emptyMessages[offerType.ordinal()][1]);
    }

    /**
     * This builds and queues the same request as onViewCreated, using the same visibility rules,
     * but does not reset the adapter.
     */
    private void loadOffers() {
        Map<String, String> params = new HashMap();
        params.put("userId", UserPrefs.getUserId());
        GsonRequest<OfferResponse> myReq = new GsonRequest(getActivity(), AppController.baseUrl + getOffersMethod(),
                OfferResponse.class, params, new OffersResponseListener(this), new OffersErrorListener(this));
        if (AppUtils.isNetworkAvailable(getActivity())) {
            this.loadingBar.setVisibility(View.VISIBLE);
            this.errorLayout.setVisibility(View.GONE);
            this.offersList.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.GONE);
            AppController.getInstance().addToRequestQueueWithTag(getActivity(), myReq, getOffersMethod() + "_req");
            return;
        }
        this.loadingBar.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.offersList.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        showNoNetwork();
    }

    /**
     * The tab's empty-state image is reused, with a fixed title and a blank message.
     */
    final void showNoNetwork() {
        errorLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(emptyImages[offerType.ordinal()]);
        emptyTitle.setText(noNetworkText);
        emptyMessage.setText("");
    }

    /**
     * The title comes from the api_failed string resource, and the message is blank.
     */
    final void showApiError() {
        errorLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(emptyImages[offerType.ordinal()]);
        emptyTitle.setText(this.getString(R.string.api_failed));
        emptyMessage.setText("");
    }

    /**
     * Each tab maps to its own server method name. A tab not listed here leaves the name empty, so
     * the request would go to baseUrl alone. A null offerType throws at the switch.
     */
    private String getOffersMethod() {
        String method = "";
        switch (this.offerType) {
            case LATEST_OFFERS:
                method = "getLiveIncentOffers";
                break;
            case IN_PROGRESS:
                method = "getInProgressIncentOffers";
                break;
            case COMPLETED:
                method = "getCompletedIncentOffers";
                break;
        }
        return method;
    }

}
