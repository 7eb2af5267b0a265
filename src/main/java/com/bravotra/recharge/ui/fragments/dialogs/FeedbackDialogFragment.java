/*
 * Dialog that collects feedback either as free text or as ticked options built from feedback items
 * stored in UserPrefs, depending on textMode. onViewCreated builds the options or shows the text
 * input, and onCheckedChanged keeps selectedIds in step with the boxes. The positive button
 * dismisses the dialog and runs submitFeedback, which updates prefs and queues a Volley request
 * answered by FeedbackResponseListener or FeedbackErrorListener. The negative button, and the back
 * key through FeedbackKeyListener, hide the drawer items on HomeActivity.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.BaseResponse;
import com.bravotra.recharge.model.SupportResponse.SupportData.FeedbackItem;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FeedbackDialogFragment extends DialogFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private String feedbackText = "";
    /**
     * Ids of ticked options, kept as strings so they can be joined directly.
     */
    private List<String> selectedIds = new ArrayList<String>();
    /**
     * Set in onViewCreated; FeedbackKeyListener uses it to find and click the negative button.
     */
    View rootView;
    private boolean textMode;
    /**
     * Its visibility, not textMode, decides which source getFeedbackText reads.
     */
    private EditText feedbackInput;

    /**
     * Returns null for a null item, and the caller skips it.
     */
    private CheckBox createCheckBox(FeedbackItem item) {
        if (item == null) {
            return null;
        }
        CheckBox checkbox = new CheckBox(getActivity());
        checkbox.setText(item.getText());
        checkbox.setTextColor(getResources().getColor(
                R.color.dark_grey_color));
        checkbox.setPadding(
                AppUtils.dpToPx(getActivity(), 12), 0, 0, 0);
        // onCheckedChanged casts this tag to Integer to know which option changed.
        checkbox.setTag(item.getId());
        checkbox.setSingleLine();
        checkbox.setOnCheckedChangeListener(this);
        return checkbox;
    }

    /**
     * textMode is also kept as an argument, so a fragment re-created by the system keeps its
     * mode.
     */
    public static FeedbackDialogFragment newInstance(boolean isTextmode) {
        FeedbackDialogFragment fragment = new FeedbackDialogFragment();
        // The field is also set directly so the first creation has the mode before arguments are
        // read.
        fragment.textMode = isTextmode;
        Bundle args = new Bundle();
        args.putBoolean("textMode", isTextmode);
        fragment.setArguments(args);
        return fragment;
    }

    private void submitFeedback() {
        feedbackText = getFeedbackText();
        // Empty feedback sends nothing and changes no prefs; the dialog has already been dismissed
        // by onClick.
        if (!TextUtils.isEmpty(feedbackText)) {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("feedbackText", feedbackText);
                params.put("userId", UserPrefs.getUserId());
                // Prefs are updated and the drawer shown before the request is queued, so they
                // change whatever the server answers.
                UserPrefs.setRatingCompleted(getActivity());
                UserPrefs.setSocialBar(getActivity(), false);
                ((HomeActivity) getActivity()).showDrawerItems();
                AppController.getInstance().addToRequestQueueWithTag(
                        getActivity(),
                        new GsonRequest(getActivity(), AppController.baseUrl
                                + "submitFeedbackText",
                                BaseResponse.class,
                                params, new FeedbackResponseListener(FeedbackDialogFragment.this),
                                new FeedbackErrorListener(FeedbackDialogFragment.this)),
                        "feedback_api");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Example: with the input hidden and options 3 then 7 ticked, this returns "3,7"; with none
     * ticked it returns "". Visible input text is returned untrimmed, so spaces alone still count
     * as feedback.
     */
    private String getFeedbackText() {
        String feedbackText;
        if (feedbackInput.getVisibility() != View.VISIBLE) {
            StringBuilder responseText = new StringBuilder();
            for (int i = 0; i < selectedIds.size(); i++) {
                responseText.append(selectedIds.get(i));
                if (i < selectedIds.size() - 1) {
                    responseText.append(",");
                }
            }
            feedbackText = responseText.toString();
        } else {
            feedbackText = feedbackInput.getText().toString();
        }
        return feedbackText;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // It has to be requested before content is added, hence
        // here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * This toggles by membership rather than reading isChecked: checking id 4 adds "4" and
     * unchecking removes it. Ids of zero or below are ignored.
     */
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        int value = (Integer) buttonView.getTag();
        if (value > 0 && !selectedIds.contains(value + "")) {
            selectedIds.add(value + "");
        } else if (value > 0 && selectedIds.contains(value + "")) {
            selectedIds.remove(value + "");
        }
    }

    public final void onClick(View v) {
        // Both buttons close the dialog before their action runs.
        dismiss();
        switch (v.getId()) {
        case R.id.feedback_positive_btn:
            submitFeedback();
            break;
        case R.id.feedback_negative_btn:
            ((HomeActivity) getActivity()).hideDrawerItems();
            break;
        }
    }

    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feedback_popup, container, false);
    }

    public final void onResume() {
        super.onResume();
        // Installed on each resume so the back key goes through FeedbackKeyListener instead of
        // plain cancel.
        getDialog().setOnKeyListener(new FeedbackKeyListener(this));
    }

    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        if (getArguments() != null) {
            // A bundled value overrides the field, so a fragment re-created by the system keeps
            // its mode.
            textMode = getArguments().getBoolean("textMode", textMode);
        }
        Button ratingOk = (Button) view
                .findViewById(R.id.feedback_positive_btn);
        Button ratingCancel = (Button) view
                .findViewById(R.id.feedback_negative_btn);
        ratingOk.setOnClickListener(this);
        ratingCancel.setOnClickListener(this);
        LinearLayout layoutContainer = (LinearLayout) view
                .findViewById(R.id.feedback_container);
        feedbackInput = (EditText) view
                .findViewById(R.id.feedback_input);
        // Outside HomeActivity no options are built and both views keep the visibility set in the
        // layout.
        if (getActivity() instanceof HomeActivity) {
            if (!textMode) {
                List<FeedbackItem> feedbackTexts = UserPrefs
                        .getFeedbackQueries(AppController.getInstance()
                                .getApplicationContext());
                // With a null or empty list the container is shown with no options, so only an
                // empty string can be submitted and nothing is sent.
                if (feedbackTexts != null && feedbackTexts.size() > 0) {
                    for (FeedbackItem feedbackItem : feedbackTexts) {
                        CheckBox option = createCheckBox(feedbackItem);
                        if (option != null) {
                            // RadioGroup.LayoutParams is a subclass of LinearLayout.LayoutParams,
                            // so it fits the container; each option gets a 25dp bottom margin.
                            LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.bottomMargin = AppUtils.dpToPx(getActivity(), 25);
                            option.setLayoutParams(params);
                            // The radio-style drawable changes only the look; each box still
                            // toggles on its own, so several can be ticked.
                            option.setButtonDrawable(getResources().getDrawable(
                                    R.drawable.radio_button_selector));
                            layoutContainer.addView(option);
                        }
                    }

                }
                layoutContainer.setVisibility(View.VISIBLE);
                feedbackInput.setVisibility(View.GONE);
            } else {
                layoutContainer.setVisibility(View.GONE);
                feedbackInput.setVisibility(View.VISIBLE);
            }

        }

    }
}
