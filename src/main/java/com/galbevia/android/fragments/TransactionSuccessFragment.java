/*
 * Shows the confirmation screen for one completed order. The constructor stores the order response
 * as JSON in the arguments, and onCreate reads it back, so the screen can be rebuilt when the
 * fragment is recreated. onCreateView inflates and binds the layout, configures the host
 * OrderStatusActivity's toolbar, then fills three key/value tables (merchant contact, payment,
 * shipping address) and two messages from the order. Each table method clears its map, puts
 * labelled rows in display order, drops the rows that ViewUtils.removeItemFromMap flags, sizes the
 * table to the rows left and populates it. The back button returns to the main activity through
 * the activity reference captured in onCreateView.
 */
package com.galbevia.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.OrderStatusActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.OrderResponse;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.utils.ClassUtils;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.Utils;
import com.galbevia.android.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TransactionSuccessFragment extends VdbBaseFragment {

    /**
     * Width of the label column in dp, converted to pixels with ViewUtils.parseDpValues for each
     * of the three tables.
     */
    public static final int KEY_WIDTH = 30;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_ORDER_RESPONSE = "order_response";
    /**
     * Passed as zero for the third argument of setTableMatrix and the last two arguments of
     * setCellPadding in every table.
     */
    private static final int NO_LAYOUT = 0;
    @BindView(R.id.merchant_contact_detail_layout)
    VdbCustomInfoLayout mMerchantContactDetails;
    @BindView(R.id.payment_detail_layout)
    VdbCustomInfoLayout mPaymentDetailLayout;
    @BindView(R.id.shipping_address_layout)
    VdbCustomInfoLayout mShippingAddressLayout;
    @BindView(R.id.back_to_search)
    VdbButtonWidget mBackToSearch;
    @BindView(R.id.success_email_message)
    VdbTextWidget mSuccessEmailMessage;
    @BindView(R.id.success_message)
    VdbTextWidget mSuccessMessage;
    private String mParam1;
    private String mParam2;
    /**
     * Set in onCreateView; the back-button listener reads it, so a click only works after
     * onCreateView has run. The weak reference does not keep the activity from being garbage
     * collected.
     */
    private WeakReference<OrderStatusActivity> mActivityRef;
    /**
     * LinkedHashMap keeps insertion order, so each table shows its rows in the order of the put
     * calls that fill it.
     */
    private LinkedHashMap<String, String> merchantContactDetailMap;
    private LinkedHashMap<String, String> paymentDetailMap;
    private LinkedHashMap<String, String> shippingAddressDetailMap;
    /**
     * Replaced by the constructor argument, and in onCreate by the order kept in the arguments.
     */
    OrderResponse orderResponse = new OrderResponse();
    /**
     * Always reassigned together with orderResponse as orderResponse.response.order, so the two
     * stay consistent; every detail method reads from this field.
     */
    OrderResponse.Order order = new OrderResponse.Order();
    View.OnClickListener backToSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // get() returns the activity captured in onCreateView, or null once it has been
            // collected.
            mActivityRef.get().goToMainActivity();
        }
    };

    /**
     * Needed by Android to recreate the fragment; the order then comes only from the arguments
     * read in onCreate.
     */
    public TransactionSuccessFragment() {
    }

    /**
     * Dereferences orderResponse.response.order immediately, so the response and its inner
     * response must be non-null.
     */
    public TransactionSuccessFragment(OrderResponse orderResponse) {
        this.orderResponse = orderResponse;
        this.order = orderResponse.response.order;
        // Kept as JSON in the arguments, read back in onCreate when the system recreates this
        // fragment.
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_RESPONSE, ClassUtils.getGsonWithoutExpose().toJson(orderResponse));
        setArguments(args);
    }

    /**
     * The bundle set here replaces the one the constructor set, so it holds only the two string
     * params.
     */
    public static TransactionSuccessFragment newInstance(String param1, String param2) {
        TransactionSuccessFragment fragment = new TransactionSuccessFragment(null);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is parsed from its JSON on every create, and order is re-derived from the
        // parsed response.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            orderResponse = ClassUtils.getGsonWithoutExpose().fromJson(getArguments().getString(ARG_ORDER_RESPONSE), OrderResponse.class);
            order = orderResponse.response.order;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_transaction_success, container, false);
        ButterKnife.bind(this, view);

        // The cast requires the host to be an OrderStatusActivity; any other host throws
        // ClassCastException.
        mActivityRef = new WeakReference<>(((OrderStatusActivity) getActivity()));

        mActivityRef.get().setupToolbar(getString(R.string.order_confirmed));
        mActivityRef.get().setCustomSetting();

        mActivityRef.get().hideHomeIcon();

        // Fresh maps on each view creation; the detail methods below also clear them, so calling
        // one again rebuilds its table rather than appending.
        merchantContactDetailMap = new LinkedHashMap<>();
        paymentDetailMap = new LinkedHashMap<>();
        shippingAddressDetailMap = new LinkedHashMap<>();
        // Each method fills its own map and layout, so their order among themselves does not
        // matter, but all need the maps and the bound views above.
        setMerchantContactDetail();
        setPaymentDetail();
        setShippingAddressDetail();
        // Requires a signed-in user from SignedUser.getUser(); their mail address is formatted
        // into the string resource.
        mSuccessEmailMessage.setText(getString(R.string.success_email_confirmation_message, SignedUser.getUser().getMail()));
        // order_id goes through String.valueOf, so any type of id is inserted as its text form.
        mSuccessMessage.setText(getString(R.string.thankyou_success_message, String.valueOf(order.order_id)));

        mMerchantContactDetails.setKeyTextColor(mColors.global_main_bg_font_label_color);
        mMerchantContactDetails.setValueTextColor(mColors.global_main_bg_font_color);

        mPaymentDetailLayout.setKeyTextColor(mColors.global_main_bg_font_label_color);
        mPaymentDetailLayout.setValueTextColor(mColors.global_main_bg_font_color);

        mShippingAddressLayout.setKeyTextColor(mColors.global_main_bg_font_label_color);
        mShippingAddressLayout.setValueTextColor(mColors.global_main_bg_font_color);

        mBackToSearch.setOnClickListener(backToSearchListener);

        return view;
    }

    private void setMerchantContactDetail() {
        merchantContactDetailMap.clear();

        String contactCountryCode, officePhone, mobileCountryCode, mobilePhone, emailEids, webSite;

        // Office phone with a country code is shown as "+44 5550100" for code "44" and phone
        // "5550100"; without a code only the number shows; without a phone the value is "-".
        if (!TextUtils.isEmpty(order.seller.office_phone)) {
            contactCountryCode = !TextUtils.isEmpty(order.seller.contact_phone_country_code) ? order.seller.contact_phone_country_code : "";
            officePhone = TextUtils.isEmpty(contactCountryCode)
                    ? order.seller.office_phone
                    : String.format("+%s %s", contactCountryCode, order.seller.office_phone);
        } else {
            officePhone = "-";
        }

        if (!TextUtils.isEmpty(order.seller.mobile_phone)) {
            mobileCountryCode = !TextUtils.isEmpty(order.seller.mobile_phone_country_code) ? order.seller.mobile_phone_country_code : "";
            mobilePhone = TextUtils.isEmpty(mobileCountryCode)
                    ? order.seller.mobile_phone
                    : String.format("+%s %s", mobileCountryCode, order.seller.mobile_phone);
        } else {
            mobilePhone = "-";
        }

        emailEids = ViewUtils.getValue(order.seller.contact_email).replace(";", "\n");
        webSite = ViewUtils.getValue(order.seller.website);
        merchantContactDetailMap.put("Email", emailEids);
        merchantContactDetailMap.put("Main Phone", officePhone);
        merchantContactDetailMap.put("Other Phone", mobilePhone);
        merchantContactDetailMap.put("Website", webSite);

        // Removal goes through the iterator, since removing from the map directly while iterating
        // would throw ConcurrentModificationException.
        for (Iterator<Map.Entry<String, String>> itr = merchantContactDetailMap.entrySet().iterator(); itr.hasNext(); ) {
            if (ViewUtils.removeItemFromMap(itr.next().getValue())) {
                itr.remove();
            }
        }
        mMerchantContactDetails.setValueMultiLine(true);
        mMerchantContactDetails.setKeyWidth(ViewUtils.parseDpValues(KEY_WIDTH));
        mMerchantContactDetails.setKeyTextColor(mColors.global_main_bg_font_label_color);
        mMerchantContactDetails.setValueTextColor(mColors.global_main_bg_font_color);
        mMerchantContactDetails.setStretchAllColumns(true);
        // One row per surviving entry in a single column: if only Website is dropped, the table
        // gets 3 rows.
        mMerchantContactDetails.setTableMatrix(merchantContactDetailMap.size(), 1, NO_LAYOUT);

        // 5 dp converted to pixels, applied to the first two padding arguments.
        int padding = ViewUtils.parseDpValues(5);
        mMerchantContactDetails.setCellPadding(padding, padding, NO_LAYOUT, NO_LAYOUT);
        mMerchantContactDetails.populateVertically(merchantContactDetailMap);
    }

    private void setPaymentDetail() {
        paymentDetailMap.clear();

        // Stays empty when the order has no total or when parsing or formatting throws, since the
        // catch block swallows the exception.
        String totalAmountText = "";
        if (!TextUtils.isEmpty(order.paymentDetails.total_amount)) {
            try {
                // The text is parsed to a float, formatted with Utils.doubleDecimalFormatter and
                // prefixed with "$".
                float finalAmountFloat = FloatUtils.getFloatValue(order.paymentDetails.total_amount);
                String finalAmountText = Utils.doubleDecimalFormatter().format(finalAmountFloat);
                totalAmountText = String.format("%s%s", "$", finalAmountText);
            } catch (Exception e) {
            }
        }
        // Rows are inserted in display order; Total Amount uses the formatted text, not the raw
        // field.
        paymentDetailMap.put("Payment Type", ViewUtils.getValue(order.paymentDetails.payment_type));
        paymentDetailMap.put("Transaction Id", ViewUtils.getValue(order.paymentDetails.transaction_id));
        paymentDetailMap.put("Transaction Date", ViewUtils.getValue(order.paymentDetails.transaction_date));
        paymentDetailMap.put("Total Amount", ViewUtils.getValue(totalAmountText));
        paymentDetailMap.put("Status", ViewUtils.getValue(order.paymentDetails.status));

        for (Iterator<Map.Entry<String, String>> itr = paymentDetailMap.entrySet().iterator(); itr.hasNext(); ) {
            if (ViewUtils.removeItemFromMap(itr.next().getValue())) {
                itr.remove();
            }
        }
        mPaymentDetailLayout.setKeyWidth(ViewUtils.parseDpValues(KEY_WIDTH));
        mPaymentDetailLayout.setKeyTextColor(mColors.global_main_bg_font_label_color);
        mPaymentDetailLayout.setValueTextColor(mColors.global_main_bg_font_color);
        mPaymentDetailLayout.setStretchAllColumns(true);
        mPaymentDetailLayout.setTableMatrix(paymentDetailMap.size(), 1, NO_LAYOUT);

        int padding = ViewUtils.parseDpValues(5);
        mPaymentDetailLayout.setCellPadding(padding, padding, NO_LAYOUT, NO_LAYOUT);
        mPaymentDetailLayout.populateVertically(paymentDetailMap);
    }

    private void setShippingAddressDetail() {
        shippingAddressDetailMap.clear();

        shippingAddressDetailMap.put("Name", ViewUtils.getValue(order.shippingAddress.name));
        shippingAddressDetailMap.put("Address", ViewUtils.getValue(order.shippingAddress.address));
        shippingAddressDetailMap.put("City", ViewUtils.getValue(order.shippingAddress.city));
        shippingAddressDetailMap.put("State", ViewUtils.getValue(order.shippingAddress.state));
        shippingAddressDetailMap.put("Zip", ViewUtils.getValue(order.shippingAddress.zip));
        shippingAddressDetailMap.put("Country", ViewUtils.getValue(order.shippingAddress.country));

        // Stays "-" when the buyer has neither a mobile nor a landline number.
        String phone = "-";

        String mobilePhoneText = "";
        String phoneText = "";

        // The mobile number takes priority; the landline is used only when the mobile is empty. A
        // mobile "5550100" with country code "1" gives "+1 5550100".
        if (!TextUtils.isEmpty(order.buyer.mobile_phone)) {
            String mobilePhoneCountryCode = !TextUtils.isEmpty(order.buyer.mobile_phone_country_code) ? order.buyer.mobile_phone_country_code : "";
            mobilePhoneText = TextUtils.isEmpty(mobilePhoneCountryCode) ? order.buyer.mobile_phone :
                    String.format("%s%s %s", "+", order.buyer.mobile_phone_country_code, order.buyer.mobile_phone);
            phone = mobilePhoneText;
        } else if (!TextUtils.isEmpty(order.buyer.phone_number)) {
            String phoneCountryCode = !TextUtils.isEmpty(order.buyer.phone_number_country_code) ? order.buyer.phone_number_country_code : "";
            phoneText = TextUtils.isEmpty(phoneCountryCode) ? order.buyer.phone_number :
                    String.format("%s%s %s", "+", order.buyer.phone_number_country_code, order.buyer.phone_number);
            phone = phoneText;
        }

        if (TextUtils.isEmpty(phone))
            phone = "-";

        // Phone is put last, so it appears after the address rows.
        shippingAddressDetailMap.put("Phone", phone);

        for (Iterator<Map.Entry<String, String>> itr = shippingAddressDetailMap.entrySet().iterator(); itr.hasNext(); ) {
            if (ViewUtils.removeItemFromMap(itr.next().getValue())) {
                itr.remove();
            }
        }
        mShippingAddressLayout.setKeyWidth(ViewUtils.parseDpValues(KEY_WIDTH));
        mShippingAddressLayout.setKeyTextColor(mColors.global_main_bg_font_label_color);
        mShippingAddressLayout.setValueTextColor(mColors.global_main_bg_font_color);
        mShippingAddressLayout.setStretchAllColumns(true);
        mShippingAddressLayout.setTableMatrix(shippingAddressDetailMap.size(), 1, NO_LAYOUT);

        int padding = ViewUtils.parseDpValues(5);
        mShippingAddressLayout.setCellPadding(padding, padding, NO_LAYOUT, NO_LAYOUT);
        mShippingAddressLayout.populateVertically(shippingAddressDetailMap);
    }

    /**
     * Both lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
