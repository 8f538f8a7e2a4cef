/*
 * Dialog fragment that shows one diamond's stock details and lets the user edit its comments and,
 * in buy mode, an offer price per carat, a total offer price and a discount. getInstance packs the
 * diamond, its list position and flags into arguments; onCreateView reads them, finds the views,
 * attaches the text watchers and calls setPopUpData to fill the fields. The per-carat and total
 * watchers keep the two prices in step through the diamond's size, and each rewrites the other
 * only while its own field has focus. On done, hasValidData and offerPriceChanged choose between
 * asking BuyDiamondActivity to show its price change alert and writing the entries into the
 * Diamond for the OnDoneButtonClicked listener.
 */
package com.galbevia.android.controllers;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galbevia.android.BuyDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.VDBApplication;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.fragments.VdbBaseDialogFragment;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import javax.inject.Inject;

public class EditStockItemDialog extends VdbBaseDialogFragment implements View.OnClickListener {

    private static final String DIAMOND_POSITION = "diamond_position";
    /**
     * Diamond size, copied in setPopUpData and used by both price watchers. It stays 0 when the
     * arguments hold no diamond.
     */
    private float carat;
    private int mPosition;
    private VdbInputField mComments;
    private VdbInputField mDiscountInputField;
    private VdbInputField mPricePerCaratInputField;
    private VdbInputField mTotalInputField;
    private InfoWidget mStockItemWidget;
    private VdbTextWidget mDescription;
    private VdbTextWidget mItemPricePerCarat;
    private VdbTextWidget mTotalPrice;
    private VdbTextWidget mLabelListed;
    private VdbTextWidget mItemDiscount;

    private Diamond mDiamond;
    private View mRootView;
    /**
     * Set through setDoneButtonClickListener. If it is null, done still writes the edits into
     * mDiamond but notifies no one.
     */
    private OnDoneButtonClicked mOnDoneButtonClicked;
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private boolean mFromBuy;
    /**
     * True only when the four-argument getInstance was called with isChanged true. The
     * three-argument form leaves the key absent, so getBoolean returns false.
     */
    private boolean isTotalOfferPriceChanged;
    /**
     * Held weakly, so get() can return null. In that case the instanceof check in onClick fails
     * and the alert branch does nothing.
     */
    private WeakReference<VdbBaseActivity> mActivityRef;
    private View offerContainer;

    @Inject SearchPreferences searchPreferences;

    /**
     * Builds the arguments without the total-changed flag, so that flag reads as false later.
     */
    public static EditStockItemDialog getInstance(Diamond diamond, int position, boolean fromBuy) {

        Bundle arguments = new Bundle();
        arguments.putParcelable("diamond", diamond);
        arguments.putInt(DIAMOND_POSITION, position);
        arguments.putBoolean("buy", fromBuy);

        EditStockItemDialog dialog = new EditStockItemDialog();
        dialog.setArguments(arguments);

        return dialog;
    }

    public static EditStockItemDialog getInstance(
            Diamond diamond, int position, boolean fromBuy, boolean isChanged) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("diamond", diamond);
        arguments.putInt(DIAMOND_POSITION, position);
        arguments.putBoolean("buy", fromBuy);
        arguments.putBoolean("Total Offer Price Changed", isChanged);

