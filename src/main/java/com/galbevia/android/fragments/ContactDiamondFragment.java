/*
 * Shows the contact details of the vendor of one diamond, which arrives in the fragment arguments
 * under "diamond", and lets the user call, email or share them. onCreateView binds the views and
 * styles the call icon and header. It then calls initVendorView, which picks the current location,
 * fills the contact widgets and ends with setLocation writing that location into the activity
 * result. Picking another location in the dialog built by showLocations and showDialog runs
 * initVendorView again with the chosen name. currentLocation, the static mCurrentSelectedLocation
 * and receiverEmail are shared by these methods, and setTrackerMap rebuilds the analytics
 * properties from them before each tracked event.
 */
package com.galbevia.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;
import com.galbevia.android.controllers.CircleClippedDrawable;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.NewLocation;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.utils.TrackerUtils;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactDiamondFragment extends VdbBaseFragment implements View.OnClickListener {
    /**
     * Cell paddings passed to customInfoLayout.setCellPadding in setCustomMenu, used only when the
     * header has three or fewer items. LAYOUT is the cell layout for header tables of any size.
     */
    private static final int TOP_PADDING = 0;
    private static final int BOTTOM_PADDING = 0;
    private static final int RIGHT_PADDING = 20;
    private static final int LEFT_PADDING = 20;
    private static final int LAYOUT = R.layout.diamond_info_vertical_item;
    /**
     * Kept so the change-location listener in initVendorView can hand it to showLocations.
     */
    View rootView;
    @BindView(R.id.vendor_location_layout)
    View vendorLocationLayout;
    @BindView(R.id.vendor_name)
    InfoWidget contact_person;
    @BindView(R.id.contact_diamond)
    ImageView callImage;
    @BindView(R.id.share_contact)
    VdbButtonWidget shareContactInfoButton;
    @BindView(R.id.headerInfo)
    VdbCustomInfoLayout customInfoLayout;
    @BindView(R.id.stock_number)
    InfoWidget stockNumber;
    @BindView(R.id.phoneCallLayout)
    RelativeLayout phoneCallLayout;
    @BindView(R.id.officeCallLayout)
    LinearLayout officeCallLayout;
    @BindView(R.id.emailLayout)
    LinearLayout emailLayout;
    @BindView(R.id.mobileNumberWidget)
    InfoWidget mobileNumberWidget;
    @BindView(R.id.officeNumberWidget)
    InfoWidget officeNumberWidget;
    @BindView(R.id.emailWidget)
    InfoWidget emailWidget;
    @BindView(R.id.group_button)
    ImageView mGroupButton;
    @BindView(R.id.headerInfoContainer)
    View diamondInfoBackground;
    @BindView(R.id.group_layout)
    View groupLayout;
    @BindView(R.id.group_description)
    ImageView mGroupDescription;
    @BindView(R.id.vendor_location)
    InfoWidget vendorWidget;
    @BindView(R.id.button_change_location)
    VdbButtonWidget vendorChangeLocation;
    @BindView(R.id.vendor_address)
    InfoWidget vendorAddress;
    @BindView(R.id.vendor_city)
    InfoWidget vendorCity;
    @BindView(R.id.vendor_state)
    InfoWidget vendorState;
    @BindView(R.id.vendor_zip)
    InfoWidget vendorZip;
    @BindView(R.id.vendor_country)
    InfoWidget vendorCountry;
    /**
     * Filled by setContactMap under keys such as "TotalPrice C", then read in setCustomMenu by
     * each menu item's full name; a name with no key here yields a null cell value.
     */
    HashMap<String, String> contactMap = new HashMap<>();
    private NewLocation currentLocation;
    /**
     * Set only in initVendorView when the shown location has a contact email, split on ';'; it
     * stays null until then, and sendEmail and generateMessageToShare both read it.
     */
    private String[] receiverEmail;
    /**
     * Static, so one value is shared by every instance of this fragment; setTrackerMap reads this
     * field, not currentLocation, so initVendorView must set it before calling setTrackerMap.
     */
    private static NewLocation mCurrentSelectedLocation;
    private Diamond mDiamond;
    /**
     * Cleared and refilled by setTrackerMap before each tracked event, so each event sends the
     * details of the location selected at that moment.
     */
    private HashMap<String, Object> trackerPropertiesMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife.bind must run before setCustomSettings and the listener calls, because they
        // all use the bound fields.
        rootView = inflater.inflate(R.layout.fragment_contact_diamond, container, false);
        ButterKnife.bind(this, rootView);
        setCustomSettings(rootView);
        emailLayout.setOnClickListener(this);
        phoneCallLayout.setOnClickListener(this);
        officeCallLayout.setOnClickListener(this);

        // The arguments must hold a Diamond under "diamond": neither the bundle nor the diamond is
        // null-checked before getNewLocation is called.
        Bundle mbundle = getArguments();
        mDiamond = mbundle.getParcelable("diamond");
        currentLocation = mDiamond.getNewLocation();
        initializeHeaderDetails(mDiamond);
        // currentLocation is passed as newLocation; when the diamond has no new location it is
        // null, and initVendorView then chooses one through ViewUtils.getStoneNewLocation.
        initVendorView(false, null, currentLocation);
        setCustomMenu();
        shareContactInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareMessage returns without sharing when currentLocation is null, but the share
                // event below is still tracked.
                shareMessage(mDiamond, currentLocation);
                setTrackerMap();
                TrackerUtils.trackEvent("Share Contact Vendor Information", getContext(), trackerPropertiesMap);
            }
        });
        // No setTrackerMap call is needed here, because initVendorView above has already filled
        // the map for the chosen location.
        TrackerUtils.trackEvent("Detail Contact Button Click", getContext(), trackerPropertiesMap);
        return rootView;
    }

    /**
     * Sets only the stock number text. Whether it is shown is decided later in setCustomMenu from
     * the price modes allowed for it.
     */
    private void initializeHeaderDetails(Diamond mDiamond) {
        if (mDiamond == null)
            return;

        stockNumber.setValueText(mDiamond.getFullStockNumber(searchPreferences, getContext(), mPriceMode));
    }

    private void setCustomSettings(View v) {
        int mutatedBgIcon = mColors.main_bg_icon_color;
        Drawable bgShareContact = getResources().getDrawable(R.drawable.white_thin_rect_transparent_background).mutate();
        bgShareContact.setColorFilter(mutatedBgIcon, PorterDuff.Mode.MULTIPLY);
        // The call icon sits on an oval filled with the highlight colour. Its drawable is mutated
        // before tinting so the tint does not leak into other users of the same resource.
        GradientDrawable contactDiamondCallBackgound = new GradientDrawable();
        contactDiamondCallBackgound.setShape(GradientDrawable.OVAL);
        contactDiamondCallBackgound.setColor(mColors.main_bg_highlight);
        callImage.setBackground(contactDiamondCallBackgound);
        callImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact));
        callImage.getDrawable().mutate().setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);
        // The icon becomes a 64dp square, and the header background is clipped by a circle 5dp
        // wider than it. Integer division drops odd pixels: 96 and 7 pixels give a radius of 103 /
        // 2 = 51.
        int height = ViewUtils.parseDpValues(64);
        ViewGroup.LayoutParams layoutParams = callImage.getLayoutParams();
        layoutParams.width = height;
        layoutParams.height = height;
        callImage.setLayoutParams(layoutParams);
        int increment = ViewUtils.parseDpValues(5);
        int circleArcRadius = (height + increment) / 2;
        CircleClippedDrawable txtDbrd = new CircleClippedDrawable(circleArcRadius, mColors);
        diamondInfoBackground.setBackground(txtDbrd);
    }

    /**
     * Called from onCreateView with allowToChangeLocation false and the diamond's own location,
     * and from the dialog with true, the picked name and null. The first and second arguments only
     * matter when newLocation is null. mDiamond.locations must not be null, because it is copied
     * into a new list.
     */
    private void initVendorView(boolean allowToChangeLocation, String oldLocationName, NewLocation newLocation) {
        List<NewLocation> locations = new ArrayList<>(mDiamond.locations);
        if (newLocation != null)
            currentLocation = newLocation;
        else
            currentLocation = ViewUtils.getStoneNewLocation(locations, mDiamond, allowToChangeLocation, oldLocationName, SearchParams.getCurrentSearch().getSuppliers());
        mCurrentSelectedLocation = currentLocation;
        setTrackerMap();
        // The contact person row is shown only in white mode and only with a non-empty name. Every
        // bound view is null-checked before use, and a missing location hides the row.
        if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getContactPerson()) && contact_person != null) {
            contact_person.setKeyText(IlluminexApplication.getContext().getString(R.string.contact));
            contact_person.setValueText(currentLocation.getContactPerson());
            contact_person.setVisibility(mWhiteMode ? View.VISIBLE: View.GONE);
        } else if (contact_person != null) {
            contact_person.setVisibility(View.GONE);
        }
        if (vendorChangeLocation != null) {
            // The change-location button appears only when there is more than one location. Its
            // listener is set again on every call, which replaces the earlier one.
            vendorChangeLocation.setVisibility(locations.size() > 1 ? View.VISIBLE :
                    View.GONE);
            vendorChangeLocation.setOnClickListener(v -> {
                showLocations(rootView, true);
            });
        }
        if (vendorWidget != null && currentLocation != null) {
            vendorWidget.setKeyText(IlluminexApplication.getContext().getString(R.string.location_name));
            // The value text is set even when the row is hidden. The row shows only for a
            // non-empty name and more than one location, e.g. a diamond with two locations named
            // "A" and "B".
            vendorWidget.setVisibility(!TextUtils.isEmpty(currentLocation.getLocation_name()) && locations.size() > 1 ? View.VISIBLE : View.GONE);
            vendorWidget.setValueText(currentLocation.getLocation_name());
        }
        // Unlike the rows inside it, the whole location block is hidden only when the diamond has
        // no locations at all.
        if(vendorLocationLayout!=null)
            vendorLocationLayout.setVisibility(locations.size() < 1 ? View.GONE : View.VISIBLE);

        // The address, city, state, zip and country rows all follow one rule: the value is always
        // set, and the row is visible only in white mode and when that value is non-empty.
        if (vendorAddress != null && currentLocation != null) {
            String address = currentLocation.getStreetAddress();
            vendorAddress.setKeyText(IlluminexApplication.getContext().getString(R.string.address));
            vendorAddress.setValueText(address);
            vendorAddress.setVisibility(mWhiteMode && !TextUtils.isEmpty(address) ? View.VISIBLE : View.GONE);
        }
        if (vendorCity != null && currentLocation != null){
            String city = currentLocation.getCity();
            vendorCity.setKeyText(IlluminexApplication.getContext().getString(R.string.city));
            vendorCity.setValueText(city);
            vendorCity.setVisibility(mWhiteMode && !TextUtils.isEmpty(city) ? View.VISIBLE : View.GONE);
        }
        if (vendorState!= null && currentLocation != null){
            String state = currentLocation.getState();
            vendorState.setKeyText(IlluminexApplication.getContext().getString(R.string.state));
            vendorState.setValueText(state);
            vendorState.setVisibility(mWhiteMode && !TextUtils.isEmpty(state) ? View.VISIBLE : View.GONE);
        }
        if (vendorZip!= null && currentLocation != null){
            String zip = currentLocation.getZip();
            vendorZip.setKeyText(IlluminexApplication.getContext().getString(R.string.zip));
            vendorZip.setValueText(zip);
            vendorZip.setVisibility(mWhiteMode && !TextUtils.isEmpty(zip) ? View.VISIBLE : View.GONE);
        }
        if (vendorCountry!= null && currentLocation != null){
            String country = currentLocation.getCountry();
            vendorCountry.setKeyText(IlluminexApplication.getContext().getString(R.string.country));
            vendorCountry.setValueText(country);
            vendorCountry.setVisibility(mWhiteMode && !TextUtils.isEmpty(country) ? View.VISIBLE : View.GONE);
        }
        // The group layout starts hidden on every call. The branches below show it again, with the
        // button inside it, only when there is a group logo.
        groupLayout.setVisibility(View.GONE);
        if (mGroupButton != null && mGroupDescription != null) {
            // Each tap flips the description between shown and gone. Its starting visibility comes
            // from the layout, not from this code.
            mGroupButton.setOnClickListener(v -> {
                boolean isVisible = mGroupDescription.getVisibility() == View.VISIBLE;
                mGroupDescription.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            });
            if (mDiamond.group_logo_url != null && !mDiamond.group_logo_url.isEmpty()) {
                groupLayout.setVisibility(View.VISIBLE);
                mGroupButton.setVisibility(View.VISIBLE);
                // Glide loads the logo into the button asynchronously, so the button may be blank
                // for a moment after the layout is shown.
                GlideApp.with(getContext())
                        .load(mDiamond.group_logo_url)
                        .into(mGroupButton);
            } else {
                groupLayout.setVisibility(View.GONE);
            }
        }
        if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getContactEmail()) && emailWidget != null) {
            this.emailWidget.setMultiLine();
            emailWidget.setKeyText(IlluminexApplication.getContext().getString(R.string.email));
            String contactEmail = currentLocation.getContactEmail().replace(";", "\n");
            receiverEmail = currentLocation.getContactEmail().split(";");
            emailWidget.setValueText(contactEmail);
            // Tapping the value text sends email too, just as a tap on emailLayout does in
            // onClick.
            emailWidget.getValueView().setOnClickListener(v -> {
                        sendEmail();
                    }
            );
            emailWidget.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.VISIBLE);
        } else {
            emailLayout.setVisibility(View.GONE);
        }

        if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getofficePhone()) && officeNumberWidget != null) {
            officeNumberWidget.setKeyText(IlluminexApplication.getContext().getString(R.string.office));
            // The country code is prefixed as "+code " only when it is non-empty. Code "44" and
            // office phone "20 1234" give "+44 20 1234", and an empty code leaves just "20 1234".
            String countryCode = TextUtils.isEmpty(currentLocation.getContactPhoneCountryCode()) ?
                    "" : "+" + currentLocation.getContactPhoneCountryCode() + " ";
            String phoneNumber = countryCode + currentLocation.getofficePhone();
            officeNumberWidget.setTextToDial(phoneNumber);
            // The office row, like the mobile row below, is shown only in white mode, even though
            // the dial text was set above.
            officeCallLayout.setVisibility(mWhiteMode && !TextUtils.isEmpty(currentLocation.getofficePhone()) ? View.VISIBLE: View.GONE);

        } else {
            officeCallLayout.setVisibility(View.GONE);
        }

        if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getMobilePhone()) && mobileNumberWidget != null) {
            mobileNumberWidget.setKeyText(IlluminexApplication.getContext().getString(R.string.mobile));
            // Same formatting as the office number, but from the mobile country code: code "1" and
            // phone "555 0100" give "+1 555 0100".
            String countryCodeMobile = !TextUtils.isEmpty(currentLocation.getMobilePhoneCountryCode()) ?
                    "+" + currentLocation.getMobilePhoneCountryCode() + " " : "";
            String mobileNumber = countryCodeMobile + currentLocation.getMobilePhone();
            mobileNumberWidget.setTextToDial(mobileNumber);
            phoneCallLayout.setVisibility(mWhiteMode && !TextUtils.isEmpty(currentLocation.getMobilePhone()) ? View.VISIBLE: View.GONE);
        } else {
            phoneCallLayout.setVisibility(View.GONE);
        }
        // Runs last, so the activity result carries the location that was finally chosen on this
        // call.
        setLocation();
    }

    /**
     * Builds the header table from the configured contact menu. The 1 to 6 item limit is checked
     * before price-mode filtering, so filtering can leave zero items, which the inner size check
     * covers.
     */
    private void setCustomMenu() {
        ArrayList<CustomMenu.MenuItem> menuItems = new ArrayList<>();
        if (mCustomMenu.contact != null)
            menuItems.addAll(mCustomMenu.contact.getMenuItems());
        if (mDiamond != null && menuItems.size() > 0 && menuItems.size() <= 6) {
            setContactMap(mDiamond);
            menuItems = ViewUtils.filterItemsOnPriceMode(searchPreferences, menuItems, mPriceMode);
            LinkedHashMap<String, String> itemsMap = new LinkedHashMap<>();
            for (Iterator<CustomMenu.MenuItem> iterator = menuItems.iterator(); iterator.hasNext(); ) {
                CustomMenu.MenuItem menuItem = iterator.next();
                // A LinkedHashMap keeps menu order for the header cells. Items with the same short
                // name overwrite the value, but the key keeps its first position.
                itemsMap.put(menuItem.getShortName(), contactMap.get(menuItem.getName()));
            }
            if (menuItems.size() > 0) {
                // More than three items get stretched columns and no extra padding, e.g. five
                // items make one row of five equal columns. Up to three items keep their natural
                // width with 20 left and right padding, and are populated with true instead of
                // false.
                if (menuItems.size() > 3) {
                    customInfoLayout.setStretchAllColumns(true);
                    customInfoLayout.setTableMatrix(1, menuItems.size(), LAYOUT);
                    customInfoLayout.populateHorizontally(itemsMap, false);
                } else {
                    customInfoLayout.setTableMatrix(1, menuItems.size(), LAYOUT);
                    customInfoLayout.setCellPadding(LEFT_PADDING, RIGHT_PADDING, TOP_PADDING, BOTTOM_PADDING);
                    customInfoLayout.populateHorizontally(itemsMap, true);
                }
            }
        }
        // The stock number shows only when the current price mode's string is in
        // showStockOnRequest's list. With no such config the list is empty, so it is hidden.
        // INVISIBLE keeps its space in the layout.
        List<String> allowedPriceModes = new ArrayList<>();
        if (mCustomMenu.showStockOnRequest != null)
            allowedPriceModes.addAll(Arrays.asList(mCustomMenu.showStockOnRequest.getPricemodes()));
        if(!allowedPriceModes.contains(ViewUtils.getPriceModeString(mPriceMode))) {
            stockNumber.setVisibility(View.INVISIBLE);
        } else {
            stockNumber.setVisibility(View.VISIBLE);
        }
    }

    /*
      In this method, all the locations are mapped into Map and shown.
     */
    public void showLocations(View v, boolean updateEverything) {
        // Keys are location ids as strings, so locations with the same id collapse into one entry
        // holding the later name. With one location or none, no dialog is shown.
        Map<String, String> locations = new HashMap<String, String>();
        if (mDiamond.locations != null && mDiamond.locations.size() > 1) {
            for (NewLocation location : mDiamond.locations) {
                locations.put(String.valueOf(location.getId()), location.getLocation_name());
            }
            showDialog(v, locations, updateEverything);
        }
    }

    /*
         This method is responsible for initializing the dialog and implementing the single choice click
     */
    private void showDialog(View v, Map<String, String> items, boolean updateEverything) {
        // The names are lowercased, trimmed and sorted, so the dialog lists "main office" for
        // "Main Office ". That lowercased text is what reaches getStoneNewLocation as
        // oldLocationName.
        String[] itemList = new String[items.size()];
        int counter = 0;
        for (String locationName : items.values())
            itemList[counter++] = locationName.toLowerCase().trim();
        Arrays.sort(itemList);
        SingleChoiceSelectorDialog dialog = new SingleChoiceSelectorDialog();
        dialog.setItems(itemList);
        dialog.setDismissListener(dialogInterface -> {
        });
        dialog.setItemsCallbackSingleChoice(new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Passing null for newLocation makes initVendorView look the location up by the
                // picked name. Returning true lets MaterialDialog accept the selection.
                initVendorView(true, text.toString(), null);
                return true;
            }
        });
        dialog.show(getFragmentManager(), "TAG");
    }

    /**
     * The values are computed again on every setCustomMenu call from the current search
     * preferences and price mode. The keys must match the menu items' full names.
     */
    private void setContactMap(Diamond selectedDiamond) {
        contactMap.put("TotalPrice C", selectedDiamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
        contactMap.put("PC C", selectedDiamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
        contactMap.put("Shape C", selectedDiamond.getShapeLong());
        contactMap.put("Carat C", selectedDiamond.getCaratFormatted());
        contactMap.put("Color C", selectedDiamond.getColor());
        contactMap.put("Clarity C", selectedDiamond.getClarity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     * This method adds the selected location to the activity result intent
     */
    private void setLocation() {
        // Without an activity (fragment detached) nothing is set. Otherwise each call replaces the
        // earlier result with RESULT_OK and the location as the "selectedLocation" extra.
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("selectedLocation", currentLocation);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * The result has the vendor name and a blank line, then the location lines and two more
     * newlines, then the email and phone lines. For vendor "Vendor", city "Paris" and mobile "555"
     * it is "Vendor\n\n" + "<city>: Paris\n" + "\n\n" + "<mobile>: 555\n". currentLocation must
     * not be null; shareMessage guards this.
     */
    private String generateMessageToShare(Diamond mDiamond, NewLocation currentLocation) {
        String title = "";
        String location = "";
        String contactNo = "";

        if (mDiamond != null && !TextUtils.isEmpty(mDiamond.vendor_name)) {
            title = mDiamond.vendor_name + "\n\n";
        }

        // The location name is included only when there are several locations, which matches when
        // initVendorView shows it on screen.
        if (mDiamond != null && mDiamond.locations != null && mDiamond.locations.size() > 1 && !TextUtils.isEmpty(currentLocation.getLocation_name()))
            location = ("Location Name: " + currentLocation.getLocation_name()) + "\n";

        if (!TextUtils.isEmpty(currentLocation.getContactPerson())) {
            location = location + getString(R.string.contact) + ": " + currentLocation.getContactPerson() + "\n";
        }

        if (!TextUtils.isEmpty(currentLocation.getStreetAddress())) {
            location = location + getString(R.string.address) + ": " + currentLocation.getStreetAddress() + "\n";
        }

        if (!TextUtils.isEmpty(currentLocation.getCity())) {
            location = location + getString(R.string.city) + ": " + currentLocation.getCity() + "\n";
        }

        if (!TextUtils.isEmpty(currentLocation.getState())) {
            location = location + getString(R.string.state) + ": " + currentLocation.getState() + "\n";
        }

        if (!TextUtils.isEmpty(currentLocation.getZip())) {
            location = location + getString(R.string.zip) + ": " + currentLocation.getZip() + "\n";
        }

        if (!TextUtils.isEmpty(currentLocation.getCountry())) {
            location = location + getString(R.string.country) + ": " + currentLocation.getCountry() + "\n";
        }

        // The addresses come from receiverEmail, as split by the last initVendorView call, with
        // one address per line.
        if (!TextUtils.isEmpty(currentLocation.getContactEmail())) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String email : receiverEmail)
                stringBuilder.append(email).append("\n");
            contactNo = contactNo + getString(R.string.email) + ": " + stringBuilder.toString();
        }

        // Phone numbers get the same "+code " prefix as in initVendorView, so the shared text
        // matches what is shown.
        if (!TextUtils.isEmpty(currentLocation.getofficePhone())) {
            String countryCode = TextUtils.isEmpty(currentLocation.getContactPhoneCountryCode()) ?
                    "" : "+" + currentLocation.getContactPhoneCountryCode() + " ";
            String phoneNumber = countryCode + currentLocation.getofficePhone();
            contactNo = contactNo + getString(R.string.office) + ": " + phoneNumber + "\n";
        }

        if (!TextUtils.isEmpty(currentLocation.getMobilePhone())) {
            String countryCodeMobile = !TextUtils.isEmpty(currentLocation.getMobilePhoneCountryCode()) ?
                    "+" + currentLocation.getMobilePhoneCountryCode() + " " : "";
            String mobileNumber = countryCodeMobile + currentLocation.getMobilePhone();
            contactNo = contactNo + getString(R.string.mobile) + ": " + mobileNumber + "\n";
        }

        if (!TextUtils.isEmpty(location)) {
            title = title + location + "\n\n";
        }
        title = title + contactNo;

        return title;
    }

    private void shareMessage(Diamond mDiamond, NewLocation currentLocation) {
        if (currentLocation == null)
            return;

        String messageToShare = generateMessageToShare(mDiamond, currentLocation);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, messageToShare);
        // ACTION_SEND with text/plain lets any text-sharing app take the message, and the chooser
        // makes the user pick one.
        startActivity(Intent.createChooser(sendIntent, "Share link using"));
    }

    @Override
    public void onClick(View view) {
        // The numbers are read back from the widgets, so a tap uses whatever text setTextToDial
        // last put there.
        switch (view.getId()) {
            case R.id.emailLayout:
                sendEmail();
                break;
            case R.id.phoneCallLayout:
                String mobileNumber = mobileNumberWidget.getValueText();
                callToClient(mobileNumber);
                break;
            case R.id.officeCallLayout:
                String officeNumber = officeNumberWidget.getValueText();
                callToClient(officeNumber);
                break;
        }
    }

    private void callToClient(String mobileNumber) {
        // An empty number returns early, so no intent starts and no event is tracked.
        if (TextUtils.isEmpty(mobileNumber))
            return;
        String url = String.format("tel:%s", mobileNumber);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed. "+44 20 1234" becomes the URI "tel:+44 20 1234".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(url));
        setTrackerMap();
        TrackerUtils.trackEvent("Contact Vendor Through Call", getContext(), trackerPropertiesMap);
        startActivity(intent);
    }

    private void sendEmail() {
        // A "mailto:" SENDTO intent limits the choice to email apps. Recipients come from
        // receiverEmail, the subject is empty and the body comes from getMailInfo.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, receiverEmail);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, getMailInfo(mDiamond));
        setTrackerMap();
        TrackerUtils.trackEvent("Contact Vendor Through E-mail", getContext(), trackerPropertiesMap);
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    private String getMailInfo(Diamond diamond) {
        SpannableString bold = new SpannableString(IlluminexApplication.getContext().getString(R.string.stock));
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), 0);
        SpannableString headerString = new SpannableString(IlluminexApplication.getContext().getString(R.string.gemstone_email_body));
        headerString.setSpan(new StyleSpan(Typeface.BOLD), 0, headerString.length(), 0);
        // The body has three lines: the stock label and full stock number, the stone's custom
        // title, and its price for the current price mode.
        String stoneName = diamond.getCustomTitle(false, false, true);
        String priceValue = diamond.getCustomPrice(searchPreferences, mIsJew, mPriceMode);
        StringBuilder builder = new StringBuilder();
        builder.append(bold).append(" ").append(diamond.getFullStockNumber(searchPreferences, getContext(), mPriceMode)).append("\n");
        builder.append(stoneName).append("\n");
        builder.append(priceValue);
        return builder.toString();
    }

    /* Fills the tracker properties with the vendor, location and product details */
    public void setTrackerMap() {

        // Because of this clear, when no location is selected the map holds only the two company
        // keys after the early return below.
        trackerPropertiesMap.clear();

        trackerPropertiesMap.put("product_company_name", mDiamond.vendor_name);
        trackerPropertiesMap.put("product_company_id", mDiamond.vendor_id);

        if (mCurrentSelectedLocation == null) return;
        // The location name is added only when the diamond has locations. mDiamond.locations must
        // not be null here, because its size is read.
        if (mDiamond.locations.size() > 0)
            trackerPropertiesMap.put("vendor_location_name", mCurrentSelectedLocation.getLocation_name());
        trackerPropertiesMap.put("vendor_contact", mCurrentSelectedLocation.getContactPerson());
        trackerPropertiesMap.put("vendor_address", mCurrentSelectedLocation.getStreetAddress());
        trackerPropertiesMap.put("vendor_city", mCurrentSelectedLocation.getCity());
        trackerPropertiesMap.put("vendor_state", mCurrentSelectedLocation.getState());
        trackerPropertiesMap.put("vendor_zip", mCurrentSelectedLocation.getZip());
        trackerPropertiesMap.put("vendor_country", mCurrentSelectedLocation.getCountry());
        trackerPropertiesMap.put("vendor_email", mCurrentSelectedLocation.getContactEmail());
        trackerPropertiesMap.put("product_id", mDiamond.id);
        trackerPropertiesMap.put("product_stock_num", mDiamond.getOnlyStockNumber());
        String name = mDiamond.getTitle(searchPreferences, mIsGem, mIsJew, true, true, mPriceMode);
        trackerPropertiesMap.put("product_name", name);
        // The office and mobile numbers use the same format as on screen. An empty number stores
        // an explicit null, so the key is always present.
        if (!TextUtils.isEmpty(mCurrentSelectedLocation.getofficePhone())) {
            String countryCode = TextUtils.isEmpty(mCurrentSelectedLocation.getContactPhoneCountryCode()) ?
                    "" : "+" + mCurrentSelectedLocation.getContactPhoneCountryCode() + " ";
            String phoneNumber = countryCode + mCurrentSelectedLocation.getofficePhone();
            trackerPropertiesMap.put("vendor_office", phoneNumber);
        } else {
            trackerPropertiesMap.put("vendor_office", null);
        }

        if (!TextUtils.isEmpty(mCurrentSelectedLocation.getMobilePhone())) {
            String countryCodeMobile = !TextUtils.isEmpty(mCurrentSelectedLocation.getMobilePhoneCountryCode()) ?
                    "+" + mCurrentSelectedLocation.getMobilePhoneCountryCode() + " " : "";
            String mobileNumber = countryCodeMobile + mCurrentSelectedLocation.getMobilePhone();
            trackerPropertiesMap.put("vendor_mobile", mobileNumber);
        }else {
            trackerPropertiesMap.put("vendor_mobile", null);
        }
    }
}
