/*
 * Builds two key/value tables from the order: the seller's contact details and the payment
 * details. Each builder fills an insertion-ordered map, drops entries that
 * ViewUtils.removeItemFromMap flags, sizes the table to the remaining count and populates it.
 * onCreate restores the order from the JSON argument, so the order set in the constructor is
 * replaced by a deserialized copy before any view code runs. The hosting activity is held through
 * a WeakReference. It supplies the toolbar setup and the navigation back to the cart.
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
import com.galbevia.android.models.OrderResponse;
import com.galbevia.android.utils.ClassUtils;
import com.galbevia.android.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows a failed order's seller contact and payment details, with a button back to the cart. It
 * must be hosted by OrderStatusActivity, and the order must be supplied through the constructor,
 * which keeps it in the arguments.
 */
public class TransactionFailureFragment extends VdbBaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_ORDER_RESPONSE = "order_response";
    /**
     * Width of the key column in dp, converted to pixels with ViewUtils.parseDpValues.
     */
    public static final int KEY_WIDTH = 30;
    /**
     * Passed as the zero value for the layout argument of setTableMatrix and for the last two cell
     * padding values.
     */
    private static final int NO_LAYOUT = 0;
    /**
     * Set in onCreateView and read by the back-to-cart listener.
     */
    private WeakReference<OrderStatusActivity> mActivityRef;

    @BindView(R.id.merchant_contact_detail_layout)
    VdbCustomInfoLayout mMerchantContactDetails;

    @BindView(R.id.payment_detail_layout)
    VdbCustomInfoLayout mPaymentDetailLayout;

    @BindView(R.id.back_to_cart)
    VdbButtonWidget mBackToCart;

    /**
     * LinkedHashMap keeps insertion order, so rows appear in the order the keys are put, for
     * example Email, Main Phone, Other Phone, Website.
     */
    private LinkedHashMap<String, String> merchantContactDetailMap;
    private LinkedHashMap<String, String> paymentDetailMap;

    View.OnClickListener backToCartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivityRef.get().goToCart();
        }
    };
    /**
     * These default instances are replaced by the constructor and again in onCreate.
     */
    OrderResponse orderResponse = new OrderResponse();
    OrderResponse.Order order = new OrderResponse.Order();

    public TransactionFailureFragment() {
    }

    public TransactionFailureFragment(OrderResponse orderResponse) {
        this.orderResponse = orderResponse;
        order = orderResponse.response.order;
        // Kept as JSON in the arguments, read back in onCreate when the system recreates this
        // fragment.
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_RESPONSE, ClassUtils.getGsonWithoutExpose().toJson(orderResponse));
        setArguments(args);
    }

    public static TransactionFailureFragment newInstance(String param1, String param2) {
        TransactionFailureFragment fragment = new TransactionFailureFragment(null);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on both first creation and system recreation, so the arguments must always contain
        // the serialized order. The constructor with an order is what stores it there.
        orderResponse = ClassUtils.getGsonWithoutExpose().fromJson(getArguments().getString(ARG_ORDER_RESPONSE), OrderResponse.class);
        order = orderResponse.response.order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_transaction_failure, container, false);
        ButterKnife.bind(this,view);
        // getActivity must be an OrderStatusActivity, or this cast throws.
        mActivityRef =  new WeakReference<OrderStatusActivity>((OrderStatusActivity) getActivity());
        mActivityRef.get().setupToolbar(getString(R.string.transaction_failed));
        mActivityRef.get().setCustomSetting();
        mActivityRef.get().hideHomeIcon();

        // Both maps are created before the two builders, which clear and fill them.
        merchantContactDetailMap = new LinkedHashMap<String, String>();
        paymentDetailMap = new LinkedHashMap<String, String>();

        setMerchantContactDetail();
        setPaymentDetail();

        mMerchantContactDetails.setKeyTextColor(mColors.global_main_bg_font_label_color);
        mMerchantContactDetails.setValueTextColor(mColors.global_main_bg_font_color);

        mPaymentDetailLayout.setKeyTextColor(mColors.global_main_bg_font_label_color);
        mPaymentDetailLayout.setValueTextColor(mColors.global_main_bg_font_color);

        mBackToCart.setOnClickListener(backToCartListener);
        return view;
    }


    private void setMerchantContactDetail() {
        merchantContactDetailMap.clear();

        String mainPhone;
        String otherPhone;
        String contactEamil;
        String website;

        // The number is formatted as "+code number", for example country code "1" and office phone
        // "5550100" give "+1 5550100". With no country code the bare number is used, and with no
        // number the value is "-".
        if (!TextUtils.isEmpty(order.seller.office_phone)) {
            if (!TextUtils.isEmpty(order.seller.contact_phone_country_code)) {
                mainPhone = String.format("+%s %s", order.seller.contact_phone_country_code, order.seller.office_phone);
            } else
                mainPhone = order.seller.office_phone;
        } else
            mainPhone = "-";

        if (!TextUtils.isEmpty(order.seller.mobile_phone)) {
            if (!TextUtils.isEmpty(order.seller.mobile_phone_country_code))
                otherPhone = String.format("+%s %s", order.seller.mobile_phone_country_code, order.seller.mobile_phone);
            else
                otherPhone = order.seller.mobile_phone;
        } else
            otherPhone = "-";

        contactEamil = ViewUtils.getValue(order.seller.contact_email).replace(";", "\n");
        website = ViewUtils.getValue(order.seller.website);


        merchantContactDetailMap.put("Email", contactEamil);
        merchantContactDetailMap.put("Main Phone", mainPhone);
        merchantContactDetailMap.put("Other Phone", otherPhone);
        merchantContactDetailMap.put("Website", website);

        // Entries are removed through the iterator, because calling remove on the map during the
        // loop would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, String>> iter = merchantContactDetailMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String value = entry.getValue();
            if (ViewUtils.removeItemFromMap(value)) {
                iter.remove();
            }
        }

        mMerchantContactDetails.setValueMultiLine(true);
        mMerchantContactDetails.setKeyWidth(ViewUtils.parseDpValues(KEY_WIDTH));
        mMerchantContactDetails.setKeyTextColor(mColors.global_main_bg_font_label_color);
        mMerchantContactDetails.setValueTextColor(mColors.global_main_bg_font_color);
        mMerchantContactDetails.setStretchAllColumns(true);
        // The row count equals the entries left after filtering, in one column.
        mMerchantContactDetails.setTableMatrix(merchantContactDetailMap.size(), 1, NO_LAYOUT);
        mMerchantContactDetails.setCellPadding(ViewUtils.parseDpValues(5), ViewUtils.parseDpValues(5), NO_LAYOUT, NO_LAYOUT);
        mMerchantContactDetails.populateVertically(merchantContactDetailMap);
    }


    private void setPaymentDetail () {
        paymentDetailMap.clear();

        String paymentType;
        String transactionId;
        String transactionDate;
        String totalAmount;
        String status;

        paymentType = ViewUtils.getValue(order.paymentDetails.payment_type);
        transactionId = ViewUtils.getValue(order.paymentDetails.transaction_id);
        transactionDate = ViewUtils.getValue(order.paymentDetails.transaction_date);
        // A dollar sign is prefixed, so "12.50" shows as "$12.50". An empty amount gives "".
        totalAmount = !TextUtils.isEmpty(order.paymentDetails.total_amount) ? String.format("%s%s", "$", order.paymentDetails.total_amount) : "";
        // Unlike the other fields, status is used as given, without going through
        // ViewUtils.getValue.
        status = order.paymentDetails.status;


        paymentDetailMap.put("Payment Type", paymentType);
        paymentDetailMap.put("Transaction Id", transactionId);
        paymentDetailMap.put("Transaction Date", transactionDate);
        paymentDetailMap.put("Total Amount", totalAmount);
        paymentDetailMap.put("Status", status);

        Iterator<Map.Entry<String, String>> iter = paymentDetailMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String value = entry.getValue();
            if (ViewUtils.removeItemFromMap(value)) {
                iter.remove();
            }
        }

        mPaymentDetailLayout.setKeyWidth(ViewUtils.parseDpValues(KEY_WIDTH));
        mPaymentDetailLayout.setKeyTextColor(mColors.global_main_bg_font_label_color);
        mPaymentDetailLayout.setValueTextColor(mColors.global_main_bg_font_color);
        mPaymentDetailLayout.setStretchAllColumns(true);
        mPaymentDetailLayout.setTableMatrix(paymentDetailMap.size(), 1, NO_LAYOUT);
        mPaymentDetailLayout.setCellPadding(ViewUtils.parseDpValues(5), ViewUtils.parseDpValues(5), NO_LAYOUT, NO_LAYOUT);
        mPaymentDetailLayout.populateVertically(paymentDetailMap);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
