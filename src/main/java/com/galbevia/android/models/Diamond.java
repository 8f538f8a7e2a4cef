/*
 * Holds one inventory item, either a loose stone or a jewelry piece, as public fields. Gson fills
 * the fields from JSON, and Android passes the object between components as a Parcelable; the
 * private constructor must read fields in exactly the order writeToParcel writes them. Most
 * methods turn the raw fields into display text: titles built from space-ending buildString
 * pieces, prices that fall back from total_sales_price to total_price and hide small amounts
 * behind a hyphen, and detail getters that replace empty values with "-". is_fancy switches color
 * text to a composed fancy-color phrase, and equality uses only id.
 */
package com.galbevia.android.models;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;
import com.galbevia.android.SendMailActivity;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.Utils;
import com.galbevia.android.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * A diamond, gem or jewelry item of the inventory.
 */
@SuppressWarnings("unused")
public class Diamond implements Parcelable {

    /**
     * Required by Parcelable so Android can rebuild instances; createFromParcel delegates to the
     * private Parcel constructor, so it depends on that constructor's read order.
     */
    public static final Parcelable.Creator<Diamond> CREATOR = new Parcelable.Creator<Diamond>() {
        @Override
        public Diamond createFromParcel(Parcel in) {
            return new Diamond(in);
        }

        @Override
        public Diamond[] newArray(int size) {
            return new Diamond[size];
        }
    };

    /*************************************************************************
     * Summary Info
     *************************************************************************/
    private static final String DEFAULT_HYPHEN_VALUE = "-";
    /**
     * Stands in for null pieces in the jewelry titles so buildString gets a non-null argument, and
     * is returned by buildString and toTitleCase when there is nothing to print.
     */
    private static final String EMPTY_STRING = "";

    @Expose
    public String vendor_id;
    @Expose
    public String shape;

    /**
     * Printed with two decimals and a "ct" suffix in stone titles, "ctw" in jewelry titles and
     * "CTW" on the info card; a value of 0 leaves it off the info card only.
     */
    @Expose
    public float size;

    @Expose
    public String color;
    @Expose
    public String fancy_color_dominant_color;
    @Expose
    public String fancy_color_secondary_color;
    @Expose
    public String fancy_color_overtone;
    @Expose
    public String fancy_color_intensity;

    @Expose
    public String clarity;

    @Expose
    public String cut;
    @Expose
    public String symmetry;
    @Expose
    public String polish;

    /**
     * Zero is treated as missing: getDepthPercent shows a hyphen instead of "0%".
     */
    @Expose
    public float depth_percent;
    @Expose
    public float table_percent;
    /**
     * The three measurements are shown together by getMeasurement, and only when all three are
     * zero does it show a hyphen.
     */
    @Expose
    public float meas_length;
    @Expose
    public float meas_width;
    @Expose
    public float meas_depth;

    /*************************************************************************
     *  Respective_fields
     *************************************************************************/
    @Expose
    public String girdle_min;
    @Expose
    public String girdle_max;

    @Expose
    public String girdle_condition;
    @Expose
    public String culet_size;
    @Expose
    public String culet_condition;
    @Expose
    public String fluor_color;

    @Expose
    public String fluor_intensity;

    /*************************************************************************
     *  Pricing Info
     *************************************************************************/
    @Expose
    public String lab;
    /**
     * Zero means no sales price, and every price method then uses total_price instead.
     */
    @Expose
    public float total_sales_price;
    @Expose
    public String currency_code;
    @Expose
    public String currency_symbol;
    /**
     * Parceled but not read by any display method here; displayed prices use total_sales_price or
     * total_price with a symbol looked up by currency id.
     */
    @Expose
    public float total_sales_price_in_currency;

    /*************************************************************************
     *  Stock Number and other Info
     *************************************************************************/
    @Expose
    public String cert_num;
    @Expose
    public String stock_num;
    @Expose
    public boolean has_sarineloupe;
    @Expose
    public boolean is_mounted;
    @Expose
    public int on_hand;
    @Expose
    public int available;
    @Expose
    public boolean is_favorite;
    @Expose
    public boolean in_cart;

    /*************************************************************************
     * Image And Video Info
     *************************************************************************/
    @Expose
    public String image_url;
    @Expose
    public String cert_url;
    @Expose
    public String video_url;

    /*************************************************************************
     * Vendor Info
     *************************************************************************/
    @Expose
    public String vendor_name;
    @Expose
    public String vendor_phone;
    @Expose
    public String vendor_mobile_phone;
    @Expose
    public String vendor_email;

    /*************************************************************************
     * Gemprint Image URL
     *************************************************************************/
    @Expose
    public String gemprint_url_retrieved;

    /**
     * Not exposed to Gson, but still written to and read from the Parcel.
     */
    public String title;
    public String treatment;
    public String treatment_notes;

    @Expose
    public String city;
    @Expose
    public String state;
    @Expose
    public String country;

    /**
     * The only field used by equals and hashCode, and the key passed to the database lookups.
     */
    @Expose
    public int id;

    /**
     * Kept as text; getDiscountPercent appends "%" to it for non-fancy items only.
     */
    public String discount_percent;

    /**
     * getDiamondPricePerCarat and getUnformattedDiamondPricePerCarat round this to a whole number
     * before showing it.
     */
    public float price_per_carat;
    /**
     * Stored as text and parsed by FloatUtils inside getRatio; null makes getRatio return null.
     */
    public String meas_ratio;

    public String comments;
    public String bgm;
    public String contact_person;
    public String vendor_street_address;
    public String vendor_city;
    public String vendor_state;
    public String vendor_zip_code;
    public String vendor_country;

    public String gem_type;
    /**
     * Fallback total used whenever total_sales_price is exactly 0.
     */
    public float total_price;
    public String shape_long;
    public String clarity_long;
    public String cut_long;
    public String polish_long;
    public String symmetry_long;
    public String fancy_color_long;
    public String fancy_color_intensity_long;
    public String fancy_color_intensity_short;
    public String fluorescence_intensity_long;
    public String lab_long;
    public String lab_short;

    public String shape_short;
    public String clarity_short;
    public String polish_short;
    public String symmetry_short;
    public String cut_short;
    public String fancy_color_short;

    public String fluorescence_intensity_short;

    public String color_short;

    public float base_price;
    public String metals;
    public String jewelry_style;
    public String country_of_origin;
    public String mount;
    public String brand;
    public String meas;
    public String center_gem_type;
    public String center_size;
    public String center_type;
    public String center_cert_num;
    public String center_lab;
    public String center_shape;
    public String center_color;
    public String center_clarity;
    public String center_fancy_color_dominant_color;
    public String center_fancy_color_intensity;
    public String center_treatment;
    public String center_treatement;
    public String center_meas;

    public String total_stones;
    public String infocard;
    public String group_logo_url;
    /**
     * Single location carried in the Parcel as a nested Parcelable, separate from the locations
     * list.
     */
    public NewLocation newLocation;

    public String cert_comment;
    public String estimated_delivery;
    public String supplier_comments;
    public String markup_total_sales_price;
    public String markup_price_per_carat;
    public String jewelry_description;

    /**
     * Gson fills this from the "owner_info" key; written with writeMap and read back with
     * readHashMap, so the Parcel order places it after jewelry_description.
     */
    @SerializedName("owner_info")
    public HashMap<String, HashMap<String, String>> ownerInfo;

