/*
 * Volley success callback for ContactUsFragment's complaint request. A result of 1 stamps the
 * fragment's sourceType on the response as its retry count and pushes a ContactResponseFragment.
 * It goes into contactus_container when the fragment's argument is a List, otherwise into
 * container_home. A result of 0 shows the server's message as a toast; a null response or any
 * other result shows the generic API-failure toast.
 */
package com.bravotra.recharge.ui.fragments.contactus;

import com.android.volley.Response;
import com.bravotra.recharge.R;
import com.bravotra.recharge.model.ComplaintResponse;

import java.util.List;

final class ContactUsResponseListener implements Response.Listener {
    final ContactUsFragment fragment;

    ContactUsResponseListener(final ContactUsFragment contactUsFragment) {
        fragment = contactUsFragment;
    }

    /**
     * Same branching as onResponse, for a response that is already typed.
     */
    private void handleResponse(final ComplaintResponse complaintResponse) {
        if (complaintResponse != null
                && complaintResponse.getResult() == 1) {
            complaintResponse.setRetryCount(fragment.sourceType);
            if (fragment.argument instanceof List<?>) {
                fragment.addFragmentToBackStack(
                        ContactResponseFragment.newInstance(complaintResponse),
                        fragment.getActivity(),
                        fragment.getString(R.string.contactus),
                        R.id.contactus_container);
            } else {
                fragment.addFragmentToBackStack(
                        ContactResponseFragment.newInstance(complaintResponse),
                        fragment.getActivity(), fragment.getString(R.string.contactus),
                        R.id.container_home);
            }
        } else if (complaintResponse != null
                && complaintResponse.getResult() == 0) {
            fragment.showToast(complaintResponse.getMessage());
        } else {
            fragment.showToast(fragment.getString(R.string.api_failed));
        }
    }

    @Override
    public final void onResponse(final Object response) {
        // A null response passes the cast and falls through to the failure toast; a
        // non-ComplaintResponse object throws ClassCastException.
        final ComplaintResponse complaintResponse = (ComplaintResponse) response;
        if (complaintResponse != null
                && complaintResponse.getResult() == 1) {
            // ContactResponseFragment.navigateBack reads this value: zero sends back presses to
            // SignupContactUsActivity, and anything else pops the home or recharge-summary stack.
            complaintResponse.setRetryCount(fragment.sourceType);
            if (fragment.argument instanceof List<?>) {
                fragment.addFragmentToBackStack(
                        ContactResponseFragment.newInstance(complaintResponse),
                        fragment.getActivity(),
                        fragment.getString(R.string.contactus),
                        R.id.contactus_container);
            } else {
                fragment.addFragmentToBackStack(
                        ContactResponseFragment.newInstance(complaintResponse),
                        fragment.getActivity(), fragment.getString(R.string.contactus),
                        R.id.container_home);
            }
        } else if (complaintResponse != null
                && complaintResponse.getResult() == 0) {
            fragment.showToast(complaintResponse.getMessage());
        } else {
            fragment.showToast(fragment.getString(R.string.api_failed));
        }
    }
}
