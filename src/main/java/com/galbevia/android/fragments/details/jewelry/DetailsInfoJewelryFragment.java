/*
 * Builds the details screen for one jewelry item read from the "diamond" argument: a header, a
 * details grid, supplier comments, a vendor contact block for the chosen location, and buy, hold,
 * memo and add-to-cart actions. onCreateView binds the views and wires the listeners with the
 * three action buttons disabled. onResume fills the content through initView and initVendorView
 * and then enables those buttons. A buy, hold or memo tap passes a login check and the stored
 * request permission, then asks the server through checkCanRequestAgain whether a new request is
 * allowed; if it is, the matching activity starts with the item and currentSelectedLocation,
 * otherwise the user is offered the existing request. The location picker feeds the chosen name
 * back into initVendorView, which replaces currentSelectedLocation and the email data that the
 * contact listener reads.
 */
package com.galbevia.android.fragments.details.jewelry;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.BuyDiamondActivity;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.DiamondDetailsActivity;
import com.galbevia.android.DiamondRequestActivity;
import com.galbevia.android.HoldDiamondActivity;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.MemoDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.JewelryDetailsCustomLayout;
import com.galbevia.android.controllers.OnScrollListener;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.SingleChoiceSelectorDialog;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.CanRequestAgainResult;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.NewLocation;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.UserPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows a jewelry item's details, vendor contact data and the buy, hold, memo and cart actions.
 * The search fields below are static, so every instance of this fragment shares them and the last
 * instance to fill them wins.
 */
public class DetailsInfoJewelryFragment extends VdbBaseFragment {

    private static final String SIDE_STONE_DF = "SideStone DF";
    private static final String CENTER_STONE_DF = "CenterStone DF";
    /**
     * Vendor location shown in the contact block. initVendorView and goToRequestScreen replace it,
     * and it is set on the item just before a buy, hold or memo activity starts, so those screens
     * get the location the user last saw or picked. It can be null when no location is chosen.
     */
    private NewLocation currentSelectedLocation;
    /**
     * The email widget's listener reads these two fields when it is tapped instead of capturing
     * their values, so after a location change the same listener uses the new recipient and body.
     */
    private String receiverEmail;
    private String emailBody;
    /**
     * Saved in onCreateView and used by showDialog to show the location picker.
     */
    private FragmentManager fragmentManager;
    /**
     * initView reloads this from SearchParams.getCurrentSearch() each time it runs, and
     * initVendorView reads its suppliers, so initView must run before any location change.
     */
    private static SearchParams mSearchParams;
    /**
     * First vendor location of the current search, or null when the search has none; used as the
     * filter for the first location pick.
     */
    private static String locationBySearch;
    @BindView(R.id.jewelry_detail_container)
    public JewelryDetailsCustomLayout mDetailContainer;
    @BindView(R.id.detailsMenu)
    public VdbCollapseMenu detailHeader;
    @BindView(R.id.commentMenu)
    public VdbCollapseMenu commentMenu;
    @BindView(R.id.diamond_comment_value)
    public VdbTextWidget mCommentWidget;

    @BindView(R.id.diamond_info_layout)
    public View mDiamondInfoLayout;
    @BindView(R.id.vendor_main_container)
    public View mVendorMainContainer;


    @BindView(R.id.comment_main_container)
    public View mCommentMainContainer;
    @BindView(R.id.comment_container)
    public View mCommentContainer;

