/*
 * Runs a mobile recharge form. The user enters or picks a number, the operator and circle are
 * found for it, an amount is typed or taken from a plan list, and a RechargeOrder is built and
 * handed to a summary screen or straight to startRecharge. CircleLookupTask first looks the number
 * up in the local series table off the UI thread, and the server is asked only when that finds no
 * operator. The detection, display and submit paths share selectedOperator, selectedCircle,
 * planResponse and circleOperators. Most view updates are posted to a view's queue, some after 100
 * or 200 ms, so they run on the UI thread after the current event.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.OperatorLookupResponse;
import com.bravotra.recharge.model.OperatorPlanLink;
import com.bravotra.recharge.model.PlanCategoryResponse;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeEntry;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;
import com.bravotra.recharge.model.SavedRecord;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.ui.activity.ViewPlanActivity;
import com.bravotra.recharge.ui.base.RechargeFragment;
import com.bravotra.recharge.ui.fragments.CouponFragment;
import com.bravotra.recharge.ui.fragments.OperatorListFragment;
import com.bravotra.recharge.utils.AppState;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own listener for clicks on the proceed, view-plans and contact views, for
 * prepaid/postpaid changes in the recharge-type group and for editor actions on the amount field.
 * The text, focus and key listeners are separate classes, each given this fragment.
 */
public final class MobileRechargeFragment extends RechargeFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {
	/**
	 * Request code for the contact picker. It is started through the parent fragment, and
	 * onActivityResult matches on it. The plan list uses request code 1 instead.
	 */
	static final int REQUEST_PICK_CONTACT = 1000;
	/**
	 * Operator for the current number, or null when none is known. It is set by detection, by the
	 * fill methods and by onRechargeResult, and read by the display, validation and submit paths.
	 * findCircleIndex dereferences it, so it must be non-null there.
	 */
	SavedCount selectedOperator;
	/**
	 * Circle for the current number. It may be null, or it may hold a code and name that are null
	 * or empty. The refresh paths treat any of these cases as missing and look the circle up again
	 * from the number's first four digits.
	 */
	SavedLabel selectedCircle;
	EditText mobileEdit;
	EditText operatorEdit;
	EditText amountEdit;
	RadioButton prepaidRadio;
	RadioButton postpaidRadio;
	RadioGroup specialCaseGroup;
	CouponFragment couponFragment;

	/**
	 * Set when View Plans is tapped before operator and circle are both known, so the operator
	 * picker opens first. It is cleared when a plan result comes back in onActivityResult.
	 */
	boolean awaitingPlanSelection = false;
	private ImageView contactButton;
	private View rootView;
	private TextView proceedButton;
	private TextView viewPlansText;
	private RadioGroup rechargeTypeGroup;
	private View behindView;

	/**
	 * Pairs each operator with the circles it serves. It starts empty and is filled at the end of
	 * onCreateView for this fragment's recharge type. updateOperatorCircleDisplay uses it to check
	 * that a circle belongs to the selected operator.
	 */
	private List<OperatorPlanLink> circleOperators = new ArrayList<OperatorPlanLink>();

	private RadioButton topUpRadio;
	private RadioButton specialRadio;
	private CheckBox specialCheckBox;
	/**
	 * Special-case choice written into the order's service fee: 0 for top-up or when the
	 * special-case group is hidden, 1 for the special option.
	 */
	private int specialCaseType = 0;

	/**
	 * Plan categories used by showMessageDialog to name the category of a typed amount. While it
	 * is null, every amount gets an empty category. resetOperatorDetails clears it.
	 */
	PlanCategoryResponse planResponse = null;
	/**
	 * Raised by resetFields and postRefresh just before a ClearFormRunnable is posted, and lowered
	 * again by resetOperatorDetails.
	 */
	boolean refreshing = false;

	/**
	 * Finds operator and circle for a number in the local tables. doInBackground runs on a worker
	 * thread and writes only the selection fields. onPostExecute runs on the UI thread and either
	 * shows the result or falls back to the server lookup. Each instance can execute once, so
	 * lookupOperatorByPrefix creates a new one every time.
	 */
	private final class CircleLookupTask extends AsyncTask {
		/**
		 * Kept so that onPostExecute can pass the same number to the server lookup when the local
		 * tables have no match.
		 */
		private String mobileNumber = "";

		/**
		 * Takes the same detection steps as doInBackground, with a typed String argument and a
		 * Void result.
		 */
		private Void lookupCircle(String... strings) {
			mobileNumber = strings[0]; // first param
			// Perform detection
			SavedRecord record = RechargeQueries
					.findSeriesByMobCode(mobileNumber);
			// Clearing the operator first means a miss ends with null, and onPostExecute then goes
			// to the server. An operator left over from an earlier number would not survive. The
			// circle is not cleared, so on a miss it keeps its previous value.
			selectedOperator = null;
			if (record != null) {
				selectedOperator = RechargeQueries
						.findOperatorByCode(record.getOperatorCode());
				selectedCircle = RechargeQueries.findCircleByCode(record
						.getCircleCode());
			}
			return null;
		}

