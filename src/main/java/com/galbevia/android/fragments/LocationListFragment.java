/*
 * Shows a full-screen dialog where the user picks locations or suppliers to filter by, in the mode
 * chosen through getInstance. In location mode the server is queried again, after a short pause,
 * each time the search text changes. In supplier mode the whole company list is downloaded once
 * into a static cache and then filtered locally through the adapter's Filter. The result adapters
 * and the two-column grid of chosen items all share the one mSelectedCompanies list, so toggling
 * or deleting an entry only needs adapter notifications. Done passes the mode and that list to the
 * listener set with setListener; the two mode buttons ask the listener to switch type and close
 * the dialog.
 */
package com.galbevia.android.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.R;
import com.galbevia.android.VDBApplication;
import com.galbevia.android.adapters.ResultLocationAdapter;
import com.galbevia.android.adapters.SelectedItemAdapter;
import com.galbevia.android.adapters.StringFilterAdapter;
import com.galbevia.android.adapters.SupplierAdapter;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.Company;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Locations;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import retrofit2.Call;
import retrofit2.Response;

public class LocationListFragment extends VdbBaseDialogFragment implements View.OnClickListener, StringFilterAdapter.OnItemSelectedListener, SelectedItemAdapter.OnDeletedItemListener, ResultLocationAdapter.OnLocationSelectedListener {

  /**
   * Bundle keys for the mode and the initially selected names.
   */
  private static final String LOCATION_TYPE_NAME = "LOCATION_TYPE_NAME";
  private static final String SELECTED_LOCATIONS_NAME = "selectedLocations";

  /**
   * Mode values for mLocationType. Most branches test only for TYPE_SUPPLIER, so any other value
   * behaves as location mode.
   */
  public static final int TYPE_LOCATION = 0;
  public static final int TYPE_SUPPLIER = 1;

  /**
   * Held by reference by SelectedItemAdapter and by both result adapters, so every add or remove
   * here shows up in all of them once they are notified.
   */
  private ArrayList<String> mSelectedCompanies;

  /**
   * Static caches that outlive a dialog instance. A null mSuppliers means "not fetched yet" and
   * makes filterSuppliers start a download; getInstance resets both.
   */
  private static List<String> mLocations;
  private static List<Company> mSuppliers;

  /**
   * Latest location query, read by mRunLocationSearch when it runs rather than when it is posted.
   */
  private String mQueryLocation;
  /**
   * Last supplier filter text, re-applied when a supplier download finishes.
   */
  private String mCompanyName;
  private int mLocationType;
  /**
   * Stops a second supplier request from starting while one is in flight.
   */
  private boolean mFetchingSuppliers;

  /**
   * Delay in milliseconds before a location search. Typing "a" then "b" 100 ms apart cancels the
   * first post, so only one request for "ab" is sent.
   */
  public static final int LOCATION_SCHEDULE_DELAY = 400;

  @BindView(R.id.filter_recycler_view) RecyclerView mLocationsRecyclerView;
  @BindView(R.id.progress) ProgressBar mProgressBar;
  @BindView(R.id.search_input_field) VdbInputField searchInputField;
  @BindView(R.id.toolbar_title) VdbTextWidget mDialogTitle;
  @BindView(R.id.location_buttons_container) View mLocationSupplierButtonContainer;
  @BindView(R.id.header_name) VdbTextWidget mSelectedItemsHeaderTitle;
  @BindView(R.id.cancel_button) VdbButtonWidget mCancelButton;
  @BindView(R.id.done_button) VdbButtonWidget mDoneButton;
  @BindView(R.id.selected_recycler_view) RecyclerView selectedLocationsRecyclerView;
  @BindView(R.id.supplier_select_button) VdbButtonWidget supplierButton;
  @BindView(R.id.location_select_button) VdbButtonWidget locationButton;

  private ResultLocationAdapter mLocationAdapter;
  private SupplierAdapter mSupplierAdapter;
  private RecyclerView.Adapter mSelectedLocationsAdapter;

  private OnLocationsSelectedListener mListener;

  private Handler mTimerHandler;
  private Runnable mRunLocationSearch;
  private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

  @Inject
  SearchPreferences searchPreferences;

