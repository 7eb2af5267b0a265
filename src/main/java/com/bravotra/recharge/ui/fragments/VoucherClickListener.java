/*
 * Handles taps on brand tiles. It reads the Brand stored as the tapped view's tag and replaces the
 * home container with a VoucherListFragment for that brand's id and name, adding the transaction
 * to the back stack. On Lollipop and later it sets move and no-transition transitions on both
 * fragments and shares the tapped tile as a shared element. Older versions do a plain replace
 * through the activity's support fragment manager.
 */
package com.bravotra.recharge.ui.fragments;

import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.transition.TransitionInflater;
import android.view.View;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.Brand;

final class VoucherClickListener implements View.OnClickListener{

	private final VoucherGridFragment fragment;

	VoucherClickListener(VoucherGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		VoucherListFragment	detailFragment;
		// This relies on every tile having a Brand set as its tag, as addBrandViews does; any
		// other tag fails this cast.
		Brand b = (Brand)v.getTag();
		detailFragment = VoucherListFragment.newInstance(b.getBrandId(), b.getBrandName());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			fragment.setSharedElementReturnTransition(TransitionInflater.from(fragment.getActivity()).inflateTransition(android.R.transition.move));
			fragment.setExitTransition(TransitionInflater.from(fragment.getActivity()).inflateTransition(android.R.transition.no_transition));

			detailFragment.setSharedElementEnterTransition(TransitionInflater.from(fragment.getActivity()).inflateTransition(android.R.transition.move));
			detailFragment.setEnterTransition(TransitionInflater.from(fragment.getActivity()).inflateTransition(android.R.transition.no_transition));
			// This branch tags the new fragment "coupondetail", while the pre-Lollipop branch tags
			// it "detail", so finding it by tag depends on the API level.
			FragmentTransaction ft = fragment.getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container_home, detailFragment,"coupondetail").addSharedElement(v, "Explode").setBreadCrumbTitle("coupondetail");
			ft.commit();
		} else {
			FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack(null);
			ft.replace(R.id.container_home, detailFragment, "detail");
			ft.setBreadCrumbTitle("coupondetail");
			ft.commit();
		}
	}

}