    @BindView(R.id.vendor_name)
    public InfoWidget mVendorName;
    @BindView(R.id.vendor_email)
    public InfoWidget mVendorEmail;
    @BindView(R.id.vendor_mobile_phone)
    public InfoWidget mVendorMobile;
    @BindView(R.id.vendor_phone)
    public InfoWidget mVendorPhone;
    @BindView(R.id.vendor_location_layout)
    public View mVendorLocationLayout;
    @BindView(R.id.vendor_info_container)
    public View mVendorInfoContainer;
    @BindView(R.id.vendorMenu)
    public VdbCollapseMenu mVendorInfoHeader;
    @BindView(R.id.buy_action_button)
    public View mBuyButton;
    @BindView(R.id.hold_action_button)
    public View mHoldButton;
    @BindView(R.id.memo_action_button)
    public VdbButtonWidget mMemoButton;
    @BindView(R.id.jewelery_header_layout)
    public View bmhHeaderView;
    @BindView(R.id.button_change_location)
    public VdbButtonWidget mChangeLocation;
    @BindView(R.id.vendor_location)
    public InfoWidget mVendorLocation;
    @BindView(R.id.vendor_address)
    public InfoWidget mVendorAddress;
    @BindView(R.id.vendor_city)
    public InfoWidget mVendorCity;
    @BindView(R.id.vendor_state)
    public InfoWidget mVendorState;
    @BindView(R.id.vendor_zip)
    public InfoWidget mVendorZip;
    @BindView(R.id.vendor_country)
    public InfoWidget mVendorCountry;
    @BindView(R.id.info_buttons_container)
    public View mInfoButtonContainer;
    @BindView(R.id.scrollview)
    public ScrollView mDetailScrollView;

    @BindView(R.id.shopping_cart)
    public VdbButtonWidget mShoppingCart;

    @BindView(R.id.progress)
    public View mProgress;
    @BindView(R.id.group_button)
    public ImageView mGroupButton;
    @BindView(R.id.group_description)
    public View mGroupDescription;
    @BindView(R.id.group_layout)
    public View mGroupLayout;
    /**
     * Read from the "from_split" argument; false when the argument is absent.
     */
    private boolean mFromSplitView;
    /**
     * The request permission and its message are read from user preferences once in onCreateView.
     * Without permission, a tap shows a dialog and never contacts the server.
     */
    private boolean mCanRequest;
    private Diamond mDiamond;
    private String mCanRequestMessage;

    private OnScrollListener mScrollListener;