  /**
   * Copies the selection into the arguments, so new ArrayList<>(locations) throws on a null list.
   * It sets mSuppliers to null, which forces a new supplier download, but only empties mLocations.
   */
  public static LocationListFragment getInstance(int type, ArrayList<String> locations) {

    Bundle bundle = new Bundle();
    bundle.putInt(LOCATION_TYPE_NAME, type);
    bundle.putStringArrayList(SELECTED_LOCATIONS_NAME, new ArrayList<>(locations));

    LocationListFragment fragment = new LocationListFragment();
    fragment.setArguments(bundle);

    if(mSuppliers != null){
        mSuppliers.clear();
        mSuppliers = null;
    }
    if(mLocations != null){
        mLocations.clear();
    }

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      ((VDBApplication)getActivity().getApplication()).getAppComponent().inject(this);
      super.onCreate(savedInstanceState);
      fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_search_locations, container, false);
    ButterKnife.bind(this, view);
    view.setOnClickListener(this);

    // The mode decides the title, hint, icon, analytics screen name and which list is loaded
    // below.
    mLocationType = getArguments().getInt(LOCATION_TYPE_NAME);

    // Starts with an empty list, so the click handler's isEmpty check holds until the first
    // response arrives.
    mLocations = new ArrayList<>();

    // Supplier wording is the default; location mode overrides both the title and the screen name.
    String title = getString(R.string.my_suppliers);

