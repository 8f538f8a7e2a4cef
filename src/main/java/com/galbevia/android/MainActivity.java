/*
 * Runs the app's main screen: a navigation drawer, a toolbar and one fragment container whose
 * content the drawer chooses. The drawer is either a fixed list of rows or a tree built from the
 * HamburgerMenu data. A drawer tap usually stores a Runnable in pendingDrawerClosedRunnable, which
 * onDrawerClosed runs once the drawer has shut; if the drawer is already closed, the handler runs
 * it at once. A product switch (diamond, gemstone, jewelry, lab grown) is saved as a preferred
 * theme and applied by relaunching the activity, with extras that carry the pending menu choice
 * into the new instance's setData and setCustomViewForHamburger. The drawer's profile panel sets
 * the price mode (0 no price, 1 base price, 2 markup), the markup and the company groups, saves
 * them to SearchPreferences and UserPreferences, and pushes the new mode into whichever fragment
 * is showing.
 */
package com.galbevia.android;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galbevia.android.controllers.CheckableImageView;
import com.galbevia.android.controllers.DrawerItemWidget;
import com.galbevia.android.controllers.MultiSwitch;
import com.galbevia.android.controllers.SavedSearchManager;
import com.galbevia.android.controllers.VdbMenuItemWidget;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.events.PriceModeChangeEvent;
import com.galbevia.android.fragments.AuctionResultParentFragment;
import com.galbevia.android.fragments.HomeFragment;
import com.galbevia.android.fragments.NotificationsFragment;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.fragments.SavedSearchesFragment;
import com.galbevia.android.fragments.TermsOfUseFragment;
import com.galbevia.android.fragments.collections.CollectionsFragment;
import com.galbevia.android.fragments.dialogs.UpdateDialog;
import com.galbevia.android.fragments.search.SearchFragmentBase;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.fragments.search.jewelry.SearchJewSupplierFragment;
import com.galbevia.android.models.CanRequest;
import com.galbevia.android.models.CartItemsResult;
import com.galbevia.android.models.CompanyGroup;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.HamburgerMenu;
import com.galbevia.android.models.Logo;
import com.galbevia.android.models.NotificationsCount;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.User;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.treeView.holder.SimpleViewHolder;
import com.galbevia.android.treeView.model.TreeNode;
import com.galbevia.android.treeView.view.AndroidTreeView;
import com.galbevia.android.utils.CartDataProvider;
import com.galbevia.android.utils.ClassUtils;
import com.galbevia.android.utils.DecimalDigitsInputFilter;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.InputFilterMinMax;
import com.galbevia.android.utils.NumberTextWatcher;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.UpdateManager;
import com.galbevia.android.utils.UserPreferences;
import com.galbevia.android.utils.ViewUtils;
import com.galbevia.android.viewModels.BaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives callbacks from the search fragments (search requested, colour and subtype modes,
 * toolbar icons), from UpdateManager and from the company-group icons, and handles clicks for the
 * drawer header. mProductTypeInt, mProductTypeString, the mIsDiamond/mIsGem/mIsJew/mIsLabGrown
 * flags, mPriceMode, mColors, searchPreferences, deepLinkManager and mCompositeDisposable are not
 * declared here, so they come from the base activity.
 */
