/*
 * Shows the details of one item (diamond, lab-grown stone, gemstone or jewelry) passed in the
 * fragment arguments under "diamond", and lets the user start a memo request for it. onCreateView
 * finds the views, wires the listeners and leaves the memo button disabled. onResume fills the
 * header, the detail table, the comments and the location each time the fragment resumes, then
 * enables the button. A memo tap sends public users to login and shows a support dialog to users
 * without request permission. Otherwise it asks the server whether the item can be requested
 * again, and either offers the existing request or opens the memo screen with the location that
 * setLocation chose.
 */
package com.galbevia.android.fragments.details.jewelry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.DiamondRequestActivity;
import com.galbevia.android.MemoDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.JewelryDetailsCustomLayout;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbCustomLinearLayout;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.CanRequestAgainResult;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.NewLocation;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.RetailBuyRequestUtils;
import com.galbevia.android.utils.UserPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Depends on inherited state such as mCustomMenu, mPriceMode, mIsJew, mIsGem, mIsDiamond,
 * mIsLabGrown, mWhiteMode, mColors, searchPreferences and mProductTypeString, which must be ready
 * before onCreateView and onResume run.
 */
public class DetailsInfoRetailFragment extends VdbBaseFragment{
  private Diamond mDiamond;
  private VdbCustomInfoLayout mCommonDetailContainer;
  private JewelryDetailsCustomLayout mDetailContainer;
  private boolean mCanRequest;
  private VdbButtonWidget mMemoButton;
  private View mProgress;
  /**
   * Shared location: setLocation writes it on each resume and goToRequestScreen overwrites it, and
   * the memo launch reads it; it stays null if no location ever matched.
   */
  private NewLocation currentSelectedLocation;
  private View mGroupDescription;
  /**
   * Replaced wholesale by setLabgrownData or setGemstoneData; its keys are full menu item names,
   * for example "Color D", not short names.
   */
  private HashMap<String,String> detailViewMap = new HashMap<>();
  private View heartAndArrowContainer;
  private View rootView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.detail_info_retail, container, false);
    mProgress = rootView.findViewById(R.id.progress);
    // Read once per view creation, so a later change to the preference is not seen until the view
    // is rebuilt.
    mCanRequest = UserPreferences.getCanRequest(Objects.requireNonNull(getContext()));
    // requireNonNull throws if the fragment was created without arguments; the parcelable itself
    // is dereferenced right below, so a bundle without "diamond" fails there.
    mDiamond = Objects.requireNonNull(getArguments()).getParcelable("diamond");

    ImageView mGroupButton = rootView.findViewById(R.id.group_button);
    mGroupDescription = rootView.findViewById(R.id.group_description);
    if (mGroupButton != null && mGroupDescription != null) {
      // Each tap flips the description between VISIBLE and GONE, so two taps bring back the first
      // state.
      mGroupButton.setOnClickListener(v -> {
        boolean descriptionVisible = mGroupDescription.getVisibility() == View.VISIBLE;
        mGroupDescription.setVisibility((descriptionVisible) ? View.GONE : View.VISIBLE);
      });
      // The logo loads only for a non-empty URL; otherwise the whole group layout is hidden, which
      // also makes the toggle above unreachable.
      if (mDiamond.group_logo_url != null && !mDiamond.group_logo_url.isEmpty()) {
        mGroupButton.setVisibility(View.VISIBLE);
        GlideApp
            .with(getContext())
            .load(mDiamond.group_logo_url)
            .into(mGroupButton);
      } else {
        rootView.findViewById(R.id.group_layout).setVisibility(View.GONE);
      }
    }
    mDetailContainer = rootView.findViewById(R.id.jewelry_detail_container);
    mCommonDetailContainer = rootView.findViewById(R.id.common_detail_container);
    VdbCustomLinearLayout vdbCustomLinearLayout = rootView.findViewById(R.id.parentDetailContainer);
    heartAndArrowContainer = rootView.findViewById(R.id.heart_and_arrow_container);

    //Details Menu widget
    VdbCollapseMenu detailsMenu = rootView.findViewById(R.id.detailsMenu);

    if (getActivity() != null) {

      CustomMenu.SearchItem headerItem;
      // Casts the host to VdbBaseActivity, so any other host throws ClassCastException; the
      // activity's mIsJew picks both the header item and which container the menu collapses.
      if (((VdbBaseActivity) getActivity()).mIsJew) {
        headerItem = mCustomMenu.jewelryDetailHeader;
        detailsMenu.setCollapsableView(mDetailContainer);
      } else {
        headerItem = mCustomMenu.detailHeader;
        detailsMenu.setCollapsableView(vdbCustomLinearLayout);
      }
      // The title combines the chosen header item, the stock number alone and the current price
      // mode.
      detailsMenu.setmMenuTitle(
          RetailBuyRequestUtils.getCollapseMenuTitle(searchPreferences, headerItem, mDiamond.getOnlyStockNumber(), mPriceMode));

      // With neither supplier comments nor an estimated delivery there is nothing else to show, so
      // details are forced open and the menu is disabled so it cannot be collapsed.
      if (TextUtils.isEmpty(mDiamond.supplier_comments) && TextUtils
          .isEmpty(mDiamond.estimated_delivery)) {
        detailsMenu.expandView(true);
        detailsMenu.setEnabled(false);
      } else {
        detailsMenu.setEnabled(true);
      }
    }

    //Comments widget
    View commentContainer = rootView.findViewById(R.id.comment_container);
    VdbCollapseMenu commentMenu = rootView.findViewById(R.id.commentMenu);
    commentMenu.setCollapsableView(commentContainer);

    commentMenu.setExpandListener(isExpanded -> {
    });

    mMemoButton = rootView.findViewById(R.id.memo_action_button);
    mMemoButton.setOnClickListener(memoClickListener);

    if (mPriceMode != 1) {
      mMemoButton.setVisibility(View.GONE);
    }
    // The button starts disabled; onResume enables it once the view has been populated.
    mMemoButton.setEnabled(false);
    mMemoButton.setVisibility(View.VISIBLE);
    setTitle();
    return rootView;
  }

  private void setTitle() {
    if (getActivity() != null) {

      if (((VdbBaseActivity) getActivity()).mIsJew) {
        ((VdbBaseActivity) getActivity()).setupToolbar(getResources().getString(R.string.jewelry_details));
      } else if (((VdbBaseActivity) getActivity()).mIsGem) {
        ((VdbBaseActivity) getActivity()).setupToolbar(getResources().getString(R.string.gemstone_details));
      } else {
        ((VdbBaseActivity) getActivity()).setupToolbar(getResources().getString(R.string.diamond_details));
      }
    }
  }

  private View.OnClickListener memoClickListener = view -> {
    // Public users never reach the request check; they are sent to login when an activity is
    // attached, and the tap does nothing otherwise.
    if (checkPublicUser()) {
      if (getActivity() != null) {
        ((VdbBaseActivity) getActivity()).intentToLoginActivity();
      }
      return;
    }

    if (mCanRequest) {
      // Disabling the button before the network call stops repeated taps from sending parallel
      // checks; the failure path, the blocked-request path and the next onResume enable it again.
      mMemoButton.setEnabled(false);
      if (mDiamond != null) {
        checkCanRequestAgain(() -> {
          // The callback runs after a network round trip, so the item is checked again before it
          // is put into the intent.
          if (mDiamond == null) {
            Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
            return;
          }
          Intent intent = new Intent(getContext(), MemoDiamondActivity.class);
          ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
          // Attaches whatever location is currently selected, which may be null, so the memo
          // screen receives the same location shown here.
          mDiamond.setNewLocation(currentSelectedLocation);
          intent.putExtra("diamond", mDiamond);
          startActivity(intent);
        });
      }
    } else {
      // Users without request permission get a dialog with the support email from CustomSettings;
      // requireNonNull throws if the fragment is detached at that moment.
      new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
          .content(
              getString(R.string.authorization_from_support, "JFC", CustomSettings.getCustomApp().getEmail("support", getContext())))
          .positiveText(R.string.ok)
          .contentColorRes(R.color.dialog_text_color_jewelry)
          .positiveColorRes(R.color.dialog_text_color_jewelry)
          .show();
    }
  };
  /**
   * Continuation run by checkCanRequestAgain only when the server does not forbid another request.
   */
  private interface RequestCallback {
    void requestCall();
  }

  /**
   * Shows the progress view and queues a "diamond_memo" check for this item id and price mode; the
   * listener runs only on the main response path and never on failure.
   */
  private void checkCanRequestAgain(RequestCallback listener) {
    mProgress.setVisibility(View.VISIBLE);
    Api.getService().getCanRequestAgain(mDiamond.id, "diamond_memo", mPriceMode).enqueue(new VDBCallback<CanRequestAgainResult>(getActivity()) {
      @Override
      public void onResponse(Call<CanRequestAgainResult> call, Response<CanRequestAgainResult> response) {
        super.onResponse(call, response);
        // Only a successful response whose can_request_again is false blocks the request; an
        // unsuccessful response also falls through to the listener. requireNonNull throws if a
        // successful response has no body.
        if (response.isSuccessful() && !Objects.requireNonNull(response.body()).data.can_request_again) {
          showCheckOfferDialog(response.body().message, response.body().data.stock_item_request);
          enableRetailButton();
        } else if(getActivity() != null && !getActivity().isFinishing()) {
          listener.requestCall();
        }
        // The progress view is hidden on every response branch, including the one that launches
        // the memo screen.
        mProgress.setVisibility(View.GONE);
      }

      @Override
      public void onFailure(Call<CanRequestAgainResult> call, Throwable t) {
        super.onFailure(call, t);
        mProgress.setVisibility(View.GONE);
        enableRetailButton();
      }
    });
  }

  /**
   * The dialog shows the server's message; only the positive button has a handler, which opens the
   * existing request.
   */
  private void showCheckOfferDialog(String message, StockRequest.StockItem stockItem) {
    if (getActivity() == null || getActivity().isFinishing()) return;
    new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
        .content(message)
        .positiveText(R.string.check_offer)
        .negativeText(R.string.dismiss)
        .contentColorRes(R.color.dialog_text_color_jewelry)
        .positiveColorRes(R.color.dialog_text_color_jewelry)
        .negativeColorRes(R.color.dialog_text_color_jewelry)
        .onPositive((dialog, which) -> {
          goToRequestScreen(stockItem);
          dialog.dismiss();
        })
        .show();
  }

  private void goToRequestScreen(StockRequest.StockItem stockRequest) {
    // Picks the seller's location when view_type equals "buyer_view" and the buyer's location for
    // any other value; a null view_type throws here.
    if (stockRequest.view_type.equals("buyer_view")) {
      currentSelectedLocation = stockRequest.getSellerLocation();
    } else {
      currentSelectedLocation = stockRequest.getBuyerLocation();
    }
    // Also writes the location onto the request's diamond when one exists, so the request screen
    // shows the same location.
    if(getActivity() != null && stockRequest.diamond != null) {
      stockRequest.diamond.setNewLocation(currentSelectedLocation);
    }
    startActivity(DiamondRequestActivity.createIntent(getActivity(), stockRequest, mProductTypeString, mPriceMode));
  }

  @Override
  public void onResume() {
    // Runs initView on every resume, so the header, table and location are rebuilt after returning
    // from the memo or request screens, and the button is enabled again.
    super.onResume();
    View view = getView();
    if (view != null) {
      initView(view.findViewById(R.id.diamond_info_layout), mDiamond);
    }
    enableRetailButton();
  }

  private void enableRetailButton() {
    if (mMemoButton != null) {
      mMemoButton.setEnabled(true);
    }
  }

  /**
   * Builds the visible content in a fixed order: the header and detail table for the product type,
   * then comments, then location. Location comes last because it reads the current search and sets
   * currentSelectedLocation for later memo taps.
   */
  private void initView(View ecommerceLayout, Diamond diamond) {
    //jewelery header design start
    View jewelery_header = ecommerceLayout.findViewById(R.id.jewelery_header_layout);
    if (getActivity() != null) {
      // Uses the fragment's own mIsJew and mIsGem flags; the boolean after the header view tells
      // setHeaderDetailsForRetail whether the item is a gemstone (true) or not (false).
      if (mIsJew) {
        ViewUtils
            .setJeweleryHeaderDetailsForRetail(searchPreferences, jewelery_header, diamond, null, getActivity(), null, true,
                mProductTypeString, mColors, mPriceMode);
        ViewUtils.setJewelryDetails(mDetailContainer, mDiamond);
      } else if (mIsGem) {
        ViewUtils.setHeaderDetailsForRetail(searchPreferences, jewelery_header, true, diamond, null, getActivity(), null, true,
            mProductTypeString, mColors, mPriceMode);
        setGemstoneData();
      } else {
        ViewUtils.setHeaderDetailsForRetail(searchPreferences, jewelery_header, false, diamond, null, getActivity(), null, true,
            mProductTypeString, mColors, mPriceMode);
        setLabgrownData();
      }
    }
    //jewelery header design end

    //Details container design start
    View commentsContainer = ecommerceLayout.findViewById(R.id.comment_main_container);

    if (commentsContainer != null) {
      // Visible in white mode by default, and forced visible with both menus expanded when there
      // is an estimated delivery or supplier comment, whatever the mode.
      commentsContainer.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
      if (!TextUtils.isEmpty(mDiamond.estimated_delivery) || !TextUtils.isEmpty(mDiamond.supplier_comments)) {
        commentsContainer.setVisibility(View.VISIBLE);
        ((VdbCollapseMenu) ecommerceLayout.findViewById(R.id.detailsMenu)).expandView(true);
        VdbCollapseMenu vdbCollapseMenu = ecommerceLayout.findViewById(R.id.commentMenu);
        vdbCollapseMenu.expandView(true);
      }
    }

    initializeComment(ecommerceLayout, diamond);
    //Details container design end

    //Location Section start
    List<String> selectedLocations = SearchParams.getCurrentSearch().getVendorLocations();
    String location = null;
    if (selectedLocations != null && selectedLocations.size() > 0) {
      location = selectedLocations.get(0);
    }
    setLocation(diamond, location);
    //Location Section end
  }

  /**
   * Builds the table for non-jewelry, non-gem items. For menu items "Color D", "Stock D" and "Cut
   * D", "Stock D" is removed and the map gets the short names of the other two, in that order,
   * with values looked up by full name.
   */
  private void setLabgrownData() {
    ArrayList<CustomMenu.MenuItem> menuList = new ArrayList<>();
    if(mCustomMenu.detailsInfoView != null) {
      menuList.addAll(mCustomMenu.detailsInfoView.getMenuItems());
    }
    detailViewMap = ViewUtils.getLabgrownDetailsInfoMap(searchPreferences, mDiamond, mPriceMode);
    ArrayList<CustomMenu.MenuItem> listItems = ViewUtils.filterItemsOnPriceMode(searchPreferences, menuList, mPriceMode);
    Iterator<CustomMenu.MenuItem> iterator = listItems.iterator();
    while (iterator.hasNext()) {
      CustomMenu.MenuItem menuItem = iterator.next();
      if (menuItem.getName().equals("Stock D")) {
        iterator.remove();
      }
    }
    LinkedHashMap<String,String> treatmentNotesMap  = new LinkedHashMap<>();
    for(CustomMenu.MenuItem value: listItems){
      // LinkedHashMap keeps the menu order; a name missing from detailViewMap maps to null, and a
      // repeated short name overwrites the earlier value but keeps its first position.
      treatmentNotesMap.put(value.getShortName(),detailViewMap.get(value.getName()));
    }
    populateDataForDetailView(listItems, treatmentNotesMap);
  }
  private void setGemstoneData() {
    ArrayList<CustomMenu.MenuItem> menuList = new ArrayList<>();
    if(mCustomMenu.detailsInfoView != null) {
      menuList.addAll(mCustomMenu.detailsInfoView.getMenuItems());
    }
    // Unlike the lab-grown path, nothing is populated when the custom menu has no items, so the
    // table and the hearts-and-arrows state are left as they were.
    if (menuList.size() > 0) {
      detailViewMap = ViewUtils.getGemstoneDetailsInfoMap(searchPreferences, mDiamond, mPriceMode);
      ArrayList<CustomMenu.MenuItem> listItems = ViewUtils.filterItemsOnPriceMode(searchPreferences, menuList, mPriceMode);
      LinkedHashMap<String,String> treatmentNotesMap  = new LinkedHashMap<>();

      Iterator<CustomMenu.MenuItem> iterator = listItems.iterator();
      while (iterator.hasNext()) {
        CustomMenu.MenuItem menuItem = iterator.next();
        if (menuItem.getName().equals("TreatmentNotes D")) {
          iterator.remove();
          // Treatment notes are taken out of the table and shown in their own widget instead.
          setTreatmentNotesVisibility(rootView);
        } else if (menuItem.getName().equals("Stock D")) {
          iterator.remove();
        }
      }
      for(CustomMenu.MenuItem value: listItems){
          treatmentNotesMap.put(value.getShortName(),detailViewMap.get(value.getName()));
      }
      populateDataForDetailView(listItems, treatmentNotesMap);
    }
  }


  private void populateDataForDetailView(ArrayList<CustomMenu.MenuItem> listItems, LinkedHashMap<String,String> detailMap ){
      // Key width and padding are converted from dp; the rows passed in come from the filtered
      // items, and populateVertically fills them from the ordered map.
      mCommonDetailContainer.setKeyWidth(ViewUtils.parseDpValues(22));
      mCommonDetailContainer.setStretchAllColumns(true);
      mCommonDetailContainer.setTableMatrix(ViewUtils.getRows(listItems), 2, 0);
      mCommonDetailContainer.setCellPadding(ViewUtils.parseDpValues(5), ViewUtils.parseDpValues(5), 0, 0);
      mCommonDetailContainer.populateVertically(detailMap);
      // Re-evaluated after each table fill because the table can be rebuilt on every resume.
      setHeartAndArrowFeatureVisibility();
  }
  /**
   * This Method is used to hide/Visible Hearts and Arrows div on diamond details based on condition
   */
  private void setHeartAndArrowFeatureVisibility() {
    // The container is optional in the layout, so a null view just means there is nothing to
    // toggle.
    if(heartAndArrowContainer == null){
      return;
    }
    if (mIsDiamond || mIsLabGrown) {
      // Only an exact match of "Hearts and Arrows" on a diamond or lab-grown item shows the
      // section; a null value or different casing hides it.
      if (TextUtils.equals(mDiamond.mHeartAndArrow, "Hearts and Arrows")) {
        heartAndArrowContainer.setVisibility(View.VISIBLE);
      } else {
        heartAndArrowContainer.setVisibility(View.GONE);
      }
    } else {
      heartAndArrowContainer.setVisibility(View.GONE);
    }
  }

  private void setTreatmentNotesVisibility(View view) {
    if (view != null) {
      // The widget is looked up in the root view and used without a null check, so the layout must
      // contain it whenever a gemstone menu lists "TreatmentNotes D".
      final InfoWidget treatmentNotes = view.findViewById(R.id.treatment_notes);
      treatmentNotes.disableMarquee(true);
      treatmentNotes.setValueText(mDiamond.treatment_notes);
      treatmentNotes.setVisibility(View.VISIBLE);
    }
  }

  private void initializeComment(View ecommerceLayout, Diamond diamond) {
    // The cast assumes the comment view is a VdbTextWidget; formatting of the comment depends on
    // the price mode.
    ViewUtils.setDetailsComment((VdbTextWidget) ecommerceLayout.findViewById(R.id.diamond_comment_value), diamond, mPriceMode);
  }

  /**
   * With a filter, each location is compared to it by city, then state, then country, and the last
   * matching entry in the list wins; without a filter, the last primary location wins. If nothing
   * matches, currentSelectedLocation keeps its earlier value.
   */
  private void setLocation(Diamond diamond, String location) {
    List<NewLocation> mLocations = diamond.locations;
    if (location != null) {
      for (NewLocation raw : mLocations) {
        if (!TextUtils.isEmpty(raw.city) && raw.city.equals(location)) {
          diamond.setNewLocation(raw);
          currentSelectedLocation = raw;
        } else if (!TextUtils.isEmpty(raw.state) && raw.state.equals(location)) {
          diamond.setNewLocation(raw);
          currentSelectedLocation = raw;
        } else if (!TextUtils.isEmpty(raw.country) && raw.country.equals(location)) {
          diamond.setNewLocation(raw);
          currentSelectedLocation = raw;
        }
      }
    } else if (mLocations != null && mLocations.size() > 0) {
      for (NewLocation raw : mLocations) {
        if (raw.getIsPrimary()) {
          diamond.setNewLocation(raw);
          currentSelectedLocation = raw;
        }
      }
    }
  }
}
