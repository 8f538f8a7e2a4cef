/*
 * Shows one gemstone, taken from the fragment arguments under "diamond", and lets the user start
 * buy, memo, hold and add-to-cart actions on it. onCreateView binds the views, reads the request
 * permission from UserPreferences and sets which buttons appear in white and orange mode. onStart
 * then fills the availability dot, the comments, the vendor contact block and the two custom
 * tables, and it does this on every start. A buy, memo or hold tap first asks the server through
 * checkCanRequestAgain whether a new request is allowed, then opens the matching activity with the
 * stone. currentSelectedLocation is shared state: initVendorView sets it, the location picker and
 * the check-offer dialog change it, and each buy, memo and hold intent copies it onto the stone.
 */
package com.galbevia.android.fragments.details.gemstone;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.google.gson.GsonBuilder;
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
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.SingleChoiceSelectorDialog;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.CanRequestAgainResult;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.NewLocation;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.RetailBuyRequestUtils;
import com.galbevia.android.utils.StringUtils;
import com.galbevia.android.utils.UserPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class DetailsInfoGemFragment extends VdbBaseFragment {
    /**
     * Public keys that name detail menu items. Of these, only STOCK_D is read in this class, where
     * setCustomMenu drops the matching item from the info table.
     */
    public static final String CARAT_D = "Carat D";
    public static final String SHAPE_D = "Shape D";
    public static final String TYPE_D = "Type D";
    public static final String LAB_D = "Lab D";
    public static final String REPORT_D = "Report D";
    public static final String STOCK_D = "Stock D";
    public static final String RATIO_D = "Ratio D";
    public static final String MEASUREMENT_D = "Measurement D";
    public static final String TREATMENT_D = "Treatment D";
    public static final String ORIGIN_D = "Origin D";
    /**
     * Cell layout passed to setTableMatrix for the header table in both of its branches.
     */
    public static final int HEADER_LAYOUT = R.layout.diamond_info_vertical_item;
    /**
     * Passed through ViewUtils.parseDpValues before it reaches the info table as the key column
     * width.
     */
    public static final int KEY_WIDTH = 24;
    /**
     * Menu item name matched in setCustomMenu: a treatment-notes item is taken out of the table
     * and shown in its own widget instead.
     */
    private static final String TREATMENT_NOTES_D = "TreatmentNotes D";
    /**
     * Keys of detailHeaderMap, which setDetailsHeaderMap fills and the header table looks up by
     * menu item name.
     */
    private static final String STATUS_DHV = "Status DHV";
    private static final String PC_DHV = "PC DHV";
    private static final String TotalPrice_DHV = "TotalPrice DHV";
    /**
     * Paddings passed without dp conversion. LEFT and RIGHT apply only to a header table with two
     * items or fewer; TOP and BOTTOM are zero in both tables.
     */
    private static final int TOP_PADDING = 0;
    private static final int BOTTOM_PADDING = 0;
    private static final int LEFT_PADDING = 30;
    private static final int RIGHT_PADDING = 30;
    /**
     * receiverEmail and emailBody hold the values from this instance's most recent initVendorView
     * call. The email click handler reads them at tap time, not at bind time.
     */
    private String receiverEmail;
    private String emailBody;
    private FragmentManager fragmentManager;
    @BindView(R.id.description)
    public VdbTextWidget mDescriptionWidget;
    @BindView(R.id.treatment_notes)
    public InfoWidget mTreatmentNotes;
    @BindView(R.id.comment_main_container)
    public View mCommentMainContainer;
    @BindView(R.id.diamond_comment_value)
    public VdbTextWidget mCommentWidget;
    @BindView(R.id.vendor)
    public InfoWidget vendor;
    @BindView(R.id.group_button)
    public ImageView mGroupButton;
    @BindView(R.id.group_layout)
    public View mGroupLayout;
    @BindView(R.id.group_description)
    public View mGroupDescription;
    @BindView(R.id.shopping_cart_button)
    VdbButtonWidget mShoppingCartButton;
    @BindView(R.id.info_buttons_container)
    View buttonContainer;
    @BindView(R.id.commentMenu)
    public VdbCollapseMenu mCommentMenu;
    @BindView(R.id.comment_container)
    public View mCommentContainer;
    @BindView(R.id.vendor_main_container)
    public View mVendorContainer;
    @BindView(R.id.scrollview)
    public ScrollView mDetailScrollView;
    @BindView(R.id.availability_dot)
    public ImageView mAvailabilityDot;
    @BindView(R.id.buy_action_button)
    public View mBuyButton;
    @BindView(R.id.memo_action_button)
    public VdbButtonWidget mMemoButton;
    @BindView(R.id.hold_action_button)
    public View mHoldButton;
    @BindView(R.id.button_change_location)
    public VdbButtonWidget mChangeLocation;
    @BindView(R.id.vendor_info_container)
    public View mVendorInfoContainer;
    @BindView(R.id.vendor_name)
    public InfoWidget mVendorName;
    @BindView(R.id.vendor_email)
    public InfoWidget mVendorEmail;
    @BindView(R.id.vendor_location)
    public InfoWidget mVendorLocation;
    @BindView(R.id.vendor_location_layout)
    public View mVendorLocationLayout;
    @BindView(R.id.vendor_phone)
    public InfoWidget mVendorPhone;
    @BindView(R.id.vendor_mobile_phone)
    public InfoWidget mVendorMobile;
    @BindView(R.id.diamond_info_layout)
    public View mDiamondInfoLayout;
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
    @BindView(R.id.vendorMenu)
    public VdbCollapseMenu mVendorInfoHeader;
    @BindView(R.id.custom_info_layout)
    public VdbCustomInfoLayout mCustomDetailsInfoLayout;
    @BindView(R.id.progress_bar)
    public View mProgress;
    @BindView(R.id.custom_header_layout)
    public VdbCustomInfoLayout mCustomDetailsHeaderLayout;
    @BindView(R.id.detailsMenu)
    public VdbCollapseMenu mDetailHeader;
    @BindView(R.id.gemstone_detail_container)
    public View mDetailContainer;
    /**
     * Both are read from UserPreferences in onCreateView. mCanRequest gates the three request
     * listeners. mCanRequestMessage is the text the hold listener shows when requests are not
     * allowed.
     */
    private String mCanRequestMessage;
    private boolean mCanRequest;
    /**
     * Reused across starts. Only the three _DHV keys are ever put into it, and setDetailsHeaderMap
     * overwrites them each time.
     */
    private HashMap<String, String> detailHeaderMap = new HashMap<>();
    /**
     * Set once in onCreateView from the "diamond" argument. When it is null the activity is
     * finished there, and onStart then skips all binding.
     */
    private Diamond mDiamond;
    /**
     * The location that the request screens receive. initVendorView resets it from
     * ViewUtils.getStoneNewLocation, and goToRequestScreen replaces it with the seller or buyer
     * location of an existing request.
     */
    private NewLocation currentSelectedLocation;
    /**
     * Unlike the memo and hold listeners, this one checks mCanRequest before the public-user test.
     * A public user without request permission therefore sees the support dialog rather than the
     * login screen. The button is disabled before the server check so repeat taps do nothing. It
     * is turned back on by enableBuyHoldMemoButtons after a network failure, after a refused
     * request, or in onStart after returning from the launched screen.
     */
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCanRequest && mBuyButton != null) {
                if (checkPublicUser()) {
                    if (getActivity() != null) {
                        ((VdbBaseActivity) getActivity()).intentToLoginActivity();
                    }
                    return;
                }
                mBuyButton.setEnabled(false);
                // The request type is sent with the stone id and the price mode. The lambda runs
                // only when the server allows a new request.
                checkCanRequestAgain("buy_gemstone", () -> {
                    if (mDiamond == null) {
                        Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getContext(), BuyDiamondActivity.class);
                        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                        // Copies the selected vendor location onto the stone before it is
                        // parcelled. The buy screen gets whichever location the picker or an
                        // earlier check-offer dialog left.
                        mDiamond.setNewLocation(currentSelectedLocation);
                        intent.putExtra("diamond", mDiamond);
                        startActivity(intent);

                    }
                });

            } else {
                // The support email is looked up by the "support" key in the custom app settings
                // and formatted into the authorization message.
                new MaterialDialog.Builder(Objects.requireNonNull(getActivity())).content(getString(R.string.authorization_from_support, "JFC", CustomSettings.getCustomApp().getEmail("support", getContext()))).positiveText(R.string.ok).positiveColorRes(R.color.default_purple_color).show();
            }
        }
    };
    /**
     * Tests for a public user first, then for permission. This listener is attached only when
     * onCreateView finds that the vendor accepts memo or that the user is a purchasing agent in
     * orange mode.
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
            if (!mCanRequest || mMemoButton == null) {
                new MaterialDialog.Builder(Objects.requireNonNull(getActivity())).content(getString(R.string.authorization_from_support, "JFC", CustomSettings.getCustomApp().getEmail("support", getContext()))).positiveText(R.string.ok).positiveColorRes(R.color.default_purple_color).show();
            } else {
                mMemoButton.setEnabled(false);
                if (mDiamond != null) {
                    checkCanRequestAgain("gemstone_memo", () -> {
                        if (mDiamond == null) {
                            Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getContext(), MemoDiamondActivity.class);
                            ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                            mDiamond.setNewLocation(currentSelectedLocation);
                            intent.putExtra("diamond", mDiamond);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    };
    /**
     * Differs from buy and memo only in the refusal dialog, which shows mCanRequestMessage from
     * UserPreferences rather than the support-contact text.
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
            if (!mCanRequest || mHoldButton == null) {
                new MaterialDialog.Builder(Objects.requireNonNull(getActivity())).content(mCanRequestMessage).positiveText(R.string.ok).positiveColorRes(R.color.default_purple_color).show();
            } else {
                mHoldButton.setEnabled(false);
                checkCanRequestAgain("hold_gemstone", () -> {
                    if (mDiamond == null) {
                        Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getContext(), HoldDiamondActivity.class);
                        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                        mDiamond.setNewLocation(currentSelectedLocation);
                        intent.putExtra("diamond", mDiamond);
                        startActivity(intent);
                    }

                });
            }
        }
    };

    /**
     * Builds the email body, one part per line: the stock label with "VDB-" and the stock number,
     * then the custom title, then the treatment-notes label and notes when requested, and last the
     * price for the current preferences and price mode. Example: stock number 1234 without notes
     * gives three lines, the first ending in "VDB-1234".
     */
    private String getMailInfo(View view, Diamond diamond, boolean withTreatmentNotes) {
        SpannableString stockText = new SpannableString(view.getResources().getString(R.string.stock));
        stockText.setSpan(new StyleSpan(Typeface.BOLD), 0, stockText.length(), 0);
        SpannableString treatmentNotes = new SpannableString(view.getResources().getString(R.string.gemstone_email_body));
        treatmentNotes.setSpan(new StyleSpan(Typeface.BOLD), 0, treatmentNotes.length(), 0);
        if (withTreatmentNotes) {
            return stockText + " VDB-" + diamond.getStockNum() + "\n" + diamond.getCustomTitle(true, false, true) + "\n" + treatmentNotes + " " + diamond.treatment_notes + "\n" + diamond.getCustomPrice(searchPreferences, mIsJew, mPriceMode);
        } else {
            return stockText + " VDB-" + diamond.getStockNum() + "\n" + diamond.getCustomTitle(true, false, true) + "\n" + diamond.getCustomPrice(searchPreferences, mIsJew, mPriceMode);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gem_info, container, false);
        ButterKnife.bind(this, v);
        // Kept in a field so showDialog can open the location picker from click handlers. It is
        // overwritten each time a view is created.
        fragmentManager = getFragmentManager();
        // Callers can pass "hide_availability" as true to hide the dot; initView still sets its
        // image afterwards.
        if (getArguments() != null && getArguments().getBoolean("hide_availability", false) && mAvailabilityDot != null) {
            mAvailabilityDot.setVisibility(View.GONE);
        }
        // requireNonNull throws when the fragment has no context at this point.
        mCanRequest = UserPreferences.getCanRequest(Objects.requireNonNull(getContext()));
        mCanRequestMessage = UserPreferences.getCanRequestMessage(getContext());
        // requireNonNull throws when the fragment was created without arguments. A bundle that
        // lacks "diamond" gives null instead and takes the finish branch below.
        mDiamond = Objects.requireNonNull(getArguments()).getParcelable("diamond");
        if (mDiamond != null) {
            // Logs the stone as JSON, limited to the fields that carry Gson's @Expose annotation.
            Crashlytics.log(1, "Gemstone Details Fragment", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(mDiamond));
        } else {
            if (getActivity() != null) {
                Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                Crashlytics.log("DetailsInfoGemFragment");
                Crashlytics.logException(new Exception("Item null"));
                getActivity().finish();
            }
            return v;
        }

        if (mGroupButton != null && mGroupDescription != null) {
            // Tapping the group logo toggles the group description between visible and gone.
            mGroupButton.setOnClickListener(v1 -> {
                boolean visible = mGroupDescription.getVisibility() == View.VISIBLE;
                mGroupDescription.setVisibility(visible ? View.GONE : View.VISIBLE);
            });
            // A non-empty logo URL shows the button and loads the logo into it; otherwise the
            // whole group layout is hidden.
            if (mDiamond.group_logo_url != null && !mDiamond.group_logo_url.isEmpty()) {
                mGroupButton.setVisibility(View.VISIBLE);
                GlideApp.with(getContext()).load(mDiamond.group_logo_url).into(mGroupButton);
            } else if (mGroupLayout != null) {
                mGroupLayout.setVisibility(View.GONE);
            }

        }
        if (mVendorInfoHeader != null && mVendorInfoContainer != null) {
            mVendorInfoHeader.setCollapsableView(mVendorInfoContainer);
        }

        CustomMenu.SearchItem searchItem = mCustomMenu.detailHeader;
        if (mDetailHeader != null){
            mDetailHeader.setmMenuTitle(RetailBuyRequestUtils.getCollapseMenuTitle(searchPreferences, searchItem, mDiamond.getFullStockNumber(searchPreferences, getContext(), mPriceMode), mPriceMode));
            mDetailHeader.setCollapsableView(mDetailContainer);

            // The detail header is disabled only outside white mode, and only when the stone has
            // neither supplier comments nor an estimated delivery.
            if (!mWhiteMode && TextUtils.isEmpty(mDiamond.supplier_comments) && TextUtils.isEmpty(mDiamond.estimated_delivery)) {
                mDetailHeader.setEnabled(false);
            } else {
                mDetailHeader.setEnabled(true);
            }
        }

        if (mCommentMenu != null && mCommentContainer != null) {
            mCommentMenu.setCollapsableView(mCommentContainer);
            // Scrolling is posted so it runs after the expanded comment container has been laid
            // out and can reach the newly shown content.
            mCommentMenu.setExpandListener(isExpanded -> {
                if (isExpanded) {
                    if (mDetailScrollView != null) {
                        mDetailScrollView.post(() -> mDetailScrollView.fullScroll(ScrollView.FOCUS_DOWN));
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
        // Sets the memo label before the block below, which may hide that text and show the
        // not-accepted icon instead.
        setPurchasingAgentSettings();
        if (mMemoButton != null) {
            // Memo stays usable when the vendor accepts memo, or when the signed user is a
            // purchasing agent in orange mode under the current preferences. Otherwise the button
            // is disabled, shows the not-accepted icon with its text hidden, and gets no click
            // listener.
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

        // Visibility is settled in two passes. Outside white mode, all three request buttons are
        // hidden. Orange mode is checked afterwards and wins: it shows memo again, and shows buy
        // and hold only when SignedUser enables them.
        if (!mWhiteMode) {
            if (mMemoButton != null) {
                mMemoButton.setVisibility(View.GONE);
            }
            if (mBuyButton != null) {
                mBuyButton.setVisibility(View.GONE);
            }
            if (mHoldButton != null) {
                mHoldButton.setVisibility(View.GONE);
            }
        }
        if (mOrangeMode) {
            boolean isBuyHoldEnabled = SignedUser.enableBMHFunctionalityInOrangeMode();
            if (mBuyButton != null) {
                mBuyButton.setVisibility(isBuyHoldEnabled ? View.VISIBLE : View.GONE);
            }
            if (mHoldButton != null) {
                mHoldButton.setVisibility(isBuyHoldEnabled ? View.VISIBLE : View.GONE);
            }
            if (mMemoButton != null) {
                mMemoButton.setVisibility(View.VISIBLE);
            }
        }
        // With the cart feature on, the cart button shows and the request button row becomes
        // INVISIBLE, which keeps its space in the layout. With it off, the cart button is removed
        // and the row is shown.
        mShoppingCartButton.setVisibility(SignedUser.showShoppingCartFeature(mPriceMode) ? View.VISIBLE : View.GONE);
        buttonContainer.setVisibility(SignedUser.showShoppingCartFeature(mPriceMode) ? View.INVISIBLE : View.VISIBLE);
        updateShoppingCartButtonState(mDiamond.in_cart);
        return v;
    }

    /**
     * Called here with the stone's in_cart flag. True gives a disabled, unclickable button with
     * the added text and icon; false restores the add state.
     */
    public void updateShoppingCartButtonState(boolean inCart) {
        mShoppingCartButton.setEnabled(!inCart);
        mShoppingCartButton.setClickable(!inCart);
        if (inCart) {
            mShoppingCartButton.setBtnText(getString(R.string.added_to_cart));
            mShoppingCartButton.setBtnImageResource(R.drawable.ic_cart_added);
        } else {
            mShoppingCartButton.setBtnText(getString(R.string.add_to_cart));
            mShoppingCartButton.setBtnImageResource(R.drawable.ic_cart_add);
        }
    }

    /**
     * Builds two tables from the custom menu configuration. Info table: items from
     * detailsInfoView, filtered by price mode, minus the treatment-notes and stock items, keyed by
     * short name in menu order, with values looked up by full name in ViewUtils' gemstone info
     * map. Header table: items from detailsHeaderView, filtered the same way, with values from
     * detailHeaderMap. A name missing from either map gives a null value. A section whose menu
     * list is empty is not built.
     */
    private void setCustomMenu() {
        ArrayList<CustomMenu.MenuItem> menuItems = new ArrayList<>();
        ArrayList<CustomMenu.MenuItem> menuItemsHeader = new ArrayList<>();

        if (mCustomMenu.detailsHeaderView != null) {
            menuItemsHeader.addAll(mCustomMenu.detailsHeaderView.getMenuItems());
        }
        if (mCustomMenu.detailsInfoView != null) {
            menuItems.addAll(mCustomMenu.detailsInfoView.getMenuItems());
        }
        if (menuItems.size() > 0) {
            HashMap<String, String> itemMap = ViewUtils.getGemstoneDetailsInfoMap(searchPreferences, mDiamond, mPriceMode);
            ArrayList<CustomMenu.MenuItem> filteredMenuItems = ViewUtils.filterItemsOnPriceMode(searchPreferences, menuItems, mPriceMode);
            LinkedHashMap<String, String> infoMap = new LinkedHashMap<>();
            // An explicit iterator is needed because items are removed during the loop. Removing
            // from the list inside a for-each loop would throw ConcurrentModificationException.
            Iterator<CustomMenu.MenuItem> iterator = filteredMenuItems.iterator();
            while (iterator.hasNext()) {
                CustomMenu.MenuItem item =  iterator.next();
                if (item.getName().equals(TREATMENT_NOTES_D)) {
                    iterator.remove();
                    // So the notes widget becomes visible only when the menu includes a
                    // treatment-notes item.
                    setTreatmentNotesVisibility();
                } else if (item.getName().equals(STOCK_D)) {
                    iterator.remove();
                }
            }
            // Short names become the keys, so two items with the same short name collapse into one
            // entry, which keeps the first position and the last value.
            for (CustomMenu.MenuItem item : filteredMenuItems) {
                infoMap.put(item.getShortName(), itemMap.get(item.getName()));
            }
            if (mCustomDetailsInfoLayout != null) {
                mCustomDetailsInfoLayout.setKeyWidth(ViewUtils.parseDpValues(KEY_WIDTH)); //represents key width in Density-independent Pixels
                mCustomDetailsInfoLayout.setStretchAllColumns(true);
                mCustomDetailsInfoLayout.setTableMatrix(ViewUtils.getRows(filteredMenuItems), 2, 0);
                // The horizontal cell padding is 5 dp converted to pixels; the vertical padding is
                // zero.
                mCustomDetailsInfoLayout.setCellPadding(ViewUtils.parseDpValues(5), ViewUtils.parseDpValues(5), TOP_PADDING, BOTTOM_PADDING);
                mCustomDetailsInfoLayout.populateVertically(infoMap);
            }

        }
        if (menuItemsHeader.size() > 0) {

            // Refreshes the three header values before they are looked up below.
            setDetailsHeaderMap(mDiamond);

            ArrayList<CustomMenu.MenuItem> filteredMenuItems = ViewUtils.filterItemsOnPriceMode(searchPreferences, menuItemsHeader, mPriceMode);

            LinkedHashMap<String, String> headItemsMap = new LinkedHashMap<>();
            for (CustomMenu.MenuItem item : filteredMenuItems) {
                headItemsMap.put(item.getShortName(), detailHeaderMap.get(item.getName()));
            }
            if (filteredMenuItems.size() > 0 && mCustomDetailsHeaderLayout != null) {
                // With more than two items, the columns stretch and the keys are hidden. With two
                // or fewer, fixed side padding is applied and the keys are shown. Example: status,
                // price per carat and total price give three cells without keys; status and total
                // price alone give two cells with their keys.
                if (filteredMenuItems.size() > 2) {
                    mCustomDetailsHeaderLayout.setStretchAllColumns(true);
                    mCustomDetailsHeaderLayout.setTableMatrix(1, filteredMenuItems.size(), HEADER_LAYOUT);
                    mCustomDetailsHeaderLayout.populateHorizontally(headItemsMap,false); //passing false to not show key text
                } else {
                    //force layout to fill the whole screen width
                    mCustomDetailsHeaderLayout.setCellPadding(LEFT_PADDING, RIGHT_PADDING, TOP_PADDING, BOTTOM_PADDING);
                    mCustomDetailsHeaderLayout.setTableMatrix(1, filteredMenuItems.size(), HEADER_LAYOUT);
                    mCustomDetailsHeaderLayout.populateHorizontally(headItemsMap, true); //passing true to show key text
                }
            }
        }
    }

    /**
     * Called from setCustomMenu for each treatment-notes item. It turns the marquee off, sets the
     * stone's treatment notes and makes the widget visible.
     */
    private void setTreatmentNotesVisibility() {
        if (mTreatmentNotes != null) {
            mTreatmentNotes.disableMarquee(true);
            mTreatmentNotes.setValueText(mDiamond.treatment_notes);
            mTreatmentNotes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The memo label comes from StringUtils, which takes the search preferences and the price mode
     * into account.
     */
    private void setPurchasingAgentSettings() {
        if (mMemoButton != null) {
            mMemoButton.setBtnText(StringUtils.getMemoStringForPurchasingAgent(searchPreferences, getContext(), mPriceMode));
        }
    }

    /**
     * Shows the progress view and asks the server whether the stone may be requested again for
     * req_type. If the progress view is not bound, no call is made at all.
     */
    private void checkCanRequestAgain(final String req_type, final RequestCallback listener) {
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
            Api.getService().getCanRequestAgain(mDiamond.id, req_type, mPriceMode).enqueue(new VDBCallback<CanRequestAgainResult>(getActivity()) {
                @Override
                public void onResponse(Call<CanRequestAgainResult> call, Response<CanRequestAgainResult> response) {
                    super.onResponse(call, response);
                    // A non-success status or an empty body falls into the allowed branch, so only
                    // an explicit false from the server blocks the action. Even then, the listener
                    // runs only while the activity is alive and not finishing.
                    if (!response.isSuccessful() || response.body() == null || response.body().data.can_request_again) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            listener.requestCall();
                        }
                    } else {
                        // On refusal, the buttons are re-enabled so the user can try another
                        // action after seeing the existing request.
                        showCheckOfferDialog(response.body().message, response.body().data.stock_item_request);
                        enableBuyHoldMemoButtons();
                    }
                    mProgress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<CanRequestAgainResult> call, Throwable t) {
                    super.onFailure(call, t);
                    // A network failure only hides the progress view and re-enables the buttons;
                    // the action is not started.
                    mProgress.setVisibility(View.GONE);
                    enableBuyHoldMemoButtons();
                }
            });
        }
    }

    /**
     * Returns without showing anything when the activity is gone or finishing. "Check offer" opens
     * the existing request; "dismiss" just closes the dialog.
     */
    private void showCheckOfferDialog(String message, final StockRequest.StockItem stockItem) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        new MaterialDialog.Builder(getActivity())
                .content(message)
                .positiveText(R.string.check_offer)
                .negativeText(R.string.dismiss)
                .positiveColorRes(R.color.default_purple_color)
                .negativeColorRes(R.color.default_purple_color)
                .onPositive((dialog, which) -> {
                    goToRequestScreen(stockItem);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Picks the other party's location: the buyer view gets the seller location, and any other
     * view type gets the buyer location. The choice also replaces currentSelectedLocation, so
     * later buy, memo and hold intents from this fragment carry it too. view_type must be
     * non-null, or equals throws.
     */
    private void goToRequestScreen(StockRequest.StockItem stockItem) {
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

    /**
     * Re-enables the three request buttons only when all of them are bound; if any one is missing,
     * none is touched.
     */
    private void enableBuyHoldMemoButtons() {
        if (mMemoButton != null && mBuyButton != null && mHoldButton != null) {
            mMemoButton.setEnabled(true);
            mBuyButton.setEnabled(true);
            mHoldButton.setEnabled(true);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        if (getView() != null && mDiamond != null) {
            initView(mDiamondInfoLayout);
            setCustomMenu();
        }
        enableBuyHoldMemoButtons();
    }

    /**
     * Fills the availability dot, the vendor and comment sections, and then the contact block
     * through initVendorView. Its parameter is the info layout, which initVendorView uses for
     * resources in the email body and to start the email chooser.
     */
    private void initView(View v) {
        if (mDiamondInfoLayout != null) {
            mDiamondInfoLayout.setDrawingCacheEnabled(true);
        }

        int resourceId = R.drawable.green_dot;
        // Availability codes map to dots: 0 is red, 2 is yellow, and any other value stays green.
        // For example, 1 keeps the default green.
        int status = mDiamond.isAvailable();

        if (status == 0) {
            resourceId = R.drawable.red_dot;
        } else if (status == 2) {
            resourceId = R.drawable.yellow_dot;
        }

        if (mAvailabilityDot != null) {
            mAvailabilityDot.setImageResource(resourceId);
        }

        if (mVendorContainer != null) {
            mVendorContainer.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
        }

        // Comments show in white mode, and also in any mode when the stone has an estimated
        // delivery or supplier comments.
        if (mCommentMainContainer != null) {
            mCommentMainContainer.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(mDiamond.estimated_delivery) || !TextUtils.isEmpty(mDiamond.supplier_comments)) {
                mCommentMainContainer.setVisibility(View.VISIBLE);
            }
        }


        if (mDiamond.vendor_name != null && !mDiamond.vendor_name.isEmpty()) {
            // When a vendor widget exists, the name goes there and shows only in white mode.
            // Layouts without that widget put the name in the vendor header title instead.
            if (vendor != null) {
                vendor.setValueText(mDiamond.vendor_name);
                vendor.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
            } else if (mVendorInfoHeader != null) {
                mVendorInfoHeader.setmMenuTitle(mDiamond.vendor_name);
            }
        }
        ViewUtils.setDetailsComment(mCommentWidget, mDiamond, mPriceMode);

        // The first vendor location of the current search, if there is one, seeds the location
        // choice; with none, initialLocation stays null.
        List<String> suppliers = SearchParams.getCurrentSearch().getVendorLocations();
        String initialLocation = null;
        if (suppliers != null && suppliers.size() > 0) {
            initialLocation = suppliers.get(0);
        }

        initVendorView(v, false, initialLocation);
        if (mDescriptionWidget != null) {
            if (mDiamond.comments != null && !mDiamond.comments.isEmpty()) {
                String comment = "Comments: " + mDiamond.comments;
                mDescriptionWidget.setText(comment);
                mDescriptionWidget.setVisibility(View.GONE);
            } else {
                mDescriptionWidget.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses currentSelectedLocation and fills the contact widgets from it. isInitApplied is
     * false for the first bind from initView and true after the user picks a location.
     * initialLocation is the preferred location text, from either the search or the picker. When
     * no location is chosen, each widget guarded by a non-null location keeps its previous
     * content.
     */
    private void initVendorView(View view, boolean isInitApplied, @Nullable String initialLocation) {
        List<NewLocation> locations = new ArrayList<>(mDiamond.locations);
        currentSelectedLocation = ViewUtils.getStoneNewLocation(locations, mDiamond, isInitApplied, initialLocation, SearchParams.getCurrentSearch().getSuppliers());

        if (currentSelectedLocation != null && !TextUtils.isEmpty(currentSelectedLocation.getContactPerson())) {
            if (mVendorName != null) {
                mVendorName.setKeyText(IlluminexApplication.getContext().getString(R.string.contact));
                mVendorName.setValueText(currentSelectedLocation.getContactPerson());
                mVendorName.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
            }
        }

        // The email row is filled only when a contact email is present. The body includes the
        // treatment notes only when they are non-empty, and both values are rebuilt whenever a
        // location is picked again.
        if (currentSelectedLocation != null && !TextUtils.isEmpty(currentSelectedLocation.getContactEmail())) {
            if (mVendorEmail != null) {
                mVendorEmail.setKeyText(IlluminexApplication.getContext().getString(R.string.email));
                receiverEmail = currentSelectedLocation.getContactEmail();
                if (mDiamond.treatment_notes != null && !mDiamond.treatment_notes.isEmpty()) {
                    emailBody = getMailInfo(view, mDiamond, true);
                } else {
                    emailBody = getMailInfo(view, mDiamond, false);
                }
                mVendorEmail.setValueText(currentSelectedLocation.getContactEmail());
                mVendorEmail.setVisibility(mWhiteMode
                        && !TextUtils.isEmpty(currentSelectedLocation.getContactEmail()) ? View.VISIBLE : View.GONE);
                mVendorEmail.setOnClickListener(() -> {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiverEmail});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
                    view.getContext().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                });
            }
        }

        if (mChangeLocation != null) {
            // Shown only with more than one location, which matches showLocations: it opens the
            // picker only in that case.
            mChangeLocation.setVisibility(locations.size() > 1 ? View.VISIBLE : View.GONE);
            mChangeLocation.setOnClickListener(v -> showLocations(view));
        }

        if (mVendorLocation != null && currentSelectedLocation != null) {
            mVendorLocation.setKeyText(IlluminexApplication.getContext().getString(R.string.location_name));
            // The location name shows only when it exists and there is more than one location. The
            // surrounding layout hides only when there are no locations.
            mVendorLocation.setVisibility(!TextUtils.isEmpty(currentSelectedLocation.getLocation_name()) && locations.size() > 1 ? View.VISIBLE : View.GONE);
            mVendorLocation.setValueText(currentSelectedLocation.getLocation_name());
        }

        if (mVendorLocationLayout != null) {
            mVendorLocationLayout.setVisibility(locations.size() < 1 ? View.GONE : View.VISIBLE);
        }


        if (mVendorPhone != null && currentSelectedLocation != null) {
            mVendorPhone.setKeyText(IlluminexApplication.getContext().getString(R.string.office));
            // The dial text is "+", the country code and a space, followed by the number, when a
            // code exists. Example: code 44 and office number 2071234567 give "+44 2071234567";
            // with no code, the number alone is used. Visibility depends on the bare number, not
            // on this text.
            String phoneDial = TextUtils.isEmpty(currentSelectedLocation.getContactPhoneCountryCode()) ? "" : "+" + currentSelectedLocation.getContactPhoneCountryCode() + " ";
            phoneDial += currentSelectedLocation.getofficePhone();
            mVendorPhone.setTextToDial(phoneDial);
            mVendorPhone.setVisibility(mWhiteMode && !TextUtils.isEmpty(currentSelectedLocation.getofficePhone()) ? View.VISIBLE : View.GONE);
        }

        if (mVendorMobile != null && currentSelectedLocation != null) {
            mVendorMobile.setKeyText(IlluminexApplication.getContext().getString(R.string.mobile));
            String phoneDial = !TextUtils.isEmpty(currentSelectedLocation.getMobilePhoneCountryCode()) ? "+" + currentSelectedLocation.getMobilePhoneCountryCode() + " " : "";
            phoneDial += currentSelectedLocation.getMobilePhone();
            mVendorMobile.setTextToDial(phoneDial);
            mVendorMobile.setVisibility(mWhiteMode && !TextUtils.isEmpty(currentSelectedLocation.getMobilePhone()) ? View.VISIBLE : View.GONE);
        }

        if (mVendorAddress != null && currentSelectedLocation != null) {
            String address = currentSelectedLocation.getStreetAddress();
            mVendorAddress.setKeyText(IlluminexApplication.getContext().getString(R.string.address));
            mVendorAddress.setValueText(address);
            mVendorAddress.setVisibility(mWhiteMode && !TextUtils.isEmpty(address) ? View.VISIBLE : View.GONE);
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
     * Maps location id to name, so two locations that share a name still appear as separate
     * entries. Nothing opens with one location or none.
     */
    private void showLocations(View view) {
        Map<Integer, String> dialogMap = new HashMap<>();
        if (mDiamond.locations != null && mDiamond.locations.size() > 1) {
            for (NewLocation vendorLocation : mDiamond.locations) {
                dialogMap.put(vendorLocation.getId(), vendorLocation.getLocation_name());
            }
            showDialog(view, dialogMap);
        }
    }

    /**
     * Names are lower-cased, trimmed and sorted before display, and the chosen text goes back to
     * initVendorView as initialLocation. For example, " Main Store" and "annex" appear as "annex",
     * "main store". The dialog uses the fragment manager stored in onCreateView.
     */
    private void showDialog(View view, Map<Integer, String> dialogMap) {
        String[] items = new String[dialogMap.size()];
        int index = 0;
        for (String value : dialogMap.values()) {
            items[index] = value.toLowerCase().trim();
            index++;
        }
        Arrays.sort(items);
        SingleChoiceSelectorDialog dialog = new SingleChoiceSelectorDialog();
        dialog.setItems(items);
        dialog.setDismissListener(dialog1 -> {

        });
        dialog.setItemsCallbackSingleChoice((dialog12, view1, which, text) -> {
            initVendorView(view, true, text.toString());
            return true;
        });
        dialog.show(fragmentManager, "TAG");
    }

    private void setDetailsHeaderMap(Diamond diamond) {
        int status = diamond.isAvailable();
        // The status text comes from SignedUser.getStoneStatus, which receives the availability
        // code as a string; for example, 2 becomes "2".
        detailHeaderMap.put(STATUS_DHV, SignedUser.getStoneStatus((String.valueOf(status))));
        // carat weight is passed as zero
        detailHeaderMap.put(PC_DHV, diamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
        detailHeaderMap.put(TotalPrice_DHV, diamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
    }

    @OnClick(R.id.shopping_cart_button)
    void onShoppingCartButtonClicked() {
        if (checkPublicUser()) {
            ((DiamondDetailsActivity) getActivity()).intentToLoginActivity();
            return;
        }
        ((DiamondDetailsActivity) getActivity()).addItemToCart("retail_order");
    }

    /**
     * Continuation that checkCanRequestAgain runs once the server allows the request and the
     * activity is still alive.
     */
    private interface RequestCallback {
        void requestCall();
    }
}