    public float center_meas_depth;
    public float center_meas_length;
    public float center_meas_width;

    public String side_stone_type;
    public String side_stone_gem_type;
    public String side_stone_total_stones;
    public String side_stone_size;
    public String side_stone_shape;
    public String side_stone_color;
    public String side_stone_fancy_color_intensity;
    public String side_stone_clarity;
    public String center_cut;

    /**
     * Set through the offer setters near the end of the class and carried in the Parcel after
     * center_cut.
     */
    public String offered_discount_percent;
    public float offered_price_per_carat;
    public float offered_total_sales_price;
    public int stock_item_request_id;

    public String user_comments;

    /**
     * Used by getFancyColorShortValue only when the long overtone is not one of the three special
     * values.
     */
    @Expose
    public String fancy_color_overtone_short;
    @Expose
    public String fancy_color_overtone_long;

    /**
     * Preferred over gem_type by getGemTitleWithNoPrice when non-null; it is not parceled, so
     * after a Parcel round trip it is null and gem_type is used.
     */
    public String gem_type_short;

    /**
     * Defaults to true for objects made by the no-arg constructor; the Parcel copies the current
     * value as a byte.
     */
    public boolean whitelisted_video = true;

    /**
     * Gson fills this from the "image_urls" key; parceled with writeList as the last list in the
     * stream.
     */
    @SerializedName("image_urls")
    public
    ArrayList<ImageUrl> imageList;

    /**
     * Chooses between plain color and the composed fancy-color text in every title and in
     * getColor, and makes getDiscountPercent return a hyphen.
     */
    public boolean is_fancy;

    public String three_x;
    /**
     * Gson maps this to the "hearts_and_arrows" key; it is the last value in the Parcel stream.
     */
    @Expose
    @SerializedName("hearts_and_arrows")
    public String mHeartAndArrow;

    /**
     * These range fields, the two lists below, three_x and image_thumb_url are not written to the
     * Parcel, so a parceled copy has them at their defaults (0 or null).
     */
    public float depth_percent_from, depth_percent_to;
    public float table_percent_from, table_percent_to;
    public String clarity_from, clarity_to;
    public String color_from, color_to;
    public String fancy_color_intensity_from, fancy_color_intensity_to;
    public List<String> fancy_colors;
    public List<String> shapes;

    public String image_thumb_url;

    /*************************************************************************
     * Constructors and Factory Methods
     *************************************************************************/
    public Diamond() {
        // Starts ownerInfo as an empty map so an object built without data has a non-null owner
        // map.
        ownerInfo = new LinkedHashMap<>();
    }

    /**
     * Reads every parceled field in the exact order writeToParcel writes them; adding, removing or
     * reordering a field on one side without the other shifts every later value and corrupts the
     * object.
     */
    private Diamond(Parcel in) {
        vendor_id = in.readString();
        shape = in.readString();
        size = in.readFloat();
        color = in.readString();
        fancy_color_dominant_color = in.readString();
        fancy_color_secondary_color = in.readString();
        fancy_color_overtone = in.readString();
        fancy_color_intensity = in.readString();
        clarity = in.readString();
        cut = in.readString();
        symmetry = in.readString();
        polish = in.readString();
        depth_percent = in.readFloat();
        table_percent = in.readFloat();
        meas_length = in.readFloat();
        meas_width = in.readFloat();
        meas_depth = in.readFloat();
        girdle_min = in.readString();
        girdle_max = in.readString();
        girdle_condition = in.readString();
        culet_size = in.readString();
        culet_condition = in.readString();
        fluor_color = in.readString();
        fluor_intensity = in.readString();
        lab = in.readString();
        total_sales_price = in.readFloat();
        currency_code = in.readString();
        currency_symbol = in.readString();
        total_sales_price_in_currency = in.readFloat();
        cert_num = in.readString();
        stock_num = in.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false, so any non-zero byte reads
        // as true.
        has_sarineloupe = in.readByte() != 0;
        is_mounted = in.readByte() != 0;
        on_hand = in.readInt();
        available = in.readInt();
        is_favorite = in.readByte() != 0;
        in_cart = in.readByte() != 0;
        image_url = in.readString();
        cert_url = in.readString();
        video_url = in.readString();
        vendor_name = in.readString();
        vendor_phone = in.readString();
        vendor_mobile_phone = in.readString();
        vendor_email = in.readString();
        gemprint_url_retrieved = in.readString();
        title = in.readString();
        treatment = in.readString();
        treatment_notes = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        // Read here in the stream although the field is declared after this constructor; its place
        // is fixed by the matching write of video_support after country.
        video_support = in.readString();

        id = in.readInt();

        discount_percent = in.readString();

        price_per_carat = in.readFloat();
        meas_ratio = in.readString();

        comments = in.readString();
        bgm = in.readString();
        contact_person = in.readString();
        vendor_street_address = in.readString();
        vendor_city = in.readString();
        vendor_state = in.readString();
        vendor_zip_code = in.readString();
        vendor_country = in.readString();

        // Read at this point to match the byte written after vendor_country.
        vendor_accepts_memo = in.readByte() != 0;

        gem_type = in.readString();
        total_price = in.readFloat();
        shape_long = in.readString();

        shape_short = in.readString();
        clarity_long = in.readString();

        clarity_short = in.readString();

        cut_long = in.readString();
        cut_short = in.readString();

        polish_long = in.readString();
        polish_short = in.readString();

        symmetry_long = in.readString();
        symmetry_short = in.readString();

        fancy_color_long = in.readString();
        fancy_color_short = in.readString();

        fancy_color_intensity_long = in.readString();
        fancy_color_intensity_short = in.readString();

        fluorescence_intensity_long = in.readString();
        fluorescence_intensity_short = in.readString();

        lab_long = in.readString();
        lab_short = in.readString();

        whitelisted_video = in.readByte() != 0;
        color_short = in.readString();

        is_fancy = in.readByte() != 0;
        base_price = in.readFloat();
        country_of_origin = in.readString();
        metals = in.readString();
        total_stones = in.readString();
        mount = in.readString();
        brand = in.readString();
        meas = in.readString();

        center_gem_type = in.readString();
        center_size = in.readString();
        center_type = in.readString();
        center_cert_num = in.readString();
        center_lab = in.readString();
        center_shape = in.readString();
        center_color = in.readString();
        center_clarity = in.readString();
        center_fancy_color_dominant_color = in.readString();
        center_fancy_color_intensity = in.readString();
        center_treatment = in.readString();
        center_treatement = in.readString();
        center_meas = in.readString();

        infocard = in.readString();
        jewelry_style = in.readString();

        group_logo_url = in.readString();
        locations = new ArrayList<>();
        // Replaces the empty list created on the line above with the list read from the Parcel,
        // using NewLocation's class loader to rebuild its elements.
        locations = in.readArrayList(NewLocation.class.getClassLoader());
        // Reads the single location written by writeParcelable; a null written on the other side
        // reads back as null.
        newLocation = in.readParcelable(NewLocation.class.getClassLoader());

        cert_comment = in.readString();

        estimated_delivery = in.readString();
        supplier_comments = in.readString();
        markup_total_sales_price = in.readString();
        markup_price_per_carat = in.readString();
        jewelry_description = in.readString();

        // Rebuilds the owner map written with writeMap; the result is a HashMap regardless of the
        // map type that was written.
        ownerInfo = in.readHashMap(String.class.getClassLoader());

        center_meas_depth = in.readFloat();
        center_meas_length = in.readFloat();
        center_meas_width = in.readFloat();

        side_stone_type = in.readString();
        side_stone_gem_type = in.readString();
        side_stone_total_stones = in.readString();
        side_stone_size = in.readString();
        side_stone_shape = in.readString();
        side_stone_color = in.readString();
        side_stone_fancy_color_intensity = in.readString();
        side_stone_clarity = in.readString();
        center_cut = in.readString();

        offered_discount_percent = in.readString();
        offered_price_per_carat = in.readFloat();
        offered_total_sales_price = in.readFloat();
        stock_item_request_id = in.readInt();
        user_comments = in.readString();

        fancy_color_overtone_short = in.readString();
        fancy_color_overtone_long = in.readString();

        // Reads the image list with ImageUrl's class loader so its elements are rebuilt as
        // ImageUrl objects.
        imageList = in.readArrayList(ImageUrl.class.getClassLoader());
        mHeartAndArrow = in.readString();
    }

