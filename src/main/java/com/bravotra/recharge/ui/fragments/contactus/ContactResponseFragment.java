package com.bravotra.recharge.ui.fragments.contactus;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.ComplaintResponse;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.ui.activity.SignupContactUsActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.Calendar;

public final class ContactResponseFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Set by newInstance and kept in the arguments, from which onCreate reads it back. onViewCreated
     * and navigateBack both require it to be non-null.
     */
    private ComplaintResponse response;

    public static ContactResponseFragment newInstance(
            final ComplaintResponse response) {
        final ContactResponseFragment instance = new ContactResponseFragment();
        instance.response = response;
        final Bundle args = new Bundle();
        args.putSerializable("response", response);
        instance.setArguments(args);
        return instance;
    }

    /**
     * ContactUsResponseListener sets the retry count to the submitting form's sourceType. Zero
     * takes the host to be SignupContactUsActivity and calls its onBackPressed. Otherwise
     * HomeActivity pops two back-stack entries and RechargeSummary pops one. Any other host leaves
     * the screen in place.
     */
    void navigateBack() {
        if (response.getRetryCount() == 0) {
            ((SignupContactUsActivity) getActivity()).onBackPressed();
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).popBackStackTimes(2);
        } else if (getActivity() instanceof RechargeSummary) {
            ((RechargeSummary) getActivity())
                    .getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onConnectivityChanged(final boolean connectivityStatus) {

    }

    @Override
    public void onClick(View view) {
        hideKeyboard();

        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        response = (ComplaintResponse) getArguments().getSerializable("response");

        // Paired with unlockDrawer in onDestroyView; both check for HomeActivity, so other hosts
        // are left alone.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).lockDrawer();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_response_screen,
                container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).unlockDrawer();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                result = true;
                navigateBack();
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
        notifyHomeConnectivity(true);
        setHasOptionsMenu(true);
        // Route the back key to navigateBack()
        getView().setFocusableInTouchMode(true);
        // Key events reach only the focused view, and in touch mode it can take focus only after
        // the line above; a new listener is set on every resume.
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener2(this));
        AppUtils.showUpdateDialogIfNeeded(getActivity());
    }

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView complaintNo = (TextView) view
                .findViewById(R.id.text_complaint_no);
        final TextView status = (TextView) view.findViewById(R.id.txt_status);
        final TextView homeCopyright = (TextView) view
                .findViewById(R.id.txt_copyright);
        complaintNo.setText(String.format(
                getString(R.string.complaint_no), response.getData().getComplaintId()));
        homeCopyright
                .setText(getString(R.string.copyright, Calendar.getInstance()
                        .get(Calendar.YEAR)));
        // The server's response text is itself a format string: its placeholder receives the
        // stored email before the result is parsed as HTML, so markup in the reply is rendered.
        status.setText(Html.fromHtml(String.format(
                response.getData().getResponseText(),
                UserPrefs.getEmail(getActivity()))));
    }
}