		/**
		 * Branches the same way as onPostExecute: it shows a found operator, and otherwise sends
		 * the stored number to the server lookup.
		 */
		private void showLookupResult(Void result) {
			super.onPostExecute(result);
			if (selectedOperator != null) {
				applyOperatorDisplay(selectedOperator, selectedCircle);
			} else {
				validateSubscriberNumber(mobileNumber);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// execute() was given a String[] as its varargs, so params is that same String[] at
			// runtime and the cast holds. This runs off the UI thread and only writes the
			// selection fields; no views are touched here.
			mobileNumber = ((String[]) params)[0]; // first param
			// Perform detection
			SavedRecord record = RechargeQueries
					.findSeriesByMobCode(mobileNumber);
			// Same reset as in lookupCircle: with no matching series record, selectedOperator
			// stays null, and that null is what sends onPostExecute down the server path.
			selectedOperator = null;
			if (record != null) {
				selectedOperator = RechargeQueries
						.findOperatorByCode(record.getOperatorCode());
				selectedCircle = RechargeQueries.findCircleByCode(record
						.getCircleCode());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object aVoid) {
			// The null result is cast back to Void only to call the typed superclass method.
			super.onPostExecute((Void) aVoid);
			// Detection is complete, see what we got
			if (selectedOperator != null) {
				// Local detection succeeded. The display depends on the prepaid/postpaid choice,
				// so it goes through applyOperatorDisplay rather than setting the text directly.
				applyOperatorDisplay(selectedOperator, selectedCircle);
			} else {
				// Server look up
				validateSubscriberNumber(mobileNumber);
			}
		}
	}

	/**
	 * Reapplies the prepaid layout in the same steps as the prepaid branch of the radio-group
	 * listener. It shows View Plans, sets special-case visibility and the proceed label, fills in
	 * a missing circle from the number's first four digits, redraws operator and circle, and
	 * redraws the amount with its plan category.
	 */
	void refreshDetailView() {
		viewPlansText.setVisibility(View.VISIBLE);
		updatePostpaidOperatorVisibility();
		proceedButton.setText(R.string.recharge_detail_proceed_btn);
		// Make sure operator/circle is filled in
		if (mobileEdit.getText().toString().length() >= 4) {
			String prefix = mobileEdit.getText().toString().substring(0, 4);
			if (!TextUtils.isEmpty(prefix)) {
				// The circle counts as missing when the object is null or when its code or name is
				// null or empty. Only then is the series table queried. An existing circle is
				// never replaced here.
				if (selectedCircle == null || selectedCircle.getCircleCode() == null
						|| selectedCircle.getCircleCode().length() <= 0
						|| selectedCircle.getCircleName() == null
						|| selectedCircle.getCircleName().length() <= 0) {
					// Circle needs fetching
					SavedRecord record = RechargeQueries
							.findSeriesByMobCode(prefix);
					if (record != null) {
						selectedCircle = RechargeQueries.findCircleByCode(record
								.getCircleCode());
					}
				}
			}
			// Show operator again
			updateOperatorCircleDisplay(selectedOperator, selectedCircle);
		}
		// The amount is the first word of the amount field, so "199 Talktime" gives "199". It is
		// parsed and matched against the loaded plans to find the category to show after it.
		String amount = getFastForwardAmount();
		if (amount != null && amount.length() > 0) {
			validateDthAmount(amount, showMessageDialog(Integer.parseInt(amount)));
		}
	}

	/**
	 * Starts the same form reset as resetFields, but leaves the coupon fragment alone. The
	 * runnable is posted only while a view exists, because postpaidRadio belongs to that view.
	 */
	private void postRefresh() {
		refreshing = true;
		if (getView() != null) {
			postpaidRadio.post(new ClearFormRunnable(this));
		}
	}

	/**
	 * Returns the category of the first plan whose amount equals the argument. Categories and the
	 * plans inside them are searched in the order the response lists them. For 199, the first
	 * category holding a 199 plan is returned. The result is the empty string when there are no
	 * plans or no match.
	 */
	private String showMessageDialog(int amount) {
		if (planResponse != null && planResponse.getData() != null) {
			for (PlanCategoryResponse.PlanCategory planCategory : planResponse
					.getData()) {
				for (PlanCategoryResponse.PlanCategory.Plan plan : planCategory
						.getPlans()) {
					if (plan.getAmount() == amount) {
						return planCategory.getCategory();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Null records are ignored. Otherwise an UpdateFormRunnable is posted 200 ms later on the
	 * postpaid radio's queue.
	 */
	private void postPlanSelection(RechargeRecord record) {
		if (record != null) {
			postpaidRadio.postDelayed(new UpdateFormRunnable(this, record), 200);
		}
	}

	/**
	 * Puts the operator name into the operator field, styled across its full length. A null
	 * operator or name leaves the field unchanged, and any exception raised while styling is
	 * swallowed.
	 */
	private void showOperatorName(SavedCount operator) {
		try {
			if (operator != null && operator.getOperatorName() != null) {
				SpannableString s = new SpannableString(operator.getOperatorName());
				s.setSpan(new TextAppearanceSpan(getActivity(),
						R.style.operator_style), 0, operator.getOperatorName()
						.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				operatorEdit.setText(s);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Compares circle codes ignoring case. A null list gives false, the same as no match.
	 */
	private static boolean containsCircle(List<SavedLabel> circles, String circleCode) {
		if (circles != null) {
			for (SavedLabel circle : circles) {
				if (circle.getCircleCode().equalsIgnoreCase(circleCode)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Stores the data under the "data" key only when it is one of the four record types.
	 * onViewCreated reads that key back and passes it to fillFrom. Any other non-null type still
	 * gets an empty bundle, and a null argument gets no arguments at all.
	 */
	public static MobileRechargeFragment newInstance(Object data) {
		MobileRechargeFragment mobileRechargeFragment = new MobileRechargeFragment();
		Bundle bundle = new Bundle();
		if (data != null) {
			if (data instanceof RechargeRecord) {
				bundle.putSerializable("data", (RechargeRecord) data);
			} else if (data instanceof RechargeEntry) {
				bundle.putSerializable("data", (RechargeEntry) data);
			} else if (data instanceof CacheRecord) {
				bundle.putSerializable("data", (CacheRecord) data);
			} else if (data instanceof RechargeOrder) {
				bundle.putSerializable("data", (RechargeOrder) data);
			}
			mobileRechargeFragment.setArguments(bundle);
		}
		return mobileRechargeFragment;
	}

	/**
	 * Same as postPlanSelection but without the null check, so the runnable is posted even for a
	 * null record.
	 */
	private void postPlanSelectionDelayed(final RechargeRecord record) {
		postpaidRadio.postDelayed(new UpdateFormRunnable(this, record), 200);
	}

	/**
	 * For postpaid, the special-case group is hidden and only the operator name is shown. For
	 * prepaid, special-case visibility is recomputed and operator and circle are shown together.
	 * That prepaid path can clear the form when the circle does not belong to the operator.
	 */
	void applyOperatorDisplay(SavedCount operator, SavedLabel circle) {
		if (postpaidRadio.isChecked()) {
			specialCaseGroup.setVisibility(View.GONE);
			// Just show operator. The checks required to take care of
			// display
			if (operator != null) {
				try {
					if (operator.getOperatorName() != null) {
						SpannableString s = new SpannableString(
								operator.getOperatorName());
						s.setSpan(new TextAppearanceSpan(getActivity(),
								R.style.operator_style), 0, operator.getOperatorName()
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						operatorEdit.setText(s);
					}
				} catch (Exception e) {
				}
			}
		} else {
			updatePostpaidOperatorVisibility();
			updateOperatorCircleDisplay(operator, circle);
		}
	}

	/**
	 * Sets the amount field to the amount, a space and the category. The amount is styled from
	 * position 0 and the category from where it is found. For "199" and "Talktime" the text is
	 * "199 Talktime", with spans 0 to 3 and 4 to 12. An empty category gives a zero-length second
	 * span. The text is applied 100 ms later by SetAmountTextRunnable, and getFastForwardAmount
	 * reads back only the part before the first space.
	 */
	private void validateDthAmount(String amount, String catergory) {
		final String circleString = amount + " " + catergory;
		SpannableString amountSpan = new SpannableString(circleString);
		amountSpan.setSpan(new TextAppearanceSpan(getActivity(),
				R.style.amount_style), 0, amount.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountSpan
				.setSpan(new TextAppearanceSpan(getActivity(),
						R.style.circle_style), circleString.indexOf(catergory),
						circleString.indexOf(catergory) + catergory.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		postpaidRadio.postDelayed(new SetAmountTextRunnable(this, amount,
				amountSpan), 100);
	}

	/**
	 * Shows operator and circle together only when the circle's code appears, ignoring case, among
	 * the circles linked to the selected operator in circleOperators. In any other case it hides
	 * the special-case group, empties the operator and amount fields and clears selectedOperator.
	 * It returns without changes when the operator, circle or either name is null.
	 */
	final void updateOperatorCircleDisplay(SavedCount operator,
			SavedLabel circle) {
		// Show operator and circle only when the circle belongs to the operator
		if (operator == null || operator.getOperatorName() == null || circle == null
				|| circle.getCircleName() == null) {
			return;
		}
		// findCircleIndex looks up selectedOperator, not the operator argument. An index of -1
		// leaves operatorCircles null, so the form is cleared below.
		int index = findCircleIndex();
		List<SavedLabel> operatorCircles = (circleOperators != null
				&& index >= 0 && circleOperators.size() >= index && circleOperators
				.get(index) != null) ? circleOperators.get(index).getCircles()
				: null;
				boolean found = false;
				if (operatorCircles != null) {
					String circle1 = circle.getCircleCode();
					if (operatorCircles != null) {
						for (SavedLabel operatorCircle : operatorCircles) {
							if (operatorCircle.getCircleCode().equalsIgnoreCase(circle1)) {
								found = true;
								break;
							}
						}
					}
				}
				if (found) {
					// Display text
					final String circleString = operator.getOperatorName() + " "
							+ circle.getCircleName();
					SpannableString amountSpan = new SpannableString(circleString);
					amountSpan
					.setSpan(
							new TextAppearanceSpan(getActivity(),
									R.style.operator_style),
									0,
									operator.getOperatorName().length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					amountSpan.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.circle_style), circleString.indexOf(circle
							.getCircleName()), circleString.indexOf(circle.getCircleName())
							+ circle.getCircleName().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					operatorEdit.setText(amountSpan);
					return;
				}
				// Reached when the operator has no entry in circleOperators or its circles do not
				// include this circle code. The stale amount is cleared along with the operator.
				specialCaseGroup.setVisibility(View.GONE);
				operatorEdit.setText("");
				amountEdit.setText("");
				selectedOperator = null;
	}

	/**
	 * Returns the position of the first link whose operator code equals the selected operator's
	 * code, ignoring case. It returns -1 for a null list or no match. selectedOperator must be
	 * non-null, because its code is read on every comparison.
	 */
	private int findCircleIndex() {
		// Find index of this operator
		int count = 0;
		List<OperatorPlanLink> circleOperatorList = circleOperators;
		if (circleOperatorList != null) {
			for (OperatorPlanLink link : circleOperatorList) {
				if (link.getOperator().getOperatorCode()
						.equalsIgnoreCase(selectedOperator.getOperatorCode())) {
					return count;
				}
				++count;
			}
		}
		return -1;
	}

	/**
	 * Only clears the operator when fewer than four digits are given. Longer input leaves the
	 * selection unchanged.
	 */
	void lookupOperatorByNumber(String prefix) {
		if (prefix.length() < 4) {
			selectedOperator = null;
		}
	}

	/**
	 * Ends a form reset once the number is cleared: the circle and the plans loaded for the old
	 * number are dropped.
	 */
	void resetOperatorDetails() {
		refreshing = false;
		selectedCircle = null;
		planResponse = null;
	}

	/**
	 * Maps a saved record to the form. Each supported type fills operator, circle, number, amount,
	 * billing type and special-case flag. A plain String sets only the number and clears operator
	 * and circle. For a RechargeOrder the fields are read back the way the proceed handler writes
	 * them: the recharge number carries the operator code, the subscriber the operator name, the
	 * operator name the circle code, the reference id the circle name, the billing type
	 * prepaid/postpaid and the service fee the special-case flag.
	 */
	private void populateFields(Object data) {
		// Setup fields
		String mobile = "";
		// -1 remains the amount for a String or an unrecognised type, which carry no amount.
		int credit = -1;
		int postpaid = 0;
		int fast = 0;
		if (data instanceof RechargeRecord) {
			final RechargeRecord record = (RechargeRecord) data;
			selectedOperator = new SavedCount();
			if (record.getOperatorName() != null) {
				selectedOperator.setOperatorName(record.getOperatorName());
			}
			if (record.getOperator() != null) {
				selectedOperator.setOperatorCode(record.getOperator());
			}
			selectedCircle = new SavedLabel();
			if (record.getCircle() != null) {
				selectedCircle.setCircleCode(record.getCircle());
			}
			if (record.getCircleFullDesc() != null) {
				selectedCircle.setCircleName(record.getCircleFullDesc());
			}
			credit = record.getAmount();
			mobile = record.getDisplayNumber();
			postpaid = record.getNumberType();
			fast = record.getBsnlSplRecharge();
		} else if (data instanceof RechargeEntry) {
			final RechargeEntry order = (RechargeEntry) data;
			showToast("Filling recent transaction");
			selectedOperator = new SavedCount();
			if (order.getOperatorName() != null) {
				selectedOperator.setOperatorName(order.getOperatorName());
			}
			if (order.getOperatorCode() != null) {
				selectedOperator.setOperatorCode(order.getOperatorCode());
			}
			selectedCircle = new SavedLabel();
			if (order.getCircleCode() != null) {
				selectedCircle.setCircleCode(order.getCircleCode());
			}
			if (order.getCircleName() != null) {
				selectedCircle.setCircleName(order.getCircleName());
			}
			credit = order.getAmount();
			mobile = order.getMobileNo();
			postpaid = order.getNumberType();
			fast = order.getSpecialRecharge();
		} else if (data instanceof CacheRecord) {
			final CacheRecord record = (CacheRecord) data;
			showToast("Filliing your favourite(" + record.getTitle() + ")");
			selectedOperator = new SavedCount();
			if (record.getOperatorName() != null) {
				selectedOperator.setOperatorName(record.getOperatorName());
			}
			if (record.getOperatorCode() != null) {
				selectedOperator.setOperatorCode(record.getOperatorCode());
			}
			selectedCircle = new SavedLabel();
			if (record.getCircleCode() != null) {
				selectedCircle.setCircleCode(record.getCircleCode());
			}
			if (record.getCircleName() != null) {
				selectedCircle.setCircleName(record.getCircleName());
			}
			credit = record.getAmount();
			mobile = record.getMobileNo();
			postpaid = record.getNumberType();
			fast = record.getSpecialRecharge();
		} else if (data instanceof RechargeOrder) {
			RechargeOrder order = (RechargeOrder) data;

			selectedOperator = new SavedCount();
			if (order.getSubscriber() != null) {
				selectedOperator.setOperatorName(order.getSubscriber());
			}
			if (order.getRechargeNumber() != null) {
				selectedOperator.setOperatorCode(order.getRechargeNumber());
			}
			selectedCircle = new SavedLabel();
			if (order.getOperatorName() != null) {
				selectedCircle.setCircleCode(order.getOperatorName());
			}
			if (order.getReferenceId() != null) {
				selectedCircle.setCircleName(order.getReferenceId());
			}
			credit = order.getAmount();
			mobile = order.getDisplayName();
			postpaid = order.getBillingType();
			fast = order.getServiceFee();
		} else if (data instanceof String) {
			selectedOperator = null;
			selectedCircle = null;
			mobile = (String) data;
		}
		// Only a zero number type selects prepaid, and any other value selects postpaid. Changing
		// the checked button runs this fragment's radio-group listener, so the matching layout
		// branch runs too.
		if (postpaid == 0) {
			prepaidRadio.setChecked(true);
		} else {
			postpaidRadio.setChecked(true);
		}
		if (fast == 0) {
			topUpRadio.setChecked(true);
		} else {
			specialRadio.setChecked(true);
		}
		// Number and amount are applied 100 ms later through ShowMessageRunnable, after the radio
		// changes above have been handled.
		mobileEdit.postDelayed(new ShowMessageRunnable(this, mobile, credit),
				100);
	}

	/**
	 * Repeats populateFields step for step, with the same type-to-field mapping and the same
	 * deferred update of number and amount.
	 */
	private void populateFieldsFromData(Object data) {
		// Setup fields
		String mobile = "";
		int credit = -1;
		int postpaid = 0;
		int fast = 0;
		if (data instanceof RechargeRecord) {
			final RechargeRecord record = (RechargeRecord) data;
			selectedOperator = new SavedCount();
			if (record.getOperatorName() != null) {
				selectedOperator.setOperatorName(record.getOperatorName());
			}
			if (record.getOperator() != null) {
				selectedOperator.setOperatorCode(record.getOperator());
			}
			selectedCircle = new SavedLabel();
			if (record.getCircle() != null) {
				selectedCircle.setCircleCode(record.getCircle());
			}
			if (record.getCircleFullDesc() != null) {
				selectedCircle.setCircleName(record.getCircleFullDesc());
			}
			credit = record.getAmount();
			mobile = record.getDisplayNumber();
			postpaid = record.getNumberType();
			fast = record.getBsnlSplRecharge();
		} else if (data instanceof RechargeEntry) {
			final RechargeEntry order = (RechargeEntry) data;
			showToast("Filling recent transaction");
			selectedOperator = new SavedCount();
			if (order.getOperatorName() != null) {
				selectedOperator.setOperatorName(order.getOperatorName());
			}
			if (order.getOperatorCode() != null) {
				selectedOperator.setOperatorCode(order.getOperatorCode());
			}
			selectedCircle = new SavedLabel();
			if (order.getCircleCode() != null) {
				selectedCircle.setCircleCode(order.getCircleCode());
			}
			if (order.getCircleName() != null) {
				selectedCircle.setCircleName(order.getCircleName());
			}
			credit = order.getAmount();
			mobile = order.getMobileNo();
			postpaid = order.getNumberType();
			fast = order.getSpecialRecharge();
		} else if (data instanceof CacheRecord) {
			final CacheRecord record = (CacheRecord) data;
			showToast("Filliing your favourite(" + record.getTitle() + ")");
			selectedOperator = new SavedCount();
			if (record.getOperatorName() != null) {
				selectedOperator.setOperatorName(record.getOperatorName());
			}
			if (record.getOperatorCode() != null) {
				selectedOperator.setOperatorCode(record.getOperatorCode());
			}
			selectedCircle = new SavedLabel();
			if (record.getCircleCode() != null) {
				selectedCircle.setCircleCode(record.getCircleCode());
			}
			if (record.getCircleName() != null) {
				selectedCircle.setCircleName(record.getCircleName());
			}
			credit = record.getAmount();
			mobile = record.getMobileNo();
			postpaid = record.getNumberType();
			fast = record.getSpecialRecharge();
		} else if (data instanceof RechargeOrder) {
			RechargeOrder order = (RechargeOrder) data;

			selectedOperator = new SavedCount();
			if (order.getSubscriber() != null) {
				selectedOperator.setOperatorName(order.getSubscriber());
			}
			if (order.getRechargeNumber() != null) {
				selectedOperator.setOperatorCode(order.getRechargeNumber());
			}
			selectedCircle = new SavedLabel();
			if (order.getOperatorName() != null) {
				selectedCircle.setCircleCode(order.getOperatorName());
			}
			if (order.getReferenceId() != null) {
				selectedCircle.setCircleName(order.getReferenceId());
			}
			credit = order.getAmount();
			mobile = order.getDisplayName();
			postpaid = order.getBillingType();
			fast = order.getServiceFee();
		} else if (data instanceof String) {
			selectedOperator = null;
			selectedCircle = null;
			mobile = (String) data;
		}
		if (postpaid == 0) {
			prepaidRadio.setChecked(true);
		} else {
			postpaidRadio.setChecked(true);
		}
		if (fast == 0) {
			topUpRadio.setChecked(true);
		} else {
			specialRadio.setChecked(true);
		}
		mobileEdit.postDelayed(new ShowMessageRunnable(this, mobile, credit),
				100);
	}

	/**
	 * Fills in a missing circle from the given prefix in the same way as the refresh paths. It
	 * does nothing for an empty prefix and touches no views.
	 */
	private void validateBroadbandAmount(String prefix) {
		if (!TextUtils.isEmpty(prefix)) {
			if (selectedCircle == null || selectedCircle.getCircleCode() == null
					|| selectedCircle.getCircleCode().length() <= 0
					|| selectedCircle.getCircleName() == null
					|| selectedCircle.getCircleName().length() <= 0) {
				// Circle needs fetching
				SavedRecord record = RechargeQueries
						.findSeriesByMobCode(prefix);
				if (record != null) {
					selectedCircle = RechargeQueries.findCircleByCode(record
							.getCircleCode());
				}
			}
		}
	}

	/**
	 * Opens the plan list with five values: operator code, circle code (either may be null), the
	 * amount as an int (0 when empty), the fixed string "1", and a special-case mode. The mode is
	 * "0" when the group is hidden, "1" for top-up and "2" for special. The activity is started
	 * through the parent fragment with request code 1, the code that onActivityResult checks for a
	 * chosen plan.
	 */
	@Override
	public void initViews() {
		Object[] params = new Object[5];
		String amount = getFastForwardAmount();
		if (selectedOperator != null) {
			params[0] = selectedOperator.getOperatorCode();
		}
		if (selectedCircle != null) {
			params[1] = selectedCircle.getCircleCode();
		}
		params[2] = amount != null && amount.length() > 0 ? Integer
				.parseInt(amount) : 0;
				params[3] = String.valueOf(1);

				String boolParams = "0";
				if (specialCaseGroup != null
						&& specialCaseGroup.getVisibility() == View.VISIBLE) {
					if (topUpRadio.isChecked()) {
						boolParams = "1";
					} else if (specialRadio.isChecked()) {
						boolParams = "2";
					}
				}
				params[4] = boolParams;
				Intent webIntent = new Intent(AppController.getInstance()
						.getApplicationContext(), ViewPlanActivity.class);
				webIntent.putExtra("WEBVIEW_DATA", params);
				getParentFragment().startActivityForResult(webIntent, 1);
	}

	/**
	 * Sends the number and recharge type to the getCircleOperatorByMob endpoint. It is used when
	 * local detection finds no operator. The parsed response goes to RechargeQueryListener, and
	 * failures go to RechargeQueryErrorListener.
	 */
	private void validateSubscriberNumber(String number) {
		// Ask the server for operator and circle of the number
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("mobile", number);
		postParams.put("rechargeType", String.valueOf(getRechargeType()));
		GsonRequest postRequest = new GsonRequest<OperatorLookupResponse>(
				getActivity(), AppController.baseUrl
				+ "getCircleOperatorByMob",
				OperatorLookupResponse.class, postParams,
				new RechargeQueryListener(this), new RechargeQueryErrorListener(this));

		AppController.getInstance()
		.addToRequestQueue(getActivity(), postRequest);
	}

	@Override
	public String getOperatorCode() {
		return "Recharge";
	}

	/**
	 * A new task is created for each call, because one AsyncTask instance can execute only once.
	 */
	void lookupOperatorByPrefix(String number) {
		new CircleLookupTask().execute(new String[]{number});
	}

	/**
	 * The coupon fragment is added only while the field is still null, so a second call on the
	 * same instance adds no second copy.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		if (couponFragment == null) {
			showCouponFragment();
		}
	}

	/**
	 * Prefills the form from a saved record using the same mapping as populateFields. Any
	 * exception thrown during the fill is printed and the fill stops at that point. onViewCreated
	 * calls it after onCreateView has bound every view it touches.
	 */
	@Override
	public void fillFrom(Object favourites) {
		try {
			// Setup fields
			String mobile = "";
			int credit = -1;
			int postpaid = 0;
			int fast = 0;
			if (favourites instanceof RechargeRecord) {
				final RechargeRecord record = (RechargeRecord) favourites;
				selectedOperator = new SavedCount();
				if (record.getOperatorName() != null) {
					selectedOperator.setOperatorName(record.getOperatorName());
				}
				if (record.getOperator() != null) {
					selectedOperator.setOperatorCode(record.getOperator());
				}
				selectedCircle = new SavedLabel();
				if (record.getCircle() != null) {
					selectedCircle.setCircleCode(record.getCircle());
				}
				if (record.getCircleFullDesc() != null) {
					selectedCircle.setCircleName(record.getCircleFullDesc());
				}
				credit = record.getAmount();
				mobile = record.getDisplayNumber();
				postpaid = record.getNumberType();
				fast = record.getBsnlSplRecharge();
			} else if (favourites instanceof RechargeEntry) {
				final RechargeEntry order = (RechargeEntry) favourites;
				showToast("Filling recent transaction");
				selectedOperator = new SavedCount();
				if (order.getOperatorName() != null) {
					selectedOperator.setOperatorName(order.getOperatorName());
				}
				if (order.getOperatorCode() != null) {
					selectedOperator.setOperatorCode(order.getOperatorCode());
				}
				selectedCircle = new SavedLabel();
				if (order.getCircleCode() != null) {
					selectedCircle.setCircleCode(order.getCircleCode());
				}
				if (order.getCircleName() != null) {
					selectedCircle.setCircleName(order.getCircleName());
				}
				credit = order.getAmount();
				mobile = order.getMobileNo();
				postpaid = order.getNumberType();
				fast = order.getSpecialRecharge();
			} else if (favourites instanceof CacheRecord) {
				final CacheRecord record = (CacheRecord) favourites;
				showToast("Filliing your favourite(" + record.getTitle() + ")");
				selectedOperator = new SavedCount();
				if (record.getOperatorName() != null) {
					selectedOperator.setOperatorName(record.getOperatorName());
				}
				if (record.getOperatorCode() != null) {
					selectedOperator.setOperatorCode(record.getOperatorCode());
				}
				selectedCircle = new SavedLabel();
				if (record.getCircleCode() != null) {
					selectedCircle.setCircleCode(record.getCircleCode());
				}
				if (record.getCircleName() != null) {
					selectedCircle.setCircleName(record.getCircleName());
				}
				credit = record.getAmount();
				mobile = record.getMobileNo();
				postpaid = record.getNumberType();
				fast = record.getSpecialRecharge();
			} else if (favourites instanceof RechargeOrder) {
				RechargeOrder order = (RechargeOrder) favourites;

				selectedOperator = new SavedCount();
				if (order.getSubscriber() != null) {
					selectedOperator.setOperatorName(order.getSubscriber());
				}
				if (order.getRechargeNumber() != null) {
					selectedOperator.setOperatorCode(order.getRechargeNumber());
				}
				selectedCircle = new SavedLabel();
				if (order.getOperatorName() != null) {
					selectedCircle.setCircleCode(order.getOperatorName());
				}
				if (order.getReferenceId() != null) {
					selectedCircle.setCircleName(order.getReferenceId());
				}
				credit = order.getAmount();
				mobile = order.getDisplayName();
				postpaid = order.getBillingType();
				fast = order.getServiceFee();
			} else if (favourites instanceof String) {
				selectedOperator = null;
				selectedCircle = null;
				mobile = (String) favourites;
			}
			if (postpaid == 0) {
				prepaidRadio.setChecked(true);
			} else {
				postpaidRadio.setChecked(true);
			}
			if (fast == 0) {
				topUpRadio.setChecked(true);
			} else {
				specialRadio.setChecked(true);
			}
			mobileEdit.postDelayed(new ShowMessageRunnable(this, mobile, credit),
					100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The coupon fragment is created with the amount as it stands, which is empty until the user
	 * types. It goes into the coupon container through the child fragment manager. commit
	 * schedules the add rather than running it at once.
	 */
	final void showCouponFragment() {
		couponFragment = CouponFragment.newInstance(getFastForwardAmount());
		FragmentTransaction fragTransaction = getChildFragmentManager()
				.beginTransaction();
		fragTransaction.add(R.id.coupon_container_recharge, couponFragment);
		fragTransaction.commit();
	}

	/**
	 * Posted 100 ms out, after the SetAmountTextRunnable that refreshAmountCircle posts just
	 * before. Messages due at the same or a later time run in posting order, so the cursor moves
	 * only after the new amount text is set. Nothing is posted for an empty amount.
	 */
	final void focusAmountDelayed() {
		String amount = getFastForwardAmount();
		if (amount.length() > 0) {
			amountEdit.postDelayed(new MoveCursorRunnable(this), 100);
		}
	}

	/**
	 * Shows the top-up/special choice only when the selected operator's code, upper-cased, is one
	 * of the five listed codes. A code stored in lower case therefore still matches. With no
	 * operator the group is hidden.
	 */
	final void updatePostpaidOperatorVisibility() {
		final List<String> operators = new ArrayList<String>();
		operators.add("MTNL");
		operators.add("BSNL");
		operators.add("DOCOMO");
		operators.add("VIDEOCON");
		operators.add("UNINOR");
		if (selectedOperator != null
				&& operators.contains(selectedOperator.getOperatorCode()
						.toUpperCase())) {
			specialCaseGroup.setVisibility(View.VISIBLE);
		} else {
			specialCaseGroup.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onConnectivityChanged(boolean connected) {

	}

	/**
	 * Returns the text before the first space in the amount field, so "199 Talktime" yields "199".
	 * It returns an empty string when the field is not bound or is empty. The length check matters
	 * because text made only of spaces splits into an empty array.
	 */
	@Override
	public String getFastForwardAmount() {
		String multiplier = "";
		if (amountEdit != null) {
			multiplier = amountEdit.getText().toString();
			if (multiplier.length() > 0) {
				String[] split = multiplier.split(" ");
				if (split.length > 0) {
					return split[0];
				}
			}
		}
		return "";
	}

	/**
	 * Repeats the view binding, styling and listener wiring of onCreateView, but does not load
	 * circleOperators. rootView must already be inflated.
	 */
	private void putSubscriberParam() {
		proceedButton = (TextView) rootView
				.findViewById(R.id.txt_ProceedToRecharge);
		mobileEdit = (EditText) rootView
				.findViewById(R.id.recharge_et_mobileNumber);
		operatorEdit = (EditText) rootView
				.findViewById(R.id.recharge_et_operator);
		amountEdit = (EditText) rootView.findViewById(R.id.recharge_et_amount);
		viewPlansText = (TextView) rootView.findViewById(R.id.txt_view_plans);
		contactButton = (ImageView) rootView.findViewById(R.id.btn_contact);
		rechargeTypeGroup = (RadioGroup) rootView.findViewById(R.id.recharge_rg);
		prepaidRadio = (RadioButton) rootView
				.findViewById(R.id.radioButtonPrepaid);
		postpaidRadio = (RadioButton) rootView
				.findViewById(R.id.radioButtonPostpaid);
		specialCaseGroup = (RadioGroup) rootView
				.findViewById(R.id.recharge_special_case);
		topUpRadio = (RadioButton) rootView.findViewById(R.id.recharge_top_up);
		specialRadio = (RadioButton) rootView.findViewById(R.id.recharge_special);
		// setBackground exists from API 16 onward. Here it is applied only on Lollipop and later,
		// so older devices keep the layout's background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			proceedButton.setBackground(getResources().getDrawable(
					R.drawable.button_selector));
		}
		// Devices from Jelly Bean up to but not including KitKat get 20 dp of padding on the four
		// radio buttons, and all others get 5 dp.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			prepaidRadio.setPadding(AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20));
			postpaidRadio.setPadding(AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20));
			specialRadio.setPadding(AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20));
			topUpRadio.setPadding(AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20));
		} else {
			prepaidRadio.setPadding(AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5));
			postpaidRadio.setPadding(AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5));
			specialRadio.setPadding(AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5));
			topUpRadio.setPadding(AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5));
		}
		proceedButton.setOnClickListener(this);
		RadioGroup rechargeTypeRadioGroup = (RadioGroup) rootView
				.findViewById(R.id.recharge_rg);
		rechargeTypeRadioGroup.setOnCheckedChangeListener(this);
		amountEdit.setOnEditorActionListener(this);
		viewPlansText.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		// Initially, prepaid
		prepaidRadio.setChecked(true);
		operatorEdit.setOnClickListener(new SubmitClickListener(this));
		operatorEdit.addTextChangedListener(new ReadyTextWatcher(this));
		amountEdit.setOnFocusChangeListener(new AmountFocusListener(this));
		amountEdit.setOnKeyListener(new FormatKeyListener(this));
		amountEdit.addTextChangedListener(new AmountTextWatcher(this));
		mobileEdit.addTextChangedListener(new PrefixTextWatcher(this));
	}

	/**
	 * Handles two results. A plan chosen in the plan list arrives with request code 1 and the
	 * custom result code 1, not RESULT_OK. Its amount and category are written into the amount
	 * field. A picked contact arrives with REQUEST_PICK_CONTACT, and its phone number is read from
	 * the returned URI.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == 1) {
				if (awaitingPlanSelection) {
					awaitingPlanSelection = false;
				}
				PlanCategoryResponse.PlanCategory.Plan selectedPlan = (PlanCategoryResponse.PlanCategory.Plan) data
						.getSerializableExtra("PLAN_DATA");
				String category = data.getStringExtra("PLAN_CATEGORY");

				validateDthAmount("" + selectedPlan.getAmount(), category);
			}
		}
		if (requestCode == REQUEST_PICK_CONTACT) {
			if (resultCode == Activity.RESULT_OK) {

				Uri contactData = data.getData();
				String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER };
				Cursor c = getActivity().getContentResolver().query(
						contactData, projection, null, null, null);
				if (c != null) {
					if (c.moveToFirst()) {
						String number = c
								.getString(c
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// A leading '+' drops three characters, the plus sign and two country
						// digits, and a leading '0' drops one. Spaces and dashes are removed after
						// that. For example, "+12 34567-89012" becomes " 34567-89012" and then
						// "3456789012".
						char first = number.charAt(0);
						if (first == '+') {
							number = number.substring(3);
						} else if (first == '0') {
							number = number.substring(1);
						}
						number = number.replace(" ", "");
						number = number.replace("-", "");
						// Only a number that passes AppState's check replaces the field, and
						// selectedOperator is cleared first. A rejected number only shows the
						// validation toast and leaves the field as it was.
						if (AppState.isValidMobileNumber(number)) {
							ProductSelection selection = new ProductSelection(
									AnalyticsEvent.ContactBook,
									getRechargeType());
							GaTracker.getInstance().sendEvent(getActivity(),
									selection);
							selectedOperator = null;
							mobileEdit.setText(number);
						} else {
							showToast(getString(R.string.mob_number_validation));
						}
						try {
							if (c != null && !c.isClosed()) {
								c.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The cursor may already have been closed inside the block above, so the
					// isClosed check avoids closing it twice. A cursor whose moveToFirst fails is
					// closed here too.
					if (!c.isClosed()) {
						c.close();
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * The prepaid branch follows the same steps as refreshDetailView. The postpaid branch hides
	 * View Plans and the special-case group, changes the proceed label and rewrites the amount
	 * field to its first word, so "199 Talktime" becomes "199". Any exception, such as a
	 * non-numeric amount failing to parse, is caught and printed.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		try {
			switch (i) {
			case R.id.radioButtonPrepaid:
				viewPlansText.setVisibility(View.VISIBLE);
				updatePostpaidOperatorVisibility();
				proceedButton
				.setText(R.string.recharge_detail_proceed_btn);
				// Make sure operator/circle is filled in
				if (mobileEdit.getText().toString().length() >= 4) {
					String prefix = mobileEdit
							.getText().toString()
							.substring(0, 4);
					if (!TextUtils.isEmpty(prefix)) {
						if (selectedCircle == null
								|| selectedCircle.getCircleCode() == null
								|| selectedCircle
								.getCircleCode()
								.length() <= 0
								|| selectedCircle
								.getCircleName() == null
								|| selectedCircle
								.getCircleName()
								.length() <= 0) {
							// Circle needs fetching
							SavedRecord record = RechargeQueries
									.findSeriesByMobCode(prefix);
							if (record != null) {
								selectedCircle = RechargeQueries
										.findCircleByCode(record
												.getCircleCode());
							}
						}
					}
					// Show operator again
					updateOperatorCircleDisplay(
							selectedOperator,
							selectedCircle);
				}
				String amount = getFastForwardAmount();
				if (amount != null && amount.length() > 0) {
					validateDthAmount(amount, showMessageDialog(Integer.parseInt(amount)));
				}

				break;
			case R.id.radioButtonPostpaid:
				viewPlansText.setVisibility(View.GONE);
				specialCaseGroup.setVisibility(View.GONE);
				proceedButton
				.setText(R.string.recharge_detail_proceed_postpaid_btn);
				String amountPost = getFastForwardAmount();
				amountEdit
				.setText(amountPost.length() <= 0 ? ""
						: amountPost);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Proceed checks mobile, then operator, then amount, and stops at the first failure with a
	 * toast and focus on that field. View Plans opens the operator picker when operator or circle
	 * is missing and the plan list otherwise. The contact button logs an analytics event and opens
	 * the picker.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_ProceedToRecharge:
			if (validateMobile() != null) {
				showToast( validateMobile());
				mobileEdit.requestFocus();
			} else if (validateOperator() != null) {
				showToast( validateOperator());
				operatorEdit.requestFocus();
			} else if (validateAmount() != null) {
				showToast( validateAmount());
				amountEdit.requestFocus();
			} else {
				// By this point the amount has passed validateAmount, so the later parseInt of the
				// same text succeeds, and selectedOperator is non-null because validateOperator
				// passed. The order's fields follow the mapping that the fill methods read back.
				RechargeOrder detail = new RechargeOrder();
				switch (rechargeTypeGroup.getCheckedRadioButtonId()) {
				case R.id.radioButtonPrepaid:
					detail.setBillingType(0);
					break;
				case R.id.radioButtonPostpaid:
					detail.setBillingType(1);
					break;
				}
				// Reset before reading, so a hidden special-case group always gives 0. The order's
				// service fee then stays 0 for operators outside the special list.
				specialCaseType = 0;
				if (specialCaseGroup.getVisibility() == View.VISIBLE) {
					switch (specialCaseGroup.getCheckedRadioButtonId()) {
					case R.id.recharge_top_up:
						specialCaseType = 0;
						break;
					case R.id.recharge_special:
						specialCaseType = 1;
						break;
					}
				}
				detail.setServiceFee(specialCaseType);
				detail.setDisplayName(mobileEdit.getText().toString().trim());
				detail.setRechargeNumber(selectedOperator.getOperatorCode());
				detail.setOperator(selectedOperator.getOperatorCode());
				detail.setSubscriber(selectedOperator.getOperatorName());
				detail.setServiceType(getRechargeType());
				if (selectedCircle != null) {
					detail.setOperatorName(selectedCircle.getCircleCode());
					detail.setReferenceId(selectedCircle.getCircleName());
				}
				detail.setAmount(Integer
						.parseInt(getFastForwardAmount()));
				if (couponFragment != null) {
					detail.setAutoRenew(couponFragment.isCouponRequired());
					detail.setPaymentOptions(couponFragment
							.getSelectedVouchers());
				}
				trackPurchase(detail, "Mobile Recharge");
				Intent securityIntent = new Intent(getActivity(),
						RechargeSummary.class);
				securityIntent.putExtra("com.bravotra.recharge.SUMMARY", true);
				securityIntent.putExtra("com.bravotra.recharge.DATAS", detail);
				// When fast-forward applies, the order goes straight to startRecharge. Otherwise
				// the summary activity opens with the order and a slide transition.
				if (isFastForwardApplicable()) {
					startRecharge(detail);
				} else {
					startActivity(securityIntent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
			break;
		case R.id.txt_view_plans:
			if (selectedOperator == null || selectedCircle == null) {
				awaitingPlanSelection = true;
				showOperatorPicker();
			} else {
				ProductSelection selection = new ProductSelection(
						AnalyticsEvent.ViewPlans, getRechargeType());
				GaTracker.getInstance().sendEvent(getActivity(), selection);
				initViews();
			}
			break;
		case R.id.btn_contact:
			ProductSelection contactSelection = new ProductSelection(
					AnalyticsEvent.ContactBook, getRechargeType());
			GaTracker.getInstance().sendEvent(getActivity(), contactSelection);
			launchContactPicker();
			break;
		}
	}

	/**
	 * Returns the same five operator codes that updatePostpaidOperatorVisibility builds for its
	 * visibility check.
	 */
	private static List<String> getSpecialCaseOperators() {
		final List<String> operators = new ArrayList<String>();
		operators.add("MTNL");
		operators.add("BSNL");
		operators.add("DOCOMO");
		operators.add("VIDEOCON");
		operators.add("UNINOR");
		return operators;
	}

	/**
	 * Asks for a contact's phone-number row. The picker starts only when some activity can handle
	 * the intent, and otherwise the tap does nothing. It is started through the parent fragment
	 * with REQUEST_PICK_CONTACT.
	 */
	private void launchContactPicker() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			getParentFragment().startActivityForResult(intent,
					REQUEST_PICK_CONTACT);
		}
	}

	/**
	 * Applies the postpaid layout in the same steps as the postpaid branch of the radio-group
	 * listener, trimming the amount field to its first word.
	 */
	private void showPostpaidLayout() {
		// Show postpaid layout
		viewPlansText.setVisibility(View.GONE);
		specialCaseGroup.setVisibility(View.GONE);
		proceedButton.setText(R.string.recharge_detail_proceed_postpaid_btn);
		String amount = getFastForwardAmount();
		amountEdit.setText(amount.length() <= 0 ? "" : amount);
	}

	/**
	 * Returns null when the number is valid and an error message otherwise. Fewer than ten
	 * characters after trimming fails without consulting AppState.
	 */
	private String validateMobile() {
		String mobile = mobileEdit.getText().toString().trim();
		if (mobile.length() < 10) {
			return getString(R.string.mob_number_validation);
		} else {
			if (!AppState.isValidMobileNumber(mobile)) {
				return getString(R.string.mob_number_validation);
			}
		}
		return null;
	}

	/**
	 * Requires an operator with a non-empty name. The operator code is not checked here.
	 */
	private String validateOperator() {
		if (selectedOperator == null
				|| selectedOperator.getOperatorName() == null || selectedOperator.getOperatorName().length() <= 0) {
			return getString(R.string.operator_validation);
		}
		return null;
	}

	/**
	 * The checks run in order: empty amount, range, AppState's amount check, then network. So an
	 * offline device is reported only once the amount itself passes. The range is 10 to 10000
	 * inclusive: 5 and 10001 fail, while 10 and 10000 pass.
	 */
	private String validateAmount() {
		String amt = getFastForwardAmount();
		if (amt.length() <= 0) {
			return getString(R.string.recharge_amount);
		} else if (Integer.parseInt(amt) < 10
				|| Integer.parseInt(amt) > 10000) {
			return getString(R.string.recharge_amount);
		} else if (!AppState.isValidAmount(amt)) {
			return getString(R.string.recharge_detail_valid_amount_validation);
		} else if (!AppUtils.isNetworkAvailable(getActivity())) {
			return getString(R.string.network_not_found);
		}
		return null;
	}

	/**
	 * Builds and submits the order in the same steps as the proceed branch of onClick. Unlike that
	 * branch, it does not set the order's operator and does not reset specialCaseType to 0 before
	 * reading the group.
	 */
	private void submitRecharge() {
		if (validateMobile() != null) {
			showToast( validateMobile());
			mobileEdit.requestFocus();
		} else if (validateOperator() != null) {
			showToast( validateOperator());
			operatorEdit.requestFocus();
		} else if (validateAmount() != null) {
			showToast( validateAmount());
			amountEdit.requestFocus();
		} else {
			RechargeOrder detail = new RechargeOrder();
			switch (rechargeTypeGroup.getCheckedRadioButtonId()) {
			case R.id.radioButtonPrepaid:
				detail.setBillingType(0);
				break;
			case R.id.radioButtonPostpaid:
				detail.setBillingType(1);
				break;
			}
			if (specialCaseGroup.getVisibility() == View.VISIBLE) {
				switch (specialCaseGroup.getCheckedRadioButtonId()) {
				case R.id.recharge_top_up:
					specialCaseType = 0;
					break;
				case R.id.recharge_special:
					specialCaseType = 1;
					break;
				}
			}
			detail.setServiceFee(specialCaseType);
			detail.setDisplayName(mobileEdit.getText().toString().trim());
			detail.setRechargeNumber(selectedOperator.getOperatorCode());
			detail.setSubscriber(selectedOperator.getOperatorName());
			detail.setServiceType(getRechargeType());
			if (selectedCircle != null) {
				detail.setOperatorName(selectedCircle.getCircleCode());
				detail.setReferenceId(selectedCircle.getCircleName());
			}
			detail.setAmount(Integer.parseInt(getFastForwardAmount()));
			if (couponFragment != null) {
				detail.setAutoRenew(couponFragment.isCouponRequired());
				detail.setPaymentOptions(couponFragment.getSelectedVouchers());
			}
			trackPurchase(detail, "Mobile Recharge");
			Intent securityIntent = new Intent(getActivity(),
					RechargeSummary.class);
			securityIntent.putExtra("com.bravotra.recharge.SUMMARY", true);
			securityIntent.putExtra("com.bravotra.recharge.DATAS", detail);
			if (isFastForwardApplicable()) {
				startRecharge(detail);
			} else {
				startActivity(securityIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}

		}
	}

	/**
	 * Redraws the amount with the category of the plan that matches it. It does nothing when the
	 * amount is empty.
	 */
	private void refreshAmountCircle() {
		String amount = getFastForwardAmount();
		if (amount.length() > 0) {
			validateDthAmount(amount, showMessageDialog(Integer.parseInt(amount)));
		}
	}

	/**
	 * Opens the operator list on the back stack in the home container. It passes 1 when postpaid
	 * is checked and 0 otherwise, along with the recharge type.
	 */
	final void showOperatorPicker() {
		Fragment newFragment = OperatorListFragment.newInstance(
				postpaidRadio.isChecked() ? 1 : 0, getRechargeType());
		addFragmentToBackStack(newFragment, getActivity(),
				getString(R.string.operators), R.id.container_home);
	}

	/**
	 * Shows or hides the overlay view. It has no effect before onViewCreated has looked the view
	 * up.
	 */
	@Override
	public void setFastForwardEnabled(boolean enabled) {
		if (behindView != null) {
			if (enabled) {
				behindView.setVisibility(View.VISIBLE);
			} else {
				behindView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fixed recharge type for this form. It is sent with the lookup and plan requests, passed with
	 * analytics events and the operator picker, and used to load circleOperators.
	 */
	@Override
	public int getRechargeType() {
		return 1;
	}

	/**
	 * Requests plans for the selected operator and circle from getPlansByOprAndCircle. A missing
	 * operator or circle is left out of the parameters instead of being sent as null. The result
	 * goes to ProductResponseListener, and errors go to ProductErrorListener.
	 */
	void updatePlanDisplay() {
		Map<String, String> postParams = new HashMap<String, String>();
		if (selectedOperator != null) {
			postParams.put("operator", selectedOperator.getOperatorCode());
		}
		if (selectedCircle != null) {
			postParams.put("circle", selectedCircle.getCircleCode());
		}
		postParams.put("rechargeType", String.valueOf(getRechargeType()));

		GsonRequest productRequest = new GsonRequest<PlanCategoryResponse>(
				getActivity(), AppController.baseUrl
				+ "getPlansByOprAndCircle",
				PlanCategoryResponse.class, postParams,
				new ProductResponseListener(this),
				new ProductErrorListener(this));
		AppController.getInstance().addToRequestQueue(getActivity(),
				productRequest);
	}

	/**
	 * The selection is stored at once, so code that runs before the posted PostSelectionTask
	 * already sees the new operator and circle. The task itself runs later on the UI thread.
	 */
	@Override
	public void onRechargeResult(SavedCount operator, SavedLabel circle) {
		selectedOperator = operator;
		selectedCircle = circle;
		postpaidRadio.post(new PostSelectionTask(this, operator, circle));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GaTracker.getInstance().sendScreenView(getActivity(),
				AnalyticsScreen.Mobile.screenName);
	}

	/**
	 * Inflates the form, binds its views, applies the version-specific styling and attaches the
	 * listeners. The group listener is attached before prepaid is checked, so checking prepaid
	 * (when that changes the state) runs the prepaid branch. With the number still empty, that
	 * branch skips the operator redraw. circleOperators is loaded last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mobile_recharge_detail,
				container, false);

		proceedButton = (TextView) rootView
				.findViewById(R.id.txt_ProceedToRecharge);
		mobileEdit = (EditText) rootView
				.findViewById(R.id.recharge_et_mobileNumber);
		operatorEdit = (EditText) rootView
				.findViewById(R.id.recharge_et_operator);
		amountEdit = (EditText) rootView.findViewById(R.id.recharge_et_amount);
		viewPlansText = (TextView) rootView.findViewById(R.id.txt_view_plans);
		contactButton = (ImageView) rootView.findViewById(R.id.btn_contact);
		rechargeTypeGroup = (RadioGroup) rootView.findViewById(R.id.recharge_rg);
		prepaidRadio = (RadioButton) rootView
				.findViewById(R.id.radioButtonPrepaid);
		postpaidRadio = (RadioButton) rootView
				.findViewById(R.id.radioButtonPostpaid);
		specialCaseGroup = (RadioGroup) rootView
				.findViewById(R.id.recharge_special_case);
		topUpRadio = (RadioButton) rootView.findViewById(R.id.recharge_top_up);
		specialRadio = (RadioButton) rootView.findViewById(R.id.recharge_special);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			proceedButton.setBackground(getResources().getDrawable(
					R.drawable.button_selector));
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			prepaidRadio.setPadding(AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20));
			postpaidRadio.setPadding(AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20));
			specialRadio.setPadding(AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20));
			topUpRadio.setPadding(AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20),
					AppUtils.dpToPx(getActivity(), 20));
		} else {
			prepaidRadio.setPadding(AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5));
			postpaidRadio.setPadding(AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5));
			specialRadio.setPadding(AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5));
			topUpRadio.setPadding(AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5),
					AppUtils.dpToPx(getActivity(), 5));
		}
		proceedButton.setOnClickListener(this);
		RadioGroup rechargeTypeRadioGroup = (RadioGroup) rootView
				.findViewById(R.id.recharge_rg);
		rechargeTypeRadioGroup.setOnCheckedChangeListener(this);
		amountEdit.setOnEditorActionListener(this);
		viewPlansText.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		// Initially, prepaid
		prepaidRadio.setChecked(true);
		operatorEdit.setOnClickListener(new SubmitClickListener(this));
		operatorEdit.addTextChangedListener(new ReadyTextWatcher(this));
		amountEdit.setOnFocusChangeListener(new AmountFocusListener(this));
		amountEdit.setOnKeyListener(new FormatKeyListener(this));
		amountEdit.addTextChangedListener(new AmountTextWatcher(this));
		mobileEdit.addTextChangedListener(new PrefixTextWatcher(this));
		// Load circle/operator records
		circleOperators = RechargeQueries
				.listOperatorCircles(getRechargeType());
		return rootView;
	}

	/**
	 * Done and Next both redraw the amount with its plan category and then move the cursor.
	 * Returning false lets the editor's default handling of the action still run.
	 */
	@Override
	public boolean onEditorAction(TextView textView, int i,
			KeyEvent keyEvent) {
		if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_NEXT) {
			refreshAmountCircle();
			focusAmountDelayed();
		}
		return false;
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	/**
	 * Starts a form reset. refreshing stays raised until resetOperatorDetails lowers it. The clear
	 * runs later on the UI thread, and only while a view exists. The coupon selection is reset at
	 * once.
	 */
	@Override
	public void resetFields() {
		refreshing = true;
		if (getView() != null) {
			postpaidRadio.post(new ClearFormRunnable(this));
		}
		if (couponFragment != null) {
			couponFragment.reset();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showActionBarMessage("Recharge");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The saved record is applied here, after onCreateView has bound every view that fillFrom
	 * uses. The overlay view is also found here, so setFastForwardEnabled changes nothing before
	 * this point.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null && getArguments().getSerializable("data") != null) {
			fillFrom(getArguments().getSerializable("data"));
		}

		behindView = view.findViewById(R.id.behind_view);
		behindView.setOnTouchListener(new ParentTouchListener(this));
	}
}
