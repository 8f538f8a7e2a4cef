/*
 * Dialog that lets the user change a total offer price while it shows the item count and the total
 * listed price. getInstance stores the three values as arguments, and onCreate injects
 * SearchPreferences. onCreateView binds the views, reads the arguments and fills the fields. The
 * Done button checks the input and passes the parsed price to the OnDoneButtonClicked listener.
 * The listener lives in a field set by setDoneButtonClickListener rather than in the arguments, so
 * it has to be set again if the fragment is recreated.
 */
package com.galbevia.android.controllers;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbevia.android.R;
import com.galbevia.android.VDBApplication;
import com.galbevia.android.fragments.VdbBaseDialogFragment;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.StringUtils;
import com.galbevia.android.utils.Utils;

import javax.inject.Inject;

public class EditOfferPriceDialog extends VdbBaseDialogFragment {
    @BindView(R.id.num_of_items)
    InfoWidget mNumOfItemWidget;

    @BindView(R.id.total_listed_price)
    InfoWidget mTotalListedPriceWidget;

    @BindView(R.id.price_input_field)
    VdbInputField mPriceInputField;

    @BindView(R.id.action_cancel)
    VdbButtonWidget mCancelButton;

    @BindView(R.id.action_done)
    VdbButtonWidget mDoneButton;

    @Inject
    SearchPreferences searchPreferences;

    private float totalListedPrice,
            totalOfferPrice;
    private int numOfItems;

    private OnDoneButtonClicked mOnDoneButtonClicked;

    /**
     * These argument keys must match the ones read in onCreateView.
     */
    public static EditOfferPriceDialog getInstance(int numberOfItems, float totalPrice, float offerPrice) {
        Bundle args = new Bundle();
        EditOfferPriceDialog fragment = new EditOfferPriceDialog();
        args.putFloat("Total Offer Price", offerPrice);
        args.putFloat("Total Price", totalPrice);
        args.putInt("Num Of Items", numberOfItems);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Injection happens here, before onCreateView reads searchPreferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((VDBApplication) getActivity().getApplication()).getAppComponent().inject(this);

    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is stretched to full width in onStart, once the dialog's window exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // creating the fullscreen dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // ADJUST_NOTHING keeps the keyboard from resizing or panning the window.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_offer_price_pop_up, container);

        ButterKnife.bind(this, rootView);
        // mColors and mPriceMode are inherited from the base dialog fragment.
        rootView.setBackgroundColor(mColors.main_bg_color_bottom);

        Bundle args = getArguments();

        // Without arguments, the item count and both prices stay 0.
        if (args != null) {
            numOfItems = args.getInt("Num Of Items");
            totalListedPrice = args.getFloat("Total Price");
            totalOfferPrice = args.getFloat("Total Offer Price");
        }

        mNumOfItemWidget.setValueText(String.valueOf(numOfItems));
        mTotalListedPriceWidget.setValueText(StringUtils.getCurrencyFormattedValue(searchPreferences, totalListedPrice, mPriceMode));
        mPriceInputField.getPrefixTextWidget().setText(SignedUser.getCurrencySymbol(mPriceMode));
        mPriceInputField.setText(Utils.decimalFormat().format(totalOfferPrice));

        // The watcher is added after setText, so filling in the initial value does not pass
        // through it.
        mPriceInputField.addTextWatchers(totalPriceTextWatcher);

        return rootView;
    }

    public void setDoneButtonClickListener(OnDoneButtonClicked listener) {
        mOnDoneButtonClicked = listener;
    }

    private boolean hasValidData() {


        // Any input that FloatUtils.formatPrice turns into 0 is rejected with a toast.
        float value = FloatUtils.formatPrice(mPriceInputField.getText().toString());

        if (value == 0) {
            Toast.makeText(getContext(), "Offer price cannot be zero.", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    @OnClick(R.id.action_cancel)
    void dismissDialog() {
        if (getDialog() != null)
            getDialog().dismiss();
    }

    /**
     * The dialog is dismissed before the listener is called. The text is parsed again here instead
     * of reusing the value that hasValidData checked.
     */
    @OnClick(R.id.action_done)
    void onDoneClicked() {
        if (getDialog() != null && hasValidData()) {
            getDialog().dismiss();

            if (mOnDoneButtonClicked != null) {
                float value = FloatUtils.formatPrice(mPriceInputField.getText().toString());

                mOnDoneButtonClicked.onOfferPriceChanged(value);
            }
        }
    }

    public interface OnDoneButtonClicked {
        void onOfferPriceChanged(float newPrice);
    }

    /**
     * Keeps the field from being empty and drops a leading zero.
     */
    private TextWatcher totalPriceTextWatcher = new TextWatcher() {
        // Set while the watcher edits the text, because s.replace calls afterTextChanged again and
        // that nested call must not strip another zero.
        private boolean isEditing = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field puts 0 back. Typing 5 after that 0 gives 05, and the zero is
            // removed, leaving 5.
            if (s.length() == 0)
                s.append("0");
            else if (!isEditing && s.charAt(0) == '0') {
                isEditing = true;

                s.replace(0, 1, "");

                isEditing = false;
            }
        }
    };
}
