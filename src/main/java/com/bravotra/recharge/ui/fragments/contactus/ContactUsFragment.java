/*
 * Shows a support form where the user picks a reason, enters an email and details, may attach a
 * gallery image, and posts it all as one complaint. A factory method stores the caller's argument
 * and the fromHome flag, and onViewCreated chooses how to fill the form by the argument's runtime
 * type. A null argument or a List hides the summary card and fills the reasons from stored queries
 * or from that list. A RechargeRecord or RechargeOrder shows an amount, number, operator, order
 * id, status and date card, and its status value picks the success, failure or pending reason
 * list. submitQuery validates the fields before sendComplaint queues the request, and navigateBack
 * reads sourceType and fromHome, so those two fields must be set before the back key or home arrow
 * is used.
 */
package com.bravotra.recharge.ui.fragments.contactus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.devspark.robototextview.widget.RobotoEditText;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.ComplaintResponse;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.model.SupportResponse;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.ui.activity.SignupContactUsActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppState;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.MultipartUploader;
import com.bravotra.recharge.utils.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user send a complaint or query, optionally about a recharge record
 * or an order, with an optional screenshot attached.
 */

public final class ContactUsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Views are looked up once in onViewCreated and read or changed by the bind, submit and
	 * attachment code afterwards.
	 */
	private RelativeLayout topLayout;
	private TextView amountView, mobileView, operatorView, orderIdView, dateView, statusView, submitButton, detailsField;
	private RobotoEditText emailField;
	/**
	 * Both are captured from their fields in submitQuery and read by sendComplaint, so each submit
	 * takes fresh values.
	 */
	private String details, email;
	/**
	 * Created-at strings are parsed with the long pattern and shown with the short one (day, short
	 * month name, comma, 24-hour time) in upper case; a string that does not match the long
	 * pattern leaves the date view unchanged.
	 */
	private SimpleDateFormat dateFormatShort = new SimpleDateFormat("d MMM,HH:mm");
	private SimpleDateFormat dateFormatLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Set only by the factories; onViewCreated branches on it being null, a List, a RechargeRecord
	 * or a RechargeOrder, and sendComplaint reads a transaction id from the last two.
	 */
	Object argument;
	/**
	 * Defaults to 0, which equals LIST_SOURCE, until onViewCreated sets it; null and
	 * RechargeRecord arguments get TRANSACTION_SOURCE and RechargeOrder gets ORDER_SOURCE.
	 */
	int sourceType;
   /**
    * True only through newInstanceFromHome; it gates the options menu, the drawer unlock, the home
    * connectivity notice and the back-stack pop in navigateBack.
    */
   private boolean fromHome;
	private TextView attachmentLabel;
	private TextView attachmentRemoveView;
	/**
	 * Server id of the chosen reason, taken from reasonIds in submitQuery and sent as the
	 * complaintType parameter.
	 */
	private int complaintType;
	private int reasonPosition;
	/**
	 * Request code passed to startActivityForResult in pickImage; onActivityResult handles a
	 * result only when the code matches.
	 */
	private int REQUEST_PICK_IMAGE = 100;
	private Spinner reasonSpinner;
	/**
	 * Parallel arrays: reasonLabels[i] is shown in the spinner at position i + 1 and reasonIds[i]
	 * is its id. They start empty, so before a list is loaded the spinner shows only the
	 * placeholder.
	 */
	private String[] reasonLabels = new String[0];
	private int[] reasonIds = new int[0];

	/**
	 * Base64 text of the chosen image; an empty string means no attachment and is still sent as
	 * the screenshot parameter.
	 */
	private String screenshotBase64 = "";

	/**
	 * Values stored in sourceType to record which kind of argument filled the form.
	 */
	public interface SourceKind {
		int LIST_SOURCE = 0;
		int TRANSACTION_SOURCE = 1;
		int ORDER_SOURCE = 2;
	}
	/**
	 * Byte size of a bitmap's pixel data. On API levels below HONEYCOMB_MR1 it multiplies bytes
	 * per row by row count, so 100 rows of 400 bytes give 40000; newer levels use getByteCount.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private static int getBitmapSize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		} else {
			return bitmap.getByteCount();
		}
	}

	/**
	 * Joins operator and circle with a space and styles each part. For "Alpha Prepaid" and "North"
	 * the text is "Alpha Prepaid North", with the operator style on 0..13 and the circle style on
	 * 14..19. Either argument being null returns an empty string, which the callers treat as
	 * hiding the operator view.
	 */
	private SpannableString buildOperatorLabel(String operator, String circle) {
		SpannableString spanString = new SpannableString("");
		if (operator == null || circle == null) {
			return spanString;
		}

		String str1 = operator;
		String operatorString = str1 + " " + circle;

		if (str1 != null && operatorString != null) {

			spanString = new SpannableString(operatorString);

			spanString.setSpan(new TextAppearanceSpan(getActivity(), R.style.operator_style_dark_grey), 0, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The circle span starts at the first place the circle text occurs in the joined
			// string.
			spanString.setSpan(new TextAppearanceSpan(getActivity(), R.style.circle_style), operatorString.indexOf(circle), operatorString.indexOf(circle) + circle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return spanString;
	}

	/**
	 * Form opened from the home flow. The argument is expected to be a RechargeRecord or
	 * RechargeOrder for the summary card, or null for the general reason list.
	 */
	public static ContactUsFragment newInstanceFromHome(Object order) {
		ContactUsFragment contactUsFragment = new ContactUsFragment();
		contactUsFragment.fromHome = true;
		contactUsFragment.argument = order;
		return contactUsFragment;
	}

	/** Sign-up screen form (SignupContactUsActivity): its reasons are the given ContactSignUpItem list. */
	public static ContactUsFragment newInstance(List queries) {
		ContactUsFragment contactUsFragment = new ContactUsFragment();
		contactUsFragment.argument = queries;
		return contactUsFragment;
	}

	/**
	 * Only rechargeType 1 and 3 get the "+91 " prefix. An empty or null number leaves the view's
	 * text unchanged.
	 */
	private static void setMobileText(int rechargeType, TextView textView, String displayNumber) {
		if (!TextUtils.isEmpty(displayNumber)) {
			String prefix = (rechargeType == 1 || rechargeType == 3) ? "+91 " : "";
			textView.setText(prefix + displayNumber);
		}
	}

	/**
	 * Fills the summary card from an order. Its getCashback value selects the status look and
	 * reason list: 0 failure, 1 success, 2 or 3 pending.
	 */
	private void bindOrderSummary(RechargeOrder rechargeOrder) {
		amountView.setText("Rs " + rechargeOrder.getAmount());
		setMobileText(rechargeOrder.getServiceType(), mobileView, rechargeOrder.getDisplayName());

		String billType = "";
		if (rechargeOrder.getBillingType() == 0) {
			billType = "Prepaid";
		} else if (rechargeOrder.getBillingType() == 1) {
			billType = "Postpaid";
		}
		// getSubscriber supplies the operator part and getReferenceId the circle part of the
		// operator label.
		String operator = rechargeOrder.getSubscriber() + " " + billType;
		String city = rechargeOrder.getReferenceId();

		SpannableString operatorCity = buildOperatorLabel(operator, city);
		if (operatorCity.length() > 0) {
			operatorView.setVisibility(View.VISIBLE);
			operatorView.setText(operatorCity);
		} else {
			operatorView.setVisibility(View.GONE);
		}

		// The order id is shown only when the order has a transaction with a non-null id;
		// otherwise the view keeps its layout text.
		if (rechargeOrder.getTransaction() != null && rechargeOrder.getTransaction().getId() != null) {
			orderIdView.setText(buildOrderIdLabel("ORDER ID:", rechargeOrder.getTransaction().getId()));
		}

		// A value outside 0 to 3 loads no list, so the previous reasons stay and the status view
		// is left as laid out.
		if (rechargeOrder.getCashback() == 0) {
			loadFailureReasons();
			statusView.setText(getString(R.string.order_summery_failure));
			statusView.setTextColor(getResources().getColor(R.color.failure_color));
			amountView.setBackgroundResource(R.drawable.circle_shape_failure);
		} else if (rechargeOrder.getCashback() == 1) {
			loadSuccessReasons();
			statusView.setText(getString(R.string.order_summery_success));
			statusView.setTextColor(getResources().getColor(R.color.action_bar_color));
			amountView.setBackgroundResource(R.drawable.circle_shape);
		} else if (rechargeOrder.getCashback() == 2 || rechargeOrder.getCashback() == 3) {
			loadPendingReasons();
			statusView.setText(getString(R.string.processing));
			statusView.setTextColor(getResources().getColor(R.color.pending_color));
			amountView.setBackgroundResource(R.drawable.circle_shape_pending);
		}

		// Any exception is caught here, including a missing transaction, so the date view simply
		// stays unset.
		try {
			Date date = dateFormatLong.parse(rechargeOrder.getTransaction().getCreatedAt());
			dateView.setText(dateFormatShort.format(date).toUpperCase());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The spinner is rebuilt after the reason arrays are replaced, so it always reflects the
		// list chosen above.
		populateReasonSpinner();
	}

	/**
	 * Fills the summary card from a recharge record. getStatus picks the branch in the same way
	 * getCashback does for orders.
	 */
	private void bindTransactionSummary(RechargeRecord transactionRecord) {
		amountView.setText("Rs " + transactionRecord.getAmount());
		setMobileText(transactionRecord.getRechargeType(), mobileView, transactionRecord.getDisplayNumber());

		String billType = "";
		if (transactionRecord.getNumberType() == 0) {
			billType = "Prepaid";
		} else if (transactionRecord.getNumberType() == 1) {
			billType = "Postpaid";
		}
		String operator = transactionRecord.getOperatorName() + " " + billType;
		String city = transactionRecord.getCircleFullDesc();
		SpannableString operatorCity = buildOperatorLabel(operator, city);
		if (operatorCity.length() > 0) {
			operatorView.setVisibility(View.VISIBLE);
			operatorView.setText(operatorCity);
		} else {
			operatorView.setVisibility(View.GONE);
		}

		if (transactionRecord.getTransactionId() != null) {
			orderIdView.setText(buildOrderIdLabel("ORDER ID:", transactionRecord.getTransactionId()));
		}

		if (transactionRecord.getStatus() == 0) {
			loadFailureReasons();
			statusView.setText(getString(R.string.order_summery_failure));
			statusView.setTextColor(getResources().getColor(R.color.failure_color));
			amountView.setBackgroundResource(R.drawable.circle_shape_failure);
		} else if (transactionRecord.getStatus() == 1) {
			loadSuccessReasons();
			statusView.setText(getString(R.string.order_summery_success));
			statusView.setTextColor(getResources().getColor(R.color.action_bar_color));
			amountView.setBackgroundResource(R.drawable.circle_shape);
		} else if (transactionRecord.getStatus() == 2 || transactionRecord.getStatus() == 3) {
			loadPendingReasons();
			statusView.setText(getString(R.string.processing));
			statusView.setTextColor(getResources().getColor(R.color.pending_color));
			amountView.setBackgroundResource(R.drawable.circle_shape_pending);
		}

		// Only a ParseException is caught in this method.
		try {
			Date date = dateFormatLong.parse(transactionRecord.getCreatedAt());
			dateView.setText(dateFormatShort.format(date).toUpperCase());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		populateReasonSpinner();
	}

	/**
	 * Builds "ORDER ID: <id>" with one style on the label and another on the id; a null part gives
	 * an empty string.
	 */
	private SpannableString buildOrderIdLabel(String part1, String part2) {
		SpannableString spanString = new SpannableString("");
		if (part1 == null || part2 == null) {
			return spanString;
		}
		String orderIdString = part1 + " " + part2;

		if (part1 != null && orderIdString != null) {
			spanString = new SpannableString(orderIdString);
			spanString.setSpan(new TextAppearanceSpan(getActivity(), R.style.str1_style), 0, part1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new TextAppearanceSpan(getActivity(), R.style.str2_style), orderIdString.indexOf(part2), orderIdString.indexOf(part2) + part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}

	/**
	 * Replaces both reason arrays with the stored success queries, keeping labels and ids at the
	 * same indexes. An empty stored list leaves the spinner with only its placeholder.
	 */
	private void loadSuccessReasons() {
		List<SupportResponse.SupportData.ContactSuccessItem> queryList = UserPrefs.getSuccessQueries(AppController.getInstance().getApplicationContext());
		int maxQueries = queryList.size();
		reasonLabels = new String[maxQueries];
		reasonIds = new int[maxQueries];
		for (int index = 0; index < maxQueries; index++) {
			reasonLabels[index] = queryList.get(index).getText();
		}
		for (int index = 0; index < maxQueries; index++) {

			reasonIds[index] = queryList.get(index).getId();

		}
	}

	/**
	 * Sends the file at path as a multipart part named "fileUpload" to AppController.baseUrl and
	 * prints each reply line. An IOException is printed to standard error and not thrown.
	 */
	private static void uploadFile(String path) {
		File file = new File(path);
		String url = String.valueOf(AppController.baseUrl);

		try {
			MultipartUploader multipart = new MultipartUploader(url, "UTF-8");
			multipart.addFilePart("fileUpload", file);
			List<String> response = multipart.finish();

			System.out.println("SERVER REPLIED:");

			for (String line : response) {
				System.out.println(line);
			}
		} catch (IOException ex) {
			System.err.println(ex);
		}

	}

	/**
	 * Same as loadSuccessReasons, but fills the arrays from the stored failure queries.
	 */
	private void loadFailureReasons() {
		List<SupportResponse.SupportData.ContactFailedItem> queryList = UserPrefs.getFailureQueries(AppController.getInstance().getApplicationContext());
		int maxQueries = queryList.size();
		reasonLabels = new String[maxQueries];
		reasonIds = new int[maxQueries];
		for (int index = 0; index < maxQueries; index++) {
			reasonLabels[index] = queryList.get(index).getText();
		}
		for (int index = 0; index < maxQueries; index++) {

			reasonIds[index] = queryList.get(index).getId();

		}
	}

	/**
	 * Same as loadSuccessReasons, but fills the arrays from the stored processing queries.
	 */
	private void loadPendingReasons() {
		List<SupportResponse.SupportData.ContactProcessingItem> queryList = UserPrefs.getProcessingQueries(AppController.getInstance().getApplicationContext());
		int maxQueries = queryList.size();
		reasonLabels = new String[maxQueries];
		reasonIds = new int[maxQueries];
		for (int index = 0; index < maxQueries; index++) {
			reasonLabels[index] = queryList.get(index).getText();
		}
		for (int index = 0; index < maxQueries; index++) {

			reasonIds[index] = queryList.get(index).getId();

		}
	}

	/**
	 * Builds the spinner with a "Select reason" placeholder at position 0 followed by every label.
	 * With labels ["A", "B"] the spinner holds ["Select reason", "A", "B"], and position 2 maps to
	 * reasonIds[1].
	 */
	private void populateReasonSpinner() {
		int maxReasons = reasonLabels.length;
		String[] spinnerReasons = new String[maxReasons + 1];
		spinnerReasons[0] = "Select reason";
		for (int index = 1; index < maxReasons + 1; index++) {
			spinnerReasons[index] = (reasonLabels[index - 1]);
		}
		ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(getActivity(), R.layout.query_spinner_item, spinnerReasons);
		reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The listener's callbacks are empty; the chosen position is read directly from the
		// spinner in submitQuery.
		reasonSpinner.setOnItemSelectedListener(this);
		reasonSpinner.setAdapter(reasonAdapter);
	}

	@Override
	final public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception in this block, such as a null cursor or an undecodable file, ends in the
		// generic "Something went wrong" toast and leaves any previous attachment unchanged.
		try {
			// When an Image is picked
			if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
				// Get the Image from data

				Uri selectedImage = data.getData();
				// The DATA column holds the picked image's file path, which decodeFile needs.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Get the cursor
				Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				// Move to first row
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String imgDecodableString = cursor.getString(columnIndex);
				cursor.close();
				// The label shows the URI's last path segment, not the file name read from the
				// cursor.
				String path = selectedImage.getLastPathSegment();
				BitmapFactory.Options bitMapOptions = new BitmapFactory.Options();
				// A sample size above 1 makes the decoder return a smaller bitmap than the full
				// image.
				bitMapOptions.inSampleSize = 3;
				Bitmap bitmap = (BitmapFactory.decodeFile(imgDecodableString, bitMapOptions));

				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
				// This measures the PNG bytes that are sent, not the decoded bitmap in memory.
				int size = byteArrayOutputStream.size();
				// Images larger than 4 MB are rejected
				if (size <= 4194304) {
					byte[] bytes = byteArrayOutputStream.toByteArray();
					// The size check runs on the PNG bytes before encoding, and Base64 makes the
					// text about a third larger, so a 4194304-byte PNG becomes about 5.6 million
					// characters. DEFAULT also inserts line breaks into the output.
					byte[] encoded = Base64.encode(bytes, Base64.DEFAULT);
					screenshotBase64 = new String(encoded);
					attachmentLabel.setText(path);
					attachmentLabel.setTextColor(getResources().getColor(R.color.action_bar_color));
					attachmentRemoveView.setVisibility(View.VISIBLE);
				} else {
					showToast("You can not select image more than 4MB");
				}

			} else {
				// This also runs when the picker is cancelled, because the result code is then not
				// RESULT_OK.
				showToast("You haven't picked Image");
			}
		} catch (Exception e) {
			showToast("Something went wrong");
		}
	}

	@Override
	public final void onClick(View v) {
		// The keyboard is hidden before any clicked view is handled.
		hideKeyboard();
		switch (v.getId()) {
		case R.id.submit_query:
			submitQuery();
			break;
		// Resets the attachment to its empty state: placeholder text, grey colour, hidden remove
		// view and an empty screenshot string.
		case R.id.contactus_attachment_remove:
			attachmentLabel.setText(R.string.contactus_attachment);
			attachmentLabel.setTextColor(getResources().getColor(R.color.light_grey_color));
			attachmentRemoveView.setVisibility(View.GONE);
			screenshotBase64 = "";
			break;
		case R.id.contactus_attachment:
			pickImage();
			break;

		}
	}

	private void submitQuery() {
		// Checks run in a fixed order (empty email, invalid email, no reason, empty details). The
		// first failure shows a toast and focuses that field, and only a form passing all four is
		// sent.
		email = emailField.getText().toString().trim();
		reasonPosition = reasonSpinner.getSelectedItemPosition();
		// Position 0 is the placeholder, so a real reason at position p has its id at index p - 1.
		// When no reason is chosen, complaintType keeps its earlier value, but the reason check
		// below stops the send.
		if (reasonPosition > 0) {
			complaintType = reasonIds[reasonPosition - 1];
		}
		details = detailsField.getText().toString().trim();
		if (email.length() <= 0) {
			showToast("Please enter email Id");
			emailField.requestFocus();
		} else if (!AppState.isValidEmail(email)) {
			showToast("Please enter valid email Id");
			emailField.requestFocus();
		} else if (reasonPosition <= 0) {
			showToast("Please select reason");
			reasonSpinner.requestFocus();

		} else if (details.length() <= 0) {
			showToast("Pleasse enter detail");
			detailsField.requestFocus();

		} else {
			sendComplaint();
		}

	}

	private void sendComplaint() {
		// Stays empty when the form was opened with null or a List, and when an order has no
		// transaction.
		String transactionId = "";
		if (argument instanceof RechargeRecord) {
			transactionId = ((RechargeRecord) argument).getTransactionId();
		} else if (argument instanceof RechargeOrder && ((RechargeOrder) argument).getTransaction() != null) {
			transactionId = ((RechargeOrder) argument).getTransaction().getId();
		}
		// Every value is sent as a string, so complaintType is turned into text, and an empty
		// screenshot means none was attached.
		String url = AppController.baseUrl + "saveUserResponse";
		final Map<String, String> params = new HashMap<String, String>();
		params.put("transactionId", transactionId);
		AppController.getInstance().getApplicationContext();
		params.put("userId", UserPrefs.getUserId());
		params.put("email", email);
		params.put("deviceId", AppUtils.getAndroidId(getActivity()));
		params.put("complaintType", complaintType + "");
		params.put("screenshot", screenshotBase64);
		params.put("details", details);

		// The typed response is handled by ContactUsResponseListener and failures by
		// ContactUsErrorListener, both given this fragment.
		GsonRequest<ComplaintResponse> rechargeRequest = new GsonRequest<ComplaintResponse>(getActivity(), url, ComplaintResponse.class, params, new ContactUsResponseListener(ContactUsFragment.this),
				new ContactUsErrorListener(ContactUsFragment.this));

		// Add the request to the RequestQueue.
		AppController.getInstance().addToRequestQueueNow(rechargeRequest, "json_request");
	}

	/**
	 * Opens an image picker on external media; its result arrives in onActivityResult under
	 * REQUEST_PICK_IMAGE.
	 */
	private void pickImage() {
		// Create intent to Open Image applications like
		// Gallery, Google Photos
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Start the Intent
		startActivityForResult(galleryIntent, REQUEST_PICK_IMAGE);
	}

	@Override
	final protected void onConnectivityChanged(boolean isConnected) {
	}

	@Override
	final public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The drawer is unlocked only for HomeActivity hosts created through newInstanceFromHome;
		// onDestroyView does the same.
		if (getActivity() instanceof HomeActivity && fromHome) {
			((HomeActivity) getActivity()).unlockDrawer();

		}
	}

	@Override
	final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_us, container, false);
	}

	@Override
	final public void onDestroyView() {
		super.onDestroyView();
		if (getActivity() instanceof HomeActivity && fromHome) {
			((HomeActivity) getActivity()).unlockDrawer();
		}
	}

	/**
	 * The selection is not tracked here because submitQuery reads the spinner's position when the
	 * form is sent.
	 */
	@Override
	final public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	final public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * The home arrow routes to navigateBack, the same path as the back key; other items go to the
	 * superclass.
	 */
	@Override
	final public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			navigateBack();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	final public void onResume() {
		// The connectivity notice and the options menu follow fromHome, so the home arrow appears
		// only for forms opened from home.
		super.onResume();
		notifyHomeConnectivity(fromHome);
		setHasOptionsMenu(fromHome);
		// The root view must be focusable and focused for BackKeyListener to receive key events; a
		// new listener replaces the earlier one on each resume.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new BackKeyListener(this));
		AppUtils.loadConfigData(getActivity());
	}

	@Override
	final public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The summary card views are looked up whatever the argument type, though only the
		// RechargeRecord and RechargeOrder branches fill them.
		amountView = (TextView) view.findViewById(R.id.item_amount);
		mobileView = (TextView) view.findViewById(R.id.item_mobile_no);
		operatorView = (TextView) view.findViewById(R.id.item_operator);
		orderIdView = (TextView) view.findViewById(R.id.item_order_number);
		dateView = (TextView) view.findViewById(R.id.item_date);
		statusView = (TextView) view.findViewById(R.id.item_status);

		attachmentRemoveView = (TextView) view.findViewById(R.id.contactus_attachment_remove);
		submitButton = (TextView) view.findViewById(R.id.submit_query);

		topLayout = (RelativeLayout) view.findViewById(R.id.contactus_toplayout);
		topLayout.setVisibility(View.VISIBLE);

		submitButton.setOnClickListener(this);
		attachmentRemoveView.setOnClickListener(this);
		try {
			SpannableString content = new SpannableString(getString(R.string.remove));
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			attachmentRemoveView.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		attachmentLabel = (TextView) view.findViewById(R.id.contactus_attachment);
		attachmentLabel.setOnClickListener(this);

		emailField = (RobotoEditText) view.findViewById(R.id.contact_us_email);
		// The email field is prefilled with the device's Google account name, which the user can
		// edit before submitting.
		emailField.setText(AppUtils.getGoogleAccountName(getActivity()));
		detailsField = (TextView) view.findViewById(R.id.contact_us_details);
		detailsField.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
		reasonSpinner = (Spinner) view.findViewById(R.id.contact_us_type);
		// A null argument hides the summary card and offers the stored "others" queries.
		// sourceType is set to TRANSACTION_SOURCE, so navigateBack follows the fromHome path.
		if(argument == null){
			this.sourceType = SourceKind.TRANSACTION_SOURCE;
			topLayout.setVisibility(View.GONE);

			 List<SupportResponse.SupportData.ContactOtherItem> queryList = UserPrefs.getOthersQueries(AppController
			 .getInstance().getApplicationContext());
			 int maxQueries = queryList.size();
			 reasonLabels = new String[maxQueries];
			 reasonIds = new int[maxQueries];
			 for (int index = 0; index < maxQueries; index++) {
			 reasonLabels[index] = queryList.get(index).getText();
			 }
			 for (int index = 0; index < maxQueries; index++) {

					reasonIds[index] = queryList.get(index).getId();

				}
			 populateReasonSpinner();

		} else if (argument instanceof List) {
			// The list is cast unchecked to ContactSignUpItem elements, and a non-matching element
			// fails when it is read. LIST_SOURCE makes navigateBack call the activity's
			// onBackPressed.
			final List<SupportResponse.SupportData.ContactSignUpItem> queryList = (List) argument;
			this.sourceType = SourceKind.LIST_SOURCE;
			topLayout.setVisibility(View.GONE);

			int maxQueries = queryList.size();
			reasonLabels = new String[maxQueries];
			reasonIds = new int[maxQueries];
			for (int index = 0; index < maxQueries; index++) {
				reasonLabels[index] = queryList.get(index).getText();
			}
			for (int index = 0; index < maxQueries; index++) {

				reasonIds[index] = queryList.get(index).getId();

			}
			populateReasonSpinner();
		} else if (argument instanceof RechargeRecord) {
			// Repeats the steps of bindTransactionSummary inline, then sets sourceType last.
			final RechargeRecord transactionRecord = (RechargeRecord) argument;
			amountView.setText("Rs " + transactionRecord.getAmount());
			setMobileText(transactionRecord.getRechargeType(), mobileView, transactionRecord.getDisplayNumber());

			String billType = "";
			if (transactionRecord.getNumberType() == 0) {
				billType = "Prepaid";
			} else if (transactionRecord.getNumberType() == 1) {
				billType = "Postpaid";
			}
			String operator = transactionRecord.getOperatorName() + " " + billType;
			String city = transactionRecord.getCircleFullDesc();
			SpannableString operatorCity = buildOperatorLabel(operator, city);
			if (operatorCity.length() > 0) {
				operatorView.setVisibility(View.VISIBLE);
				operatorView.setText(operatorCity);
			} else {
				operatorView.setVisibility(View.GONE);
			}

			if (transactionRecord.getTransactionId() != null) {
				orderIdView.setText(buildOrderIdLabel("ORDER ID:", transactionRecord.getTransactionId()));
			}

			if (transactionRecord.getStatus() == 0) {
				loadFailureReasons();
				statusView.setText(getString(R.string.order_summery_failure));
				statusView.setTextColor(getResources().getColor(R.color.failure_color));
				amountView.setBackgroundResource(R.drawable.circle_shape_failure);
			} else if (transactionRecord.getStatus() == 1) {
				loadSuccessReasons();
				statusView.setText(getString(R.string.order_summery_success));
				statusView.setTextColor(getResources().getColor(R.color.action_bar_color));
				amountView.setBackgroundResource(R.drawable.circle_shape);
			} else if (transactionRecord.getStatus() == 2 || transactionRecord.getStatus() == 3) {
				loadPendingReasons();
				statusView.setText(getString(R.string.processing));
				statusView.setTextColor(getResources().getColor(R.color.pending_color));
				amountView.setBackgroundResource(R.drawable.circle_shape_pending);
			}

			try {
				Date date = dateFormatLong.parse(transactionRecord.getCreatedAt());
				dateView.setText(dateFormatShort.format(date).toUpperCase());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			populateReasonSpinner();
			this.sourceType = SourceKind.TRANSACTION_SOURCE;

		} else if (argument instanceof RechargeOrder) {

			// Repeats the steps of bindOrderSummary inline, with sourceType set first.
			this.sourceType = SourceKind.ORDER_SOURCE;
			final RechargeOrder rechargeOrder = (RechargeOrder) argument;
			amountView.setText("Rs " + rechargeOrder.getAmount());
			setMobileText(rechargeOrder.getServiceType(), mobileView, rechargeOrder.getDisplayName());

			String billType = "";
			if (rechargeOrder.getBillingType() == 0) {
				billType = "Prepaid";
			} else if (rechargeOrder.getBillingType() == 1) {
				billType = "Postpaid";
			}
			String operator = rechargeOrder.getSubscriber() + " " + billType;
			String city = rechargeOrder.getReferenceId();

			SpannableString operatorCity = buildOperatorLabel(operator, city);
			if (operatorCity.length() > 0) {
				operatorView.setVisibility(View.VISIBLE);
				operatorView.setText(operatorCity);
			} else {
				operatorView.setVisibility(View.GONE);
			}

			if (rechargeOrder.getTransaction() != null && rechargeOrder.getTransaction().getId() != null) {
				orderIdView.setText(buildOrderIdLabel("ORDER ID:", rechargeOrder.getTransaction().getId()));
			}

			if (rechargeOrder.getCashback() == 0) {
				loadFailureReasons();
				statusView.setText(getString(R.string.order_summery_failure));
				statusView.setTextColor(getResources().getColor(R.color.failure_color));
				amountView.setBackgroundResource(R.drawable.circle_shape_failure);
			} else if (rechargeOrder.getCashback() == 1) {
				loadSuccessReasons();
				statusView.setText(getString(R.string.order_summery_success));
				statusView.setTextColor(getResources().getColor(R.color.action_bar_color));
				amountView.setBackgroundResource(R.drawable.circle_shape);
			} else if (rechargeOrder.getCashback() == 2 || rechargeOrder.getCashback() == 3) {
				loadPendingReasons();
				statusView.setText(getString(R.string.processing));
				statusView.setTextColor(getResources().getColor(R.color.pending_color));
				amountView.setBackgroundResource(R.drawable.circle_shape_pending);
			}

			try {
				Date date = dateFormatLong.parse(rechargeOrder.getTransaction().getCreatedAt());
				dateView.setText(dateFormatShort.format(date).toUpperCase());
			} catch (Exception e) {
				e.printStackTrace();
			}
			populateReasonSpinner();
		}

	}

	/**
	 * Called by BackKeyListener on key release and by the home arrow. For LIST_SOURCE it casts the
	 * host to SignupContactUsActivity and calls onBackPressed.
	 */
	final void navigateBack() {
		if(sourceType == SourceKind.LIST_SOURCE){
		((SignupContactUsActivity)getActivity()).onBackPressed();
		} else {
		// Otherwise the back stack is popped only when the form came from home and the host is a
		// HomeActivity or RechargeSummary; in any other case nothing happens.
		if (fromHome) {
			if (getActivity() instanceof HomeActivity) {

				((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
			} else if (getActivity() instanceof RechargeSummary) {
				((RechargeSummary) getActivity()).getSupportFragmentManager().popBackStack();
			}
		}
		}
	}

}
