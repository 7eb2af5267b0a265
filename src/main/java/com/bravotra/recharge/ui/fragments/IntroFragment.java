/*
 * Shows one full-screen image from a resource id passed to newInstance. The id is stored both in a
 * field and in the arguments bundle. onCreate reads it back from the arguments, so a fragment
 * re-created by the system still knows its image.
 */
package com.bravotra.recharge.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravotra.recharge.R;

public final class IntroFragment extends Fragment {

    private int imageResId;

    public static IntroFragment newInstance(int resId) {
        IntroFragment fragment = new IntroFragment();
        // The resource id is kept in this field and in the arguments bundle.
        fragment.imageResId = resId;
        Bundle args = new Bundle();
        args.putInt("imageResId", resId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // If the key is absent, the current field value is kept as the fallback.
            imageResId = args.getInt("imageResId", imageResId);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.intro_view, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageView)view).setImageResource(imageResId);
    }
}