    String currentScreen  = "SuppliersFragment";
    if(mLocationType == TYPE_LOCATION){
      title = getString(R.string.my_locations);
      currentScreen  = "LocationsFragment";
    }
    fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), currentScreen);
    mSelectedItemsHeaderTitle.setText(title);

    mCancelButton.setOnClickListener(this);
    mDoneButton.setOnClickListener(this);

    // Falls back to an empty list, so later code never has to check this field for null.
    mSelectedCompanies = getArguments().getStringArrayList(SELECTED_LOCATIONS_NAME);
    if (mSelectedCompanies == null) {
      mSelectedCompanies = new ArrayList<>();
    }

    if(mLocationType == TYPE_LOCATION){
      searchInputField.addDisplayIcon(R.drawable.ic_location);
      searchInputField.setHint("Type to search by location name");
    }else if(mLocationType == TYPE_SUPPLIER){
      searchInputField.addDisplayIcon(R.drawable.ic_supplier);
      searchInputField.setHint("Type to search by supplier name");
    }

    searchInputField.setFocused();

    setTextWatcher(searchInputField);

    // Clears the search field's focus whenever the soft keyboard closes.
    KeyboardVisibilityEvent.setEventListener(
      getActivity(),
      isOpen -> {
        if (!isOpen) {
          removeFocus();
        }
      });

    // set up the RecyclerView
    mLocationsRecyclerView.setHasFixedSize(true);
    LinearLayoutManager locationRecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
    mLocationsRecyclerView.setLayoutManager(locationRecyclerViewLayoutManager);

    selectedLocationsRecyclerView.setHasFixedSize(true);
    // The chosen items are shown as chips in a two-column grid.
    selectedLocationsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

    mSelectedLocationsAdapter = new SelectedItemAdapter(mSelectedCompanies, this, mColors);
    selectedLocationsRecyclerView.setAdapter(mSelectedLocationsAdapter);

    // Does nothing when the dialog is already in supplier mode or no listener is set. Otherwise it
    // reports the change and closes this dialog.
    supplierButton.setOnClickListener(v -> {
      if (mLocationType != TYPE_SUPPLIER && mListener != null) {
        mListener.onTypeChanged(TYPE_SUPPLIER);
        dismiss();
      }
    });

    locationButton.setOnClickListener(v -> {
      if (mLocationType != TYPE_LOCATION && mListener != null) {
        mListener.onTypeChanged(TYPE_LOCATION);
        dismiss();
      }
    });

    // With a cached supplier list, shows it unfiltered at once. Without one, nothing loads until
    // the field is clicked or its text changes, and both paths reach filterSuppliers, which starts
    // the download.
    if(mLocationType == TYPE_SUPPLIER){
      supplierButton.setActivated(true);
      if (mSuppliers != null) {
        filterSuppliers("");
      }
      searchInputField.addOnClickListeners(v -> filterSuppliers(searchInputField.getText().toString()));
    } else {
      locationButton.setActivated(true);
      // While no locations have arrived, a click on the field retries the unfiltered load.
      searchInputField.addOnClickListeners(v -> {
        if (mLocations.isEmpty()) {
            fetchLocations("");
            searchInputField.setOnClickListener(null);
        }
      });
      // The first location load is unfiltered; later ones come from the debounced text watcher.
      fetchLocations("");
    }

    // new Handler() binds to the looper of the thread running onCreateView, so the search runnable
    // runs on that same thread.
    mTimerHandler = new Handler();
    mRunLocationSearch = () -> fetchLocations(mQueryLocation);

    setCustomMenu();

    return view;
  }

  /**
   * Reads the menu configuration for the current product type, filtered by price mode. The
   * mode-switch buttons are shown only when both "Location SM" and "Supplier SM" items exist. When
   * only one exists, that button is clicked for the user, which asks the listener to switch if the
   * dialog is in the other mode. When the configuration is absent, only the title is set.
   */
  private void setCustomMenu() {
    CustomMenu.SearchItem searchItem = ViewUtils.getSearchMoreItems(mProductTypeString);
    if (searchItem != null) {
      ArrayList<CustomMenu.MenuItem> menuItemList = searchItem.getMenuItems();
      menuItemList = ViewUtils.filteredMenuItemsOnPriceMode(searchPreferences, menuItemList, mPriceMode);
      boolean locationCustomMenuItemExists = false;
      boolean supplierCustomMenuItemExists = false;
      for (int i=0; i < menuItemList.size(); ++i) {
        CustomMenu.MenuItem menuItem = menuItemList.get(i);
        // Exact, case-sensitive match on the item name.
        if (menuItem.getName().equals("Location SM")) {
          locationCustomMenuItemExists = true;
        }
        if (menuItem.getName().equals("Supplier SM")) {
          supplierCustomMenuItemExists = true;
        }
      }

      if (locationCustomMenuItemExists && supplierCustomMenuItemExists) {
        mLocationSupplierButtonContainer.setVisibility(View.VISIBLE);
        mDialogTitle.setText("Location/Supplier");
      } else {
        // If neither item exists, the buttons are hidden and the title is left as it is.
        mLocationSupplierButtonContainer.setVisibility(View.GONE);

        if (locationCustomMenuItemExists) {
          locationButton.setActivated(true);
          // performClick runs the listener set in onCreateView. It only has an effect when
          // mLocationType is not TYPE_LOCATION and a listener is set.
          locationButton.performClick();
          mDialogTitle.setText("Location");
        }

        if (supplierCustomMenuItemExists) {
          supplierButton.setActivated(true);
          supplierButton.performClick();
          mDialogTitle.setText("Supplier");
        }
      }
    } else {
      mDialogTitle.setText("Location/Supplier");
    }
  }

  public void setListener(OnLocationsSelectedListener listener) {
    mListener = listener;
  }

  /**
   * Supplier mode filters on every change. Location mode keeps the latest text and re-posts the
   * search, so only a pause of LOCATION_SCHEDULE_DELAY ms sends a request.
   */
  private void setTextWatcher(VdbInputField inputField) {
    inputField.addTextWatchers(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mLocationType == TYPE_SUPPLIER) {
          filterSuppliers(inputField.getText().toString());
        } else {
          mQueryLocation = inputField.getText().toString();

          // Drops any pending search, so each keystroke restarts the delay.
          mTimerHandler.removeCallbacks(mRunLocationSearch);
          mTimerHandler.postDelayed(mRunLocationSearch, LOCATION_SCHEDULE_DELAY);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  /**
   * Downloads every supplier once into the static cache and then applies the last recorded filter
   * text. The guard flag is cleared on success and on failure, so a later call can try again.
   */
  private void fetchSuppliers() {
    if (mFetchingSuppliers) {
      return;
    }

    mFetchingSuppliers = true;
    mProgressBar.setVisibility(View.VISIBLE);

    Map<String, Object> filterOptions = new HashMap<>();
    // The first true flag wins, in this order: Gemstone, then Jewelry, then lab-grown, then plain
    // Diamond.
    filterOptions.put("fetch_type", mIsGem ? "Gemstone" : mIsJew ? "Jewelry" : mIsLabGrown ? "lab_grown_diamond" : "Diamond");
    List<Integer> preferredGroupIds = SearchPreferences.getPreferredGroupsIds(getActivity());

    // A preferred group id of 0 is sent as the vdb_setting flag instead of as a group id.
    boolean vdbSetting = preferredGroupIds.contains(0);

    if (vdbSetting) {
      // Integer.valueOf makes this remove(Object), which deletes the value 0; remove(0) would
      // delete the element at index 0. Only the first occurrence is removed.
      preferredGroupIds.remove(Integer.valueOf(0));
    }

    filterOptions.put("vdb_setting", vdbSetting);
    filterOptions.put("term", "all4vdb");

    if (mIsLabGrown) {
      filterOptions.put("lab_grown", true);
    }

    Api.getService().getCompanies(filterOptions, preferredGroupIds).enqueue(new VDBCallback<ArrayList<Company>>(getActivity()) {
      @Override
      public void onResponse(Call<ArrayList<Company>> call, Response<ArrayList<Company>> response) {
        super.onResponse(call, response);

        mFetchingSuppliers = false;
        mProgressBar.setVisibility(View.GONE);

        if (response.isSuccessful()) {
          // Replaces the cache, then re-filters with the text typed while the request was running.
          mSuppliers = new ArrayList<>();
          mSuppliers.addAll(response.body());

          filterSuppliers(mCompanyName);
        }
      }

      @Override
      public void onFailure(Call<ArrayList<Company>> call, Throwable t) {
        super.onFailure(call, t);

        mFetchingSuppliers = false;
        mProgressBar.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Returns early once the fragment is detached, because the delayed search runnable can still
   * fire after that.
   */
  private void fetchLocations(String query) {
    if (getContext() == null || getActivity() == null || !isAdded()){
      return;
    }
    mProgressBar.setVisibility(View.VISIBLE);
    List<Integer> preferredGroupIds = SearchPreferences.getPreferredGroupsIds(getContext());
    Map<String, Object> filterOptions = new HashMap<>();

    // A null or empty query leaves out "q", which requests the unfiltered list.
    if (query != null && !query.isEmpty()) {
      filterOptions.put("q", query);
    }

    // An empty list, or a list holding only 0, becomes vdb_setting. Otherwise all ids, including
    // any 0, are joined with commas: [0, 5, 7] gives "0,5,7".
    if (preferredGroupIds.size() == 0 || (preferredGroupIds.size() == 1 && preferredGroupIds.contains(0))) {
      filterOptions.put("vdb_setting", true);
    } else {
      StringBuilder builder = new StringBuilder();
      for (Integer id : preferredGroupIds) {
        builder.append(id);
        builder.append(",");
      }
      // Removes the trailing comma. The list is known to be non-empty here, so length is at least
      // 2.
      builder.deleteCharAt(builder.length() - 1);
      String preferredGroupIdsString = builder.toString();
      filterOptions.put("group_ids[]", preferredGroupIdsString);
    }

    if (mIsLabGrown) {
      filterOptions.put("lab_grown", true);
    }

    // The diamond endpoint is the default; gem and jewelry replace it. Lab-grown stays on the
    // diamond endpoint with the lab_grown flag set.
    Call<Locations> call = Api.getService().getLocations(filterOptions);

    if (mIsGem) {
      call = Api.getService().getGemLocations(filterOptions);
    } else if (mIsJew) {
      call = Api.getService().getJewelryLocations(filterOptions);
    }

    call.enqueue(new VDBCallback<Locations>(getActivity()) {
      @Override
      public void onResponse(Call<Locations> call, Response<Locations> response) {
        super.onResponse(call, response);
        mProgressBar.setVisibility(View.GONE);
        if (response.isSuccessful()) {
            // Replaces the static list with the response data.
            mLocations = response.body().data;

            // The adapter is created on the first successful response; later responses only swap
            // in new data.
            if (mLocationAdapter == null) {
                mLocationAdapter = new ResultLocationAdapter(mLocations, mSelectedCompanies, LocationListFragment.this, mColors);
                mLocationsRecyclerView.setAdapter(mLocationAdapter);
            }

            mLocationAdapter.setData(mLocations);
            mLocationAdapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onFailure(Call<Locations> call, Throwable t) {
        super.onFailure(call, t);
        mProgressBar.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Records the text first, so a fetch started here re-applies it when the download finishes. With
   * a cache, the supplier adapter is created once and then filtered, asynchronously through its
   * Filter.
   */
  private void filterSuppliers(String companyName) {
    mCompanyName = companyName;
    if (mSuppliers == null) {
      fetchSuppliers();
    } else {
      if (mSupplierAdapter == null) {
        mSupplierAdapter = new SupplierAdapter(mSuppliers, mSelectedCompanies, this, mColors);
        mLocationsRecyclerView.setAdapter(mSupplierAdapter);
      }

      mSupplierAdapter.getFilter().filter(companyName);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Keeps the keyboard shown and stops the window from resizing or panning for it.
    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Full-screen with a transparent background and no title bar, so the layout draws the whole
    // dialog.
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

    return dialog;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();

    if (dialog != null) {
      int width = ViewGroup.LayoutParams.MATCH_PARENT;
      int height = ViewGroup.LayoutParams.WRAP_CONTENT;
      // Full width, with the height following the content.
      dialog.getWindow().setLayout(width, height);
    }

    setCustomSettings();
  }

  private void setCustomSettings() {
    getView().setBackgroundColor(mColors.main_bg_color);

    // input field
    GradientDrawable staticBackgroundDrawable = (GradientDrawable) getView().getResources().getDrawable(R.drawable.input_field_rectangular_background).mutate();
    staticBackgroundDrawable.setColor(mColors.input_field_static_bg_color);
    staticBackgroundDrawable.setStroke(ViewUtils.parseDpValues(3), mColors.input_field_static_line_color);

    GradientDrawable activeBackgroundDrawable = (GradientDrawable) getView().getResources().getDrawable(R.drawable.input_field_rectangular_background).mutate();
    activeBackgroundDrawable.setColor(mColors.input_field_active_bg_color);
    activeBackgroundDrawable.setStroke(ViewUtils.parseDpValues(3), mColors.input_field_active_line_color);
  }

  @Override
  public void onClick(View v) {
    // The root view, Done and Cancel all use this handler. A tap anywhere else on the root view
    // only hides the keyboard.
    if (v == null) {
      return;
    }

    switch (v.getId()) {
      case R.id.done_button:
        if (mListener != null) {
          // Passes the shared selection list itself, after which the dialog closes. Cancel closes
          // it without notifying the listener.
          mListener.onLocationsSelected(mLocationType, mSelectedCompanies);
        }
        dismiss();
        break;
      case R.id.cancel_button:
        dismiss();
        break;
      default:
        UIUtil.hideKeyboard(getActivity(), mLocationsRecyclerView);
        break;
    }
  }

  /**
   * Callbacks for the finished selection and for a request to switch between location and supplier
   * mode.
   */
  public interface OnLocationsSelectedListener {
    void onLocationsSelected(int type, ArrayList<String> locations);

    void onTypeChanged(int type);
  }

  /**
   * Toggles the name in the shared list. Only the chip grid is notified, because the result
   * adapters read the same list.
   */
  @Override
  public void onItemSelected(String company) {
    UIUtil.hideKeyboard(getActivity(), mLocationsRecyclerView);

    if (mSelectedCompanies.contains(company)) {
      mSelectedCompanies.remove(company);
    } else {
      mSelectedCompanies.add(company);
    }

    mSelectedLocationsAdapter.notifyDataSetChanged();
  }


  /**
   * remove(Object) deletes the first equal name. The chip grid is told which position went away,
   * and both result adapters are refreshed so their selected state matches the list.
   */
  @Override
  public void onDeleteItem(int position, String company) {
    mSelectedCompanies.remove(company);
    mSelectedLocationsAdapter.notifyItemRemoved(position);

    if (mLocationAdapter != null) {
      mLocationAdapter.notifyDataSetChanged();
    }

    if (mSupplierAdapter != null) {
      mSupplierAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Same toggle as onItemSelected, but the keyboard stays open.
   */
  @Override
  public void onLocationSelected(String location) {
    if (mSelectedCompanies.contains(location)) {
      mSelectedCompanies.remove(location);
    } else {
      mSelectedCompanies.add(location);
    }

    mSelectedLocationsAdapter.notifyDataSetChanged();
  }

  /**
   * Clears focus only when the field has it.
   */
  public void removeFocus() {
    if (searchInputField.isFocused()) {
      try {
        searchInputField.clearFocus();
      } catch (NullPointerException e) {
      }
    }
  }
}
