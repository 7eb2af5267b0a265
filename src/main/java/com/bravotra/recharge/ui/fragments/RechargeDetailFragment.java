/*
 * Runs a recharge entry screen made of a child recharge form, chosen by a numeric type code from 1
 * to 6, and a sliding panel that holds a favourites list. Data objects from the arguments, from
 * favourites selections or from handleItemSelected all pass through selectRechargeType, which
 * either loads a new form for a different type or fills the current one. Panel slide callbacks
 * switch the form's fast-forward flag and the action bar text. While the screen is resumed and not
 * hidden, a shake detector runs, and each shake fills the form with the next saved item for the
 * current type. The selection, panel and shake methods use rechargeFragment and favouritesFragment
 * directly, so they rely on onViewCreated having set both.
 */
package com.bravotra.recharge.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeEntry;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.ui.base.BaseFragment.ObjectCallback;
import com.bravotra.recharge.ui.base.RechargeFragment;
import com.bravotra.recharge.ui.fragments.broadband.BroadbandRechargeFragment;
import com.bravotra.recharge.ui.fragments.broadband.DataRechargeFragment;
import com.bravotra.recharge.ui.fragments.broadband.DthRechargeFragment;
import com.bravotra.recharge.ui.fragments.broadband.ElectricityRechargeFragment;
import com.bravotra.recharge.ui.fragments.broadband.GasRechargeFragment;
import com.bravotra.recharge.ui.fragments.broadband.MobileRechargeFragment;
import com.bravotra.recharge.ui.view.SlidingUpPanelLayout;
import com.bravotra.recharge.ui.view.SlidingUpPanelLayout.PanelSlideListener;
import com.bravotra.recharge.ui.view.SlidingUpPanelLayout.PanelState;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.PayUHelper;
import com.bravotra.recharge.utils.ShakeDetector;
import com.bravotra.recharge.utils.ShakeDetector.OnShakeListener;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class RechargeDetailFragment extends BaseFragment implements OnBackStackChangedListener,
		ObjectCallback, PanelSlideListener, OnShakeListener {
	
	/**
	 * Set in onViewCreated; getPanelState and collapsePanel check it for null so they can be
	 * called before the view exists.
	 */
	SlidingUpPanelLayout slidingPanel;
	/**
	 * Starts at 1, which loadRechargeFragment maps to MobileRechargeFragment.
	 */
	private int rechargeType = 1;
	private RechargeFragment rechargeFragment;
	private FavouritesFragment favouritesFragment;
	private SensorManager sensorManager;
	private ShakeDetector shakeDetector;
	private MediaPlayer mediaPlayer;
	/**
	 * Position in getRechargeItems() that the next shake fills from; selectRechargeType resets it
	 * to 0 whenever a new form is loaded.
	 */
	private int itemIndex;

	/**
	 * Stores the type code under "type" and the object under "data" only when it is one of the
	 * four record classes; any other object, including null, leaves "data" unset, so onViewCreated
	 * loads an empty form.
	 */
	private static RechargeDetailFragment newInstance(Object object, int rechargeType) {
		RechargeDetailFragment frag = new RechargeDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", rechargeType);
		// Supply recharge data with bundle
		if (object instanceof RechargeRecord) {
			bundle.putSerializable(
					"data",
					(RechargeRecord) object);
		} else if (object instanceof RechargeEntry) {
			bundle.putSerializable(
					"data",
					(RechargeEntry) object);
		} else if (object instanceof CacheRecord) {
			bundle.putSerializable(
					"data",
					(CacheRecord) object);
		} else if (object instanceof RechargeOrder) {
			bundle.putSerializable(
					"data",
					(RechargeOrder) object);
		}
		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * A code outside 1 to 6 leaves rechargeFragment as it was, which is null before the first
	 * load, so the check below then skips the swap.
	 */
	private void loadRechargeFragment(Object object) {
		switch (rechargeType) {
		case 1:
			rechargeFragment = MobileRechargeFragment.newInstance(object);
			break;
		case 2:
			rechargeFragment = DthRechargeFragment.newInstance(object);
			break;
		case 3:
			rechargeFragment = DataRechargeFragment.newInstance(object);
			break;
		case 4:
			rechargeFragment = BroadbandRechargeFragment.newInstance(object);
			break;
		case 5:
			rechargeFragment = ElectricityRechargeFragment.newInstance(object);
			break;
		case 6:
			rechargeFragment = GasRechargeFragment.newInstance(object);
			break;
		}

		if (rechargeFragment != null) {
			LinearLayout layout = (LinearLayout) getView().findViewById(
					R.id.recharge_container);
			layout.removeAllViews();
			FragmentManager manager = getChildFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.recharge_container, rechargeFragment);
			// Allowing state loss lets the form be swapped even after the activity has saved its
			// state; the cost is that the swap can be lost if the activity is later restored.
			transaction.commitAllowingStateLoss();
			showActionBarMessage(rechargeFragment.getOperatorCode());
		}
	}

	private void prepareMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer = MediaPlayer.create(getActivity(), R.raw.shake_music);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
	
	private void playMusic(){
		if(mediaPlayer != null) mediaPlayer.start();
	}

	/**
	 * Favourites come before recents, and the lists are concatenated without removing duplicates,
	 * so one item can appear twice in the shake cycle.
	 */
	private List getRechargeItems() {
		// Fetch saved items from database
		List items = new ArrayList();
		List list = RechargeQueries.listFavorites(rechargeType);

		if (list != null && list.size() > 0) {
			items.addAll(list);
		}
		list = RechargeQueries.listRecentByType(rechargeType);
		if (list != null && list.size() > 0) {
			items.addAll(list);
		}
		return items;
	}

	public final void selectRechargeType(int code, Object object) {
		// For example, with form 1 shown, code 2 loads the DTH form and resets the shake index,
		// while code 1 with an object only refills the current form. The getView() check reloads a
		// form whose transaction has not yet attached a view. A code of 0 or below falls through
		// to the fill branch.
		if (code > 0 && (rechargeType != code || rechargeFragment.getView() == null)) {
			itemIndex = 0;
			// Selected another recharge type, or the form is not shown yet (still pending): load it with the data
			rechargeType = code;
			favouritesFragment.setPage(rechargeType);
			loadRechargeFragment(object);
			showActionBarMessage(rechargeFragment.getOperatorCode());
		} else if (object != null) {
			// Same recharge type, pass the data to the current fragment
			rechargeFragment.fillFrom(object);
		}
	}

	public final void onRecordSelected(RechargeRecord recharge) {
		selectRechargeType(recharge.getRechargeType(), recharge);
	}

	/**
	 * Passes the payment outcome straight to the current form.
	 */
	public final void onRechargeResult(SavedCount financialStatus, SavedLabel status) {
		rechargeFragment.onRechargeResult(financialStatus, status);
	}

	/**
	 * Called by the favourites list, which receives this fragment as its callback in
	 * onViewCreated.
	 */
	@Override
	public final void onObjectSelected(Object object) {
		// Collapse the panel before passing the selected item on
		slidingPanel.setPanelState(PanelState.COLLAPSED);
		if (object != null) {
			rechargeFragment.fillFrom(object);
		}
	}
	
	public final void handleItemSelected(Object object) {
		int rechargeType = 0;
		// Each record class exposes its type code through its own getter, and RechargeOrder uses
		// getServiceType. Unknown objects, null and code 0 are ignored.
		if (object instanceof RechargeOrder) {
			rechargeType = ((RechargeOrder) object).getServiceType();
		} else if (object instanceof RechargeEntry) {
			rechargeType = ((RechargeEntry) object).getRechargeType();
		} else if (object instanceof CacheRecord) {
			rechargeType = ((CacheRecord) object).getRechargeType();
		} else if (object instanceof RechargeRecord) {
			rechargeType = ((RechargeRecord) object).getRechargeType();
		}
		if (rechargeType > 0) {
			selectRechargeType(rechargeType, object);
		}
	}

	/**
	 * Only true has an effect, clearing the form's fields; false leaves them as they are.
	 */
	public final void setFastForwardEnabled(boolean enable) {
		if (enable) {
			rechargeFragment.resetFields();
		}
	}

	public final void refreshFavourites() {
		if(favouritesFragment != null) favouritesFragment.refresh();
	}

	@Override
	protected final void onConnectivityChanged(boolean connected) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arriving at this fragment are forwarded so the child form can handle its own
		// requests.
		rechargeFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

		mediaPlayer = MediaPlayer.create(getActivity(), R.raw.shake_music);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getChildFragmentManager().addOnBackStackChangedListener(this);
		return inflater.inflate(R.layout.fragment_enter_recharge_detail, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Detection is only started in onResume when the fragment is not hidden, so the same check
		// decides whether to stop it here.
		if(!isHidden()) stopShakeDetection();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isHidden()){
			startShakeDetection();
			notifyHomeConnectivity(false);
		}
		// Runs on every resume, whether or not the fragment is hidden.
		AppUtils.loadConfigData(getActivity());
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
        // The favourites list receives this fragment as its ObjectCallback, so its selections
        // return through onObjectSelected.
        favouritesFragment = FavouritesFragment.newInstance(this);
        replaceFragment(favouritesFragment, getActivity(), R.id.favourite_container);

		// Load recharge fragment with the passed data, if any
		loadRechargeFragment(getArguments() != null ? getArguments().getSerializable(
				"data") : null);

		slidingPanel = (SlidingUpPanelLayout) v.findViewById(R.id.panel_container);
		// The listener is attached after the form is loaded because every slide callback calls
		// rechargeFragment.
		slidingPanel.setPanelSlideListener(this);
		// The root view must be focusable and focused in touch mode to receive key events for the
		// key listener.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new PanelCollapseKeyListener(this));
		PayUHelper.fetchVouchersAndGoals(getActivity());
	}

	@Override
	public final void onPanelSlideStart() {
		// The form's fast-forward flag is true only in onPanelExpanded; starting or ending a slide
		// and collapsing all set it to false.
		rechargeFragment.setFastForwardEnabled(false);
	}

	@Override
	public final void onPanelCollapsed() {
		rechargeFragment.setFastForwardEnabled(false);
		if (favouritesFragment != null) {
			favouritesFragment.refresh();
		}
		// Restores the form's operator code in the action bar after expansion replaced it with
		// "Favourite".
		showActionBarMessage(rechargeFragment.getOperatorCode());
	}

	@Override
	public final void onPanelExpanded() {
		rechargeFragment.setFastForwardEnabled(true);
		showActionBarMessage("Favourite");
	}

	@Override
	public final void onPanelAnchored() {
	}

	@Override
	public final void onPanelSlideEnd() {
		rechargeFragment.setFastForwardEnabled(false);
	}

	public final String getOperatorCode() {
		return rechargeFragment.getOperatorCode();
	}

	/**
	 * Only codes 2 to 4 have names; others return null, and onShake then shows no toast when
	 * nothing can be filled.
	 */
	private String getRechargeTypeName() {
		String title = null;
		switch (rechargeType) {
		case 2:
			title = "DTH";
			break;
		case 3:
			title = "Data Card";
			break;
		case 4:
			title = "Landline/Broadband";
			break;
		}
		return title;
	}

	public final synchronized void startShakeDetection() {
		// The detector is created on first use and reused, so repeated resumes start the same
		// instance.
		if (shakeDetector == null)
			shakeDetector = new ShakeDetector(this);
		shakeDetector.start(sensorManager);
	}

	public final synchronized void stopShakeDetection() {
		if(shakeDetector != null) shakeDetector.stop();
	}

	@Override
	public final void onShake() {
		collapsePanel();
		((HomeActivity) getActivity()).openDrawer();
		// Shakes are ignored entirely, including analytics, while a fragment tagged "cdialog" is
		// showing.
		if (getActivity().getSupportFragmentManager().findFragmentByTag("cdialog") == null) {
			List items = getRechargeItems();
			boolean success = false;
			// Cycle through the saved items on each shake
			if (items.size() > 0) {
				// With 3 items the shakes fill items 0, 1 and 2, leaving itemIndex at 3; the next
				// shake resets it to 0, fills item 0 and sets it to 1. The reset also covers a
				// list that shrank between shakes.
				if (itemIndex < items.size()) {
					rechargeFragment.fillFrom(items.get(itemIndex++));
					success = true;
				} else if (itemIndex >= items.size()) {
					itemIndex = 0;
					rechargeFragment.fillFrom(items.get(itemIndex++));
					success = true;
				}
			} else if (items.size() <= 0
					&& rechargeType == 1) {
				// With no saved items, only the type 1 form falls back to the user's stored mobile
				// number.
				showToast("Filling your detail");
				String mobile = UserPrefs.getMobile(getActivity());
				rechargeFragment.fillFrom(mobile);
				success = true;
			}
			if (success) {
				Vibrator v = (Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE);
				// Vibrate for 100 milliseconds
				v.vibrate(100);
				// Play the shake sound
				if (mediaPlayer != null)
					mediaPlayer.start();
			} else {
				String title = getRechargeTypeName();
				if (!TextUtils.isEmpty(title)) {
					showToast(getString(R.string.shake_no_item) + " " + title);
				}
			}
			// Sent on every shake that passes the dialog check, whether or not the form was
			// filled.
			ProductSelection selection = new ProductSelection(
					AnalyticsEvent.Shake, rechargeType);
			GaTracker.getInstance().sendEvent(getActivity(), selection);
		}
	}

	public final PanelState getPanelState() {
		// Before the view is created, the panel is reported as collapsed.
		return slidingPanel != null ? slidingPanel.getPanelState()
				: PanelState.COLLAPSED;
	}

	public final void collapsePanel() {
		// Sets the state only when the panel is not already collapsed.
		if (slidingPanel != null
				&& slidingPanel.getPanelState() != PanelState.COLLAPSED) {
			slidingPanel.setPanelState(PanelState.COLLAPSED);
		}
	}

	@Override
	public final void onBackStackChanged() {
	}
}