    /**
     * Declared after the constructor, but their Parcel slots sit in the middle of the stream
     * (after country, after vendor_country, and after group_logo_url).
     */
    public String video_support;
    public boolean vendor_accepts_memo;
    public List<NewLocation> locations;

    /**
     * Retrieve a diamond if it exists.
     *
     * @return if the diamond exists in the database, then it is returned, otherwise null.
     */
    public static Diamond find(int diamondId) {
        // Looks the item up by integer id through the application's database DAO; per its doc it
        // returns null when there is no such row.
        return IlluminexApplication.getAppDatabase().diamondDao().findDiamondById(diamondId);
    }

    // ===============================================
    // Parcelable Methods
    // ===============================================
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    /**
     * Writes every parceled field in the order the private constructor reads them; any field added
     * here needs a read at the same position there.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vendor_id);
        dest.writeString(shape);
        dest.writeFloat(size);
        dest.writeString(color);
        dest.writeString(fancy_color_dominant_color);
        dest.writeString(fancy_color_secondary_color);
        dest.writeString(fancy_color_overtone);
        dest.writeString(fancy_color_intensity);
        dest.writeString(clarity);
        dest.writeString(cut);
        dest.writeString(symmetry);
        dest.writeString(polish);
        dest.writeFloat(depth_percent);
        dest.writeFloat(table_percent);
        dest.writeFloat(meas_length);
        dest.writeFloat(meas_width);
        dest.writeFloat(meas_depth);
        dest.writeString(girdle_min);
        dest.writeString(girdle_max);
        dest.writeString(girdle_condition);
        dest.writeString(culet_size);
        dest.writeString(culet_condition);
        dest.writeString(fluor_color);
        dest.writeString(fluor_intensity);
        dest.writeString(lab);
        dest.writeFloat(total_sales_price);
        dest.writeString(currency_code);
        dest.writeString(currency_symbol);
        dest.writeFloat(total_sales_price_in_currency);
        dest.writeString(cert_num);
        dest.writeString(stock_num);
        // Each boolean is written as one byte, 1 or 0, to match the readByte() != 0 checks on the
        // reading side.
        dest.writeByte((byte) (has_sarineloupe ? 1 : 0));
        dest.writeByte((byte) (is_mounted ? 1 : 0));
        dest.writeInt(on_hand);
        dest.writeInt(available);
        dest.writeByte((byte) (is_favorite ? 1 : 0));
        dest.writeByte((byte) (in_cart ? 1 : 0));
        dest.writeString(image_url);
        dest.writeString(cert_url);
        dest.writeString(video_url);
        dest.writeString(vendor_name);
        dest.writeString(vendor_phone);
        dest.writeString(vendor_mobile_phone);
        dest.writeString(vendor_email);
        dest.writeString(gemprint_url_retrieved);
        dest.writeString(title);
        dest.writeString(treatment);
        dest.writeString(treatment_notes);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(video_support);

        dest.writeInt(id);

        dest.writeString(discount_percent);

        dest.writeFloat(price_per_carat);
        dest.writeString(meas_ratio);
        dest.writeString(comments);
        dest.writeString(bgm);
        dest.writeString(contact_person);
        dest.writeString(vendor_street_address);
        dest.writeString(vendor_city);
        dest.writeString(vendor_state);
        dest.writeString(vendor_zip_code);
        dest.writeString(vendor_country);

        dest.writeByte((byte) (vendor_accepts_memo ? 1 : 0));

        dest.writeString(gem_type);
        dest.writeFloat(total_price);
        dest.writeString(shape_long);

        dest.writeString(shape_short);
        dest.writeString(clarity_long);

        dest.writeString(clarity_short);

        dest.writeString(cut_long);
        dest.writeString(cut_short);

        dest.writeString(polish_long);
        dest.writeString(polish_short);

        dest.writeString(symmetry_long);
        dest.writeString(symmetry_short);

        dest.writeString(fancy_color_long);
        dest.writeString(fancy_color_short);

        dest.writeString(fancy_color_intensity_long);
        dest.writeString(fancy_color_intensity_short);

        dest.writeString(fluorescence_intensity_long);
        dest.writeString(fluorescence_intensity_short);

        dest.writeString(lab_long);
        dest.writeString(lab_short);

        dest.writeByte((byte) (whitelisted_video ? 1 : 0));
        dest.writeString(color_short);

        dest.writeByte((byte) (is_fancy ? 1 : 0));
        dest.writeFloat(base_price);
        dest.writeString(country_of_origin);
        dest.writeString(metals);
        dest.writeString(total_stones);
        dest.writeString(mount);
        dest.writeString(brand);
        dest.writeString(meas);

        dest.writeString(center_gem_type);
        dest.writeString(center_size);
        dest.writeString(center_type);
        dest.writeString(center_cert_num);
        dest.writeString(center_lab);
        dest.writeString(center_shape);
        dest.writeString(center_color);
        dest.writeString(center_clarity);
        dest.writeString(center_fancy_color_dominant_color);
        dest.writeString(center_fancy_color_intensity);
        dest.writeString(center_treatment);
        dest.writeString(center_treatement);
        dest.writeString(center_meas);

        dest.writeString(infocard);
        dest.writeString(jewelry_style);

        dest.writeString(group_logo_url);
        // Written as a generic list and read back with readArrayList, so the elements must be
        // values the Parcel can write (NewLocation objects).
        dest.writeList(locations);
        dest.writeParcelable(newLocation, flags);

        dest.writeString(cert_comment);

        dest.writeString(estimated_delivery);

        dest.writeString(supplier_comments);
        dest.writeString(markup_total_sales_price);
        dest.writeString(markup_price_per_carat);
        dest.writeString(jewelry_description);
        // Paired with readHashMap in the constructor; a null map is written as null and reads back
        // as null.
        dest.writeMap(ownerInfo);

        dest.writeFloat(center_meas_depth);
        dest.writeFloat(center_meas_length);
        dest.writeFloat(center_meas_width);

        dest.writeString(side_stone_type);
        dest.writeString(side_stone_gem_type);
        dest.writeString(side_stone_total_stones);
        dest.writeString(side_stone_size);
        dest.writeString(side_stone_shape);
        dest.writeString(side_stone_color);
        dest.writeString(side_stone_fancy_color_intensity);
        dest.writeString(side_stone_clarity);
        dest.writeString(center_cut);

        dest.writeString(offered_discount_percent);
        dest.writeFloat(offered_price_per_carat);
        dest.writeFloat(offered_total_sales_price);
        dest.writeInt(stock_item_request_id);

        dest.writeString(user_comments);

        dest.writeString(fancy_color_overtone_short);
        dest.writeString(fancy_color_overtone_long);

        dest.writeList(imageList);

        dest.writeString(mHeartAndArrow);
    }

    // ===============================================
    // Getters
    // ===============================================
    public String getTitle(SearchPreferences preferences, boolean useFullForm, boolean isJewelry,
                           boolean useFullColor, boolean showPrice, int currencyId) {
        // Picks the title body by flag priority: useFullForm wins over isJewelry, and isJewelry
        // wins over the plain stone title. useFullColor chooses between the long and short color
        // variants in the first and last branch. The jewelry branch title-cases the style text.
        StringBuilder b = new StringBuilder();

        if (useFullForm) {
            b.append(useFullColor ? getLongGemTitleWithNoPrice() : getGemTitleWithNoPrice());
        } else if (isJewelry) {
            b = new StringBuilder();
            b.append(toTitleCase(getJewTitleWithNoPrice()));
        } else {
            b.append(useFullColor ? getLongShapeShortColorTitleWithNoPrice() : getTitleWithNoPrice());
        }

        // Appends the currency price only when asked and when ViewUtils.validateItemPrice accepts
        // the rounded sales price; otherwise the title ends with the trailing space left by
        // buildString.
        if (showPrice && ViewUtils.validateItemPrice(getRoundSalesPrice(), isJewelry)) {
            b.append(buildString("%1$s", getSalesPrice(preferences, currencyId)));
        }

        return b.toString();
    }

    /**
     * Builds a share title from the long gem title or the long-shape, long-color title; for
     * jewelry that text is replaced by the style, and the price is added unless hideRapPrice is
     * set.
     */
    public String getShareTitle(SearchPreferences preferences, boolean useFullForm, boolean isJewelry, boolean hideRapPrice, int currencyId) {
        float salesPrice = getRoundSalesPrice();
        StringBuilder b = new StringBuilder();
        if (useFullForm) {
            b.append(getLongGemTitleWithNoPrice());
        } else {
            b.append(getLongShapeLongColorTitleWithNoPrice());
        }

        // Comes after the title branch on purpose: for jewelry the builder is thrown away and only
        // the style plus a space remains, whatever useFullForm chose.
        if (isJewelry) {
            b = new StringBuilder();
            b.append(jewelry_style).append(" ");
        }

        if (!hideRapPrice && ViewUtils.validateItemPrice(salesPrice, isJewelry)) {
            b.append(buildString("%1$s", getSalesPrice(preferences, currencyId)));
        }

        return b.toString();
    }