        EditStockItemDialog dialog = new EditStockItemDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((VDBApplication) ((VDBApplication) getActivity().getApplication())).getAppComponent().inject(this);
        mActivityRef = new WeakReference<>((VdbBaseActivity) getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog. The width is set here,
        // after the window exists, so that the dialog spans the full width.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is placed in the window, so it is done
        // here while the dialog is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With ADJUST_NOTHING the dialog is neither resized nor panned when the soft keyboard
        // opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.bulk_pop_up, container);

        Bundle bundle = getArguments();
        // Without arguments mDiamond stays null, and setPopUpData then returns before filling any
        // field.
        if (bundle != null) {
            mPosition = bundle.getInt(DIAMOND_POSITION);
            mDiamond = bundle.getParcelable("diamond");
            mFromBuy = bundle.getBoolean("buy");
            isTotalOfferPriceChanged = bundle.getBoolean("Total Offer Price Changed");
        }

        mRootView.setBackgroundColor(mColors.main_bg_color_bottom);
        mImageView = (ImageView) mRootView.findViewById(R.id.imageView);
        mStockItemWidget = (InfoWidget) mRootView.findViewById(R.id.stockItemWidget);
        mDescription = (VdbTextWidget) mRootView.findViewById(R.id.description);
        mPricePerCaratInputField = (VdbInputField) mRootView.findViewById(R.id.price_input_field);
        mDiscountInputField = (VdbInputField) mRootView.findViewById(R.id.discount_input_field);
        mTotalInputField = (VdbInputField) mRootView.findViewById(R.id.total_price_input_field);

        mComments = (VdbInputField) mRootView.findViewById(R.id.input_field_comments);

        VdbButtonWidget actionCancel = (VdbButtonWidget) mRootView.findViewById(R.id.action_cancel);
        VdbButtonWidget actionDone = (VdbButtonWidget) mRootView.findViewById(R.id.action_done);

        mItemPricePerCarat = (VdbTextWidget) mRootView.findViewById(R.id.price_carat_listed);
        mItemDiscount = (VdbTextWidget) mRootView.findViewById(R.id.discount_listed);
        mTotalPrice = (VdbTextWidget) mRootView.findViewById(R.id.total_offer_price_listed);
        mLabelListed = (VdbTextWidget) mRootView.findViewById(R.id.label_listed);
        offerContainer = mRootView.findViewById(R.id.offer_container);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.image_progress);
        actionCancel.setOnClickListener(this);
        actionDone.setOnClickListener(this);
        mPricePerCaratInputField.getPrefixTextWidget().setText(SignedUser.getCurrencySymbol(mPriceMode));
        // The watchers are attached before setPopUpData, so the setText calls there also pass
        // through them. None of the fields has focus at that point, so neither price field
        // rewrites the other.
        mPricePerCaratInputField.addTextWatchers(pricePerCaratTextWatcher);
        mTotalInputField.getPrefixTextWidget().setText(SignedUser.getCurrencySymbol(mPriceMode));
        mTotalInputField.addTextWatchers(totalPriceTextWatcher);
        mDiscountInputField.addTextWatchers(discountTextWatcher);

