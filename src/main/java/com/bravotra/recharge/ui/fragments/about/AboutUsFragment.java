package com.bravotra.recharge.ui.fragments.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppUtils;

import java.util.Calendar;

/**
 * UI Class used to show about us screen and their respective interaction.
 */

public final class AboutUsFragment extends BaseFragment {

    // --------------------------------------------------------------------------------
    // Overridden methods
    // --------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        ((TextView) view.findViewById(R.id.about_copyright)).setText(getString(R.string.copyright, year));
        ((TextView) view.findViewById(R.id.version)).setText("Version " + AppUtils.getVersionName(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only the first display.
        AppUtils.loadConfigData(getActivity());
        showActionBarMessage("About Us");
    }

    /**
     * Left empty because nothing on this screen depends on the network.
     */
    @Override
    protected void onConnectivityChanged(boolean connected) {
    }

    // --------------------------------------------------------------------------------
    // Public method
    // --------------------------------------------------------------------------------

    /**
     * Static method which creates new instance of this class
     *
     * @return instance of this of AboutUsFragment
     */

    public static AboutUsFragment newInstance() {
        // No arguments bundle is set, since the screen needs no input.
        return new AboutUsFragment();
    }

}
