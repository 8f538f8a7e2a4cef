/*
 * Shows one stone's details in a fragment, taking the stone from the "diamond" parcelable argument
 * and picking one of two layouts by the "from_split" flag. onCreateView binds the views, wires the
 * buy, hold, memo, call, cart and owner-info buttons, and fills the vendor section. onStart then
 * builds the configurable tables from maps keyed by menu item names. Buy, hold and memo each first
 * ask the server whether a new request is allowed, then start the matching screen. Before any
 * other screen starts, the vendor location picked in initVendorView (from a dialog or a
 * contact-screen result) is attached to the stone.
 */
package com.galbevia.android.fragments.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.google.gson.GsonBuilder;
import com.galbevia.android.BuyDiamondActivity;
import com.galbevia.android.ContactActivity;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.DiamondDetailsActivity;
import com.galbevia.android.DiamondRequestActivity;
import com.galbevia.android.HoldDiamondActivity;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.MemoDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.adapters.SearchResultAdapter;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.ObservableScrollView;
import com.galbevia.android.controllers.OnScrollListener;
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

/**
 * Fields such as mPriceMode, mCustomMenu, searchPreferences, mIsLabGrown, mIsDiamond, mWhiteMode,
 * mOrangeMode, mGreenMode, mIsJew and mProductTypeString, and the method checkPublicUser, are not
 * declared here, so they come from VdbBaseFragment.
 */
