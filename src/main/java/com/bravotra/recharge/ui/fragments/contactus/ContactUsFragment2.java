/*
 * First contact-us screen inside the home container, offering recharge issues, utility issues,
 * other queries and FAQs. A tap on one of the four views either pushes the matching next screen
 * onto the home back stack or opens the FAQ page through Navigator. Every click then logs one
 * analytics event, labelled FAQ for the FAQ tap and contact-us otherwise. hasBackButton decides
 * whether the screen reports a back button to the home activity and whether the toolbar home item
 * pops the stack.
 */
package com.bravotra.recharge.ui.fragments.contactus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsLabel;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.app.Navigator;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.ui.fragments.OrderSummaryFragment;
import com.bravotra.recharge.utils.AppUtils;

public final class ContactUsFragment2 extends BaseFragment implements View.OnClickListener {

    private boolean hasBackButton;

    public static ContactUsFragment2 newInstance() {
        final ContactUsFragment2 instance = new ContactUsFragment2();
        instance.hasBackButton = false;
        return instance;
    }

    @Override
    protected void onConnectivityChanged(final boolean connectivityStatus) {

    }

    @Override
    public void onClick(View view) {
        hideKeyboard();

        // This is the default label for every tap; only the FAQ case replaces it, and the event is
        // sent after the switch even for ids that match no case.
        ProductSelection eventCategory = new ProductSelection(AnalyticsEvent.ContactUsOrFaq, AnalyticsLabel.ContactUs.value);

        switch (view.getId()) {
            case R.id.contactus_recahrge_txt:
                // Recharge and utility issues open the same order summary list and differ only in
                // the second argument, 1 here and 10 for utility.
                addFragmentToBackStack(OrderSummaryFragment.newInstance(true, 1),
                        getActivity(), getString(R.string.contactus), R.id.container_home);
                break;
            case R.id.contactus_other_txt:
                addFragmentToBackStack(ContactUsFragment.newInstanceFromHome(null),getActivity(), getString(R.string.contactus), R.id.container_home);
                break;
            case R.id.contactus_utility_txt:
                addFragmentToBackStack(OrderSummaryFragment.newInstance(true, 10),
                        getActivity(), getString(R.string.contactus), R.id.container_home);
                break;
            case R.id.img_faq:
                // The FAQ URL is built from the app's base URL, and the array passes a title, that
                // URL and a flag to Navigator.
                final String url = AppController.baseUrl + "faq";

                Navigator.launchWithData(getActivity(), (byte) 2, new Object[]{"FAQs", url, true});
                eventCategory = new ProductSelection(AnalyticsEvent.ContactUsOrFaq, AnalyticsLabel.Faq.value);
                break;
            default:
                break;
        }

        GaTracker.getInstance().sendEvent(getActivity(), eventCategory);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final View view;
        // Logged whenever the view is inflated, so returning to this screen after its view was
        // destroyed logs another screen view.
        GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.ContactUs.screenName);
        view = inflater.inflate(R.layout.fragment_contact_us_first_screen, container, false);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item is always reported as handled, but the stack is popped only when
                // hasBackButton is true.
                result = true;
                if (hasBackButton) {
                    ((HomeActivity) getActivity()).getSupportFragmentManager()
                            .popBackStack();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // hasBackButton, false from newInstance, drives both the home notification and whether
        // this fragment contributes options.
        notifyHomeConnectivity(hasBackButton);
        setHasOptionsMenu(hasBackButton);
        AppUtils.showUpdateDialogIfNeeded(getActivity());
    }

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.contactus_recahrge_txt).setOnClickListener(this);
        view.findViewById(R.id.contactus_other_txt).setOnClickListener(this);
        view.findViewById(R.id.contactus_utility_txt).setOnClickListener(this);
        view.findViewById(R.id.img_faq).setOnClickListener(this);
    }
}