    /**
     * Prefixes "Details: " and then picks a title with the same flag priority as getTitle: full
     * form, then jewelry, then stone. The custom variants leave clarity out for fancy stones.
     */
    public String getCustomTitle(boolean useFullForm, boolean isJewelry, boolean useFullColor) {
        StringBuilder b = new StringBuilder();
        SpannableString span = new SpannableString("Details: ");
        // The bold span covers the nine characters of "Details: "; the builder then copies the
        // characters into the returned String.
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, 9, 0);
        b.append(span);
        if (useFullForm) {
            b.append(useFullColor ? getLongGemTitleWithNoPrice() : getGemTitleWithNoPrice());
        } else if (isJewelry) {
            b.append(useFullColor ? getCustomLongJewTitleWithNoPrice() : getCustomJewTitleWithNoPrice());
        } else {
            b.append(useFullColor ? getCustomLongTitleWithNoPrice() : getCustomTitleWithNoPrice());
        }

        return b.toString();
    }

    /**
     * Returns an empty string when the price does not pass validation, so callers get either
     * "Total Price: " plus the price, or nothing.
     */
    public String getCustomPrice(SearchPreferences preferences, boolean isJewelry, int currencyId) {
        StringBuilder b = new StringBuilder();
        SpannableString span = new SpannableString("Total Price: ");
        // The span covers the first 12 characters, the label and its colon, but not the trailing
        // space.
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, 12, 0);

        if (ViewUtils.validateItemPrice(getRoundSalesPrice(), isJewelry)) {
            b.append(span);
            b.append(buildString("%1$s", getSalesPrice(preferences, currencyId)));
        }

        return b.toString();
    }

    /**
     * Uses total_sales_price unless it is exactly 0, then total_price. Only values below 1 are
     * rounded to a whole number: 0.4 becomes 0, 0.6 becomes 1, and -3.7 becomes -4, while 12.75
     * stays 12.75.
     */
    private float getRoundSalesPrice() {
        float salesPrice = total_sales_price == 0 ? total_price : total_sales_price;
        if (salesPrice < 1) {
            salesPrice = Math.round(salesPrice);
        }
        return salesPrice;
    }

    /**
     * Prefixes the symbol for currencyId to the rounded sales price formatted by
     * Utils.noDecimalFormatter().
     */
    public String getSalesPrice(SearchPreferences preferences, int currencyId) {
        float salesPrice = getRoundSalesPrice();
        return String.format("%s%s", SignedUser.getCurrencySymbol(currencyId),
                Utils.noDecimalFormatter().format(salesPrice));
    }

    public String getTitleWithNoPrice() {
        // Joins shape_short, carat and clarity, with color or the short fancy-color text between
        // carat and clarity. Every piece ends in a space and null pieces vanish. For example,
        // shape "X", size 1.5, color "G" and clarity "Y" give "X 1.50ct G Y ".
        return is_fancy ?
                buildString("%1$s", shape_short) +
                        buildString("%.2fct", size) +
                        buildString("%1$s", getFancyColorShortValue()) +
                        buildString("%1$s", clarity)
                : buildString("%1$s", shape_short) +
                buildString("%.2fct", size) +
                buildString("%1$s", color) +
                buildString("%1$s", clarity);
    }

    /**
     * Short title plus the currency price when showPrice is set and the rounded price passes
     * ViewUtils.validateItemPrice.
     */
    public String getCustomisedTitle(SearchPreferences preferences, boolean showPrice, boolean isJewelry, int currencyId) {
        float salesPrice = getRoundSalesPrice();
        StringBuilder b = new StringBuilder();
        b.append(getTitleWithNoPrice());
        if (showPrice && ViewUtils.validateItemPrice(salesPrice, isJewelry)) {
            b.append(buildString("%1$s", getSalesPrice(preferences, currencyId)));
        }
        return b.toString();
    }

    /**
     * Same as getCustomisedTitle but starts from the long-shape, long-color title.
     */
    public String getLongShapeTitle(SearchPreferences preferences, boolean showPrice, boolean isJewelry, int currencyId) {
        float salesPrice = getRoundSalesPrice();
        StringBuilder b = new StringBuilder();
        b.append(getLongShapeLongColorTitleWithNoPrice());
        if (showPrice && ViewUtils.validateItemPrice(salesPrice, isJewelry)) {
            b.append(buildString("%1$s", getSalesPrice(preferences, currencyId)));
        }

        return b.toString();
    }

    public String getCustomTitleWithNoPrice() {
        // For fancy stones the clarity is left out, giving shape, carat and fancy color only;
        // non-fancy stones get the same four parts as getTitleWithNoPrice.
        return is_fancy ?
                buildString("%1$s", shape_short) +
                        buildString("%.2fct", size) +
                        buildString("%1$s", getFancyColorShortValue())
                : buildString("%1$s", shape_short) +
                buildString("%.2fct", size) +
                buildString("%1$s", color) +
                buildString("%1$s", clarity);
    }

    public String getLongShapeLongColorTitleWithNoPrice() {
        // Uses shape_long, and for fancy stones the long fancy-color phrase without clarity.
        return is_fancy ?
                buildString("%1$s", shape_long)
                        + buildString("%.2fct", size) +
                        buildString("%1$s", getFancyColorLongValue())
                : buildString("%1$s", shape_long) +
                buildString("%.2fct", size) +
                buildString("%1$s", color) +
                buildString("%1$s", clarity);
    }

    public String getShoppingCartTitle() {
        // Title-cases shape_long only when it has text; a null shape_long drops the shape piece
        // entirely, while an empty one leaves a single space.
        return is_fancy ?
                buildString("%1$s", TextUtils.isEmpty(shape_long) ? shape_long : toTitleCase(shape_long)) +
                        buildString("%.2fct", size) +
                        buildString("%1$s", getFancyColorLongValue())
                : buildString("%1$s", TextUtils.isEmpty(shape_long) ? shape_long : toTitleCase(shape_long)) +
                buildString("%.2fct", size) +
                buildString("%1$s", color) +
                buildString("%1$s", clarity);
    }

    public String getCustomJewTitleWithNoPrice() {
        // Each null part is swapped for EMPTY_STRING before formatting, so a missing part still
        // costs one space. With every text part null and size 2, the result is "  2.00ctw  ".
        String color = this.center_color == null ? EMPTY_STRING : this.center_color;
        String center_gem_type = this.center_gem_type == null ?
                EMPTY_STRING : this.center_gem_type;
        String metals = this.metals == null ? EMPTY_STRING : this.metals;
        String jewelry_Style = this.jewelry_style == null ? EMPTY_STRING : this.jewelry_style;
        return buildString("%1$s", color)
                + buildString("%1$s", center_gem_type)
                + buildString("%.2fctw", size)
                + buildString("%1$s", metals)
                + buildString("%1$s", jewelry_Style);
    }

    /**
     * Produces the same text as getCustomJewTitleWithNoPrice; the center color, gem type, metals
     * and style are used without title-casing.
     */
    public String getCustomLongJewTitleWithNoPrice() {
        String color = this.center_color == null ? EMPTY_STRING : this.center_color;
        String center_gem_type = this.center_gem_type == null ? EMPTY_STRING : this.center_gem_type;
        String metals = this.metals == null ? EMPTY_STRING : this.metals;
        String jewelry_Style = this.jewelry_style == null ? EMPTY_STRING : this.jewelry_style;
        return buildString("%1$s", color)
                + buildString("%1$s", center_gem_type)
                + buildString("%.2fctw", size)
                + buildString("%1$s", metals)
                + buildString("%1$s", jewelry_Style);
    }

    public String getLongShapeShortColorTitleWithNoPrice() {
        // Long shape with the short fancy-color text; unlike the custom long title it keeps
        // clarity for fancy stones.
        return is_fancy ?
                buildString("%1$s", shape_long) +
                        buildString("%.2fct", size) +
                        buildString("%1$s", getFancyColorShortValue()) +
                        buildString("%1$s", clarity)
                : buildString("%1$s", shape_long) +
                buildString("%.2fct", size) +
                buildString("%1$s", color) +
                buildString("%1$s", clarity);
    }

    public String getShortShapeShortColorTitleWithNoPrice() {
        // Builds the same text as getTitleWithNoPrice, choosing the color piece inline instead of
        // repeating the whole expression.
        StringBuilder b = new StringBuilder();
        b.append(buildString("%1$s", shape_short))
                .append(buildString("%.2fct", size))
                .append(buildString("%1$s", is_fancy ? getFancyColorShortValue() : color))
                .append(buildString("%1$s", clarity));
        return b.toString();
    }

    public String getCustomLongTitleWithNoPrice() {
        return is_fancy ?
                buildString("%1$s", shape_long) +
                        buildString("%.2fct", size) +
                        buildString("%1$s", getFancyColorShortValue())
                : buildString("%1$s", shape_long) +
                buildString("%.2fct", size) +
                buildString("%1$s", color) +
                buildString("%1$s", clarity);
    }

    public String getGemTitleWithNoPrice() {
        // Each short field replaces its raw counterpart when it is non-null, so an empty short
        // value wins and prints as a single space. Order is shape, color, gem type, then carat.
        String shape = this.shape;
        if (shape_short != null)
            shape = shape_short;

        String gem_type = this.gem_type;
        if (gem_type_short != null)
            gem_type = gem_type_short;

        String color = this.color;
        if (color_short != null)
            color = color_short;

        return buildString("%1$s", shape) +
                buildString("%1$s", color) +
                buildString("%1$s", gem_type) +
                buildString("%.2fct", size);
    }

    public String getLongGemTitleWithNoPrice() {
        // Same layout as getGemTitleWithNoPrice but always uses the raw shape, color and gem_type
        // fields.
        return buildString("%1$s", shape) +
                buildString("%1$s", color) +
                buildString("%1$s", gem_type) +
                buildString("%.2fct", size);
    }

    public String getGemTitleWithCarat() {
        StringBuilder b = new StringBuilder();

        String shape;
        // Unlike getGemTitleWithNoPrice, an empty shape_short falls back to shape here; color and
        // gem_type are always the raw fields.
        if (TextUtils.isEmpty(shape_short))
            shape = this.shape;
        else
            shape = shape_short;

        b.append(buildString("%1$s", shape))
                .append(buildString("%1$s", color))
                .append(buildString("%1$s", gem_type))
                .append(buildString("%.2fct", size));

        return b.toString();
    }

    public String getJewTitleWithNoPrice() {
        // Null style gives an empty string; otherwise the style with a trailing space.
        return jewelry_style == null ? EMPTY_STRING : buildString("%1$s", jewelry_style);
    }

    public String getFullStockNumber(SearchPreferences preferences, Context context, int sendFromSource) {
        // Outside a custom application, the fixed prefix is added except when the caller is
        // SendMailActivity and sendFromSource is not 1. In that case, and always in a custom
        // application, the bare stock number is returned, or "-" if it is empty.
        if (!CustomSettings.isCustomApplication(context)) {
            if (context instanceof SendMailActivity && sendFromSource != 1)
                return (!TextUtils.isEmpty(stock_num)) ? stock_num : DEFAULT_HYPHEN_VALUE;
            else
                return "VDB-" + stock_num;
        } else {
            return (!TextUtils.isEmpty(stock_num)) ? stock_num : DEFAULT_HYPHEN_VALUE;
        }
    }


    /**
     * Returns the raw stock number with no prefix and no hyphen fallback.
     */
    public String getOnlyStockNumber() {
        return stock_num;
    }

    public static Diamond findByDiamondId(Diamond diamond) {
        // Looks up the stored copy by the id converted to text and returns it; if none exists, the
        // passed object itself is returned, so the result is never null for a non-null argument.
        Diamond diamond1 = IlluminexApplication.getAppDatabase().diamondDao()
                .findDiamondById(String.valueOf(diamond.id));
        if (diamond1 == null) {
            return diamond;
        }
        return diamond1;
    }


    private String buildString(String format, Object arg) {
        // Formats with Locale.US so the carat decimal separator is always a dot, and appends one
        // space so pieces can be concatenated. A null argument gives an empty string; boxed floats
        // are never null, so carat pieces always appear.
        if (arg != null) {
            return String.format(Locale.US, format, arg) + " ";
        }
        return EMPTY_STRING;
    }


    public String getCaratFormatted() {
        // Uses the device's default locale, unlike the Locale.US titles, so 1.5 may print as
        // "1.50" or "1,50".
        return String.format(Locale.getDefault(), "%.2f", size);
    }

    public String getLab() {
        String lab_value;
        // A non-null lab wins even when empty; only a null lab falls through to lab_long, and then
        // to "-" when lab_long is empty too.
        if (lab != null) {
            lab_value = lab;
        } else if (!TextUtils.isEmpty(lab_long)) {
            lab_value = lab_long;
        } else {
            lab_value = DEFAULT_HYPHEN_VALUE;
        }

        return lab_value;
    }

    // Overridden methods to follow the contract of equals and hashCode.
    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their ids match, whatever their other fields hold; two unsaved
        // objects that both have id 0 are therefore equal.
        return (obj instanceof Diamond) && (this.id == ((Diamond) obj).id);
    }

    @Override
    public int hashCode() {
        // Returns the id so equal objects share a hash code, matching equals.
        return this.id;
    }

    // ---------------------------------------------------------------------------------------------
    // Info card text
    // ---------------------------------------------------------------------------------------------
    public String makeInfoCardDescriptionText() {
        // Concatenates the title-cased brand, the carat with " CTW ", and the title-cased center
        // shape, center gem type, metals and style, skipping empty parts. For example, brand
        // "ABC", size 1.5, metals "WHITE GOLD" and style "RING" give "Abc 1.50 CTW White Gold
        // Ring".
        String text = "";
        text += TextUtils.isEmpty(brand) ? EMPTY_STRING : toTitleCase(brand) + " ";
        // A size of exactly 0 leaves out the carat part; getCaratFormatted returns a formatted
        // String, so its null check does not fire.
        text += size == 0 ? "" : getCaratFormatted() == null ? "" : getCaratFormatted() + " CTW ";
        text += TextUtils.isEmpty(center_shape) ? EMPTY_STRING : toTitleCase(center_shape) + " ";
        text += TextUtils.isEmpty(center_gem_type) ? EMPTY_STRING : toTitleCase(center_gem_type) + " ";
        text += TextUtils.isEmpty(metals) ? EMPTY_STRING : toTitleCase(metals) + " ";
        text += TextUtils.isEmpty(jewelry_style) ? EMPTY_STRING : toTitleCase(jewelry_style);
        return text;
    }

    private String toTitleCase(String input) {
        // Null input gives an empty string instead of throwing, which lets getters pass raw fields
        // straight in.
        if (input == null) {
            return EMPTY_STRING;
        }
        boolean titleCase = true;
        StringBuilder titleCaseBuilder = new StringBuilder(input);
        final int len = titleCaseBuilder.length();
        // Upper-cases the first non-whitespace character after any whitespace run and lower-cases
        // the rest, keeping the whitespace: "wHITE  gold" becomes "White  Gold", and "18K" becomes
        // "18k".
        for (int i = 0; i < len; i++) {
            char ch = titleCaseBuilder.charAt(i);
            if (titleCase) {
                if (!Character.isWhitespace(ch)) {
                    titleCase = false;
                    titleCaseBuilder.setCharAt(i, Character.toTitleCase(ch));
                }
            } else if (Character.isWhitespace(ch)) {
                titleCase = true;
            } else {
                titleCaseBuilder.setCharAt(i, Character.toLowerCase(ch));
            }
        }
        return titleCaseBuilder.toString();
    }

    public NewLocation getNewLocation() {
        return newLocation;
    }

    public void setNewLocation(NewLocation newLocation) {
        this.newLocation = newLocation;
    }

    public HashMap<String, HashMap<String, String>> getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(HashMap<String, HashMap<String, String>> ownerInfo) {
        this.ownerInfo = ownerInfo;
    }


    public String getDiamondTotalPrice(SearchPreferences preferences, int decimal, boolean isJewelry, int currencyId) {

        // Repeats the getRoundSalesPrice fallback and rounding inline rather than calling it.
        float salesPrice = total_sales_price == 0 ? total_price : total_sales_price;
        if (salesPrice < 1) {
            salesPrice = Math.round(salesPrice);
        }
        // Any positive decimal argument selects the double-decimal formatter; zero or negative
        // selects the no-decimal one.
        String price = (decimal > 0 ? Utils.doubleDecimalFormatter() : Utils.noDecimalFormatter()).format(salesPrice);
        String amount = String.format("%s%s", SignedUser.getCurrencySymbol(currencyId), price);
        if (isJewelry) {
            return amount;
        } else {
            // Jewelry always gets the amount. For other items, a price under 26 shows the hyphen
            // string resource instead; with total_sales_price 0 and total_price 20, a stone shows
            // the hyphen while jewelry shows the symbol followed by 20.
            return salesPrice < 26 ?
                    IlluminexApplication.getContext().getResources().getString(R.string.default_hyphen_value)
                    : amount;
        }
    }

    public String getDiamondMarkUpPrice(SearchPreferences preferences, int decimal, boolean isJewelry, int currencyId) {
        // Starts from the hyphen string resource, which is the result for a null markup, and for
        // jewelry when the parsed markup is negative.
        String amount = IlluminexApplication.getContext().getResources().getString(R.string.default_hyphen_value);
        if (markup_total_sales_price != null) {
            try {
                // Parses the markup text; anything that throws, such as text that is not a number,
                // is caught below and gives the hyphen resource.
                float salesPrice = Float.valueOf(markup_total_sales_price);
                if (salesPrice >= 0) {
                    String price = (decimal > 0 ? Utils.doubleDecimalFormatter()
                            : Utils.noDecimalFormatter()).format(salesPrice);
                    amount = String.format("%s%s", SignedUser.getCurrencySymbol(currencyId), price);
                }

                if (isJewelry) {
                    return amount;
                } else {
                    return salesPrice < 26 ?
                            IlluminexApplication.getContext().getResources().getString(R.string.default_hyphen_value)
                            : amount;
                }
            } catch (Exception ignored) {
                // Any exception in parsing, formatting or the jewelry check ends here and gives
                // the hyphen resource.
                return IlluminexApplication.getContext().getResources().getString(R.string.default_hyphen_value);
            }
        }

        return amount;
    }

    public String getMarkUpPricePerCarat(SearchPreferences preferences, int decimal, boolean isJewelry, int currencyId) {
        // Same flow as getDiamondMarkUpPrice applied to markup_price_per_carat: null or unparsable
        // gives the hyphen resource, and non-jewelry values under 26 are hidden.
        String amount = IlluminexApplication.getContext().getResources().getString(R.string.default_hyphen_value);
        if (markup_price_per_carat != null) {
            try {
                float salesPrice = Float.valueOf(markup_price_per_carat);
                if (salesPrice >= 0) {
                    String price = (decimal > 0 ? Utils.doubleDecimalFormatter()
                            : Utils.noDecimalFormatter()).format(salesPrice);
                    amount = String.format("%s%s", SignedUser.getCurrencySymbol(currencyId), price);
                }

                if (isJewelry) {
                    return amount;
                } else {
                    return salesPrice < 26 ?
                            IlluminexApplication.getContext().getResources().getString(R.string.default_hyphen_value)
                            : amount;
                }
            } catch (Exception ignored) {
                return IlluminexApplication.getContext().getResources().getString(R.string.default_hyphen_value);
            }
        }

        return amount;
    }

    public String getDiamondPricePerCarat(SearchPreferences preferences, int decimal, int currencyId) {
        // The hide rule looks at the total sales price, not the per-carat value: a per-carat value
        // of 5000 with a total of 20 still shows the hyphen resource.
        float salesPrice = total_sales_price == 0 ? total_price : total_sales_price;
        if (salesPrice < 1) {
            salesPrice = Math.round(salesPrice);
        }
        float price_p_c = price_per_carat;
        // Rounded to a whole number before formatting, so a formatter chosen for decimals receives
        // a value with no fraction left.
        price_p_c = Math.round(price_p_c);
        String price = (decimal > 0 ? Utils.doubleDecimalFormatter() : Utils.noDecimalFormatter()).format(price_p_c);
        String result = String.format("%s%s", SignedUser.getCurrencySymbol(currencyId), price);
        return salesPrice < 26 ?
                IlluminexApplication.getContext().getResources().getString(R.string.default_hyphen_value)
                : result;
    }

    public String getUnformattedDiamondPricePerCarat() {
        // Math.round on a float gives an int, so 1234.6 becomes "1235" with no symbol or grouping.
        return String.valueOf(Math.round(price_per_carat));
    }

    // ===============================================
    // Getters
    // ===============================================

    public String getShapeLong() {
        // getValue turns null or empty text into "-", so these getters never return null.
        return getValue(shape_long);
    }

    public String getShape() {
        return getValue(shape);
    }

    public String getClarity() {
        return getValue(clarity);
    }

    public String getDepthPercent() {
        // Zero shows as "-"; any other value is formatted by Utils.decimalFormat() and gets a "%"
        // suffix.
        return depth_percent == 0 ? DEFAULT_HYPHEN_VALUE :
                Utils.decimalFormat().format(depth_percent) + "%";
    }

    public String getTablePercent() {
        return table_percent == 0 ? DEFAULT_HYPHEN_VALUE :
                Utils.decimalFormat().format(table_percent) + "%";
    }

    public String getGirdleCondition() {
        return girdle_condition;
    }

    public String getCuletSize() {
        return culet_size;
    }

    public String getFluorIntensity() {
        return fluor_intensity;
    }

    public String getMeasurement() {
        // Only when all three are zero does it show "-"; if any is non-zero, all three print
        // joined by "x", zeros included.
        if (meas_length == 0 && meas_depth == 0 && meas_width == 0)
            return DEFAULT_HYPHEN_VALUE;
        else
            return Utils.decimalFormat().format(meas_length) + "x" +
                    Utils.decimalFormat().format(meas_width) + "x" +
                    Utils.decimalFormat().format(meas_depth);
    }

    public String getCertNum() {
        return getValue(cert_num);
    }

    public String getStockNum() {
        return stock_num;
    }

    public int onHand() {
        return on_hand;
    }

    public int isAvailable() {
        return available;
    }

    public String getDiscountPercent() {
        // Fancy stones always show "-", as do empty discounts; otherwise the text gets "%"
        // appended, for example "12" becomes "12%".
        return !is_fancy && !TextUtils.isEmpty(discount_percent) ? discount_percent + "%" : DEFAULT_HYPHEN_VALUE;
    }

    public String getLabLong() {
        return lab_long;
    }

    public String getBgm() {
        return bgm;
    }

    public String getCutLong() {
        return cut_long;
    }

    public String getLocation() {
        // City and country give "A, B"; a country alone gives "B". A city alone gives "A " because
        // the comma is stripped from "A, ", and any comma inside the city text is removed too;
        // with neither, the result is empty.
        String location = !TextUtils.isEmpty(city) ? city + ", " : "";
        return !TextUtils.isEmpty(country) ? location + country : location.replace(",", "");
    }

    public String getPolishLong() {
        return polish_long;
    }

    public String getSymmetryLong() {
        return symmetry_long;
    }

    public String getRatio() {
        // Formats the parsed ratio with at most two decimals and drops trailing zeros, using the
        // default locale's symbols; a null ratio returns null rather than "-".
        DecimalFormat df = new DecimalFormat("#.##");
        if (meas_ratio != null)
            return df.format(FloatUtils.getFormattedFloatValue(meas_ratio));
        else
            return null;
    }


    public String getTreatment() {
        return getValue(treatment);
    }

    public String getCenterType() {
        // The hyphen from getValue passes through toTitleCase unchanged, so missing values still
        // show "-".
        return toTitleCase(getValue(center_type));
    }

    public String getCenterCertNum() {
        return getValue(center_cert_num);
    }

    public String getCenterLab() {
        return toTitleCase(getValue(center_lab));
    }

    public String getCenterShape() {
        return toTitleCase(getValue(center_shape));
    }

    public String getCenterColor() {
        return toTitleCase(getValue(center_color));
    }

    public String getCenterClarity() {
        return toTitleCase(getValue(center_clarity));
    }

    public String getCenterFancyColorDominant() {
        return getValue(center_fancy_color_dominant_color);
    }

    public String getCenterFancyColorIntensity() {
        return toTitleCase(getValue(center_fancy_color_intensity));
    }

    public String getCenterTreatment() {
        return toTitleCase(getValue(center_treatment));
    }


    public String getCenterMeas() {
        return getValue(center_meas);
    }

    public String getCenterGemType() {
        return toTitleCase(getValue(center_gem_type));
    }

    public String getJewelryMeas() {
        // Returns null when all three center measurements are zero; otherwise each is shown with
        // at most two decimals, so 5, 4.25 and 3.1 give "5x4.25x3.1".
        DecimalFormat df = new DecimalFormat("#.##");
        String val = null;
        if (center_meas_length == 0 && center_meas_width == 0 && center_meas_depth == 0) {
            return null;
        } else {
            val = df.format(center_meas_length) + "x" + df.format(center_meas_width) + "x" + df.format(center_meas_depth);
        }
        return val;
    }

    public String getCenterCut() {
        return toTitleCase(getValue(center_cut));
    }

    public String getCenterSize() {
        return getValue(center_size);
    }

    public String getBrand() {
        return toTitleCase(getValue(brand));
    }

    public String getTotalStones() {
        return getValue(total_stones);
    }

    public String getMetals() {
        return toTitleCase(getValue(metals));
    }


    public float getSize() {
        return size;
    }

    public String getJewelryStyle() {
        return toTitleCase(getValue(jewelry_style));
    }

    public void setUserComments(String user_comments) {
        // These setters only store values; they take effect on the next writeToParcel, which
        // places the offer fields after center_cut.
        this.user_comments = user_comments;
    }

    public void setOfferPricePerCarat(float offered_price_per_carat) {
        this.offered_price_per_carat = offered_price_per_carat;
    }

    public void setOfferTotalPrice(float offered_total_sales_price) {
        this.offered_total_sales_price = offered_total_sales_price;
    }

    public void setOfferDiscount(String offered_discount_percent) {
        this.offered_discount_percent = offered_discount_percent;
    }

    public void setStockItemRequestId(int stock_item_request_id) {
        this.stock_item_request_id = stock_item_request_id;
    }


    public String getCountryOfOrigin() {
        return getValue(country_of_origin);
    }

    public String getSideStoneType() {
        return toTitleCase(getValue(side_stone_type));
    }

    public String getSideStoneGemType() {
        return toTitleCase(getValue(side_stone_gem_type));
    }

    public String getSideStoneTotalStones() {
        return getValue(side_stone_total_stones);
    }

    public String getSideStoneSize() {
        return getValue(side_stone_size);
    }

    public String getSideStoneShape() {
        return toTitleCase(getValue(side_stone_shape));
    }

    public String getSideStoneColor() {
        return toTitleCase(getValue(side_stone_color));
    }

    public String getSideStoneFancyColorIntensity() {
        return toTitleCase(getValue(side_stone_fancy_color_intensity));
    }

    public String getSideStoneClarity() {
        return toTitleCase(getValue(side_stone_clarity));
    }

    // use this method to return value when the values are suppose to be empty
    public String getValue(String value) {
        // Null and empty both map to "-"; whitespace-only text is not empty and is returned as-is.
        return TextUtils.isEmpty(value) ? "-" : value;
    }

    public String getColor() {
        // Fancy stones use the composed short fancy-color text; an empty result, or an empty plain
        // color, shows "-".
        String color = is_fancy ? getFancyColorShortValue() : this.color;
        return TextUtils.isEmpty(color) ? "-" : color;
    }

    public String getLongColorValue() {
        // Like getColor but uses the long fancy-color phrase for fancy stones.
        String color = is_fancy ? getFancyColorLongValue() : this.color;
        return TextUtils.isEmpty(color) ? "-" : color;
    }

    /**
     * These constants and "chameleon" are compared with the lower-cased, trimmed overtone, so any
     * letter case in the data matches.
     */
    private static final String CHAMPAGNE = "champagne";
    private static final String COGNAC = "cognac";

    private String getFancyColorShortValue() {
        String color_value;
        boolean isValidOvertoneColor = false;
        // Marks the overtone as special only when its long text, lower-cased and trimmed, equals
        // one of the three listed values; any other overtone takes the default format below.
        if (!TextUtils.isEmpty(fancy_color_overtone_long)) {
            String fancyColorOverToneLongSmall = fancy_color_overtone_long.toLowerCase().trim();
            switch (fancyColorOverToneLongSmall) {
                case CHAMPAGNE:
                case COGNAC:
                case "chameleon":
                    isValidOvertoneColor = true;
                    break;
                default:
                    break;
            }
        }

        if (isValidOvertoneColor) {
            // Special overtones go in parentheses after the color: intensity "F", color "Y" and
            // overtone "Cognac" give "F Y(Cognac)". Empty parts become empty and trim removes only
            // the outer spaces.
            color_value = String.format("%s %s(%s)",
                    TextUtils.isEmpty(fancy_color_intensity_short) ? EMPTY_STRING : fancy_color_intensity_short,
                    TextUtils.isEmpty(fancy_color_short) ? EMPTY_STRING : fancy_color_short,
                    TextUtils.isEmpty(fancy_color_overtone_long) ? EMPTY_STRING : fancy_color_overtone_long)
                    .trim();
        } else {
            // Other overtones use their short form glued to the color with no space: "F", "g" and
            // "Y" give "F gY"; without intensity it is just "gY".
            color_value = String.format("%s %s%s",
                    TextUtils.isEmpty(fancy_color_intensity_short) ? EMPTY_STRING : fancy_color_intensity_short,
                    TextUtils.isEmpty(fancy_color_overtone_short) ? EMPTY_STRING : fancy_color_overtone_short,
                    TextUtils.isEmpty(fancy_color_short) ? EMPTY_STRING : fancy_color_short)
                    .trim();
        }


        return color_value;
    }

    public String getFancyColorLongValue() {
        String color_value;
        // Starts from fancy_color_long; the check below may replace it with the dominant color.
        String fancyColorLongValue = fancy_color_long;

        //Color will be "other" in the fancy_color_long, in this case get the value from fancy_color_dominant_color.
        if (!TextUtils.isEmpty(fancy_color_long) && fancy_color_long.toLowerCase().equals("other")) {
            fancyColorLongValue = fancy_color_dominant_color;
        }

        boolean isValidOvertoneColor = false;
        if (!TextUtils.isEmpty(fancy_color_overtone_long)) {
            String fancyColorOverToneLongSmall = fancy_color_overtone_long.toLowerCase().trim();
            switch (fancyColorOverToneLongSmall) {
                case CHAMPAGNE:
                case COGNAC:
                case "chameleon":
                    isValidOvertoneColor = true;
                    break;
                default:
                    break;
            }
        }

        if (isValidOvertoneColor) {
            // Same parenthesized layout as the short version but with long intensity and the
            // resolved long color, for example "Fancy Yellow(Cognac)".
            color_value = String.format("%s %s(%s)",
                    TextUtils.isEmpty(fancy_color_intensity_long) ? EMPTY_STRING : fancy_color_intensity_long,
                    TextUtils.isEmpty(fancyColorLongValue) ? EMPTY_STRING : fancyColorLongValue,
                    TextUtils.isEmpty(fancy_color_overtone_long) ? EMPTY_STRING : fancy_color_overtone_long)
                    .trim();
        } else {
            // Long parts are separated by spaces in the order intensity, overtone, color, then
            // trimmed at both ends.
            color_value = String.format("%s %s %s",
                    TextUtils.isEmpty(fancy_color_intensity_long) ? EMPTY_STRING : fancy_color_intensity_long,
                    TextUtils.isEmpty(fancy_color_overtone_long) ? EMPTY_STRING : fancy_color_overtone_long,
                    TextUtils.isEmpty(fancyColorLongValue) ? EMPTY_STRING : fancyColorLongValue)
                    .trim();
        }

        return color_value;
    }

    public String getDiamondOfferedPricePerCarat(SearchPreferences preferences, int decimal, int currencyId) {
        // Rounds the offered per-carat value to a whole number, then formats it and adds the
        // currency symbol; unlike getDiamondPricePerCarat, small values are not replaced by a
        // hyphen.
        float price_p_c = offered_price_per_carat;
        price_p_c = Math.round(price_p_c);
        String price = (decimal > 0 ? Utils.doubleDecimalFormatter() : Utils.noDecimalFormatter()).format(price_p_c);
        return String.format("%s%s", SignedUser.getCurrencySymbol(currencyId), price);
    }

    public String getUnformattedDiamondOfferedPricePerCarat() {
        // Math.round gives an int, so 99.5 becomes "100" with no symbol.
        return String.valueOf(Math.round(offered_price_per_carat));
    }

    public String getCutShort() {
        return cut_short;
    }


    public String getPolishShort() {
        return polish_short;
    }


    public String getSymmetryShort() {
        return symmetry_short;
    }


    public String getLongJewTitleWithNoPrice() {
        return null;
    }

}