    /**
     * Only prepares structure, listeners and visibility; the content itself is filled in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mFromSplitView = arguments.getBoolean("from_split", false);
        }
        View layout = inflater.inflate(R.layout.fragment_jew_info, container, false);


        // Every @BindView field below is null until this binding runs, so it must come before any
        // of them is read.
        ButterKnife.bind(this, layout);

        fragmentManager = getFragmentManager();
        // The item comes from the same arguments bundle, and every later step reads mDiamond.
        mDiamond = getArguments().getParcelable("diamond");

        if (mShoppingCart != null) {
            mShoppingCart.setVisibility(SignedUser.showShoppingCartFeature(mPriceMode) ? View.VISIBLE : View.GONE);
            // The cart button starts in its add state only when the item is not in the cart;
            // in_cart true gives the disabled added state.
            updateAddToCartButtonState(!mDiamond.in_cart);
        }

        mCanRequest = UserPreferences.getCanRequest(getContext());
        mCanRequestMessage = UserPreferences.getCanRequestMessage(getContext());

        if (mGroupButton != null && mGroupDescription != null) {
            mGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap on the group logo switches the group description between shown and
                    // gone.
                    boolean isVisible = mGroupDescription.getVisibility() == View.VISIBLE;
                    mGroupDescription.setVisibility(isVisible ? View.GONE : View.VISIBLE);

                }
            });
            // With no group logo URL the whole group row is hidden; otherwise Glide loads the logo
            // into the toggle button.
            if (mDiamond.group_logo_url == null || mDiamond.group_logo_url.isEmpty()) {
                if (mGroupLayout != null) {
                    mGroupLayout.setVisibility(View.GONE);
                }
            } else {
                mGroupButton.setVisibility(View.VISIBLE);
                GlideApp.with(getContext()).load(mDiamond.group_logo_url).into(mGroupButton);
            }
        }


        if (mVendorInfoHeader != null && mVendorInfoContainer != null) {
            mVendorInfoHeader.setCollapsableView(mVendorInfoContainer);

        }

        if (detailHeader != null) {
            detailHeader.setCollapsableView(mDetailContainer);
            // Outside white mode, when there are no supplier comments and no estimated delivery,
            // the details section is forced open and its header is disabled, so it cannot be
            // collapsed. Any comment or delivery text keeps it collapsible.
            if (!mWhiteMode && TextUtils.isEmpty(mDiamond.supplier_comments) &&
                    TextUtils.isEmpty(mDiamond.estimated_delivery)) {
                detailHeader.expandView(true);
                detailHeader.setEnabled(false);
            } else {
                detailHeader.setEnabled(true);
            }
        }

        if (commentMenu != null && mCommentContainer != null) {
            commentMenu.setCollapsableView(mCommentContainer);
            commentMenu.setExpandListener(expanded -> {
                if (expanded) {
                    if (mDetailScrollView != null) {
                        // Posting delays the scroll until the expanded comment container has been
                        // laid out, so FOCUS_DOWN reaches the new bottom rather than the old one.
                        mDetailScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                mDetailScrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                }
            });
        }


        if (mBuyButton != null) {
            mBuyButton.setOnClickListener(buyClickListener);
        }

        if (mHoldButton != null) {
            mHoldButton.setOnClickListener(holdClickListener);
        }
        if (mMemoButton != null) {
            // Memo is offered when the vendor accepts memos or when the signed user is a purchase
            // agent in orange mode. Otherwise the button gets the not-accepted icon, loses its
            // text and never gets a click listener.
            if (!mDiamond.vendor_accepts_memo && (SignedUser.getUser() == null || !SignedUser.getUser().isPurchaseAgentAndOrangeMode(searchPreferences, mPriceMode))) {
                mMemoButton.setEnabled(false);
                mMemoButton.setClickable(false);
                mMemoButton.setBtnImageResource(R.drawable.ic_memo_not_accepted);
                mMemoButton.hideBtnTextVisibility(true);
                mMemoButton.setMemoButtonDisabled();
            } else {
                mMemoButton.setOnClickListener(memoClickListener);
            }
        }
        // The action container is hidden outside white mode but shown again in orange mode when
        // BMH is enabled. The orange-mode check runs second, so it wins.
        if (!mWhiteMode) {
            mInfoButtonContainer.setVisibility(View.GONE);
        }
        if (mOrangeMode && SignedUser.enableBMHFunctionalityInOrangeMode()) {
            mInfoButtonContainer.setVisibility(View.VISIBLE);
        }


        // All three actions start disabled. onResume enables them through enableBuyHoldMemoButtons
        // once the content is filled.
        if (mBuyButton != null) {
            mBuyButton.setEnabled(false);
        }
        if (mMemoButton != null) {
            mMemoButton.setEnabled(false);
        }
        if (mHoldButton != null) {
            mHoldButton.setEnabled(false);
        }

        return layout;
    }

    /**
     * Shared flow of the three action listeners. A public user is sent to login. With request
     * permission the button is disabled so repeated taps can't start parallel checks; without it a
     * dialog points to support and the flow stops. The server check then runs, and if it allows
     * the request, the buy screen starts with the current location set on the item.
     */
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkPublicUser()) {
                if (getActivity() != null) {
                    ((VdbBaseActivity) getActivity()).intentToLoginActivity();
                }
                return;
            }
            if (mCanRequest && mBuyButton != null) {
                mBuyButton.setEnabled(false);
            } else {
                new MaterialDialog.Builder(getActivity())
                        .content(getString(R.string.authorization_from_support, "JFC", CustomSettings.getCustomApp().getEmail("support", getContext())))
                        .positiveText(R.string.ok)
                        .contentColorRes(R.color.dialog_text_color_jewelry)
                        .positiveColorRes(R.color.dialog_text_color_jewelry)
                        .show();
                return;
            }

            // This lambda runs when the server allows a new request or returns an unsuccessful
            // response. The button stays disabled until the next onResume enables it again.
            checkCanRequestAgain("buy_diamond", () -> {
                if (mDiamond == null) {
                    Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getContext(), BuyDiamondActivity.class);
                ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                mDiamond.setNewLocation(currentSelectedLocation);
                intent.putExtra("diamond", mDiamond);
                startActivity(intent);
            });
        }
    };

    /**
     * Same flow as buy, but with the "hold_diamond" check and HoldDiamondActivity. Its
     * no-permission dialog shows the stored request message instead of the support text.
     */
    private View.OnClickListener holdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkPublicUser()) {
                if (getActivity() != null) {
                    ((VdbBaseActivity) getActivity()).intentToLoginActivity();
                }
                return;
            }
            if (mCanRequest && mHoldButton != null) {
                mHoldButton.setEnabled(false);
            } else {
                new MaterialDialog.Builder(getActivity())
                        .content(mCanRequestMessage)
                        .positiveText(R.string.ok)
                        .contentColorRes(R.color.dialog_text_color_jewelry)
                        .positiveColorRes(R.color.dialog_text_color_jewelry)
                        .show();
                return;
            }

            checkCanRequestAgain("hold_diamond", () -> {
                if (mDiamond == null) {
                    Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getContext(), HoldDiamondActivity.class);
                ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                mDiamond.setNewLocation(currentSelectedLocation);
                intent.putExtra("diamond", mDiamond);
                startActivity(intent);
            });
        }
    };

    /**
     * Same flow with the "diamond_memo" check, except that the server check is skipped entirely
     * when no item is loaded.
     */
    private View.OnClickListener memoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkPublicUser()) {
                if (getActivity() != null) {
                    ((VdbBaseActivity) getActivity()).intentToLoginActivity();
                }
                return;
            }
            if (mCanRequest && mMemoButton != null) {
                mMemoButton.setEnabled(false);
            } else {
                new MaterialDialog.Builder(getActivity())
                        .content(getString(R.string.authorization_from_support, "JFC", CustomSettings.getCustomApp().getEmail("support", getContext())))
                        .positiveText(R.string.ok)
                        .contentColorRes(R.color.dialog_text_color_jewelry)
                        .positiveColorRes(R.color.dialog_text_color_jewelry)
                        .show();
                return;
            }

            if (mDiamond != null) {
                checkCanRequestAgain("diamond_memo", () -> {
                    if (mDiamond == null) {
                        Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getContext(), MemoDiamondActivity.class);
                    ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                    mDiamond.setNewLocation(currentSelectedLocation);
                    intent.putExtra("diamond", mDiamond);
                    startActivity(intent);
                });
            }
        }
    };

    /**
     * Shows the progress view and asks the server whether a request of this type can be made again
     * for the item. A successful answer with can_request_again false shows the existing-request
     * dialog and re-enables the buttons. Any other response, unsuccessful ones included, runs the
     * callback while the activity is still alive. A network failure only re-enables the buttons.
     * Nothing is sent when mProgress is null.
     */
    private void checkCanRequestAgain(String type, RequestCallback listener) {
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
            Api.getService().getCanRequestAgain(mDiamond.id, type, mPriceMode)
                    .enqueue(new VDBCallback<CanRequestAgainResult>(getActivity()) {
                        @Override
                        public void onResponse(Call<CanRequestAgainResult> call, Response<CanRequestAgainResult> response) {
                            super.onResponse(call, response);
                            // isSuccessful is tested first, so body() is read only for a
                            // successful response.
                            if (response.isSuccessful() && !response.body().data.can_request_again) {
                                // The dialog is built only while the activity is alive and not
                                // finishing.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    showCheckOfferDialog(response.body().message, response.body().data.stock_item_request);
                                }

                                enableBuyHoldMemoButtons();
                            } else if (getActivity() != null && !getActivity().isFinishing()) {
                                listener.requestCall();
                            }
                            mProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<CanRequestAgainResult> call, Throwable t) {
                            super.onFailure(call, t);
                            mProgress.setVisibility(View.GONE);
                            enableBuyHoldMemoButtons();
                        }
                    });
        }
    }

    /**
     * The positive button opens the existing request through goToRequestScreen; the negative
     * button only closes the dialog.
     */
    private void showCheckOfferDialog(String msg, StockRequest.StockItem stockItem) {
        new MaterialDialog.Builder(getActivity())
                .content(msg)
                .positiveText(R.string.check_offer)
                .negativeText(R.string.dismiss)
                .contentColorRes(R.color.dialog_text_color_jewelry)
                .positiveColorRes(R.color.dialog_text_color_jewelry)
                .negativeColorRes(R.color.dialog_text_color_jewelry)
                .onPositive((dialog, which) -> {
                    goToRequestScreen(stockItem);
                    dialog.dismiss();
                }).show();
    }

    /**
     * Lets each action listener hand over the screen launch that checkCanRequestAgain runs once a
     * request is allowed.
     */
    private interface RequestCallback {
        void requestCall();
    }

    /**
     * The request screen shows the other party's location: a "buyer_view" item uses the seller
     * location, and any other view type uses the buyer location. The same location is set on the
     * stock item's diamond when it has one, and then DiamondRequestActivity opens.
     */
    public void goToRequestScreen(StockRequest.StockItem stockItem) {
        if (stockItem.view_type.equals("buyer_view")) {
            currentSelectedLocation = stockItem.getSellerLocation();
        } else {
            currentSelectedLocation = stockItem.getBuyerLocation();
        }

        if (stockItem.diamond != null) {
            stockItem.diamond.setNewLocation(currentSelectedLocation);
        }

        startActivity(DiamondRequestActivity.createIntent(getActivity(), stockItem, mProductTypeString, mPriceMode));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            initView(mDiamondInfoLayout, mDiamond, mPriceMode);
        }
        enableBuyHoldMemoButtons();
    }

    /**
     * Acts only when all three buttons are bound; if any one is missing, none is changed.
     */
    private void enableBuyHoldMemoButtons() {
        if (mMemoButton != null && mBuyButton != null && mHoldButton != null) {
            mMemoButton.setEnabled(true);
            mBuyButton.setEnabled(true);
            mHoldButton.setEnabled(true);
        }
    }

    /**
     * Vendor and comment blocks follow white mode, but the comment block is shown in any mode when
     * the item has an estimated delivery or supplier comments. The current search is reloaded
     * here, and its first vendor location becomes the filter for choosing the initial contact
     * location, with isFromLocationChange false.
     */
    public void initView(View view, Diamond diamond, final int priceMode) {
        if (bmhHeaderView != null) {
            ViewUtils.setJeweleryHeaderDetails(searchPreferences, bmhHeaderView, diamond, null, getActivity(), mIsJew, mColors, mProductTypeString, mPriceMode);
        }

        if (mVendorMainContainer != null) {
            mVendorMainContainer.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
        }
        if (mCommentMainContainer != null) {
            mCommentMainContainer.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(mDiamond.estimated_delivery) || !TextUtils.isEmpty(mDiamond.supplier_comments)) {
                mCommentMainContainer.setVisibility(View.VISIBLE);
            }
        }
        // A non-empty vendor name becomes the title of the vendor section.
        if (diamond.vendor_name != null && !diamond.vendor_name.isEmpty()) {
            if (mVendorInfoHeader != null) {
                mVendorInfoHeader.setmMenuTitle(diamond.vendor_name);
            }
            if (mVendorMainContainer != null) {
                mVendorMainContainer.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
            }
        }
        mSearchParams = SearchParams.getCurrentSearch();

        List<String> vendorLocations = mSearchParams.getVendorLocations();
        // With vendor locations ["A", "B"] in the search, "A" becomes the filter; a null or empty
        // list gives null.
        if (vendorLocations != null && vendorLocations.size() > 0) {
            locationBySearch = vendorLocations.get(0);
        } else {
            locationBySearch = null;
        }

        initVendorView(view, diamond, priceMode, false, locationBySearch);
        ViewUtils.setJewelryDetails(mDetailContainer, mDiamond);
        initializeCommentForJewelry(diamond);

    }


    private void initializeCommentForJewelry(Diamond diamond) {
        ViewUtils.setDetailsComment(mCommentWidget, diamond, mPriceMode);

    }


    /**
     * Chooses the location through ViewUtils.getStoneNewLocation, using the item's locations, the
     * filter and the search's suppliers, then fills each contact widget from it. Each widget is
     * shown only in white mode and only when its own value is non-empty. When no location is
     * chosen, the contact widgets keep whatever content and visibility they had before.
     */
    public void initVendorView(View view, Diamond diamond, int priceMode, boolean isFromLocationChange, String filter) {
        List<NewLocation> locations = diamond.locations;
        currentSelectedLocation = ViewUtils.getStoneNewLocation(locations, mDiamond, isFromLocationChange, filter, mSearchParams.getSuppliers());
        if (currentSelectedLocation != null) {
            // The name widget's visibility is set only when a contact person exists; otherwise it
            // keeps its earlier state.
            if (!TextUtils.isEmpty(currentSelectedLocation.getContactPerson())) {
                if (mVendorName != null) {
                    mVendorName.setKeyText(IlluminexApplication.getContext().getString(R.string.contact));
                    mVendorName.setValueText(currentSelectedLocation.getContactPerson());
                    mVendorName.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
                }
            }
            if (!TextUtils.isEmpty(currentSelectedLocation.getContactEmail())) {
                if (mVendorEmail != null) {
                    mVendorEmail.setKeyText(IlluminexApplication.getContext().getString(R.string.email));
                    receiverEmail = currentSelectedLocation.getContactEmail();
                    // The body includes comments only when the item has them; see getMailInfo for
                    // the layout.
                    if (diamond.comments != null && !diamond.comments.isEmpty()) {
                        emailBody = getMailInfo(view, diamond, true);
                    } else {
                        emailBody = getMailInfo(view, diamond, false);

                    }
                    mVendorEmail.setValueText(currentSelectedLocation.getContactEmail());
                    mVendorEmail.setVisibility(mWhiteMode && !TextUtils.isEmpty(currentSelectedLocation.getContactEmail()) ? View.VISIBLE : View.GONE);
                    mVendorEmail.setOnClickListener(new InfoWidget.OnClickListener() {
                        @Override
                        public void onClicked() {
                            // ACTION_SENDTO with a bare mailto: URI limits the chooser to email
                            // apps. The recipient and body are read from the fields at tap time.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiverEmail});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

                            view.getContext().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        }
                    });
                }
            }
        }

        if (mChangeLocation != null && locations != null) {
            // The change-location button appears only when there is more than one location; a tap
            // opens the picker.
            mChangeLocation.setVisibility(locations.size() > 1 ? View.VISIBLE : View.GONE);
            mChangeLocation.setOnClickListener(v -> showLocations(view, diamond, priceMode, true));
        }

        if (mVendorLocation != null && currentSelectedLocation != null) {
            mVendorLocation.setKeyText(IlluminexApplication.getContext().getString(R.string.location_name));
            // The location name is shown only when it is non-empty and the item has more than one
            // location.
            mVendorLocation.setVisibility(!TextUtils.isEmpty(currentSelectedLocation.getLocation_name()) && locations.size() > 1 ? View.VISIBLE : View.GONE);
            mVendorLocation.setValueText(currentSelectedLocation.getLocation_name());
        }

        if (mVendorPhone != null && currentSelectedLocation != null) {
            mVendorPhone.setKeyText(IlluminexApplication.getContext().getString(R.string.office));
            String phoneNumber = "";
            // The country code is added as a prefix when present: code "44" with office "1234"
            // gives "+44 1234", and with no code the result is just "1234". The widget is hidden
            // when the office number itself is empty.
            if (!TextUtils.isEmpty(currentSelectedLocation.getContactPhoneCountryCode())) {
                phoneNumber += "+" + currentSelectedLocation.getContactPhoneCountryCode() + " ";
            }
            phoneNumber += currentSelectedLocation.getofficePhone();
            mVendorPhone.setTextToDial(phoneNumber);
            mVendorPhone.setVisibility(mWhiteMode && !TextUtils.isEmpty(currentSelectedLocation.getofficePhone()) ? View.VISIBLE : View.GONE);
        }

        if (mVendorMobile != null && currentSelectedLocation != null) {
            mVendorMobile.setKeyText(IlluminexApplication.getContext().getString(R.string.mobile));
            String mobilePhone = "";
            // Built the same way as the office number: "+code " prefix when a code exists, hidden
            // when the mobile number is empty.
            if (!TextUtils.isEmpty(currentSelectedLocation.getMobilePhoneCountryCode())) {
                mobilePhone += "+" + currentSelectedLocation.getMobilePhoneCountryCode() + " ";
            }
            mobilePhone += currentSelectedLocation.getMobilePhone();
            mVendorMobile.setTextToDial(mobilePhone);
            mVendorMobile.setVisibility(mWhiteMode && !TextUtils.isEmpty(currentSelectedLocation.getMobilePhone()) ? View.VISIBLE : View.GONE);
        }

        if (mVendorAddress != null && currentSelectedLocation != null) {
            String streetAddress = currentSelectedLocation.getStreetAddress();
            mVendorAddress.setKeyText(IlluminexApplication.getContext().getString(R.string.address));
            mVendorAddress.setValueText(streetAddress);
            mVendorAddress.setVisibility(mWhiteMode && !TextUtils.isEmpty(streetAddress) ? View.VISIBLE : View.GONE);
        }

        if (mVendorCity != null && currentSelectedLocation != null) {
            String city = currentSelectedLocation.getCity();
            mVendorCity.setKeyText(IlluminexApplication.getContext().getString(R.string.city));
            mVendorCity.setValueText(city);
            mVendorCity.setVisibility(mWhiteMode && !TextUtils.isEmpty(city) ? View.VISIBLE : View.GONE);
        }

        if (mVendorState != null && currentSelectedLocation != null) {
            String state = currentSelectedLocation.getState();
            mVendorState.setKeyText(IlluminexApplication.getContext().getString(R.string.state));
            mVendorState.setValueText(state);
            mVendorState.setVisibility(mWhiteMode && !TextUtils.isEmpty(state) ? View.VISIBLE : View.GONE);
        }

        if (mVendorZip != null && currentSelectedLocation != null) {
            String zip = currentSelectedLocation.getZip();
            mVendorZip.setKeyText(IlluminexApplication.getContext().getString(R.string.zip));
            mVendorZip.setValueText(zip);
            mVendorZip.setVisibility(mWhiteMode && !TextUtils.isEmpty(zip) ? View.VISIBLE : View.GONE);
        }

        if (mVendorCountry != null && currentSelectedLocation != null) {
            String country = currentSelectedLocation.getCountry();
            mVendorCountry.setKeyText(IlluminexApplication.getContext().getString(R.string.country));
            mVendorCountry.setValueText(country);
            mVendorCountry.setVisibility(mWhiteMode && !TextUtils.isEmpty(country) ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Builds the email body as lines: the stock label with the stock number after "VDB-", the item
     * title, then the body label and comments when hasComments is true, and finally the price. For
     * stock number 123 without comments the result is "<stock label> VDB-123", a newline, the
     * title, a newline, the price.
     */
    public String getMailInfo(View view, Diamond diamond, boolean hasComments) {
        SpannableString spannableStockLabel = new SpannableString(view.getResources().getString(R.string.stock));
        spannableStockLabel.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStockLabel.length(), 0);
        SpannableString spannableBodyLabel = new SpannableString(view.getResources().getString(R.string.jewelery_email_body));
        spannableBodyLabel.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableBodyLabel.length(), 0);

        if (hasComments) {
            return spannableStockLabel + " VDB-" + diamond.getStockNum() + "\n" + diamond.getCustomTitle(false, true, false) + "\n" +
                    spannableBodyLabel + " " + diamond.comments + "\n" + diamond.getCustomPrice(searchPreferences, mIsJew, mPriceMode);
        } else {
            return spannableStockLabel + " VDB-" + diamond.getStockNum() + "\n" + diamond.getCustomTitle(false, true, false) + "\n" +
                    diamond.getCustomPrice(searchPreferences, mIsJew, mPriceMode);
        }
    }


    /**
     * Maps each location id to its name and opens the picker only when there is more than one
     * location; with zero or one, nothing happens. Locations that share an id keep the name seen
     * last.
     */
    public void showLocations(View view, Diamond diamond, int priceMode, boolean isFromInfoTab) {
        Map map = new HashMap<>();
        if (diamond.locations != null && diamond.locations.size() > 1) {
            for (NewLocation location : diamond.locations) {
                map.put(location.getId(), location.getLocation_name());
            }
            showDialog(view, map, diamond, priceMode, isFromInfoTab);
        }
    }

    public void showDialog(View view, Map map, Diamond diamond, int count, boolean isFromInfoTab) {
        // Names are lowercased, trimmed and sorted alphabetically, so the list doesn't follow the
        // item's own location order, and the picked text is the normalized name. The count
        // argument is passed on as the price mode.
        String[] stringsList = new String[map.size()];
        int i = 0;
        for (Object st : map.values()) {
            stringsList[i] = ((String) st).toLowerCase().trim();
            i++;
        }
        Arrays.sort(stringsList);
        SingleChoiceSelectorDialog dialog = new SingleChoiceSelectorDialog();
        dialog.setItems(stringsList);
        dialog.setDismissListener(dialog1 -> {
        });
        // the chosen location name is used as filter to pick the vendor location again
        dialog.setItemsCallbackSingleChoice((dialog12, itemView, which, text) -> {
            initVendorView(view, diamond, count, true, text.toString());
            return true;
        });
        // Uses the fragment manager saved in onCreateView.
        dialog.show(fragmentManager, "TAG");
    }


    /**
     * Returns 0 when no item is loaded.
     */
    public int getDiamondId() {
        if (mDiamond != null) {
            return mDiamond.id;
        } else {
            return 0;
        }
    }

    /**
     * With true, shows the enabled add state, whose tap sends a public user to login and otherwise
     * asks the host activity to add the item as a "retail_order". With false, shows the disabled
     * added state. The click path casts the host activity to DiamondDetailsActivity.
     */
    public void updateAddToCartButtonState(boolean fillIcon) {
        if (mShoppingCart != null) {
            if (fillIcon) {
                mShoppingCart.setBtnImageResource(R.drawable.ic_cart_add);
                mShoppingCart.setBtnText(getContext().getString(R.string.add_to_cart));
                mShoppingCart.setEnabled(true);
                mShoppingCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            if (checkPublicUser()) {
                                ((DiamondDetailsActivity) getActivity()).intentToLoginActivity();
                                return;
                            }
                            ((DiamondDetailsActivity) getActivity()).addItemToCart("retail_order");
                        }
                    }
                });
            } else {
                mShoppingCart.setBtnText(getString(R.string.added_to_cart));
                mShoppingCart.setBtnImageResource(R.drawable.ic_cart_added);
                mShoppingCart.setEnabled(false);
            }
        }
    }
}