        setPopUpData();
        return mRootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_cancel:
                if (getDialog() != null) getDialog().dismiss();
                break;
            case R.id.action_done:
                // Invalid data shows a toast in hasValidData and leaves the dialog open.
                if (getDialog() != null && hasValidData()) {
                    // When both checks hold, the dialog is hidden rather than dismissed, so it can
                    // be shown again after the activity's alert. The diamond is not updated on
                    // this path, and if the activity is not a BuyDiamondActivity nothing happens
                    // at all.
                    if (offerPriceChanged() && isTotalOfferPriceChanged) {
                        if (mActivityRef.get() instanceof BuyDiamondActivity) {
                            getDialog().hide();
                            ((BuyDiamondActivity) mActivityRef.get()).showPriceChangeAlert(false);
                        }
                    } else {
                        // Dismissing happens before the listener is called, so the dialog is
                        // already closing when the caller receives the edited diamond.
                        getDialog().dismiss();
                        sendModifiedDiamondData();
                    }
                }
                break;
        }
    }

    /**
     * Returns true only in buy mode, and only when both the per-carat entry differs from the
     * listed per-carat price rounded to a whole number and the total differs from the listed
     * total. For example, a listed 1234.6 per carat rounds to 1235, so entering 1235 counts as
     * unchanged.
     */
    private boolean offerPriceChanged() {
        if (mFromBuy) {
            String pricePerCarat = mPricePerCaratInputField.getText().toString();
            pricePerCarat = TextUtils.isEmpty(pricePerCarat) ? "0" : pricePerCarat;
            // The per-carat text is parsed as a price, so text such as "12.5" is accepted.
            float offerPrice = FloatUtils.formatPrice(pricePerCarat);

            final String totalOfferPrice = mTotalInputField.getText().toString();
            // Unlike the per-carat text, the total gets no empty-text default here. Its watcher
            // puts "0" into the field whenever it is emptied.
            float totalOffer = FloatUtils.formatPrice(totalOfferPrice);
            return (offerPrice != Math.round(mDiamond.price_per_carat)
                    && totalOffer != mDiamond.total_sales_price);
        }
        return false;
    }

    /**
     * Comments are always copied, and offer values only in buy mode. The Diamond read from the
     * arguments is changed in place and then handed to the listener together with its position.
     */
    public void sendModifiedDiamondData() {
        String comments = mComments.getText().toString();
        mDiamond.setUserComments(comments);
        if (mFromBuy) {
            String discount = mDiscountInputField.getText().toString();
            // The discount is stored exactly as typed; it is not parsed.
            mDiamond.setOfferDiscount(discount);

            final String perCaratOfferPrice = mPricePerCaratInputField.getText().toString();
            float perCaratOffer = FloatUtils.formatPrice(perCaratOfferPrice);

            final String totalOfferPrice = mTotalInputField.getText().toString();
            float totalOffer = FloatUtils.formatPrice(totalOfferPrice);

            mDiamond.setOfferPricePerCarat(perCaratOffer);
            mDiamond.setOfferTotalPrice(totalOffer);
        }
        if (mOnDoneButtonClicked != null) {
            mOnDoneButtonClicked.onDoneClicked(mDiamond, mPosition);
        }
    }

    private void setPopUpData() {
        if (mDiamond == null) return;
        carat = mDiamond.size;
        if (mFromBuy) {
            offerContainer.setVisibility(View.VISIBLE);
            mLabelListed.setVisibility(View.VISIBLE);
            // An existing offer is shown only when both its total and its per-carat price are
            // nonzero. With an offered total of 0 and an offered 500 per carat, for example, the
            // listed prices are shown instead.
            if (mDiamond.offered_total_sales_price != 0f &&
                    mDiamond.offered_price_per_carat != 0f) {
                mPricePerCaratInputField.setText(mDiamond.getUnformattedDiamondOfferedPricePerCarat());
                mTotalInputField.setText(String.format(Locale.getDefault(),"%.2f", mDiamond.offered_total_sales_price));
                mDiscountInputField.setText(mDiamond.offered_discount_percent);
            } else {
                mPricePerCaratInputField.setText(mDiamond.getUnformattedDiamondPricePerCarat());
                mTotalInputField.setText(String.format(Locale.getDefault(),"%.2f", mDiamond.total_sales_price));
                mDiscountInputField.setText(mDiamond.discount_percent);
            }
        }
        ViewUtils.showImage(mImageView, mProgressBar, mDiamond.image_url, getActivity(), mColors);
        mStockItemWidget.setValueText(mDiamond.getFullStockNumber(searchPreferences, getContext(), mPriceMode));
        mDescription.setText(mDiamond.getLongShapeLongColorTitleWithNoPrice());
        mComments.setText(mDiamond.user_comments);
        // The listed price labels are filled in every mode; only the offer fields depend on
        // mFromBuy.
        mTotalPrice.setText(mDiamond.getDiamondTotalPrice(searchPreferences, 2, mIsJew, mPriceMode));
        mItemPricePerCarat.setText(mDiamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
        mItemDiscount.setText(mDiamond.getDiscountPercent());
    }

    public void setDoneButtonClickListener(OnDoneButtonClicked onDoneButtonClicked) {
        mOnDoneButtonClicked = onDoneButtonClicked;
    }

    /**
     * In buy mode this rejects the entry when either price parses to 0, and an empty per-carat
     * field counts as 0. Outside buy mode it always passes.
     */
    private boolean hasValidData() {
        if (mFromBuy) {
            final String pricePerCaratOffer = mPricePerCaratInputField.getText().toString();
            String value = TextUtils.isEmpty(pricePerCaratOffer) ? "0" : pricePerCaratOffer;
            float priceCaratOffer = FloatUtils.formatPrice(value);
            float totalOffer = FloatUtils.formatPrice(mTotalInputField.getText().toString());
            if (priceCaratOffer == 0 || totalOffer == 0) {
                Toast.makeText(getContext(), "Offer price cannot be empty.", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    public interface OnDoneButtonClicked {
        public void onDoneClicked(Diamond diamond, int position);
    }

    /**
     * Typing a per-carat price sets the total to price × carat with two decimals. For example,
     * 1500 at 0.75 carat gives "1125.00". Empty text and a lone "." count as 0.
     */
    private TextWatcher pricePerCaratTextWatcher = new TextWatcher() {
        private boolean isEditing = false;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String perCaratString;

            if (charSequence.toString().isEmpty() || charSequence.toString().equals(".")){
                perCaratString = "0";
            }else {
                perCaratString = charSequence.toString();
            }
            // The focus check stops a loop. Setting the total fires the total watcher, but the
            // total field is not focused, so it does not write back here.
            if (mPricePerCaratInputField.hasFocus()) {
                float price = FloatUtils.getFormattedFloatValue(perCaratString);
                mTotalInputField.setText(
                        String.format(Locale.getDefault(),"%.2f", (float) (price * carat)));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An emptied field is refilled with "0". A leading zero is removed once the user types
            // after it, so "05" becomes "5". The replace call re-enters this method, and isEditing
            // stops that nested call from stripping again; "0" becomes "" and the nested call
            // appends "0".
            if (editable.length() == 0) {
                editable.append("0");
            } else if (!isEditing && editable.charAt(0) == '0') {
                isEditing = true;
                editable.replace(0, 1, "");
                isEditing = false;
            }
        }
    };

    /**
     * This is the inverse of the per-carat watcher: the per-carat price becomes total ÷ carat,
     * rounded to a whole number. For example, 1000 at 0.75 carat gives 1333.33, shown as "1333".
     */
    private TextWatcher totalPriceTextWatcher = new TextWatcher() {
        private boolean isEditing = false;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String totalPriceString;
            if (charSequence.toString().isEmpty() || charSequence.toString().equals(".")){
                totalPriceString = "0";
            }else {
                totalPriceString = charSequence.toString();
            }
            if (mTotalInputField.hasFocus()) {
                float totalPrice = FloatUtils.getFormattedFloatValue(totalPriceString);
                mPricePerCaratInputField.setText(String.valueOf(Math.round((totalPrice / carat))));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 0) {
                editable.append("0");
            } else if (!isEditing && editable.charAt(0) == '0') {
                isEditing = true;
                editable.replace(0, 1, "");
                isEditing = false;
            }
        }
    };

    /**
     * Only afterTextChanged acts. Its setText calls re-enter the watcher, and isEditing makes
     * those nested calls return at once.
     */
    private TextWatcher discountTextWatcher = new TextWatcher() {
        private boolean isEditing = false;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isEditing) return;
            isEditing = true;
            if (editable.length() == 0) {
                mDiscountInputField.setText("0");
            } else if (!editable.toString().matches("-?\\d*\\.?\\d*")) {
                float value = FloatUtils.getFormattedFloatValue(editable.toString());
                // Text that is no number and parses to zero, such as "abc", is reset to "0"; a
                // number being typed, such as "-", "-0" or "0.", is kept.
                if (value == 0.0f) {
                    mDiscountInputField.setText("0");
                }
            }
            isEditing = false;
        }
    };
}