public class DetailsInfoFragment extends VdbBaseFragment {
    /**
     * Keys ending in " MP" name entries of splitViewMap, and keys ending in " DHV" name entries of
     * detailHeaderMap. A table cell gets its value only when a menu item's getName() equals one of
     * these keys exactly.
     */
    public static final String CULET_CONDITION_MP = "CuletCondition MP";
    public static final String FLUORESCENSE_COLOR_MP = "FluorescenceColor MP";
    /**
     * Cell layout used for every column of the single-row header table in populateHeader.
     */
    private static final int HEADER_LAYOUT = R.layout.diamond_info_vertical_item;
    /**
     * These four paddings apply only when the header has one or two columns. They are passed to
     * setCellPadding in the order left, right, top, bottom.
     */
    private static final int TOP_PADDING = 0;
    private static final int LEFT_PADDING = 30;
    private static final int RIGHT_PADDING = 30;
    private static final int BOTTOM_PADDING = 0;
    private static final String STATUS_MP = "Status MP";
    private static final String REPORT_MP = "Report MP";
    private static final String STOCK_MP = "Stock MP";
    private static final String ADDRESS_MP = "Address MP";
    private static final String PC_MP = "Pc MP";
    public static final String TotalPrice_DHV = "TotalPrice DHV";
    private static final String SHAPE_MP = "Shape MP";
    private static final String COLOR_MP = "Color MP";
    private static final String BGM_MP = "Bgm MP";
    private static final String CLARITY_MP = "Clarity MP";
    private static final String CUT_MP = "Cut MP";
    private static final String POLISH_MP = "Polish MP";
    private static final String SYMMETRY_MP = "Symmetry MP";
    private static final String TABLE_MP = "Table MP";
    private static final String DEPTH_MP = "Depth MP";
    private static final String VENDOR_NAME_MP = "VendorName MP";
    private static final String EMAIL_MP = "Email MP";
    private static final String OFFICE_NUMBER_MP = "OfficeNumber MP";
    private static final String LAB_MP = "Lab MP";
    private static final String DISCOUNT_MP = "Discount MP";
    private static final String TOTAL_PRICE_MP = "TotalPrice MP";
    public static final String WIDTH_MP = "Width MP";
    public static final String LENGTH_MP = "Length MP";
    private static final String CARAT_MP = "Carat MP";
    private static final String PC_DHV = "PC DHV";
    private static final String STATUS_DHV = "Status DHV";
    public static final int KEY_WIDTH = 22;
    /**
     * Tags the ContactActivity launch so that onActivityResult can recognise its result.
     */
    private static int REQUEST_CODE = 1;
    private static final String RATIO_MP = "Ratio MP";
    private static final String MEASUREMENT_MP = "Measurement MP";
    private static final String TREATMENT_MP = "Treatment MP";
    private static final String CULET_SIZE_MP = "CuletSize MP";
    private static final String GIRDLE_CONDITION_MP = "GirdleCondition MP";
    private static final String FLUORESCENSE_INTENSITY_MP = "FluorescenceIntensity MP";
    public static final String GIRDLE_MIN_MP = "GirdleMin MP";
    public static final String GIRDLE_MAX_MP = "GirdleMax MP";
    private static final String DISCOUNT_DHV = "Discount DHV";
    public static final int NO_LAYOUT = 0;
    /**
     * Captured in onCreateView and used later by showDialog to show the location picker.
     */
    private FragmentManager fragmentManager;
    /**
     * These statics are shared by every instance of the fragment. Each call to initView overwrites
     * them, so the most recently built fragment's values are the ones in effect.
     */
    private static SearchParams mSearchParams;
    /**
     * First vendor location of the current search, or null when the search has none. initView
     * passes it to initVendorView as the preferred location.
     */
    private static String locationBySearch;
    private static String receiverEmail;
    private static String emailBody;
    /**
     * ButterKnife.bind in onCreateView fills these from whichever layout was inflated. Most of the
     * code below still null-checks each view before use.
     */
    @BindView(R.id.owner_info_btn)
    public VdbButtonWidget mOwnerInfoButton;
    @BindView(R.id.shopping_cart)
    public VdbButtonWidget mShoppingCart;
    @BindView(R.id.progress_bar)
    public View mProgress;
    @BindView(R.id.call_action_button)
    public View mCallButton;
    @BindView(R.id.memo_action_button)
    public VdbButtonWidget mMemoButton;
    @BindView(R.id.info_scroll)
    public ObservableScrollView mScrollView;
    @BindView(R.id.scrollview)
    public ScrollView mDetailScrollView;
    @BindView(R.id.hold_action_button)
    public View mHoldButton;
    @BindView(R.id.buy_action_button)
    public View mBuyButton;
    @BindView(R.id.diamond_info_layout)
    public View mDiamondInfoLayout;
    @BindView(R.id.diamond_detail_container)
    public View mDiamondDetailContainer;
    @BindView(R.id.diamond_comment_value)
    public VdbTextWidget mCommentWidget;
    @BindView(R.id.comment_container)
    public View mCommentContainer;
    @BindView(R.id.comment_main_container)
    public View mCommentMainContainer;
    @BindView(R.id.vendor_main_container)
    public View mVendorContainer;
    @BindView(R.id.vendor_location_layout)
    public View mVendorLocationLayout;
    @BindView(R.id.button_change_location)
    public VdbButtonWidget mChangeLocation;
    @BindView(R.id.vendor_location)
    public InfoWidget mVendorLocation;
    @BindView(R.id.vendor_name)
    public InfoWidget mVendorName;
    @BindView(R.id.vendor_email)
    public InfoWidget mVendorEmail;
    @BindView(R.id.vendor_phone)
    public InfoWidget mVendorPhone;
    @BindView(R.id.vendor_mobile_phone)
    public InfoWidget mVendorMobile;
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
    @BindView(R.id.vendor)
    public InfoWidget vendor;
    @BindView(R.id.detailsMenu)
    public VdbCollapseMenu detailHeader;
    @BindView(R.id.commentMenu)
    public VdbCollapseMenu commentMenu;
    @BindView(R.id.vendorMenu)
    public VdbCollapseMenu vendorInfoHeader;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.vendor_info_container)
    public View mVendorInfoContainer;
    @BindView(R.id.custom_info_layout)
    public VdbCustomInfoLayout mCustomDetailsInfoLayout;
    @BindView(R.id.custom_split_info_layout)
    public VdbCustomInfoLayout mCustomSplitInfoLayout;
    @BindView(R.id.custom_header_layout)
    public VdbCustomInfoLayout mCustomDetailsHeaderLayout;
    @BindView(R.id.heart_and_arrow_layout)
    public LinearLayout mHeartAndArrowLayout;
    @BindView(R.id.group_button)
    public ImageView mGroupButton;
    @BindView(R.id.availability_dot)
    public ImageView availabilityDot;
    @BindView(R.id.search_result_image)
    public ImageView mImageView;
    @BindView(R.id.group_description)
    public View mGroupDescription;
    @BindView(R.id.group_layout)
    public View mGroupLayout;
    /**
     * Read from the arguments in onCreate. When it is null, onCreateView finishes the activity and
     * returns before wiring anything.
     */
    private Diamond mDiamond;
    /**
     * Filled by setSplitInfoMap with the MP keys and read by menu item name in the split branch of
     * setCustomMenu.
     */
    private HashMap<String, String> splitViewMap = new HashMap<>();
    /**
     * Filled by setDetailsHeaderMap with the DHV keys and read by populateHeader.
     */
    private HashMap<String, String> detailHeaderMap = new HashMap<>();
    /**
     * Insertion-ordered, so the owner-info dialog lists rows in the order custom_field1 to
     * custom_field6 supplied them. A key repeated by a later field keeps its first position but
     * takes the later value.
     */
    private LinkedHashMap<String, String> ownerInfoMap = new LinkedHashMap<>();
    /**
     * Vendor location now shown. It is set in initVendorView or goToRequestScreen, and written
     * into the stone with setNewLocation before the buy, hold, memo or contact screen starts.
     */
    private NewLocation currentSelectedLocation;
    /**
     * Looked up by id only in the non-split branch of onCreateView, so it stays null in split
     * view.
     */
    private View mBulkRequest;
    private boolean mFromSplitView;
    /**
     * Attached to mScrollView only inside onCreateView, so setScrollListener must be called before
     * the view is created.
     */
    private OnScrollListener mScrollListener;
    /**
     * Read from UserPreferences in onCreateView. When false, the buy, hold and memo listeners show
     * a dialog instead of checking with the server.
     */
    private boolean mCanRequest;
    private String mCanRequestMessage;
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Public users are sent to login instead, and nothing else happens.
            if (checkPublicUser()) {
                if (getActivity() != null)
                    ((VdbBaseActivity) getActivity()).intentToLoginActivity();
                return;
            }
            if (mCanRequest && mBuyButton != null) {
                // Disabled until the server answers, so repeated taps cannot start a second check.
                // enableBuyHoldMemoButtons turns it back on when a request is refused or fails,
                // and again in onStart after returning from the started screen.
                mBuyButton.setEnabled(false);
                // The request type string sent to the server depends on whether the stone is lab
                // grown.
                String requestType = mIsLabGrown ? "buy_lab_grown_diamond" : "buy_diamond";
                checkCanRequestAgain(requestType, new RequestCallback() {
                    @Override
                    public void requestCall() {
                        // Checked again because this runs after the network reply, by which time
                        // the stone may have been cleared.
                        if (mDiamond == null) {
                            Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent buyIntent = new Intent(getContext(), BuyDiamondActivity.class);
                            ViewUtils.setProductValues(buyIntent, mProductTypeString, mPriceMode);
                            // Copies the vendor location now on screen into the stone before it is
                            // parcelled into the intent.
                            mDiamond.setNewLocation(currentSelectedLocation);
                            buyIntent.putExtra("diamond", mDiamond);
                            startActivity(buyIntent);
                        }
                    }
                });

            } else {
                // Requests are not allowed: shows a support message built from a fixed name and
                // the support email in CustomSettings.
                new MaterialDialog.Builder(getActivity())
                        .content(getString(R.string.authorization_from_support,
                                "JFC",
                                CustomSettings.getCustomApp().getEmail("support", getContext())))
                        .positiveText(R.string.ok)
                        .positiveColorRes(R.color.default_purple_color)
                        .show();
            }
        }
    };
    private View.OnClickListener memoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (checkPublicUser()) {
                if (getActivity() != null)
                    ((VdbBaseActivity) getActivity()).intentToLoginActivity();
                return;
            }
            // Unlike buy and hold, memo also requires a stone before any server check is made.
            if (mCanRequest && mMemoButton != null) {
                mMemoButton.setEnabled(false);
                if (mDiamond != null) {
                    // Memo uses its own pair of request type strings for lab-grown and natural
                    // stones.
                    String requestType = mIsLabGrown ? "lab_grown_diamond_memo" : "diamond_memo";
                    checkCanRequestAgain(requestType, new RequestCallback() {
                        @Override
                        public void requestCall() {
                            if (mDiamond == null) {
                                Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                            } else {
                                Intent memoIntent = new Intent(getContext(), MemoDiamondActivity.class);
                                ViewUtils.setProductValues(memoIntent, mProductTypeString, mPriceMode);
                                mDiamond.setNewLocation(currentSelectedLocation);
                                memoIntent.putExtra("diamond", mDiamond);
                                startActivity(memoIntent);
                            }
                        }
                    });
                }
            } else {
                new MaterialDialog.Builder(getActivity())
                        .content(getString(R.string.authorization_from_support,
                                "JFC",
                                CustomSettings.getCustomApp().getEmail("support", getContext())))
                        .positiveText(R.string.ok)
                        .positiveColorRes(R.color.default_purple_color)
                        .show();
            }
        }
    };
    private View.OnClickListener holdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkPublicUser()) {
                if (getActivity() != null)
                    ((VdbBaseActivity) getActivity()).intentToLoginActivity();
                return;
            }
            if (mCanRequest && mHoldButton != null) {
                mHoldButton.setEnabled(false);
                String requestType = mIsLabGrown ? "hold_lab_grown_diamond" : "hold_diamond";
                checkCanRequestAgain(requestType, new RequestCallback() {
                    @Override
                    public void requestCall() {
                        if (mDiamond == null) {
                            Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent holdIntent = new Intent(getContext(), HoldDiamondActivity.class);
                            ViewUtils.setProductValues(holdIntent, mProductTypeString, mPriceMode);
                            mDiamond.setNewLocation(currentSelectedLocation);
                            holdIntent.putExtra("diamond", mDiamond);
                            startActivity(holdIntent);
                        }
                    }
                });

            } else {
                // Unlike buy and memo, this refusal dialog shows the server-supplied
                // mCanRequestMessage.
                new MaterialDialog.Builder(getActivity())
                        .content(mCanRequestMessage)
                        .positiveText(R.string.ok)
                        .positiveColorRes(R.color.default_purple_color)
                        .show();
            }
        }
    };
    /**
     * Shows a centred "no info" message when no owner fields were merged. Otherwise it shows a
     * titled dialog whose body is the table from getOwnerInfoDetails.
     */
    private View.OnClickListener ownerInfoClickListener = view -> {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        if (ownerInfoMap.isEmpty()) {
            builder.content(getString(R.string.no_info_available));
            builder.contentGravity(GravityEnum.CENTER);
            builder.positiveText(R.string.ok);
        } else {
            builder.title(R.string.more_info_dialog_title);
            builder.titleGravity(GravityEnum.CENTER);
            builder.customView(getOwnerInfoDetails(), true);
            builder.positiveText(R.string.dismiss);
        }
        builder.positiveColorRes(R.color.default_purple_color);
        builder.show();
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read here rather than in onCreateView so the stone is ready before any view code
            // runs.
            mDiamond = arguments.getParcelable("diamond");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview;
        Bundle arguments = getArguments();
        if (arguments != null) {
            mFromSplitView = arguments.getBoolean("from_split", false);
        }

        // The split layout has a list scroll view. It reports scrolling to mScrollListener, and
        // setScrollTo and equalsScrollView work on that same view.
        if (mFromSplitView) {
            rootview = inflater.inflate(R.layout.fragment_diamond_info_list, container, false);
            ButterKnife.bind(this, rootview);
            if (mScrollView != null) {
                mScrollView.setOnScrollListener(mScrollListener);
            }
        } else {
            rootview = inflater.inflate(R.layout.fragment_diamond_info, container, false);
            ButterKnife.bind(this, rootview);
            // These are found again by id after binding. The bulk-request view is not bound by
            // ButterKnife, so this lookup is the only way it is set.
            mCustomDetailsInfoLayout = rootview.findViewById(R.id.custom_info_layout);
            mCustomDetailsHeaderLayout = rootview.findViewById(R.id.custom_header_layout);
            mDetailScrollView = rootview.findViewById(R.id.scrollview);
            mBulkRequest = rootview.findViewById(R.id.bulk_request);
        }
        if (mBulkRequest != null) {
            // Delegates to the host activity, which the cast assumes is a DiamondDetailsActivity.
            mBulkRequest.setOnClickListener(v -> {
                if (getActivity() != null)
                    ((DiamondDetailsActivity) getActivity()).addItemToCart("request");

            });
            if (SignedUser.showBulkRequestFeature(searchPreferences, mProductTypeString, mPriceMode)) {
                mBulkRequest.setVisibility(View.VISIBLE);
            } else {
                mBulkRequest.setVisibility(View.GONE);
            }

        }

        // Runs before the null check on mDiamond below; getOwnerInfoMap returns early by itself
        // when there is no stone or in split view.
        getOwnerInfoMap();
        fragmentManager = getFragmentManager();
        if (arguments != null && arguments.getBoolean("hide_availability", false) && availabilityDot != null) {
            availabilityDot.setVisibility(View.GONE);
        }
        // requireNonNull throws if the fragment is not attached to a context at this point.
        mCanRequest = UserPreferences.getCanRequest(Objects.requireNonNull(getContext()));
        mCanRequestMessage = UserPreferences.getCanRequestMessage(Objects.requireNonNull(getContext()));
        if (mDiamond != null) {
            // Leaves a breadcrumb containing the stone as JSON, limited to fields marked with
            // Gson's Expose annotation.
            Crashlytics.log(1, "Diamond Details Fragment", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(mDiamond));
        } else if (getActivity() != null) {
            Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
            Crashlytics.log("DetailsInfoFragment");
            Crashlytics.logException(new Exception("Item null"));
            getActivity().finish();
            return rootview;
        }

        if (mGroupButton != null && mGroupDescription != null) {
            // Each tap toggles the group description between shown and gone.
            mGroupButton.setOnClickListener(v -> {
                boolean isVisible = mGroupDescription.getVisibility() == View.VISIBLE;
                mGroupDescription.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            });
            // A logo URL shows the group button loaded through Glide. With no URL, the whole group
            // layout is hidden instead.
            if (mDiamond.group_logo_url != null && !mDiamond.group_logo_url.isEmpty()) {
                mGroupButton.setVisibility(View.VISIBLE);
                GlideApp.with(getContext())
                        .load(mDiamond.group_logo_url)
                        .into(mGroupButton);
            } else {
                if (mGroupLayout != null)
                    mGroupLayout.setVisibility(View.GONE);
            }


        }

        if (mImageView != null)
            showImage(mDiamond.image_url);

        if (vendorInfoHeader != null && mVendorInfoContainer != null) {
            vendorInfoHeader.setCollapsableView(mVendorInfoContainer);
        }
        if (mDiamondDetailContainer != null && detailHeader != null) {
            detailHeader.setCollapsableView(mDiamondDetailContainer);
            if (mIsLabGrown || mIsDiamond) {
                CustomMenu.SearchItem detailHeaderItem = mCustomMenu.detailHeader;
                // The detail header title includes the full stock number; populateDetails drops
                // the "Stock D" item under this same product condition.
                detailHeader.setmMenuTitle(RetailBuyRequestUtils.getCollapseMenuTitle(searchPreferences, detailHeaderItem, mDiamond.getFullStockNumber(searchPreferences, getContext(), mPriceMode), mPriceMode));
            }
            // Outside white mode, the detail header can only be toggled when the stone has
            // supplier comments or an estimated delivery.
            if (!mWhiteMode && TextUtils.isEmpty(mDiamond.supplier_comments) && TextUtils.isEmpty(mDiamond.estimated_delivery)) {
                detailHeader.setEnabled(false);
            } else {
                detailHeader.setEnabled(true);
            }
        }
        if (commentMenu != null && mCommentContainer != null) {
            commentMenu.setCollapsableView(mCommentContainer);
            commentMenu.setExpandListener(isExpanded -> {
                if (isExpanded && mDetailScrollView != null) {
                    // Posted so the scroll runs after the expanded comment has been laid out.
                    // Otherwise the scroll would stop short of the new bottom.
                    mDetailScrollView.post(() -> mDetailScrollView.fullScroll(ScrollView.FOCUS_DOWN));
                }
            });
        }
        setCustomSettings();
        if (mCallButton != null) {
            mCallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callContactDiamondActivity();
                }
            });
        }
        // Hold and memo are wired only inside this block, so without a buy button neither of them
        // gets a listener or visibility change.
        if (mBuyButton != null) {
            mBuyButton.setOnClickListener(buyClickListener);
            if (mHoldButton != null) {
                mHoldButton.setOnClickListener(holdClickListener);
            }

            if (mMemoButton != null) {
                // Memo works when the vendor accepts memos, or when the signed user is a purchase
                // agent or retail buy-request user in orange mode. Otherwise the button shows the
                // not-accepted icon with its text hidden.
                if (mDiamond.vendor_accepts_memo || (SignedUser.getUser() != null && (SignedUser.getUser().isPurchaseAgentAndOrangeMode(searchPreferences, mPriceMode) || SignedUser.getUser().isRetailBuyRequestAndOrangeMode(searchPreferences, mPriceMode)))) {
                    mMemoButton.setOnClickListener(memoClickListener);
                } else {
                    mMemoButton.setEnabled(false);
                    mMemoButton.setClickable(false);
                    mMemoButton.setBtnImageResource(R.drawable.ic_memo_not_accepted);
                    mMemoButton.hideBtnTextVisibility(true);
                    mMemoButton.setMemoButtonDisabled();
                }
            }

            // The visibility blocks run in order, and each later block overrides the earlier ones.
            // Outside white mode all three buttons are hidden. Orange mode then shows memo again,
            // and buy and hold only if enableBMHFunctionalityInOrangeMode is true. The
            // shopping-cart block below can hide memo once more.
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
                boolean showMemoButton = SignedUser.enableBMHFunctionalityInOrangeMode();
                if (mBuyButton != null) {
                    mBuyButton.setVisibility(showMemoButton ? View.VISIBLE : View.GONE);
                }
                if (mHoldButton != null) {
                    mHoldButton.setVisibility(showMemoButton ? View.VISIBLE : View.GONE);
                }
                if (mMemoButton != null) {
                    mMemoButton.setVisibility(View.VISIBLE);
                }
            }
        }

        if (mOwnerInfoButton != null) {

            mOwnerInfoButton.setBtnText(SignedUser.getOwnerInfoLabel());
            mOwnerInfoButton.setOnClickListener(ownerInfoClickListener);
        }

        if (mShoppingCart != null) {
            mShoppingCart.setVisibility(SignedUser.showShoppingCartFeature(mPriceMode) ? View.VISIBLE : View.GONE);
            if (mMemoButton != null) {
                // Memo is hidden whenever the shopping cart feature is on or green mode is active,
                // whatever the earlier blocks decided.
                mMemoButton.setVisibility(SignedUser.showShoppingCartFeature(mPriceMode) || mGreenMode ? View.GONE : View.VISIBLE);
            }
            boolean inCart = mDiamond.in_cart;
            // A stone already in the cart starts with the "added" state, which disables the
            // button.
            updateAddToCartButtonState(!inCart);
        }

        // initView fills the availability dot, comments and vendor section. It runs only when the
        // info layout exists in the inflated view.
        if (mDiamondInfoLayout != null)
            initView(mDiamondInfoLayout);
        return rootview;
    }

    private void setCustomSettings() {
        // Only in non-split diamond views, where the memo icon and label are taken from
        // preferences and price mode.
        if (!mFromSplitView && mIsDiamond && mMemoButton != null) {
            mMemoButton.setBtnImageResource(ViewUtils.getMemoResource(searchPreferences, mPriceMode));
            mMemoButton.setBtnText(StringUtils.getMemoString(searchPreferences, getContext(), mPriceMode));
        }
    }

    private void showImage(String imageUrl) {
        // The spinner stays visible until Glide calls one of the two listener methods.
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
        // Assumes an attached activity, since getActivity() is used without a null check.
        if (!getActivity().isFinishing()) {
            try {
                GlideApp.with(this)
                        .load(imageUrl)
                        .apply(new RequestOptions()
                                .error(R.drawable.diamond_placeholder))
                        .listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (mProgress != null) {
                                    mProgress.setVisibility(View.GONE);
                                }
                                // Returning false lets Glide go on and set the image, or the
                                // placeholder after an error, on the target view.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (mProgress != null) {
                                    mProgress.setVisibility(View.GONE);
                                }
                                return false;
                            }
                        })
                        .into(mImageView);
            } catch (IllegalArgumentException e) {
                Log.e(SearchResultAdapter.class.getName(), "Error loading image", e);
            }
        }

    }

    private void checkCanRequestAgain(String requestType, RequestCallback callback) {
        // The server check, and so the callback, runs only when a progress view exists.
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
            Api.getService().getCanRequestAgain(mDiamond.id, requestType, mPriceMode).enqueue(new VDBCallback<CanRequestAgainResult>(getActivity()) {
                @Override
                public void onResponse(Call<CanRequestAgainResult> call, Response<CanRequestAgainResult> response) {
                    super.onResponse(call, response);
                    // A successful reply saying the stone cannot be requested again shows the
                    // existing offer and re-enables the buttons. Every other reply, including an
                    // unsuccessful HTTP status, runs the callback if the activity is still alive.
                    // A successful reply is assumed to have a body.
                    if (response.isSuccessful() && !response.body().data.can_request_again) {
                        showCheckOfferDialog(response.body().message, response.body().data.stock_item_request);
                        enableBuyHoldMemoButtons();
                    } else {
                        if (getActivity() != null && !getActivity().isFinishing())
                            callback.requestCall();
                    }
                    // The success path does not re-enable the buttons here. onStart does that when
                    // the user comes back from the started screen.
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
     * Skipped when the activity is gone. "Check offer" opens the existing request, and "dismiss"
     * just closes.
     */
    private void showCheckOfferDialog(String message, StockRequest.StockItem item) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        new MaterialDialog.Builder(getActivity())
                .content(message)
                .positiveText(R.string.check_offer)
                .negativeText(R.string.dismiss)
                .positiveColorRes(R.color.default_purple_color)
                .negativeColorRes(R.color.default_purple_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        goToRequestScreen(item);
                        dialog.dismiss();
                    }
                }).show();
    }

    private void goToRequestScreen(StockRequest.StockItem item) {
        // The location taken is the other party's: the seller's for a buyer view, otherwise the
        // buyer's. It is applied both to this fragment and to the request's stone.
        if (item.view_type.equals("buyer_view")) {
            currentSelectedLocation = item.getSellerLocation();
        } else {
            currentSelectedLocation = item.getBuyerLocation();
        }

        if (item.diamond != null)
            item.diamond.setNewLocation(currentSelectedLocation);
        startActivity(DiamondRequestActivity.createIntent(getActivity(), item, mProductTypeString, mPriceMode));
    }

    private void enableBuyHoldMemoButtons() {
        // Re-enables only when all three buttons exist. In a layout missing any one of them, none
        // is touched.
        if (mMemoButton != null && mBuyButton != null && mHoldButton != null) {
            mMemoButton.setEnabled(true);
            mBuyButton.setEnabled(true);
            mHoldButton.setEnabled(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = getView();
        // The tables are rebuilt on every start, so values computed from preferences or price mode
        // are refreshed each time the fragment becomes visible.
        if (view != null && mDiamond != null) {
            setCustomMenu(view);
        }
        enableBuyHoldMemoButtons();
    }

    private void setCustomMenu(View view) {
        // Split view replaces the normal info layout with a one-column table of the match-pair
        // menu items. Example: five items left after filtering give a 5 x 1 table.
        if (mFromSplitView) {
            ArrayList<CustomMenu.MenuItem> infoItems = new ArrayList<>();
            if (mCustomMenu.matchPair != null) {
                infoItems.addAll(mCustomMenu.matchPair.getMenuItems());
            }

            if (mCustomSplitInfoLayout != null && infoItems.size() > 0 && mDiamondInfoLayout != null) {
                mDiamondInfoLayout.setVisibility(View.GONE);
                setSplitInfoMap(mDiamond);
                ArrayList<CustomMenu.MenuItem> customItems = ViewUtils.filterItemsOnPriceMode(searchPreferences, infoItems, mPriceMode);
                Iterator<CustomMenu.MenuItem> iterator = customItems.iterator();
                while (iterator.hasNext()) {
                    CustomMenu.MenuItem next = iterator.next();
                    // The discount item is dropped for stones where
                    // ViewUtils.hideDisountOnBasisOfFancyColor says so.
                    if (next.getName().equals(DetailsInfoFragment.DISCOUNT_MP) && ViewUtils.hideDisountOnBasisOfFancyColor(mDiamond)) {
                        iterator.remove();
                    }
                }
                // Keyed by short name in menu order. Two items with the same short name end up as
                // one row, and a name missing from splitViewMap gives a null value.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                for (CustomMenu.MenuItem item : customItems) {
                    map.put(item.getShortName(), splitViewMap.get(item.getName()));
                }
                mCustomSplitInfoLayout.setStretchAllColumns(true);
                mCustomSplitInfoLayout.setTableMatrix(customItems.size(), 1, R.layout.diamond_info_sparse_item);
                mCustomSplitInfoLayout.populateVertically(map);
            }

        } else {
            ArrayList<CustomMenu.MenuItem> infoItems = new ArrayList<>();
            ArrayList<CustomMenu.MenuItem> headerItems = new ArrayList<>();

            if (mCustomMenu.detailsHeaderView != null) {
                headerItems.addAll(mCustomMenu.detailsHeaderView.getMenuItems());
            }

            if (mCustomMenu.detailsInfoView != null) {
                infoItems.addAll(mCustomMenu.detailsInfoView.getMenuItems());
            }
            // Details come before the header. The heart-and-arrow badge is updated between them.
            populateDetails(infoItems);
            showHeartArrow();
            populateHeader(view, headerItems);
        }


    }

    private void populateHeader(View view, ArrayList<CustomMenu.MenuItem> headerItems) {
        // Nothing is drawn when there is no header layout or no configured header items.
        if (mCustomDetailsHeaderLayout == null || headerItems.size() <= 0) {
            return;
        }
        setDetailsHeaderMap(mDiamond);
        ArrayList<CustomMenu.MenuItem> customItems = ViewUtils.filterItemsOnPriceMode(searchPreferences, headerItems, mPriceMode);
        Iterator<CustomMenu.MenuItem> iterator = customItems.iterator();
        while (iterator.hasNext()) {
            CustomMenu.MenuItem next = iterator.next();
            // The header drops its discount item under the same fancy-colour rule as the split
            // table.
            if (next.getName().equals(DetailsInfoFragment.DISCOUNT_DHV) && ViewUtils.hideDisountOnBasisOfFancyColor(mDiamond)) {
                iterator.remove();
            }
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (CustomMenu.MenuItem item : customItems) {
            map.put(item.getShortName(), detailHeaderMap.get(item.getName()));
        }

        // Filtering may leave no items, and then the header table is not touched at all. Example:
        // four items make a stretched 1 x 4 row. Two items make a 1 x 2 row with fixed side
        // padding instead of stretching.
        if (customItems.size() > 0) {
            if (customItems.size() > 2) {
                mCustomDetailsHeaderLayout.setStretchAllColumns(true);
                mCustomDetailsHeaderLayout.setTableMatrix(1, customItems.size(), HEADER_LAYOUT);
                mCustomDetailsHeaderLayout.populateHorizontally(map, false);
            } else {
                mCustomDetailsHeaderLayout.setCellPadding(LEFT_PADDING, RIGHT_PADDING, TOP_PADDING, BOTTOM_PADDING);
                mCustomDetailsHeaderLayout.setTableMatrix(1, customItems.size(), HEADER_LAYOUT);
                mCustomDetailsHeaderLayout.populateHorizontally(map, true);

            }
        }

    }

    private void populateDetails(ArrayList<CustomMenu.MenuItem> infoItems) {
        if (mCustomDetailsInfoLayout != null && infoItems.size() > 0) {
            // Every value comes from ViewUtils.getLabgrownDetailsInfoMap and is looked up by each
            // item's full name.
            HashMap<String, String> detailsMap = ViewUtils.getLabgrownDetailsInfoMap(searchPreferences, mDiamond, mPriceMode);

            ArrayList<CustomMenu.MenuItem> customItems = ViewUtils.filterItemsOnPriceMode(searchPreferences, infoItems, mPriceMode);
            if (mIsLabGrown || mIsDiamond) {
                Iterator<CustomMenu.MenuItem> iterator = customItems.iterator();
                while (iterator.hasNext()) {
                    CustomMenu.MenuItem next = iterator.next();
                    if (next.getName().equals("Stock D")) {
                        iterator.remove();
                    }
                }
            }
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (CustomMenu.MenuItem item : customItems) {
                map.put(item.getShortName(), detailsMap.get(item.getName()));
            }

            // Two columns, with the row count taken from ViewUtils.getRows. Horizontal padding is
            // 5 dp converted by ViewUtils.parseDpValues.
            mCustomDetailsInfoLayout.setTableMatrix(ViewUtils.getRows(customItems), 2, R.layout.diamond_detail_info_item);
            mCustomDetailsInfoLayout.setCellPadding(ViewUtils.parseDpValues(5), ViewUtils.parseDpValues(5), 0, 0);
            mCustomDetailsInfoLayout.populateVertically(map);
        }
    }

    public void setScrollTo(int scrollX, int scrollY) {
        if (mScrollView != null) {
            // Posted so the scroll is applied after any pending layout of the list.
            mScrollView.post(() -> {
                mScrollView.setClicked(false);
                mScrollView.scrollTo(scrollX, scrollY);
            });
        }

    }

    /**
     * Only takes effect if called before onCreateView, which is the only place the listener is
     * attached.
     */
    public void setScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public boolean equalsScrollView(View scroll) {
        // Dereferences mScrollView, so it requires the list scroll view to have been bound.
        return mScrollView.equals(scroll);
    }

    private void initView(View rootview) {
        if (mDiamondInfoLayout != null) {
            mDiamondInfoLayout.setDrawingCacheEnabled(true);
        }

        // Green is the default. onHand() 0 gives red and 2 gives yellow, so for example 1 or 3
        // stays green.
        int pinColor = R.drawable.green_dot;
        int onHandStatus = mDiamond.onHand();
        if (onHandStatus == 0) {
            pinColor = R.drawable.red_dot;
        } else if (onHandStatus == 2) {
            pinColor = R.drawable.yellow_dot;
        }
        if (availabilityDot != null)
            availabilityDot.setImageResource(pinColor);

        if (mVendorContainer != null)
            mVendorContainer.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);

        // Visible in white mode, or in any mode when the stone has an estimated delivery or
        // supplier comments.
        if (mCommentMainContainer != null) {
            mCommentMainContainer.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(mDiamond.estimated_delivery) || !TextUtils.isEmpty(mDiamond.supplier_comments)) {
                mCommentMainContainer.setVisibility(View.VISIBLE);
            }
        }

        // Uses the vendor row when the layout has one, and otherwise the vendor menu title. The
        // row itself is shown only in white mode.
        if (mDiamond.vendor_name != null && !mDiamond.vendor_name.isEmpty()) {
            if (vendor != null) {
                vendor.setValueText(mDiamond.vendor_name);
                vendor.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
            } else if (vendorInfoHeader != null) {
                vendorInfoHeader.setmMenuTitle(mDiamond.vendor_name);
            }

        }
        ViewUtils.setDetailsComment(mCommentWidget, mDiamond, mPriceMode);


        // Reloads the current search into the shared static on every call.
        mSearchParams = SearchParams.getCurrentSearch();

        List<String> vendorLocations = mSearchParams.getVendorLocations();
        if (vendorLocations != null && vendorLocations.size() > 0) {
            locationBySearch = vendorLocations.get(0);
        } else {
            locationBySearch = null;
        }
        initVendorView(rootview, false, locationBySearch, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the ContactActivity result. A chosen location rebuilds the vendor section with
        // it instead of letting ViewUtils choose one.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                NewLocation newLocation = data.getParcelableExtra("selectedLocation");
                if (getView() != null && mDiamondInfoLayout != null) {
                    View rootview = mDiamondInfoLayout;
                    initVendorView(rootview, false, null, newLocation);
                }
            }
        }
    }

    private void initVendorView(final View rootview, boolean fromDialog, String location, NewLocation newLocation) {
        // Works on a copy of the stone's location list. Its size decides whether the location
        // picker, location name and location layout are shown.
        List<NewLocation> locations = new ArrayList<>(mDiamond.locations);
        if (newLocation != null) {
            currentSelectedLocation = newLocation;
        } else
            currentSelectedLocation = ViewUtils.getStoneNewLocation(locations, mDiamond, fromDialog, location, mSearchParams.getSuppliers());
        //name
        if (currentSelectedLocation != null && !TextUtils.isEmpty(currentSelectedLocation.getContactPerson())) {
            if (mVendorName != null) {
                mVendorName.setKeyText(IlluminexApplication.getContext().getString(R.string.contact));
                mVendorName.setValueText(currentSelectedLocation.getContactPerson());
                mVendorName.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
            }
        }
        //email
        if (currentSelectedLocation != null && !TextUtils.isEmpty(currentSelectedLocation.getContactEmail())) {
            if (mVendorEmail != null) {
                mVendorEmail.setKeyText(IlluminexApplication.getContext().getString(R.string.email));
                // Also kept in a static field, but the click listener uses the address captured
                // here, so the mail goes to this fragment's selected location.
                receiverEmail = currentSelectedLocation.getContactEmail();
                final String contactEmail = currentSelectedLocation.getContactEmail();
                mVendorEmail.setValueText(currentSelectedLocation.getContactEmail());
                mVendorEmail.setVisibility(mWhiteMode && !TextUtils.isEmpty(currentSelectedLocation.getContactEmail()) ? View.VISIBLE : View.GONE);
                // Builds a mailto SENDTO intent, so the chooser offers mail apps. Subject is empty
                // and the body comes from getMailInfo.
                mVendorEmail.setOnClickListener(() -> {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmail});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, getMailInfo(rootview, mDiamond));
                    rootview.getContext().startActivity(Intent.createChooser(intent, "Send mail..."));
                });
            }
        }
        //change location dialog
        if (mChangeLocation != null) {
            // The change-location button appears only with two or more locations. Tapping it opens
            // the picker with fromDialog true.
            mChangeLocation.setVisibility((locations.size() > 1) ? View.VISIBLE : View.GONE);
            mChangeLocation.setOnClickListener(clickedView -> showLocations(rootview, true));
        }

        if (mVendorLocation != null && currentSelectedLocation != null) {
            mVendorLocation.setKeyText(IlluminexApplication.getContext().getString(R.string.location_name));
            // The name row needs both a non-empty name and more than one location.
            mVendorLocation.setVisibility(!TextUtils.isEmpty(currentSelectedLocation.getLocation_name()) && locations.size() > 1 ? View.VISIBLE : View.GONE);
            mVendorLocation.setValueText(currentSelectedLocation.getLocation_name());
        }

        if (mVendorLocationLayout != null)
            mVendorLocationLayout.setVisibility((locations.size() < 1) ? View.GONE : View.VISIBLE);
        //phone
        if (mVendorPhone != null && currentSelectedLocation != null) {
            mVendorPhone.setKeyText(IlluminexApplication.getContext().getString(R.string.office));
            // The country code is prefixed only when present. Example: code "44" and office
            // "2071234567" give "+44 2071234567"; an empty code gives "2071234567".
            String phone = (TextUtils.isEmpty(currentSelectedLocation.getContactPhoneCountryCode()) ? "" : "+" + currentSelectedLocation.getContactPhoneCountryCode() + " ") + currentSelectedLocation.getofficePhone();
            mVendorPhone.setTextToDial(phone);
            // Shown only in white mode and only when the office number is non-empty, even though
            // the dial text is always set.
            mVendorPhone.setVisibility(mWhiteMode && !TextUtils.isEmpty(currentSelectedLocation.getofficePhone()) ? View.VISIBLE : View.GONE);
        }

        //mobile
        if (mVendorMobile != null && currentSelectedLocation != null) {
            mVendorMobile.setKeyText(IlluminexApplication.getContext().getString(R.string.mobile));
            String mobile = (TextUtils.isEmpty(currentSelectedLocation.getMobilePhoneCountryCode()) ? "" : "+" + currentSelectedLocation.getMobilePhoneCountryCode() + " ") + currentSelectedLocation.getMobilePhone();
            mVendorMobile.setTextToDial(mobile);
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

        // When the configured call button is visible, the contact name, email, phone and mobile
        // rows are hidden after having just been filled.
        if (hideViewsForCallOption()) {
            hideFieldsWhenCallOptionTrue();
        }
    }

    /**
     * Returns true only when a showContactButton item is configured, the call button exists, and
     * the item is visible for the current price mode. Otherwise the call button, if present, is
     * hidden.
     */
    private boolean hideViewsForCallOption() {
        boolean callButtonVisible = false;
        CustomMenu.SearchItem showContactButtonItem = null;
        if (mCustomMenu.showContactButton != null) {
            showContactButtonItem = mCustomMenu.showContactButton;
        }
        if (mCallButton != null) {
            if (showContactButtonItem == null) {
                mCallButton.setVisibility(View.GONE);
            } else {
                if (ViewUtils.getItemVisibility(searchPreferences, showContactButtonItem, mPriceMode)) {
                    mCallButton.setVisibility(View.VISIBLE);
                    callButtonVisible = true;
                } else {
                    mCallButton.setVisibility(View.GONE);
                }
            }

        }
        return callButtonVisible;
    }

    private void setSplitInfoMap(Diamond diamond) {
        // The status entry is built from onHand() turned into a string and mapped by
        // SignedUser.getStoneStatus.
        int onHandStatus = diamond.onHand();
        splitViewMap.put(STOCK_MP, diamond.getFullStockNumber(searchPreferences, getContext(), mPriceMode));
        splitViewMap.put(REPORT_MP, diamond.getCertNum());
        splitViewMap.put(STATUS_MP, SignedUser.getStoneStatus(String.valueOf(onHandStatus)));
        splitViewMap.put(LAB_MP, diamond.getLabLong());
        splitViewMap.put(PC_MP, diamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
        splitViewMap.put(TOTAL_PRICE_MP, diamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
        splitViewMap.put(SHAPE_MP, diamond.getShapeLong());
        splitViewMap.put(CARAT_MP, diamond.getCaratFormatted());
        splitViewMap.put(COLOR_MP, diamond.getLongColorValue());
        splitViewMap.put(CLARITY_MP, diamond.getClarity());
        splitViewMap.put(BGM_MP, diamond.getBgm());
        splitViewMap.put(CUT_MP, diamond.getCutLong());
        splitViewMap.put(POLISH_MP, diamond.getPolishLong());
        splitViewMap.put(SYMMETRY_MP, diamond.getSymmetryLong());
        splitViewMap.put(DEPTH_MP, diamond.getDepthPercent());
        splitViewMap.put(TABLE_MP, diamond.getTablePercent());
        splitViewMap.put(TREATMENT_MP, diamond.getTreatment());
        splitViewMap.put(GIRDLE_CONDITION_MP, diamond.getGirdleCondition());
        splitViewMap.put(FLUORESCENSE_INTENSITY_MP, diamond.getFluorIntensity());
        splitViewMap.put(CULET_SIZE_MP, diamond.getCuletSize());
        splitViewMap.put(RATIO_MP, diamond.getRatio());
        splitViewMap.put(MEASUREMENT_MP, diamond.getMeasurement());
        splitViewMap.put(VENDOR_NAME_MP, diamond.vendor_name);
        splitViewMap.put(EMAIL_MP, diamond.vendor_email);
        splitViewMap.put(OFFICE_NUMBER_MP, diamond.vendor_phone);
        // The address defaults to an empty string and is replaced by the stone's attached
        // location's street address when one is set.
        splitViewMap.put(ADDRESS_MP, "");
        if (diamond.getNewLocation() != null) {
            NewLocation newLocation = diamond.getNewLocation();
            splitViewMap.put(ADDRESS_MP, newLocation.getStreetAddress());
        }
        splitViewMap.put(DISCOUNT_MP, diamond.getDiscountPercent());
    }

    public void showLocations(final View rootview, boolean fromDialog) {
        // Does nothing unless the fragment is attached and staying. It also needs at least two
        // locations.
        if (isDetached() || !isAdded() || isRemoving())
            return;
        // Keyed by location id, so two locations sharing an id show up only once in the picker.
        Map<Integer, String> map = new HashMap<>();
        if (mDiamond.locations == null || mDiamond.locations.size() <= 1) {
            return;
        }

        for (NewLocation location : mDiamond.locations) {
            map.put(location.getId(), location.getLocation_name());
        }
        showDialog(rootview, map, fromDialog);
    }

    public void showDialog(final View rootview, Map<Integer, String> itemsMap, boolean fromDialog) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
            return;
        // Names are lowercased, trimmed and sorted. Example: "Main Office " and "annex" become
        // "annex", "main office". The chosen lowercase text, not an id, is passed to
        // initVendorView as the location.
        String[] items = new String[itemsMap.size()];
        int i = 0;

        for (String value : itemsMap.values()) {
            items[i] = value.toLowerCase().trim();
            i++;
        }
        Arrays.sort(items);
        SingleChoiceSelectorDialog dialogFragment = new SingleChoiceSelectorDialog();

        dialogFragment.setItems(items);
        // The dismiss listener does nothing, so dismissing keeps the current location.
        dialogFragment.setDismissListener(dialog -> {
        });
        dialogFragment.setItemsCallbackSingleChoice((dialog, view, which, text) -> {
            initVendorView(rootview, true, text.toString(), null);
            return true;
        });
        // Uses the manager saved in onCreateView.
        dialogFragment.show(fragmentManager, "TAG");

    }

    private void setDetailsHeaderMap(Diamond diamond) {

        // Header values use the same status, price and discount calls as the split map, with DHV
        // keys.
        int onHandStatus = diamond.onHand();
        detailHeaderMap.put(STATUS_DHV, SignedUser.getStoneStatus(String.valueOf(onHandStatus)));
        detailHeaderMap.put(PC_DHV, diamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
        detailHeaderMap.put(TotalPrice_DHV, diamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
        detailHeaderMap.put(DISCOUNT_DHV, diamond.getDiscountPercent());

    }

    private View getOwnerInfoDetails() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent because the dialog builder adds it as its custom view.
        View view = inflater.inflate(R.layout.fragment_owner_info, null);

        if (ownerInfoMap.size() == 0) {
            return view;
        }

        VdbCustomInfoLayout layout = view.findViewById(R.id.owner_custom_info);
        layout.setStretchAllColumns(true);
        layout.setKeyTextColor(Color.BLACK);
        layout.setValueTextColor(Color.BLACK);
        // One column with one row per owner field, in the map's insertion order, and 5 dp of
        // bottom padding per cell.
        layout.setTableMatrix(ownerInfoMap.size(), 1, R.layout.owner_info_item);
        layout.setCellPadding(0, 0, 0, ViewUtils.parseDpValues(5));
        layout.populateVertically(ownerInfoMap);
        return view;
    }

    private void getOwnerInfoMap() {
        // Only non-split views have owner info, and this is filled once from onCreateView.
        if (mDiamond == null || mFromSplitView) return;
        HashMap<String, HashMap<String, String>> ownerInfoMap1 = mDiamond.getOwnerInfo();
        if (ownerInfoMap1 != null) {
            // merge the entries of custom_field1 .. custom_field6
            int index = 1;
            while (index < 7) {
                HashMap<String, String> customOwnerInfoMap = ownerInfoMap1.get("custom_field" + index++);
                if (customOwnerInfoMap != null) {
                    // A key present in several custom fields keeps the value from the
                    // highest-numbered field.
                    ownerInfoMap.putAll(customOwnerInfoMap);
                }
            }
        }
        // The button's visibility comes from SignedUser settings, whether or not any fields were
        // found. The button is used without a null check.
        mOwnerInfoButton.setVisibility(SignedUser.getOwnerInfoButtonVisibility(searchPreferences, mProductTypeString, mPriceMode) ? View.VISIBLE : View.GONE);
    }

    private void callContactDiamondActivity() {
        Intent contactIntent = new Intent(getContext(), ContactActivity.class);
        ViewUtils.setProductValues(contactIntent, mProductTypeString, mPriceMode);
        // Attaches the shown location so the contact screen gets it. Its result comes back through
        // onActivityResult under REQUEST_CODE.
        mDiamond.setNewLocation(currentSelectedLocation);
        contactIntent.putExtra("diamond", mDiamond);
        startActivityForResult(contactIntent, REQUEST_CODE);
    }

    private void hideFieldsWhenCallOptionTrue() {
        if (mVendorName != null) {
            mVendorName.setVisibility(View.GONE);
        }
        if (mVendorEmail != null) {
            mVendorEmail.setVisibility(View.GONE);
        }
        if (mVendorPhone != null) {
            mVendorPhone.setVisibility(View.GONE);
        }
        if (mVendorMobile != null) {
            mVendorMobile.setVisibility(View.GONE);
        }
    }

    private String getMailInfo(View rootview, Diamond diamond) {
        // Builds the email body as plain lines: the stock label, a space and the full stock
        // number, then the stone's custom title, then its custom price. Example: label "Stock" and
        // number "A123" start the body with "Stock A123".
        SpannableString spannableText = new SpannableString(rootview.getResources().getString(R.string.stock));
        spannableText.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableText.length(), 0);
        SpannableString greeting = new SpannableString(rootview.getResources().getString(R.string.gemstone_email_body));
        greeting.setSpan(new StyleSpan(Typeface.BOLD), 0, greeting.length(), 0);
        StringBuilder builder = new StringBuilder();
        builder.append(spannableText);
        builder.append(" ");
        builder.append(diamond.getFullStockNumber(searchPreferences, getContext(), mPriceMode));
        builder.append("\n");
        String customTitle = diamond.getCustomTitle(false, false, true);
        builder.append(customTitle);
        builder.append("\n");
        String customPrice = diamond.getCustomPrice(searchPreferences, mIsJew, mPriceMode);
        builder.append(customPrice);
        return builder.toString();

    }

    private void showHeartArrow() {
        if (mIsDiamond || mIsLabGrown) {
            if (mHeartAndArrowLayout != null) {
                // Shown only when the stone's hearts-and-arrows value equals "Hearts and Arrows"
                // exactly, and only for diamond or lab-grown products.
                mHeartAndArrowLayout.setVisibility((TextUtils.equals(mDiamond.mHeartAndArrow, "Hearts and Arrows")) ? View.VISIBLE : View.GONE);
            }
        }
    }

    public int getDiamondId() {
        // Returns 0 when there is no stone.
        if (mDiamond != null) {
            return mDiamond.id;
        }
        return 0;
    }

    /**
     * Public so the host can switch the button after the cart changes. True shows "add to cart",
     * wired to login for public users and otherwise to the "retail_order" cart call. False shows
     * the disabled "added" state.
     */
    public void updateAddToCartButtonState(boolean enableAddToCart) {
        if (mShoppingCart != null) {
            if (enableAddToCart) {
                mShoppingCart.setBtnImageResource(R.drawable.ic_cart_add);
                mShoppingCart.setBtnText(getContext().getString(R.string.add_to_cart));
                mShoppingCart.setEnabled(true);
                mShoppingCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() != null) {
                            if (checkPublicUser()) {
                                ((DiamondDetailsActivity) getActivity()).intentToLoginActivity();
                            } else {
                                ((DiamondDetailsActivity) getActivity()).addItemToCart("retail_order");
                            }
                        }
                    }
                });
            } else {
                mShoppingCart.setBtnText(getString(R.string.added_to_cart));
                mShoppingCart.setBtnImageResource(R.drawable.ic_cart_added);
                // The earlier listener stays attached, but a disabled button does not receive
                // clicks.
                mShoppingCart.setEnabled(false);
            }

        }
    }

    /**
     * Run by checkCanRequestAgain only after the server did not refuse a new request and the
     * activity is still alive.
     */
    private interface RequestCallback {
        void requestCall();
    }
}
