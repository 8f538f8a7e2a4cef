/*
 * Shows the signed-in user's shopping cart as a list with an item count and total price, and lets
 * the user pay that total with PayPal through Braintree. The host ShoppingCartListActivity
 * supplies the data. The fragment asks it to load items in onViewCreated, and again in onResume
 * when the static isShoppingCartModified flag is set. The activity pushes results back through
 * addItemsToList, setShoppingCartFragmentView, removeItem or setEmptyCartView. Paying starts a
 * one-time PayPal authorization for mTotalItemPrice. When Braintree returns a nonce, its payer and
 * shipping fields are posted to the order-verification endpoint, and the reply routes the user to
 * the order status screen.
 */
package com.galbevia.android.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreePaymentResultListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceDeletedListener;
import com.braintreepayments.api.interfaces.PaymentMethodNoncesUpdatedListener;
import com.braintreepayments.api.models.BraintreePaymentResult;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galbevia.android.R;
import com.galbevia.android.ShoppingCartListActivity;
import com.galbevia.android.adapters.ShoppingCartListAdapter;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.models.CartItemsResult;
import com.galbevia.android.models.OrderResponse;
import com.galbevia.android.models.PaymentType;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.StringUtils;
import com.galbevia.android.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShoppingCartFragment extends VdbBaseFragment implements ShoppingCartListAdapter.OnDeleteClickListener,
    ShoppingCartListAdapter.OnItemClickListener, ConfigurationListener, PaymentMethodNoncesUpdatedListener,
    PaymentMethodNonceDeletedListener, BraintreePaymentResultListener, BraintreeErrorListener, BraintreeCancelListener, PaymentMethodNonceCreatedListener {

  public static final String TAG = "Brain_test";
  /**
   * Payment method key compared with PaymentType.getPayment_method to find the Braintree client
   * token.
   */
  public static final String BRAINTREE = "braintree";
  @BindView(R.id.recycler_bulk_request_items)
  public RecyclerView mRecyclerShoppingCartList;
  @BindView(R.id.scroll_view)
  public NestedScrollView mScrollView;
  @BindView(R.id.main_container)
  public View mParentContainer;
  @BindView(R.id.message_container)
  public View mEmptyListContainer;
  @BindView(R.id.item_container)
  public View mItemContainer;
  @BindView(R.id.num_of_items)
  public InfoWidget mNumberOfItems;
  @BindView(R.id.total_price)
  public InfoWidget mTotalPrice;
  @BindView(R.id.continue_shopping)
  public VdbButtonWidget mContinueShopping;
  @BindView(R.id.continue_shopping_bottom)
  public VdbButtonWidget mContinueShoppingBottom;
  @BindView(R.id.pay_pal)
  public VdbButtonWidget mPayPal;
  @BindView(R.id.paypal_layout)
  public LinearLayout mPayPalLayout;
  @BindView(R.id.progress_bar)
  public ProgressBar progressBar;
  /**
   * Host activity used for loading, deleting and navigation; set in onCreateView and read with
   * get() at each use.
   */
  private WeakReference<ShoppingCartListActivity> mActivityRef;
  /**
   * Backing list handed to the adapter; it is cleared and refilled in place, never reassigned
   * after onCreateView, so the adapter keeps seeing the same instance.
   */
  private List<CartItemsResult.CartItem> mShoppingCartList;
  private ShoppingCartListAdapter mShoppingCartListAdapter;
  /**
   * Raw total price string from the server; it feeds the displayed total, the PayPal request
   * amount and the order[amount] parameter.
   */
  private String mTotalItemPrice;
  /**
   * Stays unset when no enabled Braintree payment type has a non-empty client token;
   * configurePayPalButton then hides the button and removes its listener.
   */
  BraintreeFragment mBraintreeFragment;
  private BottomSheetDialog mBottomSheetDialog;
  private static final int REQUEST_CODE_BRAINTREE = 3573;

  private View.OnClickListener continueShopping = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      mActivityRef.get().goToMainActivity();
    }
  };

  private View.OnClickListener payPalPayment = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      makeRequestToPaypal();
    }
  };

  /**
   * Starts a one-time USD PayPal payment with authorize intent and a required shipping address;
   * the result arrives later through onPaymentMethodNonceCreated, onCancel or onError on this
   * fragment.
   */
  private void makeRequestToPaypal() {
    PayPalRequest request = new PayPalRequest(mTotalItemPrice)
        .currencyCode("USD")
        .intent(PayPalRequest.INTENT_AUTHORIZE)
        .shippingAddressRequired(true);

    PayPal.requestOneTimePayment(mBraintreeFragment, request);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // Set before the adapter and Braintree setup below, both of which read the activity from this
    // reference.
    mActivityRef = new WeakReference<>((ShoppingCartListActivity) getActivity());
    View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
    ButterKnife.bind(this, view);

    mShoppingCartList = new ArrayList<>();
    mRecyclerShoppingCartList.setLayoutManager(new LinearLayoutManager(getActivity()));
    mShoppingCartListAdapter = new ShoppingCartListAdapter(searchPreferences, mShoppingCartList, this, this,
        mActivityRef.get(), mColors, mProductTypeString, mProductTypeInt, mPriceMode);
    mRecyclerShoppingCartList.setAdapter(mShoppingCartListAdapter);
    try {
      // The token is looked up twice, once for the check and once for creation; an
      // InvalidArgumentException is only printed, so no Braintree fragment is created from that
      // token.
      if(!TextUtils.isEmpty(getClientToken(BRAINTREE))) {
        mBraintreeFragment = BraintreeFragment.newInstance(mActivityRef.get(), getClientToken(BRAINTREE));
        // Registers this fragment for every Braintree listener interface it implements, so the
        // nonce, cancel and error callbacks reach it.
        mBraintreeFragment.addListener(this);
      }
    } catch (InvalidArgumentException e) {
      e.printStackTrace();
    }
    mContinueShopping.setOnClickListener(continueShopping);
    mContinueShoppingBottom.setOnClickListener(continueShopping);
    configurePayPalButton();
    return view;
  }

  /**
   * Uses the same token check as the Braintree setup; INVISIBLE keeps the button's layout space,
   * unlike GONE.
   */
  private void configurePayPalButton() {
    if(!TextUtils.isEmpty(getClientToken(BRAINTREE))) {
      mPayPal.setVisibility(View.VISIBLE);
      mPayPal.setOnClickListener(payPalPayment);
    } else {
      mPayPal.setVisibility(View.INVISIBLE);
      mPayPal.setOnClickListener(null);
    }
  }

  // Client token of the first enabled payment type matching the given method.
  private String getClientToken(String paymentMethod) {
    String token = null;
    if(SignedUser.paymentList() != null && SignedUser.paymentList().size() > 0) {
      for (PaymentType pay : SignedUser.paymentList()) {
        if(pay.isEnabled() && TextUtils.equals(pay.getPayment_method(),paymentMethod)) {
          if(!TextUtils.isEmpty(pay.getClient_token())) {
            token = pay.getClient_token();
          }
          // Stops at the first enabled match, so a later matching entry's token is never used; the
          // result is null if this entry's token is empty, or if the list is null, empty or has no
          // match.
          return token;
        }
      }
    }
    return token;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Initial load; the activity answers by calling back into the setters below.
    mActivityRef.get().getShoppingCartItems();
  }

  /**
   * Hides the summary and PayPal areas, empties the list and stretches the parent container so the
   * empty-cart message fills the scroll viewport.
   */
  public void setEmptyCartView() {
    mItemContainer.setVisibility(View.GONE);
    mPayPalLayout.setVisibility(View.GONE);
    mShoppingCartList.clear();
    mShoppingCartListAdapter.notifyDataSetChanged();

    mScrollView.setFillViewport(true);
    // The cast relies on the parent being a FrameLayout (NestedScrollView extends FrameLayout);
    // fillViewport plus MATCH_PARENT make the container as tall as the viewport even with no list
    // content.
    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) mParentContainer.getLayoutParams();
    p.height = FrameLayout.LayoutParams.MATCH_PARENT;
    mParentContainer.setLayoutParams(p);
    mEmptyListContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads only when another screen has flagged the cart as changed; addItemsToList clears the
    // flag after the reload arrives.
    if (ShoppingCartListActivity.isShoppingCartModified) {
      mActivityRef.get().getShoppingCartItems();
    }
  }

  @Override
  public void onDeleteButtonClicked(final int position) {
    // Negative positions are ignored; other positions are handed to the activity for deletion.
    if (position < 0 || position > mShoppingCartList.size()) {
      return;
    }
    mActivityRef.get().deleteShoppingCartItem(position);
  }

  /**
   * Returns the live backing list, not a copy, so changes made by the caller also change the
   * adapter's data.
   */
  public List<CartItemsResult.CartItem> getItemsList() {
    return mShoppingCartList;
  }

  /**
   * Replaces the contents in place, hides the empty message and resets the modified flag so the
   * next onResume does not reload again.
   */
  public void addItemsToList(final List<CartItemsResult.CartItem> items) {
    mShoppingCartList.clear();
    mShoppingCartList.addAll(items);
    mShoppingCartListAdapter.notifyDataSetChanged();
    mEmptyListContainer.setVisibility(View.GONE);

    if (ShoppingCartListActivity.isShoppingCartModified) {
      ShoppingCartListActivity.isShoppingCartModified = false;
    }
  }

  /**
   * List.remove throws IndexOutOfBoundsException for a position outside the list; the whole
   * adapter is then refreshed rather than one row.
   */
  public void removeItem(int position) {
    mShoppingCartList.remove(position);
    mShoppingCartListAdapter.notifyDataSetChanged();
  }

  /**
   * Shows the summary and PayPal areas and stores the raw total before setTotalPrice formats it
   * for display.
   */
  public void setShoppingCartFragmentView(CartItemsResult.CartItemsResponse response) {
    mItemContainer.setVisibility(View.VISIBLE);
    mPayPalLayout.setVisibility(View.VISIBLE);
    mNumberOfItems.setValueText(String.valueOf(response.getTotalCartItems()));
    mTotalItemPrice = response.getTotalCartPrice();
    setTotalPrice(mTotalItemPrice);
  }

  public void setItemCount(int itemCount) {
    mNumberOfItems.setValueText(String.valueOf(itemCount));
  }

  /**
   * A null or empty total leaves both the stored value and the display unchanged; otherwise the
   * raw string is stored and the formatted value is shown after a "$ " prefix.
   */
  public void setTotalPrice(String totalPrice) {
    if (!TextUtils.isEmpty(totalPrice)) {
      mTotalItemPrice = totalPrice;
      totalPrice = StringUtils.getFormattedValue(FloatUtils.getFormattedFloatValue(totalPrice));
      mTotalPrice.setValueText("$ " + totalPrice);
    }
  }

  public String getTotalItemPrice() {
    return mTotalItemPrice;
  }

  @Override
  public void onItemClicked(int position) {
    if (0 <= position && position <= mShoppingCartList.size()) {
      CartItemsResult.CartItem itemsItem = mShoppingCartList.get(position);
      // Opens the detail screen through the activity, passing the item and its stock type.
      mActivityRef.get().moveToItemDetails(itemsItem.getItem(), itemsItem.mStockType);
    }
  }

  @Override
  public void onConfigurationFetched(Configuration configuration) {
    // This and the following Braintree callbacks up to onError only log.
    Log.e(TAG, "Configuration Fetched" + configuration);
  }

  @Override
  public void onPaymentMethodNoncesUpdated(List<PaymentMethodNonce> paymentMethodNonces) {
    Log.e(TAG, "onPaymentMethodNoncesUpdated" + paymentMethodNonces.size());
  }

  @Override
  public void onPaymentMethodNonceDeleted(PaymentMethodNonce paymentMethodNonce) {
    Log.e(TAG, "onPaymentMethodNonceDeleted" + paymentMethodNonce.getNonce());
  }

  @Override
  public void onBraintreePaymentResult(BraintreePaymentResult paymentResult) {
    Log.e(TAG, "onBraintreePaymentResult" + paymentResult.toString());
  }

  @Override
  public void onCancel(int requestCode) {
    Log.e(TAG, "Cancel" + requestCode);
  }

  @Override
  public void onError(Exception error) {
    Log.e(TAG, "error" + error);
  }

  /**
   * Turns the PayPal nonce into form-style order parameters, where each non-empty field becomes a
   * bracketed key such as order[customer][email], so blank fields are omitted rather than sent
   * empty. The progress bar stays visible until the request completes or the nonce is rejected.
   */
  @Override
  public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {

    progressBar.setVisibility(View.VISIBLE);
    PayPalAccountNonce payPalAccountNonce = ((PayPalAccountNonce) paymentMethodNonce);
    // A null nonce casts to null and is treated as a failure; isTransactionSuccessful shows the
    // unsuccessful toast.
    if(payPalAccountNonce == null) {
      isTransactionSuccessful(false, null);
      progressBar.setVisibility(View.GONE);
      return;
    }
    HashMap<String, Object> parameters = new HashMap<>();
    if(!TextUtils.isEmpty(payPalAccountNonce.getNonce())) {
      parameters.put("order[payment_method_nonce]", payPalAccountNonce.getNonce());
    }
    if(!TextUtils.isEmpty(payPalAccountNonce.getClientMetadataId())) {
      // The PayPal client metadata id is sent as the order id.
      parameters.put("order[order_id]", payPalAccountNonce.getClientMetadataId());
    }
    if(!TextUtils.isEmpty(mTotalItemPrice)) {
      // The stored total string is parsed to a float and reformatted with the app's decimal format
      // before sending.
      parameters.put("order[amount]", Utils.decimalFormat().format(FloatUtils.getFloatValue(mTotalItemPrice)));
    }
    if(!TextUtils.isEmpty(payPalAccountNonce.getFirstName())) {
      parameters.put("order[customer][first_name]", payPalAccountNonce.getFirstName());
    }
    if(!TextUtils.isEmpty(payPalAccountNonce.getLastName())) {
      parameters.put("order[customer][last_name]", payPalAccountNonce.getLastName());
    }
    if(!TextUtils.isEmpty(payPalAccountNonce.getPhone())) {
      parameters.put("order[customer][phone]", payPalAccountNonce.getPhone());
    }
    if(!TextUtils.isEmpty(payPalAccountNonce.getEmail())) {
      parameters.put("order[customer][email]", payPalAccountNonce.getEmail());
    }
    // The shipping fields come from the address PayPal collected, because the request set
    // shippingAddressRequired.
    if(!TextUtils.isEmpty(payPalAccountNonce.getShippingAddress().getRecipientName())) {
      parameters.put("order[shipping][recipient_name]", payPalAccountNonce.getShippingAddress().getRecipientName());
    }
    if(!TextUtils.isEmpty(payPalAccountNonce.getShippingAddress().getStreetAddress())) {
      parameters.put("order[shipping][street_address]", payPalAccountNonce.getShippingAddress().getStreetAddress());
    }
    if(!TextUtils.isEmpty(payPalAccountNonce.getShippingAddress().getExtendedAddress())) {
      parameters.put("order[shipping][extended_address]", payPalAccountNonce.getShippingAddress().getExtendedAddress());
    }
    if(!TextUtils.isEmpty(payPalAccountNonce.getShippingAddress().getLocality())) {
      parameters.put("order[shipping][locality]", payPalAccountNonce.getShippingAddress().getLocality());
    }
    if(!TextUtils.isEmpty(payPalAccountNonce.getShippingAddress().getRegion())) {
      parameters.put("order[shipping][region]", payPalAccountNonce.getShippingAddress().getRegion());
    }
    if(!TextUtils.isEmpty(payPalAccountNonce.getShippingAddress().getPostalCode())) {
      parameters.put("order[shipping][postal_code]", payPalAccountNonce.getShippingAddress().getPostalCode());
    }
    if(!TextUtils.isEmpty(payPalAccountNonce.getShippingAddress().getCountryCodeAlpha2())) {
      parameters.put("order[shipping][country_code_alpha2]", payPalAccountNonce.getShippingAddress().getCountryCodeAlpha2());
    }

    // The VDBCallback base handling runs first in each override; a successful reply is forwarded
    // with its body, and any other reply or failure is forwarded as a failure with no body.
    Api.getService().verifyOrder(parameters).enqueue(new VDBCallback<OrderResponse>(getContext()) {
      @Override
      public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
        super.onResponse(call, response);
        progressBar.setVisibility(View.GONE);
        if(response.isSuccessful()) {
          Log.d("response", response.body().toString());
          isTransactionSuccessful(true, response.body());
        } else {
          isTransactionSuccessful(false, null);
        }

      }

      @Override
      public void onFailure(Call<OrderResponse> call, Throwable t) {
        // The progress bar is hidden on the failure path as well as the success path.
        progressBar.setVisibility(View.GONE);
        super.onFailure(call, t);
        isTransactionSuccessful(false, null);
      }
    });
  }

  /**
   * Callers always pass a null response with false, so every failure ends in the toast. With a
   * response, error code 0 opens a successful order status and reloads the cart, code 1 opens a
   * failed status, and any other code or any exception does nothing.
   */
  private void isTransactionSuccessful(boolean successfull, OrderResponse response) {
    if(response == null) {
      Toast.makeText(mActivityRef.get(), "Unsuccessful response", Toast.LENGTH_LONG).show();
      return;
    }
    if(successfull) {
      try {
        switch (response.response.error_code) {
          case 0:
            mActivityRef.get().goToOrderStatusActivity(true, response);
            mActivityRef.get().getShoppingCartItems();
            break;
          case 1:
            mActivityRef.get().goToOrderStatusActivity(false, response);
            break;
          default: break;
        }

      } catch (Exception ex) {

      }
    }
  }
}