@SuppressWarnings("ConstantConditions")
public class MainActivity extends VdbBaseActivity implements
        SearchMainFragment.SearchRequestedListener,
        SearchMainFragment.GemTypeColorModeSelected, SearchMainFragment.JewSubtypeModeSelected, View.OnClickListener,
        UpdateManager.OnNewVersionAvailableListener,
        CheckableImageView.OnCheckedChangeListener,
        SearchFragmentBase.ToolbarIconsVisibilityListener {

    /**
     * Broadcast action that NotificationBroadcastReceiver listens for between onResume and
     * onPause; each such broadcast refetches the notification count for the current product.
     */
    public static final String NEW_NOTIFICATION = "com.galbevia.android.NEW_NOTIFICATION";

    /**
     * Intent extra keys read back by setData when the activity is relaunched: whether to skip the
     * tree's default node, a pending menu url that the tree replays as a click, and a pending menu
     * url that is only expanded and highlighted.
     */
    public static final String SKIP_DEFAULT_MENU_SELECTION = "skip_default_menu_selection";
    private static final String PENDING_ACTION = "pending_action";
    private static final String PENDING_MENU_ITEM_SELECTION = "pending_menu_item_selection";
    /**
     * ButterKnife fills these views in onCreate through ButterKnife.bind, so they are null until
     * then and must not be touched earlier.
     */
    @BindView(R.id.drawer)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.drawer_content)
    RelativeLayout mDrawerLayoutContent;
    @BindView(R.id.child_drawer)
    RelativeLayout mChildDrawer;
    @BindView(R.id.custom_child_drawer)
    RelativeLayout mCustomChildDrawer;
    @BindView(R.id.first_page)
    ScrollView mDrawerLayoutItems;
    @BindView(R.id.drawer_item_home)
    View drawerItemHome;
    @BindView(R.id.drawer_item_login_signup)
    View drawerItemLoginSignUp;
    @BindView(R.id.drawer_item_search)
    View drawerItemSearch;
    @BindView(R.id.drawer_item_signout)
    View drawerItemSignout;
    @BindView(R.id.drawer_item_terms_of_use)
    View drawerItemTermsOfUse;
    @BindView(R.id.drawer_item_save_search)
    VdbMenuItemWidget saveSearchOption;

    @BindView(R.id.logo_area)
    ImageView mDrawerLogoArea;
    @BindView(R.id.powered_by)
    View mPoweredByVdb;
    @BindView(R.id.mask_vdb)
    View mVdbLogo;
    @BindView(R.id.toolbar_title)
    public TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.markup_percent)
    EditText mMarkupPriceEditText;
    @BindView(R.id.triStateLayout)
    ViewGroup triStateLayout;
    @BindView(R.id.custom_hamburger_container)
    LinearLayout mHamburgerCustomizedView;
    /**
     * Created in initDrawerListener, which initListeners calls; onCreate's public-home branch
     * disables its indicator, so initListeners has to run first.
     */
    ActionBarDrawerToggle actionBarDrawerToggle;
    private MaterialDialog mProgressDialog;
    private VdbTextWidget userNameTextView;
    /**
     * The price-mode row now highlighted in the profile panel; initAdminOptions sets it and each
     * price handler clears its selection before it selects the new row.
     */
    private View mAdminOptionSelected;
    private View drawerHeaderArrow;
    /**
     * True while the profile panel is shown in place of the menu; onClick flips it through
     * showAdminOptions, and initDrawerHeader resets it to false.
     */
    private boolean mIsAdminOptionVisible;
    private TextView mUnitTextView;
    /**
     * Markup value and unit last saved to the server or read from UserPreferences;
     * checkMarkupPrice sends a new request only when the field's text differs from these.
     */
    private String mCurrentUnit;
    private String mCurrentMarkup;
    /**
     * Set by the search fragment's mode callbacks. While either is true, onBackPressed broadcasts
     * BACK_PRESSED_ACTION for the fragment to handle instead of popping the back stack.
     */
    private boolean mColorModeSelected;
    private boolean mJewSubtypeModeSelected;
    /**
     * Fragment last put in the container, kept up to date by the back stack listener,
     * updateFragment and replaceFragment; it is read when removing, by the collections runnable
     * and when saving state.
     */
    private Fragment mLastFragment;
    /**
     * Last non-zero price mode recorded by needsToReload; 0 means none is recorded yet, which
     * resetPreviouAdminOption restores.
     */
    private int mPreviousAdminOption = 0;
    private BaseViewModel baseViewModel;
    @BindView(R.id.item_type_switch)
    MultiSwitch itemTypeSwitch;
    /**
     * Set by onNewIntent and consumed once by the next onResume, which then resets the container
     * to home or new search.
     */
    private boolean isNewIntent;
    private String pendingAction;
    private String pendingMenuItemSelection;
    private boolean skipDefaultMenuSelection;
    public static final String BACK_PRESSED_ACTION = "com.galbevia.back_pressed_action";
    private View mLastViewSelected;
    /**
     * A single slot of deferred drawer work. A later tap overwrites a runnable that has not run
     * yet; onDrawerClosed runs the stored one and clears it.
     */
    private Runnable pendingDrawerClosedRunnable;
    /**
     * One-entry state sets used to build the markup row's StateListDrawable in setCustomSettings.
     */
    private int[] statePressedArray = new int[]{android.R.attr.state_pressed};
    private int[] stateEnabledArray = new int[]{android.R.attr.state_enabled};
    private int[] stateSelectedArray = new int[]{android.R.attr.state_selected};
    private int[] stateActivatedArray = new int[]{android.R.attr.state_activated};
    private int[] checkedStateArray = new int[]{android.R.attr.state_checked};
    /**
     * Auction id from the "auction_id" extra, 0 when absent; the auction runnables show nothing
     * unless it is positive.
     */
    private int auctionID;
    private String socketAuctionRoomName;
    SavedSearchManager savedSearchManager;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;
    private Drawable navDrawable;
    AndroidTreeView tView;
    /**
     * Handles taps on tree menu nodes. A private item tapped by a public user closes the drawer
     * and opens login. Otherwise the node's notification count is refreshed. A leaf node is
     * selected if selectable and dispatched on menu_type (sign out, sign in, or its action url).
     * Any node, leaf or parent, then gets the tree's expand/collapse handling.
     */
    private TreeNode.TreeNodeClickListener treeNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(@NonNull TreeNode node, Object value) {
            // Any tap means a later relaunch through recreateApplication carries this flag, so the
            // new tree does not replay its default node over the user's choice.
            skipDefaultMenuSelection = true;
            SimpleViewHolder.MenuItem item = (SimpleViewHolder.MenuItem) value;

            if (checkPublicUser() && item.private_action) {
                mDrawerLayout.closeDrawer(mDrawerLayoutContent);
                goToLoginActivity();
            } else {
                setNotifications(node, item);
                // Only leaf nodes open something; a node with children just expands or collapses
                // through handleCollapsionBehaviour below.
                if (node.getChildCount() == 0) {
                    node.setSelected(item.menu_selectable);
                    if (node.isSelected()) {
                        node.changeSelectionStates();
                    }
                    // Any menu_type other than sign_out or sign_in is handled as a link:
                    // item.action is parsed as a url, with the item's product type passed
                    // alongside.
                    if (TextUtils.equals(item.menu_type, "sign_out"))
                        onSignOutClick(null);
                    else if (TextUtils.equals(item.menu_type, "sign_in"))
                        onLoginSignUpClick(null);
                    else
                        handleHamburgerCustomIntent(item.action, item.product_type);

                }
                tView.handleCollapsionBehaviour(node);
            }
        }
    };

    /**
     * Applies only to nodes that ask for a notification check and have a notification child; the
     * count is fetched for the item's product type and written onto that child node.
     */
    private void setNotifications(@NonNull TreeNode node, SimpleViewHolder.MenuItem item) {
        if (node.checkForNotificationCheck()) {
            TreeNode notificationNode = node.getNotificationNode();
            if (notificationNode != null) {
                setNotificationsCount(notificationNode, item.product_type);
            }
        }
    }

    /**
     * Resolves a menu url through deepLinkManager and acts only when it reports success. An action
     * other than search, with both type and name present, runs inside this activity through
     * callFragment. Otherwise the activity relaunches with the returned intent: if the product
     * differs from the current one, its theme index is saved first, then the url and skip flags
     * are put on the intent and this instance finishes. Example: "gemstone" while showing diamonds
     * gives themeType 1, mProductTypeInt 1 and mIsGem true, then saves theme 1 and relaunches.
     */
    private void handleHamburgerCustomIntent(@NonNull String url, String productTypeString) {
        Uri uri = Uri.parse(url);
        deepLinkManager.processDeepLink(uri, ViewUtils.getActivity(this), (status, intent) -> {
            if (status) {
                String actionType = intent.getStringExtra("action_type");
                String actionName = intent.getStringExtra("action_name");
                // An action named "search", or a missing type or name, falls through to the
                // relaunch path below rather than callFragment.
                if (!TextUtils.isEmpty(actionType) && !TextUtils.isEmpty(actionName) && !TextUtils.equals(actionName, "search")) {
                    callFragment(actionType, actionName, productTypeString, url);
                } else {
                    if (!TextUtils.isEmpty(productTypeString) && !TextUtils.equals(productTypeString, mProductTypeString)) {
                        // -1 marks a product string that matches no case; the second switch then
                        // leaves the type fields unchanged and the check below turns it into theme
                        // 0.
                        int themeType = -1;
                        switch (productTypeString) {
                            case "diamond":
                                themeType = 0;
                                break;
                            case "gemstone":
                                themeType = 1;
                                break;
                            case "jewelry":
                                themeType = 2;
                                break;
                            case "lab_grown":
                            case "lab_grown_diamond":
                            case "lab_grown_diamonds":
                                themeType = 3;
                                break;
                        }
                        switch (themeType) {

                            case 0:
                                mProductTypeInt = 0;
                                mIsDiamond = true;
                                break;
                            case 1:
                                mProductTypeInt = 1;
                                mIsGem = true;
                                break;
                            case 2:
                                mProductTypeInt = 2;
                                mIsJew = true;
                                break;
                            case 3:
                                mProductTypeInt = 3;
                                mIsLabGrown = true;
                                break;
                        }
                        // unknown product types fall back to the first theme
                        if (themeType < 0) {
                            themeType = 0;
                        }
                        // Only saves the theme, without calling changeTheme, because this branch
                        // relaunches the activity itself a few lines below.
                        if (SearchPreferences.getPreferredTheme() != themeType) {
                            SearchPreferences.setPreferredTheme(IlluminexApplication.getContext(), themeType);
                        }
                    }
                    // The relaunched instance reads this in setCustomViewForHamburger, finds the
                    // node for this url, expands its ancestors and highlights it without replaying
                    // the click.
                    pendingMenuItemSelection = url;
                    intent.putExtra(PENDING_MENU_ITEM_SELECTION, pendingMenuItemSelection);
                    intent.putExtra(SKIP_DEFAULT_MENU_SELECTION, true);
                    intent.putExtra("SKIP_HOME_PAGE", true);
                    startActivity(intent);
                    // Finishing leaves the relaunched instance as the only main screen.
                    finish();
                }
            }
        }, mCompositeDisposable);
    }

    /**
     * action_only runs a one-off action, action_view opens a drawer screen (switching product
     * first if needed), and action_redirect shows HomeFragment for the action name and closes the
     * drawer. Any other action type does nothing. menuItemSelection is null when setData calls
     * this for an intent's action.
     */
    private void callFragment(String actionType, String actionName, String productTypeString, String menuItemSelection) {
        switch (actionType) {
            case "action_only":
                executeActionOnly(actionName);
                break;
            case "action_view":
                // When the product differs, pendingAction keeps the url; setProductType may then
                // relaunch through setUpTheme, changeTheme and recreateApplication, which passes
                // PENDING_ACTION so the new tree replays this item.
                if (!TextUtils.isEmpty(productTypeString) && !TextUtils.equals(productTypeString, mProductTypeString)) {
                    pendingAction = menuItemSelection;
                    setProductType(productTypeString);
                }
                String typeOfAdminOption;

                // The flags are checked in order diamond, gemstone, jewelry, with lab grown as the
                // remaining case.
                if (mIsDiamond) {
                    typeOfAdminOption = "menu_retail";
                } else if (mIsGem) {
                    typeOfAdminOption = "menu_gems";
                } else if (mIsJew) {
                    typeOfAdminOption = "menu_jewelry";
                } else {
                    typeOfAdminOption = "menu_retail_lab_grown";
                }
                executeActionView(actionName, typeOfAdminOption);
                break;
            case "action_redirect":
                updateFragment(HomeFragment.getInstance(actionName));
                mDrawerLayout.closeDrawer(mDrawerLayoutContent);
                break;
        }
    }

    /**
     * Maps action names to the same handlers as the fixed drawer rows, passing the row view so it
     * is highlighted; unknown names do nothing. auction_list opens AuctionListActivity with
     * FLAG_ACTIVITY_REORDER_TO_FRONT, which brings a running instance forward instead of stacking
     * a new one, and then finishes this screen.
     */
    private void executeActionView(String action, String type) {
        switch (action) {
            case "home":
                onHomeClick(drawerItemHome);
                break;

            case "saved_search":
                onSavedSearchClick(saveSearchOption);
                break;

            case "new_search":
                onNewSearchClick(drawerItemSearch);
                break;

            case "collections_favorites":
            case "collections":
                // The collections and notifications rows are not bound fields, so they are looked
                // up inside the drawer's scroll view.
                View item = mDrawerLayoutItems.findViewById(R.id.drawer_item_collections);
                onCollectionsClick(item);
                break;
            case "notifications":
                View view = mDrawerLayoutItems.findViewById(R.id.drawer_item_notifications);
                onNotificationsClick(view);
                break;
            case "terms_of_use":
                onTermsOfUseClick(drawerItemTermsOfUse);
                break;

            case "auction_list":
                Intent activity = new Intent(this, AuctionListActivity.class);
                activity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.putExtra("result", getString(R.string.reset_recycler_view));
                startActivity(activity);
                finish();
                break;
            case "auction_results":
                onAuctionResultsClick();
                break;
            case "auction_my_bids":
                onMyBidsClick();
                break;
        }
    }

    /**
     * Each handler is passed a null view because none of them reads its argument.
     */
    private void executeActionOnly(String actionName) {
        switch (actionName) {
            case "contact_us":
                onContactClick(null);
                break;
            case "login":
                onLoginSignUpClick(null);
                break;
            case "sign_out":
                onSignOutClick(null);
                break;

        }
    }

    /**
     * Clears all four product flags first, so exactly one is true for a known string. An unknown
     * string leaves every flag false, keeps mProductTypeInt as it was and asks for theme 0.
     * setUpTheme may then relaunch the activity.
     */
    private void setProductType(@NonNull String productTypeString) {
        int themeType = 0;
        mIsDiamond = mIsGem = mIsJew = mIsLabGrown = false;
        switch (productTypeString) {
            case "diamond":
                mProductTypeInt = 0;
                mIsDiamond = true;
                themeType = 0;
                break;
            case "gemstone":
                mProductTypeInt = 1;
                mIsGem = true;
                themeType = 1;
                break;
            case "jewelry":
                mProductTypeInt = 2;
                mIsJew = true;
                themeType = 2;
                break;
            case "lab_grown":
            case "lab_grown_diamond":
            case "lab_grown_diamonds":
                mProductTypeInt = 3;
                mIsLabGrown = true;
                themeType = 3;
                break;
        }
        setUpTheme(themeType);
    }

    /**
     * Acts only when the saved theme differs: it saves the new index and relaunches through
     * changeTheme. If the theme is already current, nothing happens and this instance carries on.
     */
    private void setUpTheme(int theme) {
        if (SearchPreferences.getPreferredTheme() != theme) {
            SearchPreferences.setPreferredTheme(IlluminexApplication.getContext(), theme);
            changeTheme(SearchPreferences.getPreferredThemeString(theme));
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK ends every activity in the task, so the
     * new main screen is its only entry. "sameLaunch" is set on the intent; the sign-out runnable
     * uses this when the user stays in the app.
     */
    private void clearBackStackAndCreateNewInstance() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("sameLaunch", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void colorModeSelected(boolean isColorModeSelected) {
        mColorModeSelected = isColorModeSelected;
    }

    @Override
    public void subtypeModeSelected(boolean isSupTypeModeSelected) {
        mJewSubtypeModeSelected = isSupTypeModeSelected;
    }

    /**
     * For diamonds whose Lab menu has exactly one entry, that lab name is put into the shared
     * search params, so the search starts with it chosen; with zero or several entries, labs is
     * left as it was.
     */
    private void setLabPreSelected() {
        SearchParams searchParams = SearchMainFragment.getSearchParams();
        if (mIsDiamond && mCustomMenu.Lab != null) {
            ArrayList<CustomMenu.MenuItem> menuItems = mCustomMenu.Lab.getMenuItems();
            if (menuItems.size() == 1) {
                List<String> list = new ArrayList<>();
                list.add(menuItems.get(0).getName());
                searchParams.labs = list;
            }
            SearchMainFragment frag = new SearchMainFragment();
            frag.paramChanged();
        }
    }

    /**
     * Logs the menu choice with the theme's name, then recreates the activity so the new theme
     * applies.
     */
    private void changeTheme(String themeType) {
        fireBaseAnalyticsUtil.setAction("menu", themeType);
        //call refresh screen
        recreateApplication();
    }

    /**
     * Shows the extra error message in a dialog when the error flag is set. It also marks
     * isNewIntent so the next onResume resets the screen, and stores the intent so later getIntent
     * calls see its extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        boolean hasNotificationError = intent.getBooleanExtra("EXTRA_HAS_NOTIFICATION_ERROR", false);
        String message = intent.getStringExtra("EXTRA_ERROR_MESSAGE");
        if (hasNotificationError) {
            new MaterialDialog.Builder(this)
                    .content(message)
                    .positiveText(R.string.dismiss)
                    .positiveColorRes(R.color.default_purple_color)
                    .show();

        }
        isNewIntent = true;
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Keeps the drawer shut and ignores swipes; used in the public-home-page mode set up in
     * onCreate.
     */
    public void lockDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * With no product type given, the current flags decide: jewelry, then gemstone, then lab
     * grown, otherwise Diamond. The drawer badge shows the count with a cap, and a tree node, when
     * passed, gets the raw count.
     */
    public void setNotificationsCount(@Nullable final TreeNode treeNode, String product_type) {
        String prodTypeString = product_type;
        if (TextUtils.isEmpty(prodTypeString)) {
            if (mIsJew) {
                prodTypeString = "Jewelry";
            } else if (mIsGem) {
                prodTypeString = "Gemstone";
            } else if (mIsLabGrown) {
                prodTypeString = "lab_grown_diamond";
            } else {
                prodTypeString = "Diamond";
            }
        }
        Api.getService().getNotificationsCount(prodTypeString).enqueue(new VDBCallback<NotificationsCount>(this) {
            @Override
            public void onResponse(@NonNull Call<NotificationsCount> call,
                                   @NonNull Response<NotificationsCount> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    VdbMenuItemWidget notifications = findViewById(R.id.drawer_item_notifications);
                    int count = response.body().data.count;
                    // Example: 150 shows "+99", 7 shows "7", and 0 hides the badge below.
                    String countAsText = count > 99 ? "+99" : String.valueOf(count);
                    if (count > 0) {
                        notifications.setItemCount(countAsText);
                    } else {
                        notifications.hideCount();
                    }
                    if (treeNode != null) {
                        treeNode.setNotificationCount(count);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NotificationsCount> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }
        });
    }


    /**
     * With show true, the menu (fixed or tree, whichever navigation is active) is hidden and the
     * profile panel is shown, and the header arrow turns 180 degrees; false restores the menu. The
     * inactive menu stays GONE either way. drawerHeaderArrow is set in initDrawerHeader.
     */
    private void showAdminOptions(boolean show) {
        mDrawerLayoutItems.setEnabled(!show);
        if (SignedUser.customNavigationEnabled()) {
            mCustomChildDrawer.setVisibility(show ? View.GONE : View.VISIBLE);
            mChildDrawer.setVisibility(View.GONE);
        } else {
            mChildDrawer.setVisibility(show ? View.GONE : View.VISIBLE);
            mCustomChildDrawer.setVisibility(View.GONE);
        }
        View drawerProfileLayout = getDrawerProfileLayout();
        drawerProfileLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mIsAdminOptionVisible = show;
        drawerHeaderArrow.setRotation(show ? 180 : 0);
    }

    /**
     * While the search fragment is in colour mode, or in jewelry subtype mode with more than one
     * type, back is broadcast so the fragment can step back within itself. Otherwise the normal
     * back runs, and if that lands on the search screen with tree navigation, the "new_search"
     * node for this product is selected again to match.
     */
    @Override
    public void onBackPressed() {
        if (mColorModeSelected) {
            sendBroadcast(new Intent(BACK_PRESSED_ACTION));
        } else if (mJewSubtypeModeSelected && ViewUtils.hasMultipleTypes(mCustomMenu)) {
            sendBroadcast(new Intent(BACK_PRESSED_ACTION));
        } else {
            // Back from the results starts the wheel afresh. The pop makes the wheel's view before
            // the results' view is gone, so the shared search is cleared here, ahead of it.
            if (getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof ResultFragment) {
                SearchParams.getCurrentSearch().clear();
            }
            super.onBackPressed();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            if (fragment instanceof SearchMainFragment && SignedUser.customNavigationEnabled()) {
                if (tView != null) {
                    TreeNode search = tView.findNode(tView.mRoot, "action_view", "new_search", mProductTypeString);
                    search.setSelected(true);
                    tView.handleCollapsionBehaviour(search);
                    search.changeSelectionStates();
                }

            }
        }
    }

    private View getDrawerProfileLayout() {
        return findViewById(R.id.drawer_item_profile);
    }

    /**
     * Stores the server's can-request flag and message in UserPreferences for other screens;
     * failures are also reported to Crashlytics.
     */
    private void updateCanRequest() {
        Api.getService().getCanRequestMessage().enqueue(new VDBCallback<CanRequest>(this) {
            @Override
            public void onResponse(@NonNull Call<CanRequest> call,
                                   @NonNull Response<CanRequest> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    CanRequest canRequest = response.body();
                    UserPreferences.setCanRequest(MainActivity.this, canRequest.data.can_request);
                    UserPreferences.setCanRequestMessage(MainActivity.this, canRequest.data.message);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CanRequest> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Loading is skipped while the activity is finishing.
     */
    private void setLogo(String imageURL) {
        if (!isFinishing()) {
            try {
                GlideApp.with(this).asBitmap()
                        .load(imageURL)
                        .into(mDrawerLogoArea);
            }catch (IllegalArgumentException e){
                // ignored: Glide refuses loads for an activity that is being destroyed
            }
        }
    }

    /**
     * A successful response with success set shows the server logo and hides the default mask;
     * powered-by follows the custom app setting. Any other response, or a failure, shows the
     * default hamburger logo and hides powered-by, unless this is a custom application, where the
     * setting decides.
     */
    private void getLogo() {
        Api.getService().getLogo().enqueue(new VDBCallback<Logo>(this) {
            @Override
            public void onResponse(@NonNull Call<Logo> call, @NonNull Response<Logo> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body().success) {
                    setLogo(response.body().image_url);
                    mVdbLogo.setVisibility(View.GONE);
                    mPoweredByVdb.setVisibility(CustomSettings.getCustomApp().showPoweredByVdb ? View.VISIBLE : View.GONE);
                } else {
                    mVdbLogo.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.mask_vdb)).setImageResource(CustomSettings.getHamburgerLogo(mColors));
                    mPoweredByVdb.setVisibility(View.GONE);
                    if (CustomSettings.isCustomApplication(MainActivity.this)) {
                        mPoweredByVdb.setVisibility(CustomSettings.getCustomApp().showPoweredByVdb ? View.VISIBLE : View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Logo> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                mVdbLogo.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.mask_vdb)).setImageResource(CustomSettings.getHamburgerLogo(mColors));
                mPoweredByVdb.setVisibility(View.GONE);
                if (CustomSettings.isCustomApplication(MainActivity.this)) {
                    mPoweredByVdb.setVisibility(CustomSettings.getCustomApp().showPoweredByVdb ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Unregisters the receiver registered in onResume; the two calls must stay paired, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNotificationReceiver);
    }

    /**
     * Keeps one highlighted drawer row. Closing the drawer leads to onDrawerClosed, which runs any
     * pending runnable.
     */
    private void selectDrawerItem(@NonNull View view) {
        if (mLastViewSelected != null) {
            mLastViewSelected.setSelected(false);
        }
        view.setSelected(true);
        mLastViewSelected = view;
        mDrawerLayout.closeDrawer(mDrawerLayoutContent);
    }

    /**
     * The ViewModel and layout are set before ButterKnife.bind, and bind comes before any bound
     * view is used. For a signed-out user in private-login, public-home mode, the home page is
     * shown with the drawer hidden and locked, and onCreate returns early, so setData, the admin
     * options and the tree are never set up. setData reads the relaunch extras that
     * setCustomViewForHamburger consumes, so it must run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseViewModel = ViewModelProviders.of(this).get(BaseViewModel.class);
        savedSearchManager = new SavedSearchManager();
        setContentView(R.layout.activity_main);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
        IlluminexApplication application = (IlluminexApplication) getApplication();

        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initListeners();
        if (!SignedUser.userAvailable() && CustomSettings.getCustomApp().isPrivateLoginAndPublicHomePage()) {
            onHomeClick(drawerItemHome);
            mDrawerLayoutContent.setVisibility(View.GONE);
            actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            lockDrawer();
            hideLabgrownIconOnPrivateLogin();
            return;
        }
        setData();
        // Runs after setData, so a restored results or search screen is placed over the default
        // screen setData chose.
        restoreSavedBundle(savedInstanceState);
        initAdminOptions();
        if (SignedUser.customNavigationEnabled()) {
            mChildDrawer.setVisibility(View.GONE);
            mCustomChildDrawer.setVisibility(View.VISIBLE);
            setCustomViewForHamburger();
        } else {
            mChildDrawer.setVisibility(View.VISIBLE);
            mCustomChildDrawer.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the tree menu, then picks a node in one of three ways. A default node is used when
     * there is one and skipping is off: its parent is expanded, it is marked for selection, and a
     * simulated click opens its screen. Otherwise a pendingAction url is found and clicked, or a
     * pendingMenuItemSelection url is found and its ancestors expanded without a click. The tree
     * view is added to the container before the chosen node is highlighted.
     */
    private void setCustomViewForHamburger() {
        tView = new AndroidTreeView(this, treeNodeClickListener);
        tView.setData(ViewUtils.getHamBurgerMenuItems(HamburgerMenu.getInstance().menus));
        TreeNode defaultSelectableNode = tView.defaultNode;

        TreeNode finalSelectableNode = null;
        if (defaultSelectableNode == null || skipDefaultMenuSelection) {
            //when back from other screen
            if (!TextUtils.isEmpty(pendingAction)) {
                TreeNode nodeMatchingPendingAction = tView.findNode(tView.mRoot, pendingAction);
                if (nodeMatchingPendingAction.getParent() != nodeMatchingPendingAction.getRoot()) {
                    tView.expandNode(nodeMatchingPendingAction.getParent());
                }
                if (((SimpleViewHolder.MenuItem) nodeMatchingPendingAction.getValue()).menu_selectable) {
                    finalSelectableNode = nodeMatchingPendingAction;
                }
                // Cleared before the simulated click, so a pendingAction that the click sets again
                // (in callFragment, for a product switch) is kept.
                pendingAction = null;
                treeNodeClickListener.onClick(nodeMatchingPendingAction, nodeMatchingPendingAction.getValue());
            } else if (!TextUtils.isEmpty(pendingMenuItemSelection)) {
                TreeNode nodeMatchingPendingAction = tView.findNode(tView.mRoot, pendingMenuItemSelection);
                if (((SimpleViewHolder.MenuItem) nodeMatchingPendingAction.getValue()).menu_selectable) {
                    finalSelectableNode = nodeMatchingPendingAction;
                }

                // Walks up the ancestors, expanding each one until the top-level node under the
                // root is reached. Example: a node three levels deep gets its parent and
                // grandparent expanded.
                while (nodeMatchingPendingAction.getParent() != null
                        && nodeMatchingPendingAction.getParent() != nodeMatchingPendingAction.getRoot()) {
                    tView.expandNode(nodeMatchingPendingAction.getParent());
                    nodeMatchingPendingAction = nodeMatchingPendingAction.getParent();
                }


                pendingMenuItemSelection = null;

            }
        } else {
            if (defaultSelectableNode.getParent() != defaultSelectableNode.getRoot()) {
                tView.expandNode(defaultSelectableNode.getParent());
            }
            finalSelectableNode = defaultSelectableNode;
            treeNodeClickListener.onClick(defaultSelectableNode, defaultSelectableNode.getValue());
        }
        mHamburgerCustomizedView.addView(tView.getView());
        if (finalSelectableNode != null) {
            selectNodeAtFirstLaunch(finalSelectableNode);
        }

    }

    /**
     * The work is posted to the node's view, so it runs on a later pass of the main thread, after
     * the tree view has been added. A private item for a public user leads to login and ends this
     * screen instead of selecting the node.
     */
    private void selectNodeAtFirstLaunch(TreeNode node) {
        node.getViewHolder().getView().post(() -> {
            if (((SimpleViewHolder.MenuItem) node.getValue()).private_action && checkPublicUser()) {
                goToLoginActivity();
                finish();
            } else {
                node.setSelected(true);
                node.changeSelectionStates();
            }
        });
    }

    /**
     * A positive value is used as a string resource id; zero or less clears the title.
     */
    private void updateToolbarTitle(int drawableId) {
        if (drawableId > 0) {
            mToolbarTitle.setText(drawableId);
        } else {
            mToolbarTitle.setText("");
        }
    }

    /**
     * Sets up the markup field (formatting watcher; on losing focus it hides the cursor, submits
     * through checkMarkupPrice and hides the keyboard), the back stack listener and the product
     * switch. It also calls initDrawerListener, which creates actionBarDrawerToggle.
     */
    private void initListeners() {
        mMarkupPriceEditText.addTextChangedListener(new NumberTextWatcher(mMarkupPriceEditText, "", ""));
        mMarkupPriceEditText.setOnFocusChangeListener((v, hasFocus) -> {
            EditText et = (EditText) v;
            if (hasFocus == false) {
                et.setCursorVisible(hasFocus);
                checkMarkupPrice();
                UIUtil.hideKeyboard(this, (EditText) v);
            } else {
                et.setCursorVisible(hasFocus);
            }
        });

        // Runs after each back stack change to track the fragment now shown. Class names are
        // compared exactly, so a subclass of either fragment does not match.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            mLastFragment = fragment;

            if (fragment.getClass().getName().equals(SavedSearchesFragment.class.getName())) {
                updateToolbarTitle(R.string.drawer_saved_search);
            } else if (fragment.getClass().getName().equals(SearchMainFragment.class.getName())) {
                setToolbarIconsVisibility(true, true);
            }
        });

        // The switch tags map to the same theme indices as the tree menu: diamond 0, gemstone 1,
        // jewelry 2, lab_grown_diamond 3. Each saves the index and relaunches; an unknown tag does
        // nothing.
        itemTypeSwitch.setListener(view -> {
            switch ((String) view.getTag()) {
                case "jewelry":
                    SearchPreferences.setPreferredTheme(MainActivity.this, 2);
                    changeTheme(SearchPreferences.getPreferredThemeString(2));
                    break;
                case "gemstone":
                    SearchPreferences.setPreferredTheme(MainActivity.this, 1);
                    changeTheme(SearchPreferences.getPreferredThemeString(1));
                    break;
                case "diamond":
                    SearchPreferences.setPreferredTheme(MainActivity.this, 0);
                    changeTheme(SearchPreferences.getPreferredThemeString(0));
                    break;
                case "lab_grown_diamond":
                    SearchPreferences.setPreferredTheme(MainActivity.this, 3);
                    changeTheme(SearchPreferences.getPreferredThemeString(3));
                    break;
            }
        });
        initDrawerListener();

    }

    /**
     * Colours the profile rows, header, toolbar title, menu background and logo from mColors, then
     * builds the markup row's state background.
     */
    private void setCustomSettings() {
        View drawerProfileLayout = getDrawerProfileLayout();
        DrawerItemWidget showBasePriceMenu = (DrawerItemWidget) drawerProfileLayout
                .findViewById(R.id.drawer_item_show_base_price);
        DrawerItemWidget dontShowPriceMenu = (DrawerItemWidget) drawerProfileLayout
                .findViewById(R.id.drawer_item_dont_show_price);
        DrawerItemWidget markupPriceMenu = (DrawerItemWidget) drawerProfileLayout
                .findViewById(R.id.drawer_item_markup_price);

        showBasePriceMenu.setCustomBgColors(mColors.menu_white_price_mode_off, mColors.menu_white_price_mode_on);
        showBasePriceMenu.setCustomIconColors(mColors.menu_white_price_mode_off_icon, mColors.menu_white_price_mode_on_icon);
        showBasePriceMenu.setCustomTextColors(mColors.menu_white_price_mode_off_font, mColors.menu_white_price_mode_on_font);

        dontShowPriceMenu.setCustomBgColors(mColors.menu_green_price_mode_off, mColors.menu_green_price_mode_on);
        dontShowPriceMenu.setCustomIconColors(mColors.menu_green_price_mode_off_icon, mColors.menu_green_price_mode_on_icon);
        dontShowPriceMenu.setCustomTextColors(mColors.menu_green_price_mode_off_font, mColors.menu_green_price_mode_on_font);

        markupPriceMenu.setCustomIconColors(mColors.menu_orange_price_mode_off_icon, mColors.menu_orange_price_mode_on_icon);
        markupPriceMenu.setCustomTextColors(mColors.menu_orange_price_mode_off_font, mColors.menu_orange_price_mode_on_font);

        findViewById(R.id.user_info_view).setBackgroundColor(mColors.menu_bg_color);
        ((TextView) findViewById(R.id.powered_by)).setTextColor(mColors.menu_bg_font_color);

        ((TextView) findViewById(R.id.user_name)).setTextColor(mColors.menu_btn_font_color);
        ((ImageView) findViewById(R.id.arrow)).setColorFilter(mColors.menu_btn_icon_color, PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.user_profile_icon)).setColorFilter(mColors.menu_btn_icon_color, PorterDuff.Mode.MULTIPLY);
        findViewById(R.id.user_name_container).setBackgroundColor(mColors.menu_btn_color);
        findViewById(R.id.arrow).setBackgroundColor(mColors.menu_btn_color);
        mToolbarTitle.setTextColor(mColors.main_bg_font_color);

        CustomSettings.setMenuBackgroundColor(findViewById(R.id.drawer_content), mColors);
        // The company logo is set only when the custom app is not the default one. If that throws,
        // a non-custom application falls back to the default hamburger logo.
        try {
            if (!CustomSettings.getCustomApp().isDefault) {
                CustomSettings.setCompanyLogo((ImageView) findViewById(R.id.mask_vdb));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!CustomSettings.isCustomApplication(MainActivity.this)) {
                ((ImageView) findViewById(R.id.mask_vdb)).setImageResource(CustomSettings.getHamburgerLogo(mColors));
            }
        }
        CustomSettings.setMenuBackgroundColor(findViewById(R.id.mask_vdb), mColors);
        CustomSettings.setMenuBackgroundColor(findViewById(R.id.admin_items), mColors);

        // Four more drawables are made from the current background's constant state; the base one
        // gets the off colour and the other four get the orange on colour.
        Drawable markupDrawable = findViewById(R.id.markup_item).getBackground();
        Drawable selectedDrawable = markupDrawable.getConstantState().newDrawable();
        Drawable activatedDrawble = markupDrawable.getConstantState().newDrawable();
        Drawable pressedDrawble = markupDrawable.getConstantState().newDrawable();
        Drawable checkedDrawble = markupDrawable.getConstantState().newDrawable();

        markupDrawable = CustomSettings.setOrangeModeOffColor(markupDrawable, mColors);
        Drawable pressed = CustomSettings.setBackgroundColor(selectedDrawable, mColors.menu_orange_price_mode_on);
        Drawable selected = CustomSettings.setBackgroundColor(activatedDrawble, mColors.menu_orange_price_mode_on);
        Drawable activated = CustomSettings.setBackgroundColor(pressedDrawble, mColors.menu_orange_price_mode_on);
        Drawable checked = CustomSettings.setBackgroundColor(checkedDrawble, mColors.menu_orange_price_mode_on);

        // A StateListDrawable uses the first entry whose states match, in the order added:
        // selected, activated, checked, pressed, then enabled as the fallback. So a selected
        // markup row keeps the on colour when it is not pressed.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(stateSelectedArray, selected);
        stateListDrawable.addState(stateActivatedArray, activated);
        stateListDrawable.addState(checkedStateArray, checked);
        stateListDrawable.addState(statePressedArray, pressed);
        stateListDrawable.addState(stateEnabledArray, markupDrawable);
        findViewById(R.id.markup_item).setBackground(stateListDrawable);
        findViewById(R.id.markup_percent).setBackgroundColor(getResources().getColor(android.R.color.white));
        findViewById(R.id.markup_unit).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((VdbTextWidget) findViewById(R.id.markup_unit)).setTextColor(CustomSettings.getColorStates(mColors.menu_orange_price_mode_off_font, mColors.menu_orange_price_mode_on_font));
        mMarkupPriceEditText.setTextColor(getResources().getColor(android.R.color.black));
        ((TextView) findViewById(R.id.group_text_view)).setTextColor(mColors.menu_bg_font_color);
        // With auctions enabled, the content gets the global top-to-bottom background and the
        // toolbar title its matching font colour.
        if (SignedUser.isAuctionEnabled()) {
            CustomSettings.setMainBackground(findViewById(android.R.id.content), mColors.global_main_bg_color, mColors.global_main_bg_color_bottom);
            ((VdbTextWidget) mToolbar.findViewById(R.id.toolbar_title)).setTextColor(mColors.global_main_bg_font_color);
        }
    }

    /**
     * The toggle's onDrawerClosed folds the profile panel back, updates whether the notifications
     * row is visible for the price mode, and runs then clears the pending runnable; this is where
     * a deferred drawer tap takes effect. The nav icon is mutated so later tinting changes only
     * this instance.
     */
    public void initDrawerListener() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_closed) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                showAdminOptions(false);
                hideNotificationGreenMode();

                if (pendingDrawerClosedRunnable != null) {
                    pendingDrawerClosedRunnable.run();
                    pendingDrawerClosedRunnable = null;
                }
            }
        };
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navDrawable = getResources().getDrawable(R.drawable.ic_menu).mutate();
        mToolbar.setNavigationIcon(navDrawable);
    }


    /**
     * With no signed-in user it returns before the header is shown or drawerHeaderArrow is set.
     */
    private void initDrawerHeader() {
        User user = SignedUser.getUser();
        if (user == null) {
            return;
        }

        setupMixpanel(user);

        // && binds tighter than ||: the header expands when search groups are shown, or when the
        // price profile is visible and not forced green. Example: no groups, visible profile,
        // forced green gives false, so the arrow is hidden.
        boolean canExpand = user.showSearchGroups() || user.isPriceProfileVisible() && !user.forceGreenPriceProfile();
        View userInfoView = findViewById(R.id.drawer_top);
        ViewGroup.LayoutParams userViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        userInfoView.setLayoutParams(userViewLayoutParams);
        userInfoView.findViewById(R.id.user_info_view).setVisibility(View.VISIBLE);

        drawerHeaderArrow = userInfoView.findViewById(R.id.arrow);
        drawerHeaderArrow.setVisibility(canExpand ? View.VISIBLE : View.GONE);

        userNameTextView = (VdbTextWidget) userInfoView.findViewById(R.id.user_name);
        userNameTextView.setText(user.getName());

        View userNameContainer = userInfoView.findViewById(R.id.user_name_container);
        // Public users get no name row.
        userNameContainer.setVisibility(checkPublicUser() ? View.GONE : View.VISIBLE);

        modifyListenerOnProfileItem(userInfoView, (RelativeLayout) getDrawerProfileLayout());
        mIsAdminOptionVisible = false;

    }

    /**
     * The arrow, name row and profile panel toggle the panel through onClick only when the header
     * can expand and auctions are off; otherwise their listeners are cleared and the arrow is
     * hidden, overriding the visibility set in initDrawerHeader. With tree navigation, the profile
     * icon and name get 4dp and 10dp left margins.
     */
    private void modifyListenerOnProfileItem(View userInfoView, RelativeLayout drawerProfile) {
        User user = SignedUser.getUser();

        if (user!=null && ((user.showSearchGroups() || (user.isPriceProfileVisible() && !user.forceGreenPriceProfile())) && !SignedUser.isAuctionEnabled())) {
            drawerHeaderArrow.setOnClickListener(this);
            drawerHeaderArrow.setVisibility(View.VISIBLE);
            userInfoView.findViewById(R.id.user_name_container).setOnClickListener(this);
            drawerProfile.setOnClickListener(this);
        } else {
            drawerHeaderArrow.setOnClickListener(null);
            drawerHeaderArrow.setVisibility(View.GONE);
            userInfoView.findViewById(R.id.user_name_container).setOnClickListener(null);
            drawerProfile.setOnClickListener(null);
        }
        if (SignedUser.customNavigationEnabled()) {
            ImageView imageView = (ImageView) userInfoView.findViewById(R.id.user_profile_icon);
            if (imageView != null) {
                RelativeLayout.LayoutParams imageViewLP = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                imageViewLP.setMargins(ViewUtils.parseDpValues(4), 0, 0, 0);
                imageView.setLayoutParams(imageViewLP);
            }
            VdbTextWidget textWidget = (VdbTextWidget) userInfoView.findViewById(R.id.user_name);

            if (textWidget != null) {
                RelativeLayout.LayoutParams textWidgetLP = (RelativeLayout.LayoutParams) textWidget.getLayoutParams();
                textWidgetLP.setMargins(ViewUtils.parseDpValues(10), 0, 0, 0);
                textWidget.setLayoutParams(textWidgetLP);
            }
        }
    }

    /**
     * Fetches fresh user data through the view model and handles it on the main thread, with
     * errors going to networkErrorConsumer. Nothing is done if the user signed out meanwhile. The
     * refreshed user is saved; when SignedUser reports a change in the force-green flag the user
     * is signed out, otherwise only the price profile visibility is updated.
     */
    private void retrieveUserInfo(User user) {
        if (user == null) {
            return;
        }
        baseViewModel.getUserInfo(user)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SignedUser>() {
                    @Override
                    public void accept(@NonNull SignedUser refreshedSignedUser) throws Exception {
                        if (refreshedSignedUser == null || SignedUser.getUser() == null) {
                            return;
                        }
                        refreshedSignedUser.saveUser();

                        if (SignedUser.hasForceGreenAttrChanged(refreshedSignedUser.user.forceGreenPriceProfile())) {
                            onSignOutClick(findViewById(R.id.drawer_item_signout));
                        } else {
                            SignedUser.updateUserProfileVisibility(refreshedSignedUser.user.isPriceProfileVisible());
                        }
                    }
                }, networkErrorConsumer);
    }


    /**
     * Registered in modifyListenerOnProfileItem on the header arrow, the name row and the profile
     * panel, so a click on any of them flips the profile panel.
     */
    @Override
    public void onClick(View view) {
        if (mIsAdminOptionVisible) {
            showAdminOptions(false);
        } else {
            showAdminOptions(true);
        }
    }

    /**
     * Registers the notification receiver, then refreshes the user. For a signed-out user in
     * private-login, public-home mode, the version check, can-request flag, logo and notification
     * count are skipped. The cart count, a pending new-intent reset and the lab-grown popup
     * follow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mNotificationReceiver, new IntentFilter(NEW_NOTIFICATION));

        retrieveUserInfo(SignedUser.getUser());

        if (SignedUser.userAvailable() || !CustomSettings.getCustomApp().isPrivateLoginAndPublicHomePage()) {
            UpdateManager updateManager = new UpdateManager(this, this);
            updateManager.getVersion();
            updateCanRequest();
            getLogo();
            setNotificationsCount(null, null);
        }

        // Bulk request wins over shopping cart; the chosen request type is sent to the server and
        // later used for the toolbar and results counts.
        if (SignedUser.showBulkRequestFeature(searchPreferences, mProductTypeString, mPriceMode))
            getCartItemsCount("request");
        else if (SignedUser.showShoppingCartFeature(mPriceMode))
            getCartItemsCount("retail_order");


        // Shows home when the custom app has a home page, else new search, and clears the flag so
        // this happens once per intent.
        if (isNewIntent) {
            if (CustomSettings.getCustomApp().showHomePage()) {
                onHomeClick(drawerItemHome);
            } else {
                onNewSearchClick(drawerItemSearch);
            }
            isNewIntent = false;
        }

        // The popup gets an empty message when no text is configured.
        if ((mIsLabGrown && SignedUser.showLabgrownPopUp())) {
            String labgrownPopUpText = SignedUser.getLabgrownPopUpText();
            showPopUp(!TextUtils.isEmpty(labgrownPopUpText) ? labgrownPopUpText : "");
        }

    }

    /*
    * Pops the top back stack entry and shows the fragment for the selected menu item
    * in the main container, or removes the last fragment when none is given.
    *
    * @param fragment - Sets fragment to load inside {@link MainActivity} depending on the menu item.
    */
    private void updateFragment(Fragment fragment) {
        if (isFinishing())
            return;
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // popBackStack is queued and runs before the replace committed below, so a results
            // screen pushed by replaceFragment is dropped and drawer navigation never leaves it
            // underneath.
            fragmentManager.popBackStack();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragment != null) {
                fragmentTransaction.replace(R.id.main_fragment_container, fragment,
                        fragment.getClass().getName()).commit();
                mLastFragment = fragment;
            } else {
                fragmentTransaction.remove(mLastFragment).commit();
            }


            // Notifications, saved searches, collections and terms screens hide the toolbar icons;
            // any other screen, including the null removal case, shows both.
            if (fragment instanceof NotificationsFragment ||
                    fragment instanceof SavedSearchesFragment ||
                    fragment instanceof CollectionsFragment || fragment instanceof TermsOfUseFragment) {
                hideToolbarIcons();
            } else {
                setToolbarIconsVisibility(true, true);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the fragment to go back from and
     * replaces the main frame layout with the new fragment
     *
     * @param fragment - Sets fragment to load inside {@link MainActivity}
     */
    private void replaceFragment(Fragment fragment) {
        if (isFinishing())
            return;
        try {
            if (fragment instanceof ResultFragment) {
                hideToolbarIcons();
            }
            String backStateName = fragment.getClass().getName();
            FragmentManager manager = getSupportFragmentManager();
            // popBackStackImmediate with flags 0 pops entries above the latest entry with this
            // name and keeps that entry, returning true if one was found; in that case the
            // fragment already there stays and no replace is added.
            boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
            FragmentTransaction transaction = manager.beginTransaction();
            if (!fragmentPopped) { //fragment not in back stack, create it.
                transaction.replace(R.id.main_fragment_container, fragment, backStateName);
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.addToBackStack(backStateName);
            transaction.commit();
            mLastFragment = fragment;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like replaceFragment but adds no back stack entry, so back leaves the auction screen
     * instead of returning to it, and the toolbar icons are left as they are.
     */
    private void replaceAuctionResultFragment(Fragment fragment) {
        if (isFinishing())
            return;
        try {

            String backStateName = fragment.getClass().getName();
            FragmentManager manager = getSupportFragmentManager();
            boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
            FragmentTransaction transaction = manager.beginTransaction();
            if (!fragmentPopped) { //fragment not in back stack, create it.
                transaction.replace(R.id.main_fragment_container, fragment, backStateName);
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.commit();
            mLastFragment = fragment;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every fragment in the manager, then relaunches with "switch" set (which setData
     * treats as skip-home-page) plus the skip flag and pendingAction, so the new instance restores
     * the menu choice; this instance then finishes.
     */
    private void recreateApplication() {
        try {
            SearchMainFragment.mSearchParams.clear();
        } catch (NullPointerException ex) {
            //We have already cleared it
        }
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            manager.beginTransaction().remove(fragments.get(i)).commit();
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("switch", true);
        intent.putExtra(SKIP_DEFAULT_MENU_SELECTION, skipDefaultMenuSelection);
        intent.putExtra(PENDING_ACTION, pendingAction);
        startActivity(intent);
        finish();
    }


    /**
     * Starts a fresh search: shared params are cleared and the new fragment reports searches and
     * mode changes back to this activity.
     */
    Runnable searchClickRunnable = () -> {
        try {
            SearchMainFragment.mSearchParams.clear();
        } catch (NullPointerException ex) {
            //We have already cleared it
        }
        SearchMainFragment fragment = new SearchMainFragment();
        fragment.setSearchRequestedListener(this);
        fragment.setGemTypeColorModeSelected(this);
        fragment.setJewSubtypeModeListener(this);
        updateFragment(fragment);
    };

    /**
     * Same pattern as onHomeClick: the runnable runs now if the drawer is closed, otherwise
     * selectDrawerItem closes the drawer and onDrawerClosed runs it.
     */
    public void onNewSearchClick(View view) {
        pendingDrawerClosedRunnable = searchClickRunnable;
        fireBaseAnalyticsUtil.setAction("menu", "menu_search");

        if (!mDrawerLayout.isDrawerOpen(mDrawerLayoutContent)) {
            pendingDrawerClosedRunnable.run();
            pendingDrawerClosedRunnable = null;
        }
        selectDrawerItem(view);
    }

    /**
     * false asks AuctionResultParentFragment for general results; myBidsRunnable below passes true
     * for the user's own bids. Both do nothing without a positive auctionID.
     */
    Runnable auctionResultsClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (auctionID > 0) {
                AuctionResultParentFragment fragment = AuctionResultParentFragment.newInstance(auctionID, false, socketAuctionRoomName);
                replaceAuctionResultFragment(fragment);
            }

        }
    };
    Runnable myBidsRunnable = new Runnable() {
        @Override
        public void run() {
            if (auctionID > 0) {
                AuctionResultParentFragment fragment = AuctionResultParentFragment.newInstance(auctionID, true, socketAuctionRoomName);
                replaceAuctionResultFragment(fragment);
            }

        }
    };


    /**
     * Runs at once when the drawer is closed, else after it closes; no drawer row is highlighted.
     */
    public void onAuctionResultsClick() {
        pendingDrawerClosedRunnable = auctionResultsClickRunnable;

        if (!mDrawerLayout.isDrawerOpen(mDrawerLayoutContent)) {
            pendingDrawerClosedRunnable.run();
            pendingDrawerClosedRunnable = null;
        }
        mDrawerLayout.closeDrawer(mDrawerLayoutContent);
    }

    public void onMyBidsClick() {
        pendingDrawerClosedRunnable = myBidsRunnable;

        if (!mDrawerLayout.isDrawerOpen(mDrawerLayoutContent)) {
            pendingDrawerClosedRunnable.run();
            pendingDrawerClosedRunnable = null;
        }
        mDrawerLayout.closeDrawer(mDrawerLayoutContent);
    }

    /**
     * Public status is checked again when this runs, after the drawer has closed, and login opens
     * only if the user is still public.
     */
    Runnable publicUserCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (checkPublicUser())
                intentToLoginActivity();
        }
    };

    Runnable savedSearchClickRunnable = () -> updateFragment(new SavedSearchesFragment());

    /**
     * A public user is sent to login once the drawer closes; others get saved searches, an
     * analytics event and a highlighted row. With the drawer closed the runnable runs now,
     * otherwise it waits for the close.
     */
    public void onSavedSearchClick(View view) {
        if (checkPublicUser()) {
            pendingDrawerClosedRunnable = publicUserCheckRunnable;
            mDrawerLayout.closeDrawer(mDrawerLayoutContent);
        } else {
            pendingDrawerClosedRunnable = savedSearchClickRunnable;
            fireBaseAnalyticsUtil.setAction("menu", "menu_saved");
            selectDrawerItem(view);
        }
        if (!mDrawerLayout.isDrawerOpen(mDrawerLayoutContent)) {
            pendingDrawerClosedRunnable.run();
            pendingDrawerClosedRunnable = null;
        } else {
            mDrawerLayout.closeDrawer(mDrawerLayoutContent);
        }
    }

    /**
     * Does nothing when collections are already the last fragment shown, so the screen is not
     * rebuilt.
     */
    Runnable collectionsClickRunnable = () -> {
        if (!(mLastFragment instanceof CollectionsFragment)) {
            updateFragment(new CollectionsFragment());
        }
    };

    /**
     * Same flow as onSavedSearchClick: public users go to login, others open collections, at once
     * or after the drawer closes.
     */
    public void onCollectionsClick(View view) {
        if (checkPublicUser()) {
            pendingDrawerClosedRunnable = publicUserCheckRunnable;
        } else {
            pendingDrawerClosedRunnable = collectionsClickRunnable;
            selectDrawerItem(view);
            fireBaseAnalyticsUtil.setAction("menu", "menu_collections");
        }
        if (!mDrawerLayout.isDrawerOpen(mDrawerLayoutContent)) {
            pendingDrawerClosedRunnable.run();
            pendingDrawerClosedRunnable = null;
        } else {
            mDrawerLayout.closeDrawer(mDrawerLayoutContent);
        }
    }

    /**
     * Reads the relaunch extras, then picks the first screen: home when enabled and not skipped by
     * "switch" or SKIP_HOME_PAGE, else auction results or my bids when auctions are on, else new
     * search. A saved search in the extras opens results on top, and an action_type extra runs
     * that action. User mode 1 forces price mode 0 (no price).
     */
    private void setData() {
        skipDefaultMenuSelection = getIntent().getBooleanExtra(SKIP_DEFAULT_MENU_SELECTION, false);
        pendingAction = getIntent().getStringExtra(PENDING_ACTION);
        pendingMenuItemSelection = getIntent().getStringExtra(PENDING_MENU_ITEM_SELECTION);
        if (UserPreferences.getUserMode(this) == 1) {
            mPriceMode = 0;
            searchPreferences.setSearchMode(this, mPriceMode);
        }

        initDrawerHeader();
        drawerItemHome.setVisibility(CustomSettings.getCustomApp().showHomePage() ? View.VISIBLE : View.GONE);
        Intent initialIntent = getIntent();
        boolean shouldSkipHomePage = false;


        if (initialIntent != null) {
            shouldSkipHomePage = getIntent().getBooleanExtra("switch", false) || getIntent().getBooleanExtra("SKIP_HOME_PAGE", false);
            auctionID = initialIntent.getIntExtra("auction_id", 0);
            socketAuctionRoomName = initialIntent.getStringExtra("socket_room_name");
        }

        if (CustomSettings.getCustomApp().showHomePage() && !shouldSkipHomePage) {
            onHomeClick(drawerItemHome);
        } else if (SignedUser.isAuctionEnabled() && initialIntent != null) {
            boolean forceMyBids = initialIntent.getBooleanExtra("force_my_bids", false);
            if (forceMyBids) {
                onMyBidsClick();
            } else {
                onAuctionResultsClick();
            }

        } else {
            onNewSearchClick(drawerItemSearch);
        }
        // The saved search arrives as JSON; diamond and lab-grown params are preprocessed, then
        // converted for the current product and opened as results through onSearchRequested.
        if (getIntent().getBooleanExtra("search", false)) {
            String savedSearchString = getIntent().getStringExtra("savedSearchString");
            SearchParams savedSearchParams = ClassUtils.getGsonWithoutExpose().fromJson(savedSearchString
                    , new TypeToken<SearchParams>() {
                    }.getType());

            if (mIsDiamond || mIsLabGrown) {
                savedSearchParams = savedSearchManager.processDiamondParams(savedSearchParams);
            }
            selectDrawerItem(drawerItemSearch);
            savedSearchParams = savedSearchManager.getParams(savedSearchParams, mProductTypeString);
            onSearchRequested(savedSearchParams, null);
        }
        // A link's action_view, action_only or action_redirect opens its screen as the drawer's item
        // does; with the drawer closed, the action runs at once.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("action_type"))) {
            callFragment(getIntent().getStringExtra("action_type"), getIntent().getStringExtra("action_name"), mProductTypeString, null);
            if (pendingDrawerClosedRunnable != null) {
                pendingDrawerClosedRunnable.run();
                pendingDrawerClosedRunnable = null;
            }
        }
        saveSearchOption.setVisibility(View.VISIBLE);
        if (UserPreferences.getUserMode(this) == 1) {
            mPriceMode = 0;
            searchPreferences.setSearchMode(this, mPriceMode);
        }
        hideNotificationGreenMode();
        setCustomSettings();

        // Without tree navigation the product switch must set up; when setUpItemTypeSwitch returns
        // false the activity finishes.
        if (!SignedUser.customNavigationEnabled() && !ViewUtils.setUpItemTypeSwitch(itemTypeSwitch, mProductTypeString, mProductTypeInt)) {
            finish();
        }
        setLabPreSelected();
        if (SignedUser.getUser() != null) {
            // The product switch area is hidden when the user has a single stock item type or tree
            // navigation is on.
            if (SignedUser.getUser().getAllowedStockItemsTypes().size() == 1 || SignedUser.customNavigationEnabled()) {
                triStateLayout.setVisibility(View.GONE);
            }
        }

        if (checkPublicUser()) {
            drawerItemSignout.setVisibility(View.GONE);
            drawerItemLoginSignUp.setVisibility(View.VISIBLE);
        }
        // The flag lives on the ViewModel, which survives configuration changes, and is cleared
        // before showing, so a rotation does not show the same error twice.
        if(baseViewModel.pendingErrorMessage){
            baseViewModel.pendingErrorMessage = false;
            String errorMessage = getIntent().getStringExtra("pending_error_message");
            if(!TextUtils.isEmpty(errorMessage))
             showPopUp(errorMessage);
        }

    }

    /**
     * Three outcomes: if public login is allowed and the user is not public, the session ends
     * quietly and a public user is fetched before restarting in a fresh task; in private-login,
     * public-home mode the session ends quietly and the app restarts at once; otherwise
     * SignedUser.logout handles the rest.
     */
    Runnable signoutClickRunnable = () -> {
        if (CustomSettings.getCustomApp().allowPublicLogin() && !checkPublicUser()) {
            SignedUser.silentLogout(this);
            getPublicUser(() -> {
                clearBackStackAndCreateNewInstance();
            });
        } else if (CustomSettings.getCustomApp().isPrivateLoginAndPublicHomePage()) {
            SignedUser.silentLogout(this);
            clearBackStackAndCreateNewInstance();
        } else {
            SignedUser.logout(this);
        }
    };


    /**
     * Sign out waits for the drawer to close and runs from onDrawerClosed. When the drawer is
     * already closed, it runs at once.
     */
    public void onSignOutClick(View view) {
        fireBaseAnalyticsUtil.setAction("menu", "sign_out");
        pendingDrawerClosedRunnable = signoutClickRunnable;
        if (!mDrawerLayout.isDrawerOpen(mDrawerLayoutContent)) {
            pendingDrawerClosedRunnable.run();
            pendingDrawerClosedRunnable = null;
        }
        // When the runnable already ran, the slot is null, so onDrawerClosed cannot run it a
        // second time.
        mDrawerLayout.closeDrawer(mDrawerLayoutContent);
    }


    Runnable termsOfUseClickRunnable = () -> updateFragment(new TermsOfUseFragment());

    /**
     * There is no immediate run here; the runnable waits for onDrawerClosed after selectDrawerItem
     * closes the drawer.
     */
    public void onTermsOfUseClick(View view) {
        pendingDrawerClosedRunnable = termsOfUseClickRunnable;
        fireBaseAnalyticsUtil.setAction("menu", "menu_terms");
        selectDrawerItem(view);
    }


    Runnable notificationClickRunnable = () -> updateFragment(NotificationsFragment.newInstance());

    /**
     * Public users are sent to login; others open the notifications screen, at once when the
     * drawer is closed, else after it closes.
     */
    public void onNotificationsClick(View view) {
        if (checkPublicUser()) {
            pendingDrawerClosedRunnable = publicUserCheckRunnable;
            mDrawerLayout.closeDrawer(mDrawerLayoutContent);
        } else {
            pendingDrawerClosedRunnable = notificationClickRunnable;
            selectDrawerItem(view);
        }
        if (!mDrawerLayout.isDrawerOpen(mDrawerLayoutContent)) {
            pendingDrawerClosedRunnable.run();
            pendingDrawerClosedRunnable = null;
        } else {
            mDrawerLayout.closeDrawer(mDrawerLayoutContent);
        }
    }

    /**
     * Opens a mailto intent to the custom app's contact address with the preset subject; with no
     * app able to handle it, a toast is shown.
     */
    Runnable contactUsClickRunnable = () -> {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", CustomSettings.getCustomApp().getEmail("contact_us", this), null));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MainActivity.this, "Email not configured on device", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Runs only from onDrawerClosed, after the drawer closes.
     */
    public void onContactClick(View view) {
        pendingDrawerClosedRunnable = contactUsClickRunnable;
        fireBaseAnalyticsUtil.setAction("menu", "menu_contact");
        mDrawerLayout.closeDrawer(mDrawerLayoutContent);
    }

    Runnable loginSignUpRunnable = this::intentToLoginActivity;

    /**
     * Login opens only from onDrawerClosed, after the drawer closes.
     */
    public void onLoginSignUpClick(View view) {

        pendingDrawerClosedRunnable = loginSignUpRunnable;
        mDrawerLayout.closeDrawer(mDrawerLayoutContent);
    }


    /**
     * Price mode 0 (no price) hides the notifications row; any other mode shows it.
     */
    private void hideNotificationGreenMode() {
        if (mPriceMode == 0) {
            mDrawerLayoutItems.findViewById(R.id.drawer_item_notifications).setVisibility(View.GONE);
        } else {
            mDrawerLayoutItems.findViewById(R.id.drawer_item_notifications).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only for a non-zero option that differs from the last recorded one, and records
     * it. Example: previous 1, option 2 gives true and stores 2; option 2 again gives false;
     * option 0 always gives false and leaves the record alone.
     */
    private boolean needsToReload(int option) {
        boolean needsToReload = false;
        if (option != 0 && option != mPreviousAdminOption) {
            needsToReload = true;
            mPreviousAdminOption = option;
        }
        return needsToReload;
    }

    /**
     * Called after a markup save: results reload in the current mode and collections rebuild their
     * tabs; other screens are left as they are.
     */
    private void forceRefreshScreens() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);

        if (current instanceof ResultFragment) {
            ResultFragment fragment = (ResultFragment) current;
            fragment.resetResults(mPriceMode);
        } else if (current instanceof CollectionsFragment) {
            CollectionsFragment fragment = (CollectionsFragment) current;
            fragment.updateTabs(mPriceMode);
        }
    }

    /**
     * The dialog is built once and reused; back can cancel it but touches outside cannot.
     */
    private void showProgressDialog() {
        if (isFinishing())
            return;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.changing_markup)
                .customView(R.layout.progress_dialog, false)
                .cancelable(true);
        if (mProgressDialog == null) {
            mProgressDialog = builder.build();
        }
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Clears the record so the next non-zero price mode is treated as a change in needsToReload.
     */
    public void resetPreviouAdminOption() {
        mPreviousAdminOption = 0;
    }

    /**
     * Needs both a user and the company group list; if either is missing, nothing is set up and no
     * price row is selected.
     */
    private void initAdminOptions() {
        User user = SignedUser.getUser();
        List<CompanyGroup> groups = CompanyGroup.getItems();
        if (user == null || groups == null) {
            return;
        }
        initAdminOptions(user, groups);
    }

    /**
     * Rebuilds the company group grid from scratch. In a custom application the list is emptied
     * and the section hidden. With no saved choice, the first group is chosen. A group named
     * "jewellery" is skipped, and the ids shown as checked are saved back at the end. Example: no
     * saved choice, first group id 5, gives [5] saved.
     */
    private void setCompanyGroupItems() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE);
        List<CompanyGroup> companyGroups = CompanyGroup.getItems();
        if (companyGroups == null) {
            return;
        }
        if (CustomSettings.isCustomApplication(this)) {
            //clear all company group
            companyGroups.clear();
            findViewById(R.id.drawer_group_layout).setVisibility(View.GONE);
        }
        GridLayout groupsList = (GridLayout) getDrawerProfileLayout()
                .findViewById(R.id.group_grid_layout);

        groupsList.removeAllViews();

        List<Integer> preferredGroup = SearchPreferences.getPreferredGroupsIds(this);
        //save selected group
        List<Integer> selectedItems = new ArrayList<>();

        if (preferredGroup.size() == 0 && companyGroups.size() != 0)
            preferredGroup.add(companyGroups.get(0).id); //default group

        int defaultThumb = R.drawable.drawer_logo_vdb;
        for (CompanyGroup group : companyGroups) {
            try {
                // An exception for one group is printed and only that group is skipped; the loop
                // goes on with the rest.
                if (group.getName().equals("jewellery")) continue;
                boolean isChecked = preferredGroup.size() == 0 || preferredGroup.contains(group.id);
                if (isChecked) {
                    selectedItems.add(group.id);
                }
                View view = inflater.inflate(R.layout.company_group_item, groupsList, false);
                groupsList.addView(view);

                TextView textView = (TextView) view.findViewById(R.id.label);
                CheckableImageView imageView = (CheckableImageView) view.findViewById(R.id.icon);


                textView.setVisibility(View.VISIBLE);
                textView.setText(group.getDisplayName());
                imageView.setTag(R.id.company_group_id, group.id);
                view.setTag(group.id);
                // An empty thumb url loads the default drawer logo instead.
                Object url = !TextUtils.isEmpty(group.getThumb()) ? group.getThumb() : defaultThumb;
                GlideApp.with(this)
                        .asBitmap()
                        .load(url)
                        .placeholder(R.drawable.drawer_logo_vdb)
                        .apply(new RequestOptions().fitCenter())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Each icon is cropped to a square of company_group_icon_size,
                                // drawn as a circle and padded by small_space.
                                int padding = (int) getResources().getDimension(R.dimen.small_space);
                                int size = (int) getResources().getDimension(R.dimen.company_group_icon_size);
                                Bitmap scaled = scaleCenterCrop(resource, size, size);
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), scaled);
                                roundedBitmapDrawable.setCircular(true);
                                int paddingPx = padding;
                                imageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); //scale using outside bounds
                                imageView.setImageDrawable(roundedBitmapDrawable.mutate());
                            }
                        });
                // When "all groups" (id 0) is selected, only the group with id 0 shows as checked
                // and every other group is unchecked; otherwise each chosen group shows as
                // checked.
                if (group.id == 0 && selectedItems.contains(0)) {
                    imageView.setChecked(isChecked);
                    textView.setSelected(isChecked);
                } else if (selectedItems.contains(0)) {
                    imageView.setChecked(false);
                    textView.setSelected(false);
                } else if (isChecked) {
                    imageView.setChecked(true);
                    textView.setSelected(true);
                }
                imageView.setOnCheckedChangeListener(this);
                textView.setTextColor(mColors.menu_bg_font_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SearchPreferences.setPreferredGroupIds(this, selectedItems);
    }

    private Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        // Example: a 200x100 source into 50x50 gives xScale 0.25 and yScale 0.5, so scale 0.5; the
        // scaled size is 100x50, left is -25 and top 0, trimming 25px from each side.
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * Updates the saved group ids, then redraws the grid and resets jewelry supplier results.
     * Checking id 0 leaves only 0; checking another id drops 0 and adds it. Unchecking id 0 does
     * nothing; unchecking another id removes it, and an empty list gets 0 back only for users with
     * the setting. Example: [0], check 7, gives [7].
     */
    @Override
    public void onCheckedChanged(CheckableImageView view, boolean isChecked) {
        Object tag = view.getTag(R.id.company_group_id);
        if (tag instanceof Integer) {
            int groupID = (int) tag;
            List<Integer> preferredGroup = SearchPreferences.getPreferredGroupsIds(this);
            if (isChecked) {
                if (groupID == 0) {
                    //when select all is checked, clear the other groups
                    preferredGroup.clear();
                } else if (preferredGroup.contains(0)) {
                    //remove select all
                    preferredGroup.remove(Integer.valueOf(0));
                }
                if (!preferredGroup.contains(groupID))
                    preferredGroup.add(groupID);
            } else {
                if (groupID == 0) {
                    //unchecking select all is ignored
                } else {
                    //remove the groupId
                    preferredGroup.remove(Integer.valueOf(groupID));
                    //if preferredGroup is empty, add select all as default
                    if (preferredGroup.size() == 0 && SignedUser.userAvailable() && SignedUser.getUser().isVdbSetting()) {
                        preferredGroup.add(0);
                    }
                }
            }

            SearchPreferences.setPreferredGroupIds(this, preferredGroup);
            setCompanyGroupItems();
            refreshSupplierResults();
        }
    }

    /**
     * The supplier search sits in the current screen's child pager; only a jewelry supplier
     * fragment there is reset.
     */
    private void refreshSupplierResults() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (currentFragment != null) {
            Fragment fragmentContainer = currentFragment.getChildFragmentManager().findFragmentById(R.id.fragment_pager);
            if (fragmentContainer instanceof SearchJewSupplierFragment) {
                SearchJewSupplierFragment jewFragment = (SearchJewSupplierFragment) fragmentContainer;
                jewFragment.resetResults();
            }
        }
    }

    /**
     * Checks for an update, then shows results for the given diamonds. The collection link in the
     * results selects the collections tree node when tree navigation is on, then opens collections
     * as the drawer row would.
     */
    @Override
    public void onSearchByCertRequested(@Nullable List<Diamond> diamonds) {
        UpdateManager updateManager = new UpdateManager(this, this);
        updateManager.getVersion();
        ResultFragment resultFragment = ResultFragment.newInstance(diamonds);
        resultFragment.setOnCollectionClickedListener(() -> {

            if (SignedUser.customNavigationEnabled()) {
                TreeNode collections = tView.findNode(tView.mRoot, "action_view", "collections_favorites", mProductTypeString);
                collections.setSelected(true);
                collections.changeSelectionStates();
            }
            View view = mDrawerLayoutItems.findViewById(R.id.drawer_item_collections);
            onCollectionsClick(view);
        });
        replaceFragment(resultFragment);
    }


    /**
     * Like onSearchByCertRequested but driven by search params; previous filters, when present,
     * are passed so a restored results screen keeps its filter choice.
     */
    @Override
    public void onSearchRequested(SearchParams searchParams, @Nullable ArrayList<String> previousFilters) {
        UpdateManager updateManager = new UpdateManager(this, this);
        updateManager.getVersion();
        ResultFragment resultFragment = ResultFragment.newInstance();
        resultFragment.setOnCollectionClickedListener(() -> {

            if (SignedUser.customNavigationEnabled()) {
                TreeNode collections = tView.findNode(tView.mRoot, "action_view", "collections_favorites", mProductTypeString);
                collections.setSelected(true);
                collections.changeSelectionStates();
            }
            View view = mDrawerLayoutItems.findViewById(R.id.drawer_item_collections);
            onCollectionsClick(view);
        });
        resultFragment.setSearchParams(searchParams);
        if (previousFilters != null && !previousFilters.isEmpty()) {
            resultFragment.setPreviousSelectedFilters(previousFilters);
        }
        replaceFragment(resultFragment);
    }

    /**
     * Runs at once when the drawer is closed; otherwise selectDrawerItem closes it and
     * onDrawerClosed runs the runnable.
     */
    public void onHomeClick(View view) {
        pendingDrawerClosedRunnable = homeClickRunnable;

        if (!mDrawerLayout.isDrawerOpen(mDrawerLayoutContent)) {
            pendingDrawerClosedRunnable.run();
            pendingDrawerClosedRunnable = null;
        }
        selectDrawerItem(view);
    }

    Runnable homeClickRunnable = () -> updateFragment(new HomeFragment());

    /**
     * Goes to the search screen at once without waiting for the drawer. Unlike searchClickRunnable
     * it leaves the shared search params in place, so the current search can be edited.
     */
    public void onModifyClick() {
        selectDrawerItem(drawerItemSearch);
        if (SignedUser.customNavigationEnabled()) {
            if (tView != null) {
                TreeNode search = tView.findNode(tView.mRoot, "action_view", "new_search", mProductTypeString);
                search.setSelected(true);
                tView.handleCollapsionBehaviour(search);
                search.changeSelectionStates();
            }

        }
        SearchMainFragment fragment = new SearchMainFragment();
        fragment.setSearchRequestedListener(MainActivity.this);
        fragment.setGemTypeColorModeSelected(MainActivity.this);
        fragment.setJewSubtypeModeListener(MainActivity.this);
        updateFragment(fragment);
        fireBaseAnalyticsUtil.setAction("menu", "menu_search");
    }

    /**
     * needsToReload is checked against the old record before the new mode is stored and saved.
     * Results reset on a real change and always refresh; collections rebuild tabs on a change or
     * else refresh pages; search is told the mode; notifications get an EventBus event only on a
     * change; other screens just show the toolbar icons.
     */
    private void refreshScreens(int priceMode) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        boolean needsToReload = needsToReload(priceMode);
        mPriceMode = priceMode;
        searchPreferences.setSearchMode(this, priceMode);
        if (current instanceof ResultFragment) {
            ResultFragment fragment = (ResultFragment) current;
            if (needsToReload) {
                fragment.resetResults(mPriceMode);
            }
            fragment.refresh(mPriceMode);
        } else if (current instanceof CollectionsFragment) {
            CollectionsFragment fragment = (CollectionsFragment) current;
            if (needsToReload) {
                fragment.updateTabs(mPriceMode);
            } else {
                fragment.refreshPages(mPriceMode);
            }
        } else if (current instanceof SearchMainFragment) {
            SearchMainFragment fragment = (SearchMainFragment) current;
            fragment.onPriceModeChanged(mPriceMode);
            setToolbarIconsVisibility(true, true);
        } else if (current instanceof NotificationsFragment) {
            if (needsToReload) {
                EventBus.getDefault().post(new PriceModeChangeEvent(mPriceMode));
            }
        } else {
            setToolbarIconsVisibility(true, true);
        }
    }


    /**
     * Moves the highlight to the markup row, turns the hamburger orange and saves mode 2 before
     * sending; user id 0 is sent when nobody is signed in. On success the new value is kept
     * locally and in UserPreferences, and the screens refresh. On error the stored markup is
     * unchanged, so the next checkMarkupPrice with the same text sends again.
     */
    private void updateMarkupPrice(final String markupPrice, final String markupUnit) {
        View adminItems = findViewById(R.id.admin_items);
        mAdminOptionSelected.setSelected(false);
        mAdminOptionSelected = adminItems.findViewById(R.id.markup_item);
        mAdminOptionSelected.setSelected(true);
        changeHamburgerColor(mToolbar, mColors.menu_orange_price_mode_hamburger_icon_color);
        mPriceMode = 2;
        searchPreferences.setSearchMode(this, mPriceMode);
        int userId = SignedUser.userAvailable() ? SignedUser.getUser().getUserId() : 0;
        showProgressDialog();
        Api.getService().setMarkup(userId, markupPrice, markupUnit).enqueue(new VDBCallback<JsonElement>(this) {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call,
                                   @NonNull Response<JsonElement> response) {
                super.onResponse(call, response);
                if (mProgressDialog != null && !isDestroyed())
                    mProgressDialog.dismiss();
                if (!response.isSuccessful()) {
                    Toast.makeText(MainActivity.this, MainActivity.this.getText(R.string.markup_change_error), Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(MainActivity.this, MainActivity.this.getText(R.string.markup_changed), Toast.LENGTH_LONG).show();
                mCurrentMarkup = markupPrice;
                mCurrentUnit = markupUnit;
                UserPreferences.setUserMarkupValue(MainActivity.this, markupPrice);
                UserPreferences.setUserMarkupUnit(MainActivity.this, markupUnit);
                forceRefreshScreens();
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                Toast.makeText(MainActivity.this, MainActivity.this.getText(R.string.markup_change_error), Toast.LENGTH_LONG).show();
                if (mProgressDialog != null && !isDestroyed())
                    mProgressDialog.dismiss();
            }
        });
    }


    /**
     * Finds the toolbar's navigation button by content description: "navigationIcon" is set
     * briefly when there is none, the matching views are collected, and the description is
     * restored to null. Returns the first match, or null.
     */
    private View getToolbarNavigationIcon(Toolbar toolbar) {
        boolean hadContentDescription = !TextUtils.isEmpty(toolbar.getNavigationContentDescription());
        String contentDescription = !hadContentDescription ? "navigationIcon" : toolbar.getNavigationContentDescription().toString();
        toolbar.setNavigationContentDescription(contentDescription);
        java.util.ArrayList<View> potentialViews = new java.util.ArrayList<View>();
        toolbar.findViewsWithText(potentialViews, contentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View navIcon = null;
        if (potentialViews.size() > 0)
            navIcon = potentialViews.get(0);
        if (!hadContentDescription) {
            toolbar.setNavigationContentDescription(null);
        }
        return navIcon;
    }

    /**
     * The tint multiplies the button's mutated drawable, which navDrawable then refers to.
     */
    private void changeHamburgerColor(Toolbar toolbar, int color) {
        // replace the hamburger icon
        ImageButton navButton = (ImageButton) getToolbarNavigationIcon(toolbar);
        Drawable d = navButton.getDrawable().mutate();
        this.navDrawable = d;
        d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Mode 2 gets the orange hamburger colour, mode 0 the green one, and any other mode (1, base
     * price) the main icon colour.
     */
    public void updateHamburgerColor() {
        int mainFontColor = mColors.main_bg_icon_color;
        if (mPriceMode == 2) {
            mainFontColor = mColors.menu_orange_price_mode_hamburger_icon_color;
        } else if (mPriceMode == 0) {
            mainFontColor = mColors.menu_green_price_mode_hamburger_icon_color;
        }
        changeHamburgerColor(mToolbar, mainFontColor);
    }

    /**
     * Each price handler moves the highlight, tints the hamburger, closes the drawer and applies
     * its mode: 1 here, 0 and 2 below.
     */
    public void onBasePriceClick(View view) {
        mAdminOptionSelected.setSelected(false);
        mAdminOptionSelected = view;
        view.setSelected(true);
        changeHamburgerColor(mToolbar, mColors.main_bg_icon_color);
        mDrawerLayout.closeDrawer(mDrawerLayoutContent);
        refreshScreens(1);
    }


    public void onDontShowPriceClick(View view) {
        mAdminOptionSelected.setSelected(false);
        mAdminOptionSelected = view;
        view.setSelected(true);
        changeHamburgerColor(mToolbar, mColors.menu_green_price_mode_hamburger_icon_color);
        // The current mode is recorded before switching to 0, so a later return to that same mode
        // is not treated as a change. Example: 1, then 0, then 1 gives no reload on the way back.
        mPreviousAdminOption = mPriceMode;
        mDrawerLayout.closeDrawer(mDrawerLayoutContent);
        refreshScreens(0);
    }

    public void onMarkupPriceClick(View view) {
        Log.d("markup", "onMarkUpPriceClicked");
        mAdminOptionSelected.setSelected(false);
        mAdminOptionSelected = view;
        view.setSelected(true);
        changeHamburgerColor(mToolbar, mColors.menu_orange_price_mode_hamburger_icon_color);
        mDrawerLayout.closeDrawer(mDrawerLayoutContent);
        refreshScreens(2);
    }

    /**
     * Shows the dialog only for important updates while the window has focus; an exception from
     * showing it is logged to Crashlytics.
     */
    @Override
    public void onNewVersionAvailable(boolean isImportant) {
        if (!isImportant || !hasWindowFocus()) {
            return;
        }
        try {
            UpdateDialog updateDialog = new UpdateDialog();
            updateDialog.show(getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The groups section is shown when the user shows search groups. A forced-green profile hides
     * the price rows and uses mode 0; a hidden profile hides them and uses mode 2; otherwise the
     * rows show, the row for the current mode is highlighted, and the markup field is loaded and
     * wired.
     */
    private void initAdminOptions(User user, List<CompanyGroup> companyGroupList) {
        View drawerProfileLayout = getDrawerProfileLayout();
        View layout = drawerProfileLayout.findViewById(R.id.drawer_markup_layout);
        boolean needsToExpand = user.showSearchGroups() && companyGroupList != null;
        if (needsToExpand) {
            View drawerGroupLayout = drawerProfileLayout.findViewById(R.id.drawer_group_layout);
            drawerGroupLayout.setVisibility(View.VISIBLE);
            setCompanyGroupItems();
        } else {
            drawerProfileLayout.findViewById(R.id.drawer_group_layout).setVisibility(View.GONE);
        }

        if (user.forceGreenPriceProfile()) {
            layout.setVisibility(View.GONE);
            mPriceMode = 0;
            searchPreferences.setSearchMode(this, mPriceMode);
            changeHamburgerColor(mToolbar, mColors.menu_green_price_mode_hamburger_icon_color);
            refreshScreens(0);
        } else if (!user.isPriceProfileVisible()) {
            layout.setVisibility(View.GONE);
            mPriceMode = 2;
            searchPreferences.setSearchMode(this, mPriceMode);
            changeHamburgerColor(mToolbar, mColors.menu_orange_price_mode_hamburger_icon_color);
            refreshScreens(2);
        } else {
            layout.setVisibility(View.VISIBLE);
            if (1 == mPriceMode) {
                mAdminOptionSelected = drawerProfileLayout.findViewById(R.id.drawer_item_show_base_price);
                changeHamburgerColor(mToolbar, mColors.main_bg_icon_color);
            } else if (mPriceMode == 0) {
                mAdminOptionSelected = drawerProfileLayout.findViewById(R.id.drawer_item_dont_show_price);
                changeHamburgerColor(mToolbar, mColors.menu_green_price_mode_hamburger_icon_color);
            } else {
                mAdminOptionSelected = drawerProfileLayout.findViewById(R.id.markup_item);
                changeHamburgerColor(mToolbar, mColors.menu_orange_price_mode_hamburger_icon_color);
            }
            mAdminOptionSelected.setSelected(true);

            mUnitTextView = (TextView) drawerProfileLayout.findViewById(R.id.markup_unit);

            // InputFilterMinMax bounds the markup to 0.00 through 999.999, with
            // DecimalDigitsInputFilter also applied.
            mMarkupPriceEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 3), new InputFilterMinMax("0.00", "999.999")});
            mCurrentMarkup = UserPreferences.getUserMarkupValue(getApplicationContext());
            mCurrentUnit = UserPreferences.getUserMarkupUnit(getApplicationContext());

            mMarkupPriceEditText.setText(mCurrentMarkup);
            mMarkupPriceEditText.setSelection(mMarkupPriceEditText.getText().length());
            mUnitTextView.setText(mCurrentUnit);
            mUnitTextView.setText("%");
            mMarkupPriceEditText.clearFocus();
            mMarkupPriceEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Enter on key down submits the markup and consumes the key; other keys go on
                    // to the field.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                                checkMarkupPrice();
                                return true;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
            // Moves focus to the panel so the markup field starts without focus.
            drawerProfileLayout.requestFocus();
        }
    }

    /**
     * Checks whether the markup value or unit has changed and, if so,
     * sends the new markup to the server.
     */
    public void checkMarkupPrice() {
        // Both views exist only after initAdminOptions took the visible-profile branch; until then
        // this does nothing. Example: saved "10" and "%", typed "12.5" with "%", sends the update.
        if (mMarkupPriceEditText == null || mUnitTextView == null)
            return;

        final String price = mMarkupPriceEditText.getText().toString();
        final String unit = mUnitTextView.getText().toString();

        // Only update the markup if it has changed
        if (!price.equals(mCurrentMarkup) || !unit.equals(mCurrentUnit)) {
            updateMarkupPrice(price, unit);
        }
    }

    /**
     * The interface's no-argument form hides both toolbar icons.
     */
    @Override
    public void setToolbarIconsVisibility() {
        setToolbarIconsVisibility(false, false);
    }

    /**
     * A public user's count is set to 0 and shown for retail orders without a request. Otherwise
     * the product name sent here is "LabGrownDiamond", unlike the notification call. On errorCode
     * 0 the count is the number of items returned, shown in the toolbar and in any results screen.
     */
    private void getCartItemsCount(String requestType) {
        if (checkPublicUser()) {
            CartDataProvider.cartCount = 0;
            if (mToolbar != null) {
                setCartCount(mToolbar, "retail_order");
            }
        } else {
            String productType = mIsJew ? "Jewelry" :
                    mIsGem ? "Gemstone" :
                            mIsLabGrown ? "LabGrownDiamond" :
                                    "Diamond";
            retrofit2.Call<CartItemsResult> cartItemsResultCall =
                    Api.getService().getCartItems(productType, requestType, String.valueOf(mPriceMode));
            cartItemsResultCall.enqueue(new VDBCallback<CartItemsResult>(this) {
                @Override
                public void onResponse(Call<CartItemsResult> call,
                                       @NonNull Response<CartItemsResult> response) {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        CartItemsResult cartItemsResult = response.body();
                        if (cartItemsResult == null) {
                            return;
                        }

                        if (cartItemsResult.response.errorCode == 0) {
                            CartDataProvider.cartCount = cartItemsResult.response.items.size();
                            if (mToolbar != null) {
                                setCartCount(mToolbar, requestType);
                                updateCountInResultFragment(requestType);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CartItemsResult> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }
    }

    private void updateCountInResultFragment(String requestType) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (fragment instanceof ResultFragment) {
            ((ResultFragment) fragment).updateCartCount(requestType);
        }
    }

    /**
     * Saves the shared search as JSON, the results screen's selected filters when results were
     * last shown, and the last fragment's class name for restoreSavedBundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        String json = ClassUtils.getGsonWithoutExpose().toJson(SearchParams.getCurrentSearch());
        outState.putString("SearchParams", json);
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        if (mLastFragment instanceof ResultFragment) {
            ArrayList<String> savedFilters = (ArrayList<String>) ((ResultFragment) mLastFragment).getSelectedFilters();
            outState.putStringArrayList("FilterList", savedFilters);
        }
        if (mLastFragment != null) {
            outState.putString("LastFragment", mLastFragment.getClass().getName());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores the shared search first. Then a saved results screen reopens with its filters, a
     * saved search screen reopens through onModifyClick, and any other class name or none leaves
     * the screen setData chose.
     */
    public void restoreSavedBundle(final Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        String className = savedInstanceState.getString("LastFragment");
        String json = savedInstanceState.getString("SearchParams");
        ArrayList<String> savedFilters = savedInstanceState.getStringArrayList("FilterList");
        SearchParams tempSear = ClassUtils.getGsonWithoutExpose().fromJson(json, SearchParams.class);
        SearchParams.setCurrentSearch(tempSear);
        if (TextUtils.isEmpty(className)) {
            return;
        }
        if (className.equals(ResultFragment.class.getName())) {
            onSearchRequested(tempSear, savedFilters);
        } else if (className.equals(SearchMainFragment.class.getName())) {
            onModifyClick();
        }
    }

    /**
     * One final instance, so onResume and onPause register and unregister the same object.
     */
    private final NotificationBroadcastReceiver mNotificationReceiver = new NotificationBroadcastReceiver();

    /**
     * Inner, not static, so onReceive can refresh this activity's notification badge for the
     * current product.
     */
    public class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNotificationsCount(null, null);
        }
    }
}
