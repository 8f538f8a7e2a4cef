/*
 * Holds the filters for a diamond, gemstone and jewelry search and turns them into request
 * parameter maps and a readable title. One shared instance lives in sInstance: getCurrentSearch
 * creates it on first use, setCurrentSearch replaces it, and clear resets it. The public
 * constructors call initValues so that every range starts at its MIN/MAX constant. The three
 * getSimple...Params builders compare fields against those constants and add only changed or
 * always-required keys, and verifyParam turns a list selection into a from/to pair. Parcelable
 * support writes and reads a fixed, ordered subset of the fields, so writeToParcel and the Parcel
 * constructor must always change together.
 */
package com.galbevia.android.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchParams implements Parcelable {
	/**
	 * The shared current search is created lazily by getCurrentSearch and dropped by clear; it is
	 * public and has no synchronization, so any code can replace it.
	 */
	public static SearchParams sInstance;
	
	/**
	 * Search params for diamonds
	 */
		/**
		 * Param for sending the jewelry params
		 */
		@SerializedName("jewelry_styles")
		@Expose
		public JsonObject jewelryStyles;
		/**
		 * getJewelrySubtype reads these plain list fields, while getWatches, getEarrings and the
		 * other accessors read the arrays stored in jewelryStyles, so the two are separate stores
		 * that can hold different selections.
		 */
		public List<String> watches;
		public List<String> earrings;
		public List<String> necklaces;
		public List<String> bracelets;
		public List<String> weddingBand;
		public List<String> engagementRings;
		public List<String> semiEngagementRings;
	    public List<String> pearls;
	    public String fashion_men;
	    public String fashion_women;

		/**
		 * getSimpleJewelryParams sets this to null on every call; getWatchSize reads the
		 * "watch_size" entry of jewelryStyles, not this field.
		 */
		public String watchSize;
		public String accessories;
		public String jewelry_sub_types;

	/**
	 * Param for checking if the center stone size is selected
	 */
	@Expose
	@SerializedName("is_center_size_selected")
	public boolean isCw;
	
	/**
	 * For Enabling the list of jewelry types we are now filtering
	 */
	public static final String DEFAUL_JEWELLERY_TYPE = "jewellery_type";
	/**
	 * getJewelry_types reads the "jewelry_types" array in jewelryStyles rather than this field.
	 */
	public List<String> jewelry_types;
	public ArrayList<JewelryType> selectedJewelryTypesv2 = new ArrayList<JewelryType>();
	/**
	 * Holds a display name such as "Earrings"; getJewelrySubtype compares it with the matching
	 * case label to decide whether an empty selection becomes [""]. It is one of the parceled
	 * fields.
	 */
	public String jewellery_type;
	public List<JewelryMetal> availableMetals;
	/**
	 * This value is always sent as the location_for parameter by the diamond and gem builders.
	 */
	public static final String SUPPLIER = "supplier";
	/**
	 * Any value of totalOrPricePerCarat other than TOTAL_SALES_PRICE makes the builders send
	 * price_per_carat keys instead of price_total keys.
	 */
	public static final String PRICE_PER_CARAT = "price_per_carat";
	/**
	 * initValues sets this as the default, so a new search filters on the total price.
	 */
	public static final String TOTAL_SALES_PRICE = "total_sales_price";
	
	/**
	 * Params for stacking the selections made within the jewelry type screen
	 */
	public ArrayList<ArrayList<Object>> jewelryTypebBackStack = new ArrayList<ArrayList<Object>>();
	public boolean isFashionMenSelected;
    public boolean isFashionWomenSelected;
    public boolean isAccessorySelected;
	

	/**
	 * min/max values for budget
	 */
	public static final int MIN_BUDGET = 0;
	
	/**
	 * Marks "no upper limit": the builders test maxBudget and maxPricePerCarat with != against
	 * this exact float, so only an untouched value counts as unset.
	 */
	public static final float MAX_BUDGET = 10000000000f;
	
	/**
	 * min/max values for carat
	 */
	
	public static final float MIN_CARAT = 0;
	
	/**
	 * Used as the untouched upper carat value; the diamond and jewelry builders omit size_to while
	 * maxCarat equals it.
	 */
	public static final float MAX_CARAT = 1000.0f;
	
	/**
	 * min/max values for depth
	 */
	public static final float MIN_DEPTH = 0;
	/**
	 * The upper end of the depth range; getSimpleSearchParams always sends depth_percent_to, and
	 * hasDiamondData treats any other value as a diamond filter.
	 */
	public static final float MAX_DEPTH = 100.0f;
	
	/**
	 * min/max values for table
	 */
	public static final float MIN_TABLE = 0;
	/**
	 * The same rule applies to table_percent_to and to the table check in hasDiamondData.
	 */
	public static final float MAX_TABLE = 100.0f;

    /**
     * Measurements values
     **/

    public float MAX_LENGTH = 100.0f;
    public float MIN_LENGTH = 0;
    public float MAX_WIDTH = 100.0f;
    public float MIN_WIDTH = 0;
    public float MAX_HEIGHT = 100.0f;
    public float MIN_HEIGHT = 0;
    public float MAX_RATIO = 10.0f;
    public float MIN_RATIO = 0;
	/**
	 * getSimpleGemsParams reads this only together with MEASUREMENT_HAS_VALUE: when it is true and
	 * that flag is false, only the ratio range is sent.
	 */
	@Expose
    public boolean MEASUREMENT = false;
	@Expose
	public boolean AFTER_SEARCH = false;

	/**
	 * Maps a key to a list of integer ids; no method shown here reads it apart from the accessors
	 * below.
	 */
	public HashMap<String, ArrayList<Integer>> metalParams = new HashMap<>();
	public HashMap<String, ArrayList<Integer>> getMetalParams() {
		return metalParams;
	}

	public void setMetalParams(HashMap<String, ArrayList<Integer>> metalParams) {
		this.metalParams = metalParams;
	}

	/**
	 * Serialized under the JSON name "metals" and starts as an empty array.
	 */
	@Expose
	@SerializedName("metals")
	public JsonArray customizedMetalParams = new JsonArray();

	/**
	 * initValues sets this to -1; it is the first value written to and read from a parcel.
	 */
	@Expose
	public int serverId;
	public int id;
	@SerializedName("page_number")
	public int pageNumber;
	@SerializedName("page_size")
	public int pageSize;
	
	// API 1
	public static final String REALLY_MAX_BUDGET = "1000000000";
	/**
	 * getSimpleGemsParams checks the measurements against the literals 0, 100 and 10, not these
	 * constants, so changing a default here also needs those literals changed.
	 */
	public static final float DEFAULT_MIN_LENGTH = 0;
	public static final float DEFAULT_MAX_LENGTH = 100;
	public static final float DEFAULT_MIN_WIDTH = 0;
	public static final float DEFAULT_MAX_WIDTH = 100;
	public static final float DEFAULT_MIN_HEIGHT = 0;
	public static final float DEFAULT_MAX_HEIGHT = 100;
	public static final float DEFAULT_MIN_RATIO = 0;
	public static final float DEFAULT_MAX_RATIO = 10;
	/**
	 * Read through getShapes, which removes empty strings from this list in place.
	 */
	@Expose
	public List<String> shapes; 
	/**
	 * The untouched value is MIN_CARAT; the diamond and jewelry builders add size_from only when
	 * it differs, while the gem builder always adds it.
	 */
	@Expose
	public float minCarat;
	@Expose
	public float maxCarat;
	/* One of these two colors*/
	// Simple 
	@Expose
	public List<String> simpleColors;
	// Fancy
	@Expose
	public List<String> fancyColors1 = new ArrayList<String>();
	/**
	 * Treated as fancy color intensities: setFancyColorIntensityParams sorts them into a from/to
	 * pair. A non-empty value here or in fancyColors1 switches search_type to "Fancy" and stops
	 * the simple color range from being sent.
	 */
	@Expose
	public List<String> fancyColors2 = new ArrayList<String>();
	@Expose
	public List<String> fancyColorsOvertones = new ArrayList<String>();
	/**
	 * Sent as a range built from the first and last elements, so the list must be in grade order
	 * for the range to make sense.
	 */
	@Expose
	public List<String> clarities;
	@Expose
	public List<String> cutGrades;
	@Expose
	public List<String> polishes;
	@Expose
	public List<String> symmetries;
	/**
	 * Sent only under the price_total keys, which are used while totalOrPricePerCarat equals
	 * TOTAL_SALES_PRICE.
	 */
	@Expose
	public float minBudget;
	@Expose
	public float maxBudget;
	@Expose
	public List<String> labs;
	/**
	 * Only hasDiamondData reads this list; none of the builders send it.
	 */
	@Expose
	public List<String> enhancements;
	@Expose
	public List<String> fluorescences;
	
	// API 3
	@Expose
	public float meas_length_from;
	/**
	 * The four measurement ranges start at DEFAULT_MIN/MAX values in initValues; note that the
	 * meas_depth pair takes the HEIGHT defaults.
	 */
	@Expose
	public float meas_length_to;
	@Expose
	public float meas_width_from;
	@Expose
	public float meas_width_to;
	/**
	 * getSimpleGemsParams sends this pair under the gemstone meas_depth keys alongside length and
	 * width.
	 */
	@Expose
	public float meas_depth_from;
	@Expose
	public float meas_depth_to;
	@Expose
	public float meas_ratio_from;
	@Expose
	public float meas_ratio_to;
	
	
	// API fixed params
	@Expose
	public float minDepth;
	/**
	 * The depth and table bounds are always sent by getSimpleSearchParams, even at their defaults.
	 */
	@Expose
	public float maxDepth;
	@Expose
	public float minTable;
	@Expose
	public float maxTable;
    /* Specify whether the search is for search page
     * or saved search
     */
	public boolean isForSearch;
	
	// Server-side params
	// Static info
	public List<String> countries;
	public List<String> states;
	public List<String> cities;
	@Expose
	public List<String> countriesOfOrigin;
	@Expose
	public List<String> brands;
	/**
	 * Serialized as "companyNames"; getSuppliers removes empty strings in place before returning
	 * the list.
	 */
	@Expose
	@SerializedName("companyNames")
	public List<String> suppliers;
	
	/**
	 * Optional
	 */
	@Expose
	public List<String> vendorLocations;
	
	/**
	 * search params
	 */
	@Expose
	@SerializedName("location_for")
	public String locationFor;
	
	/**
	 * Read through getGemShapes; hasGemData counts a non-empty list as gem data.
	 */
	@Expose
	public List<String> gemShapes;
	/**
	 * Appended to the title after the shapes and treatment when the title includes gem data.
	 */
	@Expose
	public String gem_type;
	
	/**
	 * From API
	 */
	@Expose()
	public List<String> color;
	/**
	 * Only hasGemData reads this value; none of the builders send it.
	 */
	@Expose
	public String pair;
	/**
	 * Either TOTAL_SALES_PRICE (the default) or another value, which selects the per-carat price
	 * keys.
	 */
	@Expose()
	public String totalOrPricePerCarat;
	/**
	 * Defaults to "ALL" and is always sent by getSimpleGemsParams; it is also appended to the
	 * search title.
	 */
	@Expose
	public String treatment;
	/**
	 * Defaults to MAX_BUDGET; getSimpleSearchParams omits it at that value, but
	 * getSimpleGemsParams sends it unchanged.
	 */
	@Expose
	public float maxPricePerCarat;
	@Expose
	public float minPricePerCarat;
	/**
	 * The diamond and gem builders add the vdb_setting key only when this is true, and it is not
	 * part of the parcel.
	 */
	@Expose()
	@SerializedName("vdb_setting")
	public boolean vdbSetting;

	
	/**
	 * Diamond params
	 */
	@Expose
	public boolean threeX;
	/**
	 * getCpsOptions returns this list only while threeX is true.
	 */
	@Expose
	public List<String> cps_three_x_options;
	/**
	 * Serialized as "hearts_and_arrows"; it is parceled but not sent by the builders shown here.
	 */
	@SerializedName("hearts_and_arrows")
	@Expose
	public String heartAndArrow;

    /**
     * Watch params
     */
    public String mWatchType;
	
	/**
	 * Equivalent to new SearchParams(false).
	 */
	public SearchParams() {
		this(false);
	}
	/**
	 * initValues runs first, so the defaults are in place before isForSearch is recorded.
	 */
	public SearchParams(boolean isForSearch) {
		initValues();
		this.isForSearch = isForSearch;
	}
	/**
	 * Returns null for a null or empty list, otherwise strips "" entries from the field itself.
	 * The emptiness check comes before the removal, so [""] comes back as an empty list rather
	 * than null.
	 */
	public List<String> getShapes() {
		if (shapes == null || shapes.isEmpty()) {
			return null;
		}
		shapes.removeAll(Collections.singleton(""));
		return shapes;
	}
	
	/**
	 * Behaves like getShapes, including the in-place removal of "" entries.
	 */
	public List<String> getGemShapes() {
		if (gemShapes == null || gemShapes.isEmpty()) {
			return null;
		}
		gemShapes.removeAll(Collections.singleton(""));
		return gemShapes;
	}
	
	/**
	 * Behaves like getShapes; hasDiamondData calls it and so strips "" entries as a side effect.
	 */
	public List<String> getLabs() {
		if (labs == null || labs.isEmpty()) {
			return null;
		}
		labs.removeAll(Collections.singleton(""));
		return labs;
	}
	
	/**
	 * Behaves like getShapes for the vendor locations.
	 */
	public List<String> getVendorLocations() {
		if (vendorLocations == null || vendorLocations.isEmpty()) {
			return null;
		}
		vendorLocations.removeAll(Collections.singleton(""));
		return vendorLocations;
	}
	/**
	 * Behaves like getShapes for the brands.
	 */
	public List<String> getBrands() {
		if (brands == null || brands.isEmpty()) {
			return null;
		}
		brands.removeAll(Collections.singleton(""));
		return brands;
	}

	
	/**
	 * Maps a display name to an API type key, ignoring case: "Wedding Bands" gives "wedding_band",
	 * and an unknown name gives "". The singular keys match the jewelryStyles keys used by
	 * getEarrings and the other accessors. A null argument throws at toLowerCase.
	 */
	public String getJewelryTypes(String jewelryType) {
		String toReturn = "";
		String jewelryTypeLowerCase = jewelryType.toLowerCase();
		switch (jewelryTypeLowerCase) 
		{
		case "engagement rings":
			toReturn = "engagement_ring";
			break;

		case "wedding bands":
			toReturn = "wedding_band";
			break;

		case "earrings":
			toReturn = "earring";
			break;

		case "bracelets":
			toReturn = "bracelet";
			break;

		case "necklaces":
			toReturn = "necklace";
			break;

		case "pearls":
			toReturn = "pearl";
			break;

		case "watches":
			toReturn = "watch";
			break;

            case "accessories":
                toReturn = "accessories";
                break;

            case "fashion men":
                toReturn = "fashion men";
                break;

            case "fashion women":
                toReturn = "fashion women";
                break;

		default:
			break;
		}
		return toReturn;
	}
	
	// this method will return the subtype for each type of jewelry
	public List<String> getJewelrySubtype(String jewelryIndex) {
		
		// jewelryIndex must match a case label exactly, including case. Any other value, such as
		// "Accessories", leaves the list empty, and the method returns null.
		String jewelry_type = this.jewellery_type;
		List<String> jewelrySubtypes = new ArrayList<String>();
		List<String> filteredSubtypes = new ArrayList<String>();

		switch(jewelryIndex) {

		case "Engagement Rings":
		{
			jewelrySubtypes = engagementRings;
			// When the active type is this one and nothing is selected, a single "" is used. It
			// survives normalization, so the result is [""] rather than null.
			if (TextUtils.equals(jewelry_type, "Engagement Rings")) {
                if (jewelrySubtypes == null || jewelrySubtypes.size() == 0) {
                	jewelrySubtypes = new ArrayList<String>();
                	jewelrySubtypes.add("");
                }
            }
			break;
		}

		case "Wedding Bands":
		{
			jewelrySubtypes = weddingBand;
			if (TextUtils.equals(jewelry_type, "Wedding Bands")) {
                if (jewelrySubtypes == null || jewelrySubtypes.size() == 0) {
                	jewelrySubtypes = new ArrayList<String>();
                	jewelrySubtypes.add("");
                }
			}
			break;
		}

		case "Earrings":
		{
			jewelrySubtypes = earrings;
			if (TextUtils.equals(jewelry_type, "Earrings")) {
                if (jewelrySubtypes == null || jewelrySubtypes.size() == 0) {
                	jewelrySubtypes = new ArrayList<String>();
                	jewelrySubtypes.add("");
                }
			}
			break;
		}

		case "Bracelets":
		{
			jewelrySubtypes = bracelets;
			if (TextUtils.equals(jewelry_type, "Bracelets")) {
                if (jewelrySubtypes == null || jewelrySubtypes.size() == 0) {
                	jewelrySubtypes = new ArrayList<String>();
                	jewelrySubtypes.add("");
                }
			}
			break;
		}

		case "Necklaces":
		{
			jewelrySubtypes = necklaces;
			if (TextUtils.equals(jewelry_type, "Necklaces")) {
                if (jewelrySubtypes == null || jewelrySubtypes.size() == 0) {
                	jewelrySubtypes = new ArrayList<String>();
                	jewelrySubtypes.add("");
                }
			}
			break;
		}

		case "Pearls":
		{
			jewelrySubtypes = pearls;
			if (TextUtils.equals(jewelry_type, "Pearls")) {
                if (jewelrySubtypes == null || jewelrySubtypes.size() == 0) {
                	jewelrySubtypes = new ArrayList<String>();
                	jewelrySubtypes.add("");
                }
			}
			break;
		}

            case "Watches": {
                jewelrySubtypes = watches;
                if (TextUtils.equals(jewelry_type, "Watches")) {
                    if (jewelrySubtypes == null || jewelrySubtypes.size() == 0) {
                        jewelrySubtypes = new ArrayList<String>();
                        jewelrySubtypes.add("");
                    }
                }
                break;
            }
        }
		
		// Each entry is normalized through modifySubtypeValue; a null element would throw there.
		if (jewelrySubtypes != null && jewelrySubtypes.size() > 0) {
			for (String subTypes : jewelrySubtypes) {
				String modified = modifySubtypeValue(subTypes);
				if (modified != null) {
					filteredSubtypes.add(modified);
				}
			}
		}
		
		
		// An empty result becomes null, so callers can tell "no subtype filter" from an empty
		// list.
		return filteredSubtypes.size() == 0 ? null : filteredSubtypes;
	}
	
	/**
	 * Lowercases the value, trims it and turns line breaks into spaces. For example, "
	 * Drop\nEarrings " becomes "drop\nearrings" after trimming and then "drop earrings".
	 */
	private String modifySubtypeValue(String value) {
		value = value.toLowerCase();
		value = value.trim();
		value = value.replace("\n", " ");
		value = value.replace("\r", " ");
		value = value.trim();
		
		return value;
	}
	
	/**
	 * Behaves like getShapes for the supplier names.
	 */
	public List<String> getSuppliers() {
		if (suppliers == null || suppliers.isEmpty()) {
			return null;
		}
		suppliers.removeAll(Collections.singleton(""));
		return suppliers;
	}
	/**
	 * Sets the baseline that the builders and hasDiamondData compare against. Only the public
	 * constructors call it; the Parcel constructor does not, so fields without a parcel slot keep
	 * their Java default there (serverId, for example, comes from the parcel instead).
	 */
	private void initValues() {
		serverId = -1;
		minCarat = MIN_CARAT;
		maxCarat = MAX_CARAT;
		minBudget = MIN_BUDGET;
		maxBudget = MAX_BUDGET;
		minDepth = MIN_DEPTH;
		maxDepth = MAX_DEPTH;
		minTable = MIN_TABLE;
		maxTable = MAX_TABLE;
        meas_length_from = DEFAULT_MIN_LENGTH;
        meas_length_to = DEFAULT_MAX_LENGTH;
        meas_width_from = DEFAULT_MIN_WIDTH;
        meas_width_to = DEFAULT_MAX_WIDTH;
        meas_depth_from = DEFAULT_MIN_HEIGHT;
        meas_depth_to = DEFAULT_MAX_HEIGHT;
        meas_ratio_from = DEFAULT_MIN_RATIO;
        meas_ratio_to = DEFAULT_MAX_RATIO;
		threeX = false;
		treatment = "ALL";
		totalOrPricePerCarat = TOTAL_SALES_PRICE;
		maxPricePerCarat = MAX_BUDGET;
		minPricePerCarat = MIN_BUDGET;
		vdbSetting = false;
		jewelryStyles = new JsonObject();
		color = new ArrayList<>();
		isCw = false;
		cps_three_x_options = new ArrayList<>();
	}
	
	@Expose
	public boolean MEASUREMENT_HAS_VALUE;
	
	/**
	 * Builds the "rapaport[...]" parameters for a diamond search. It always includes the search
	 * type, location, price mode, depth, table and price mode selector, and adds carat, price,
	 * color and grade keys only when they are set.
	 */
	public Map<String, Object> getSimpleSearchParams(SearchPreferences searchPreferences, int currencyCode) {
		Map<String, Object> params = new HashMap<>();
		// Example: fancyColors1 = ["Yellow"] gives search_type "Fancy", and the simpleColors range
		// is then skipped.
		int searchType = 0;
		if ((fancyColors2 != null && fancyColors2.size() > 0) || (fancyColors1 != null && fancyColors1.size() > 0)) {
			searchType = 1;
		}
		params.put("rapaport[search_type]", searchType == 0 ? "White" : "Fancy");
		params.put("rapaport[location_for]", SUPPLIER);
		params.put("priceMode", currencyCode);
		// Carat bounds are sent as Float objects and only when changed; for example, minCarat 0.5
		// adds size_from = 0.5.
		if (minCarat != MIN_CARAT) {
			verifyParam(params, minCarat, "rapaport[size_from]");
		}
		if (maxCarat != MAX_CARAT) {
			verifyParam(params, maxCarat, "rapaport[size_to]");
		}

		if ((fancyColors1 == null || fancyColors1.isEmpty()) && (fancyColors2 == null || fancyColors2.isEmpty())) {
			verifyParam(params, simpleColors, "rapaport[color_from]", "rapaport[color_to]");
		}
		// Clarities become a URL-encoded from/to pair taken from the first and last entries.
		verifyParam(params, clarities, "rapaport[clarity_from]", "rapaport[clarity_to]");

		// threeX replaces the cut, polish and symmetry ranges with a single three_x flag.
		if (threeX) {
			verifyParam(params, threeX, "rapaport[three_x]");
		} else {
			// These keywords are passed in (to, from) order, so the first list entry is stored
			// under the "_to" key and the last under the "_from" key.
			verifyParam(params, cutGrades, "rapaport[cut_to]", "rapaport[cut_from]");
			verifyParam(params, polishes, "rapaport[polish_to]", "rapaport[polish_from]");
			verifyParam(params, symmetries, "rapaport[symmetry_to]", "rapaport[symmetry_from]");
		}
		// fancyColors2 is sorted by the intensity order before the from/to pair is picked.
		setFancyColorIntensityParams(params, fancyColors2, "rapaport[fancy_color_intensity_from]", "rapaport[fancy_color_intensity_to]");

		// Both branches add the key, so depth_percent_from is always sent; at the default it
		// carries 0.0.
		if (minDepth !=  MIN_DEPTH) {
			verifyParam(params, minDepth, "rapaport[depth_percent_from]");
		} else {
			minDepth = MIN_DEPTH;
			verifyParam(params, minDepth, "rapaport[depth_percent_from]");
		}
		
		if (maxDepth !=  MAX_DEPTH) {
			verifyParam(params, maxDepth, "rapaport[depth_percent_to]");
		} else {
			maxDepth = MAX_DEPTH;
			verifyParam(params, maxDepth, "rapaport[depth_percent_to]");
		}
		
		if (minTable !=  MIN_TABLE) {
			verifyParam(params, minTable, "rapaport[table_percent_from]");
		} else {
			minTable = MIN_TABLE;
			verifyParam(params, minTable, "rapaport[table_percent_from]");
		}
		
		if (maxTable !=  MAX_TABLE) {
			verifyParam(params, maxTable, "rapaport[table_percent_to]");
		} else {
			maxTable = MAX_TABLE;
			verifyParam(params, maxTable, "rapaport[table_percent_to]");
		}
		
		// for total/carat
		verifyParam(params, totalOrPricePerCarat, "rapaport[total_or_price_per_carat]");
		if (TOTAL_SALES_PRICE.equals(totalOrPricePerCarat)) {
			if (minBudget != MIN_BUDGET) {
				verifyParam(params, minBudget, "rapaport[price_total_from]");
			}
			if (maxBudget != MAX_BUDGET) {
				verifyParam(params, maxBudget, "rapaport[price_total_to]");
			}
		} else {
			if (minPricePerCarat != MIN_BUDGET) {
				verifyParam(params, minPricePerCarat, "rapaport[price_per_carat_from]");
			}
			if (maxPricePerCarat != MAX_BUDGET) {
				verifyParam(params, maxPricePerCarat, "rapaport[price_per_carat_to]");
			}
		}

		if (vdbSetting) {
			verifyParam(params, vdbSetting, "rapaport[vdb_setting]");
		}

		return params;
	}

	/**
	 * Builds the "gemstone[...]" parameters. Unlike the diamond builder, it always sends the carat
	 * bounds, treatment and price mode.
	 */
	public Map<String, Object> getSimpleGemsParams(SearchPreferences searchPreferences, int currencyCode) {
		Map<String, Object> params = new HashMap<>();
		
		// All six length/width/depth values are sent, formatted, unless every one is at its
		// default. For example, meas_length_to = 50 sends all six.
		if (!(meas_length_from == 0 && meas_width_from == 0 && meas_depth_from == 0
				&& meas_length_to == 100 && meas_width_to == 100 && meas_depth_to == 100)) {
			params.put("gemstone[meas_length_from]", StringUtils.getFormattedValue(meas_length_from));
			params.put("gemstone[meas_length_to]", StringUtils.getFormattedValue(meas_length_to));
			params.put("gemstone[meas_width_from]", StringUtils.getFormattedValue(meas_width_from));
			params.put("gemstone[meas_width_to]", StringUtils.getFormattedValue(meas_width_to));
			params.put("gemstone[meas_depth_from]", StringUtils.getFormattedValue(meas_depth_from));
			params.put("gemstone[meas_depth_to]", StringUtils.getFormattedValue(meas_depth_to));
		}
		
		// The ratio pair is sent only when it differs from 0 to 10.
		if (meas_ratio_to != 10.0f || meas_ratio_from != 0) {
			params.put("gemstone[meas_ratio_from]", StringUtils.getFormattedValue(meas_ratio_from));
			params.put("gemstone[meas_ratio_to]", StringUtils.getFormattedValue(meas_ratio_to));
		}
		
		// With MEASUREMENT set but MEASUREMENT_HAS_VALUE false, the ratio is always sent as raw
		// Float objects rather than formatted strings, and any length, width or depth keys added
		// above are removed.
		if (MEASUREMENT && !MEASUREMENT_HAS_VALUE) {
			params.put("gemstone[meas_ratio_from]", meas_ratio_from);
			params.put("gemstone[meas_ratio_to]", meas_ratio_to);
			params.remove("gemstone[meas_length_from]");
			params.remove("gemstone[meas_length_to]");
			params.remove("gemstone[meas_width_from]");
			params.remove("gemstone[meas_width_to]");
			params.remove("gemstone[meas_depth_from]");
			params.remove("gemstone[meas_depth_to]");
		}
		
		params.put("gemstone[location_for]", SUPPLIER);
		params.put("gemstone[price_mode]", currencyCode);
		
		verifyParam(params, minCarat, "gemstone[size_from]");
		verifyParam(params, maxCarat, "gemstone[size_to]");
		verifyParam(params, treatment, "gemstone[treatment]");
		
		// for total/carat
		verifyParam(params, totalOrPricePerCarat, "gemstone[total_or_price_per_carat]");
		if (TOTAL_SALES_PRICE.equals(totalOrPricePerCarat)) {
			verifyParam(params, minBudget, "gemstone[price_total_from]");
			
			// in the case of max budget: we will send another value: REALLY_MAX_BUDGET
			if (maxBudget == MAX_BUDGET) {
				verifyParam(params, REALLY_MAX_BUDGET, "gemstone[price_total_to]");
			} else {
				verifyParam(params, maxBudget, "gemstone[price_total_to]");
			}
		} else {
			// Both per-carat bounds are sent even at their defaults, so the default upper bound
			// goes out as MAX_BUDGET.
			verifyParam(params, minPricePerCarat, "gemstone[price_per_carat_from]");
			verifyParam(params, maxPricePerCarat, "gemstone[price_per_carat_to]");
		}
		
		if (vdbSetting) {
			verifyParam(params, vdbSetting, "gemstone[vdb_setting]");
		}
		
		return params;
	}

    /**
     * Builds the "jewelry[...]" parameters. Carat and budget keys are added only when changed,
     * while is_center_size_selected is always sent.
     */
    public Map<String, Object> getSimpleJewelryParams(SearchPreferences mSearchPreferences, int currencyCode) {

        Map<String, Object> params = new HashMap<>();

        params.put("jewelry[price_mode]", currencyCode);

        if (minCarat !=  MIN_CARAT) {
            verifyParam(params, minCarat, "jewelry[size_from]");
        }
        if (maxCarat != MAX_CARAT) {
            verifyParam(params, maxCarat, "jewelry[size_to]");
        }

        // in the case of max budget: do not send max budget
        if (maxBudget != MAX_BUDGET) {
            verifyParam(params, maxBudget, "jewelry[price_total_to]");
        }
        
        if (minBudget != MIN_BUDGET) {
            verifyParam(params, minBudget, "jewelry[price_total_from]");
        }

        verifyParam(params, isCw, "jewelry[is_center_size_selected]");

        // The list comes from stored preferences through the application context and is used
        // without a null check.
        List<Integer> preferredGroupsIds = SearchPreferences.getPreferredGroupsIds(IlluminexApplication.getContext());
        // No groups, or only group 0, sends vdb_setting = true instead of any group ids.
        if (preferredGroupsIds.size() == 0 || (preferredGroupsIds.size() == 1 && preferredGroupsIds.contains(0))) {
            verifyParam(params, true, new String[]{"jewelry[vdb_setting]"});
        } else {
            // The ids are joined with commas, so [3, 7] becomes "3,7". deleteCharAt drops the
            // trailing comma and is safe here because this branch always has at least one id.
            StringBuilder groupIds = new StringBuilder();
            for (int id : preferredGroupsIds) {
                groupIds.append(id);
                groupIds.append(",");
            }
            groupIds.deleteCharAt(groupIds.length() - 1);
            verifyParam(params, groupIds.toString(), new String[]{"jewelry[group_ids][]"});
        }

        // Every call clears watchSize as a side effect.
        watchSize = null;
        return params;
    }
	/**
	 * Behaves in three ways. A null param is skipped. With several keywords, a List becomes
	 * from/to values from its first and last entries, URL-encoded as UTF-8, while a non-List adds
	 * nothing. With one keyword, the raw object is stored.
	 */
	private void verifyParam(Map<String, Object> params, Object param, String... keywords) {
		if (param == null) {
			return;
		}
	
		// Examples: ["D","E","F"] gives D and F; ["G"] gives G for both keys; an empty list adds
		// nothing; "Very Good" is stored as "Very+Good".
		if (keywords.length > 1) {
			if (param instanceof List) {
				// case when keywords correspond to min and max
				List<String> multiParam = (List<String>)param;
				
				try {
					if (multiParam.size() > 0) {
						// first element of list is the min
						params.put(keywords[0], URLEncoder.encode(multiParam.get(0), "UTF-8"));
					}
					if (multiParam.size() == 1) {
						// a single element is both min and max
						params.put(keywords[1], URLEncoder.encode(multiParam.get(0), "UTF-8"));
					}
					if (multiParam.size() > 1) {
						// last element of list is the max
						params.put(keywords[1], URLEncoder.encode(multiParam.get(multiParam.size() - 1), "UTF-8"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				/* Nothing to add here */
			}
		} else {
			params.put(keywords[0], param);
		}
	}
	
	/**
	 * Return the list of ordered fancy colors intensity values
	 */
	public List<String> getFancyColorIntensityOrderList() {
		// A new list is built on each call, so the retainAll in setFancyColorIntensityParams never
		// changes the order used by later calls. The position in this list defines low to high
		// intensity.
		List<String> intensitiesList = new ArrayList<>();
		intensitiesList.add("Faint");
		intensitiesList.add("Very Light");
		intensitiesList.add("Light");
		intensitiesList.add("Fancy Light");
		intensitiesList.add("Fancy");
		intensitiesList.add("Fancy Intense");
		intensitiesList.add("Intense");
		intensitiesList.add("Vivid");
		intensitiesList.add("Fancy Vivid");
		intensitiesList.add("Fancy Dark");
		intensitiesList.add("Deep");
		intensitiesList.add("Fancy Deep");
		
		return intensitiesList;
	}

	/**
	 * Reads the JSON array stored under the key and returns its strings. A missing key or a
	 * non-array value ends in an exception that is caught and gives null. A category reset by
	 * setJewelryTypes reads back as [""].
	 */
	public List<String> getJewelryType(String jewelryType) {
		try {
			JsonArray mList = jewelryStyles.getAsJsonArray(jewelryType);
			ArrayList<String> data = new ArrayList<>();
			for(int index=0; index<mList.size(); index++){
				data.add(mList.get(index).getAsString());
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Replaces the array stored under the key. A null or empty list is stored as [""], not
	 * removed, so later reads return a one-element list with an empty string.
	 */
	public void setJewelryTypes(String jewelryType, List<String> list) {
		JsonArray mList = new JsonArray();
		if(list != null && !list.isEmpty()) {
			for (int index = 0; index < list.size(); index++) {
				mList.add(list.get(index));
			}
		}else {
			mList.add("");
		}
		try {
			jewelryStyles.add(jewelryType, mList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each getter/setter pair below reads or writes a fixed key in jewelryStyles. The keys match
	 * the output of getJewelryTypes, so getJewelryTypes("Earrings") gives "earring", the key used
	 * by getEarrings.
	 */
	public List<String> getEngagementRings() {
		return getJewelryType("engagement_ring");
	}

	public void setEngagementRings(List<String> list) {
		setJewelryTypes("engagement_ring", list);
	}

	public List<String> getWeddingBand() {
		return getJewelryType("wedding_band");
	}

	public void setWeddingBand(List<String> list) {
		setJewelryTypes("wedding_band", list);
	}

	public List<String> getEarrings() {
		return getJewelryType("earring");
	}

	public void setEarrings(List<String> list) {
		setJewelryTypes("earring", list);
	}

	public List<String> getBracelets() {
		return getJewelryType("bracelet");
	}

	public void setBracelets(List<String> list) {
		setJewelryTypes("bracelet", list);
	}

	public List<String> getNecklaces() {
		return getJewelryType("necklace");
	}

	public void setNecklaces(List<String> list) {
		setJewelryTypes("necklace", list);
	}

	public List<String> getPearls() {
		return getJewelryType("pearl");
	}

	public void setPearls(List<String> list) {
		setJewelryTypes("pearl", list);
	}

	public List<String> getWatches() {
		return getJewelryType("watch");
	}

	public void setWatches(List<String> list) {
		setJewelryTypes("watch", list);
	}

	public List<String> getJewelry_types() {
		return getJewelryType("jewelry_types");
	}

	/**
	 * This overload stores the selected top-level types under "jewelry_types", which
	 * getJewelry_types reads.
	 */
	public void setJewelryTypes(List<String> list) {
		setJewelryTypes("jewelry_types", list);
	}

	public List<String> getAccessories() {
		return getJewelryType("accessories");
	}

	public void setAccessories(List<String> list) {
		setJewelryTypes("accessories", list);
	}

	public List<String> getFashionMen() {
		return getJewelryType("fashion_men");
	}

	public void setFashionMen(List<String> list) {
		setJewelryTypes("fashion_men", list);
	}

	public List<String> getFashionWomen() {
		return getJewelryType("fashion_women");
	}

	public void setFashionWomen(List<String> list) {
		setJewelryTypes("fashion_women", list);
	}

	public List<String> getWatchSize() {
		return getJewelryType("watch_size");
	}

	public void setWatchSize(List<String> list) {
		setJewelryTypes("watch_size", list);
	}

	/**
	 * Set the values for the fancy color intensity parameter.
	 * 
	 * The selected intensities are sorted by the intensity order list, then the
	 * lowest one is put under the first keyword and the highest under the second.
	 */
	private void setFancyColorIntensityParams(Map<String, Object> params, Object param, String... keywords) {
		// A null selection adds no intensity keys.
		if (param == null) {
			return;
		}
	
		if (keywords.length > 1) {
			if (param instanceof List) {
				List<String> multiParam = (List<String>)param;
				
				List<String> intensitiesList = getFancyColorIntensityOrderList();					
				
				// retainAll keeps the intensity order and drops unknown names. Example:
				// ["Vivid","Faint","Purple"] becomes ["Faint","Vivid"], giving from = Faint and to
				// = Vivid. A list with only unknown names gives an empty list and no keys.
				intensitiesList.retainAll(multiParam);
				
				try {
					if (intensitiesList.size() > 0) {
						// first element of list is the min
						params.put(keywords[0], URLEncoder.encode(intensitiesList.get(0), "UTF-8"));
					}
					if (intensitiesList.size() == 1) {
						// a single element is both min and max
						params.put(keywords[1], URLEncoder.encode(intensitiesList.get(0), "UTF-8"));
					}
					if (intensitiesList.size() > 1) {
						// last element of list is the max
						params.put(keywords[1], URLEncoder.encode(intensitiesList.get(intensitiesList.size() - 1), "UTF-8"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				/* Nothing to add here */
			}
		} else {
			params.put(keywords[0], param);
		}
	}

	/**
	 * Lazily creates a default search; there is no synchronization, so concurrent first calls
	 * could each create one.
	 */
	public static SearchParams getCurrentSearch() {
		if (sInstance == null) {
			sInstance = new SearchParams();
		}
		
		return sInstance;
	}
	
	/**
	 * Passing null is allowed; the next getCurrentSearch call then builds a fresh default.
	 */
	public static void setCurrentSearch(SearchParams currentSearch) {
		sInstance = currentSearch;
	}
	
	/**
	 * The diamond summary is always appended first; the gem shapes, treatment and gem type follow
	 * only when hasGemData is true.
	 */
	public String getSearchTitle(SearchPreferences searchPreferences, boolean hasGemData, boolean showFluorescence, int userCurrency) {
		StringBuilder title = new StringBuilder();
		
		savedTitleForDiamond(searchPreferences, title, showFluorescence, userCurrency);
		
		List<String> genShapes = this.gemShapes;
		
		if (hasGemData) {
			// Shapes
			if (genShapes != null && !genShapes.isEmpty()) {
				title.append(genShapes.get(0));
				for (int index = 1; index < genShapes.size(); index++) {
					title.append(String.format(Locale.US, ", %1$s", genShapes.get(index)));
				}
			}
			
			// Treatment
			if (treatment != null && !treatment.isEmpty()) {
				title.append(String.format(Locale.US, ", treatment %1$s", treatment));
			}
			
			// Type
			if (gem_type != null && !gem_type.isEmpty()) {
				title.append(String.format(Locale.US, ", %1$s", gem_type));
			}
		}		
		
		return title.toString();
	}
	
	private void savedTitleForDiamond(SearchPreferences searchPreferences, StringBuilder title, boolean showFluorescence, int userCurrency) {
		// The symbol comes from SignedUser for the given currency code and is placed before both
		// price bounds.
		String currency = SignedUser.getCurrencySymbol(userCurrency);
		
		// Min/Max budget
		// Min/Max carat
		
		if (TOTAL_SALES_PRICE.equals(totalOrPricePerCarat)) {
			// The price range is printed even at the defaults. For example, minBudget 0 and
			// maxBudget 1e10 give "0.00 - 10000000000.00", each preceded by the symbol, then a
			// comma.
			String formatMinMax = "%s%.2f - %s%.2f, ";
			String minMax = buildString(formatMinMax, currency, minBudget, currency, maxBudget);
			title.append(minMax);
		} else {
			String formatMinMax = "%s%.2f - %s%.2f, ";
			String minMax = buildString(formatMinMax, currency, minPricePerCarat, currency, maxPricePerCarat);
			title.append(minMax);
		}
		// Default carats print as "0.00ct. - 1000.00ct., ".
		String formatMinMaxCarat = "%.2fct. - %.2fct., ";
		String minMax = buildString(formatMinMaxCarat, minCarat, maxCarat);
		title.append(minMax);
		
		// Shapes
		String shapes = buildString(this.shapes);
		if (!shapes.isEmpty()) {
			shapes += ", ";
		}
		title.append(shapes);
		
		// Color
		String simpleColors = buildString("%1$s - %2$s, ", this.simpleColors);
		title.append(simpleColors);
		String fancyColors1 = buildString(this.fancyColors1);
		if (!fancyColors1.isEmpty()) {
			fancyColors1 += ", ";
		}
		title.append(fancyColors1);
		String fancyColors2 = buildString(this.fancyColors2);
		if (!fancyColors2.isEmpty()) {
			fancyColors2 += ", ";
		}
		title.append(fancyColors2);
		
		// Clarity
		String clarity = buildString(this.clarities);
		if (!clarity.isEmpty()) {
			clarity += ", ";
		}
		title.append(clarity);
		
		String polish = buildString("%1$s - %2$s, ", this.polishes);
		title.append(polish);
		String symmetry = buildString("%1$s - %2$s, ", this.symmetries);
		title.append(symmetry);
		String cut = buildString("%1$s - %2$s, ", this.cutGrades);
		title.append(cut);
		
		// Labs
		String labs = buildString(this.labs);
		if (!labs.isEmpty()) {
			labs += ", ";
		}
		title.append(labs);
		
		// Location
		String locations = buildString(this.vendorLocations);
		if (!locations.isEmpty()) {
			locations += ", ";
		}
		title.append(locations);
		
		// Suppliers
		String suppliers = buildString(this.suppliers);
		if (!suppliers.isEmpty()) {
			suppliers += ", ";
		}
		title.append(suppliers);
		
		// Fluorescence is appended only when showFluorescence is false; its format puts the
		// separator before the range, not after it.
		if (!showFluorescence) {
			String fluorescences = buildString(", %1$s - %2$s", this.fluorescences);
			title.append(fluorescences);
		}
		
		if (color != null && !color.isEmpty()) {
			// The list prints through its toString, so ["Red","Blue"] appends ", color [Red,
			// Blue]".
			title.append(String.format(Locale.US, ", color %1$s", this.color));
		}
	}	
	
	/**
	 * Formats with Locale.US so the decimal point stays "." whatever the device locale.
	 */
	private String buildString(String formatString, Object ... args) {
		String toReturn = "";
		
		if (args != null) {
			toReturn = String.format(Locale.US, formatString, args);
		}
		
		return toReturn;
	}
	/**
	 * Joins the entries with ", ", so ["Round","Oval"] becomes "Round, Oval"; a null or empty list
	 * gives "".
	 */
	private String buildString(List<String> list) {
		StringBuilder builder = new StringBuilder();
		
		if (list != null && !list.isEmpty()) {
			int lastIndex = list.size() - 1;
			for (int index = 0; index < lastIndex; index++) {
				builder.append(list.get(index));
				builder.append(", ");
			}
			builder.append(list.get(lastIndex));
		}
		
		return builder.toString();
	}
	
	/**
	 * Uses only the first and last entries, so ["VS1"] gives "VS1 - VS1, " with the usual range
	 * format.
	 */
	private String buildString(String formatString, List<String> values) {
		String toReturn = "";
		
		if (values == null || values.isEmpty()) {
			
		} else {
			toReturn = String.format(Locale.US, formatString, values.get(0), values.get(values.size() - 1));
		}
		
		return toReturn;		
	}
	
	/**
	 * Calling getGemShapes strips "" entries from gemShapes as a side effect.
	 */
	public boolean hasGemData() {
		boolean toReturn = false;
		
		if ((getGemShapes() != null && !getGemShapes().isEmpty()) || (color != null && !color.isEmpty())
			|| (gem_type != null && !gem_type.isEmpty()) || (pair != null && !pair.isEmpty())) {
			toReturn = true;
		}
		
		return toReturn;
	}
	
	/**
	 * Carat and budget are not checked; any non-empty grade list, or depth or table off their
	 * defaults, counts as diamond data. The calls to getShapes and getLabs strip "" entries in
	 * place.
	 */
	public boolean hasDiamondData() {
		boolean toReturn = false;
		
		if ((getShapes() != null && !getShapes().isEmpty()) || (getLabs() != null && !getLabs().isEmpty())
			|| (simpleColors != null && !simpleColors.isEmpty()) || (fancyColors1 != null && !fancyColors1.isEmpty())
			|| (fancyColors2 != null && !fancyColors2.isEmpty()) || (clarities != null && !clarities.isEmpty())
			|| (cutGrades != null && !cutGrades.isEmpty()) || (polishes != null && !polishes.isEmpty())
			|| (symmetries != null && !symmetries.isEmpty()) || (fluorescences != null && !fluorescences.isEmpty())
			|| (enhancements != null && !enhancements.isEmpty())
			|| minDepth != MIN_DEPTH || maxDepth != MAX_DEPTH || minTable != MIN_TABLE || maxTable != MAX_TABLE) {
			toReturn = true;
		}
		
		return toReturn;
	}
	
	// Parcelable part
	private SearchParams(Parcel in) {
		// Reads must mirror writeToParcel field for field and in the same order; any mismatch
		// shifts every later value.
		serverId = in.readInt();
		shapes = in.createStringArrayList();
		minCarat = in.readFloat();
		maxCarat = in.readFloat();
	// Simple 
		simpleColors = in.createStringArrayList();
		clarities = in.createStringArrayList();
		cutGrades = in.createStringArrayList();
		polishes = in.createStringArrayList();
		symmetries = in.createStringArrayList();
	// Fancy
		fancyColors1 = in.createStringArrayList();
		fancyColors2 = in.createStringArrayList();
		fancyColorsOvertones = in.createStringArrayList();
		minBudget = in.readFloat();
		maxBudget = in.readFloat();
		labs = in.createStringArrayList();
		enhancements = in.createStringArrayList();
		fluorescences = in.createStringArrayList();
	
	// API 3
		meas_length_from = in.readFloat();
		meas_length_to = in.readFloat();
		meas_width_from = in.readFloat();
		meas_width_to = in.readFloat();
		meas_depth_from = in.readFloat();
		meas_depth_to = in.readFloat();
		meas_ratio_from = in.readFloat();
		meas_ratio_to = in.readFloat();
	
	// API fixed params
		jewellery_type = in.readString();
		minDepth = in.readFloat();
		maxDepth = in.readFloat();
		minTable = in.readFloat();
		maxTable = in.readFloat();
		// A byte of 0 means false and any other value means true, matching the 0x00/0x01 written
		// below.
		isForSearch = in.readByte() == 0 ? false : true;
	
	// Server-side params
	// Static info
		countries = in.createStringArrayList();
		states = in.createStringArrayList();
		cities = in.createStringArrayList();
		countriesOfOrigin = in.createStringArrayList();
		brands = in.createStringArrayList();

	// search params
		locationFor = in.readString();
	
	// Diamond params
		threeX = in.readByte() == 0 ? false : true;
		cps_three_x_options = in.createStringArrayList();
		heartAndArrow = in.readString();
		suppliers = in.createStringArrayList();
		gemShapes = in.createStringArrayList();
		gem_type = in.readString();
		color = in.createStringArrayList();
		pair = in.readString();
		treatment = in.readString();
		totalOrPricePerCarat = in.readString();
		minPricePerCarat = in.readFloat();
		maxPricePerCarat = in.readFloat();
		String styles = in.readString();
		// jewelryStyles travels as JSON text; a null string becomes an empty object, so this field
		// is never null after unparceling.
		jewelryStyles = styles != null ? new JsonParser().parse(styles).getAsJsonObject() : new JsonObject();
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields without a slot here, such as vdbSetting, isCw, MEASUREMENT, the jewelry list
		// fields, metals and paging, are not written. A recreated object therefore has their field
		// initializer or Java default.
		dest.writeInt(serverId);
		dest.writeStringList(shapes);
		dest.writeFloat(minCarat);
		dest.writeFloat(maxCarat);
		dest.writeStringList(simpleColors);
		dest.writeStringList(clarities);
		dest.writeStringList(cutGrades);
		dest.writeStringList(polishes);
		dest.writeStringList(symmetries);
		dest.writeStringList(fancyColors1);
		dest.writeStringList(fancyColors2);
		dest.writeStringList(fancyColorsOvertones);
		dest.writeFloat(minBudget);
		dest.writeFloat(maxBudget);
		dest.writeStringList(labs);
		dest.writeStringList(enhancements);
		dest.writeStringList(fluorescences);
		dest.writeFloat(meas_length_from);
		dest.writeFloat(meas_length_to);
		dest.writeFloat(meas_width_from);
		dest.writeFloat(meas_width_to);
		dest.writeFloat(meas_depth_from);
		dest.writeFloat(meas_depth_to);
		dest.writeFloat(meas_ratio_from);
		dest.writeFloat(meas_ratio_to);
		dest.writeString(jewellery_type);
		dest.writeFloat(minDepth);
		dest.writeFloat(maxDepth);
		dest.writeFloat(minTable);
		dest.writeFloat(maxTable);
		dest.writeByte((byte)(isForSearch ? 0x01 : 0x00));
		dest.writeStringList(countries);
		dest.writeStringList(states);
		dest.writeStringList(cities);
		dest.writeStringList(countriesOfOrigin);
		dest.writeStringList(brands);
		dest.writeString(locationFor);
		dest.writeByte((byte)(threeX ? 0x01 : 0x00));
		dest.writeStringList(cps_three_x_options);
		dest.writeString(heartAndArrow);
		dest.writeStringList(suppliers);
		dest.writeStringList(gemShapes);
		dest.writeString(gem_type);
		dest.writeStringList(color);
		dest.writeString(pair);
		dest.writeString(treatment);
		dest.writeString(totalOrPricePerCarat);
		dest.writeFloat(minPricePerCarat);
		dest.writeFloat(maxPricePerCarat);
		// A null jewelryStyles is written as a null string, which the reader turns back into an
		// empty object.
		dest.writeString(jewelryStyles != null ? jewelryStyles.toString() : null);
	}
	/**
	 * Android uses this to rebuild instances from a parcel through the private constructor.
	 */
	public static final Parcelable.Creator<SearchParams> CREATOR = new Parcelable.Creator<SearchParams>() {

		@Override
		public SearchParams createFromParcel(Parcel in) {
			return new SearchParams(in);
		}

		@Override
		public SearchParams[] newArray(int size) {
			return new SearchParams[size];
		}
		
	};
	/**
	 * Returns the live list only while threeX is true and the list is non-empty; otherwise it
	 * returns null.
	 */
	public List<String> getCpsOptions() {
		List<String> toReturn = null;
		if (threeX) {
			if (cps_three_x_options != null && !cps_three_x_options.isEmpty()) {
				toReturn = cps_three_x_options;
			}
		}
		return toReturn;
	}
	
	/**
	 * Resets the shared static instance whatever object this method is called on, then immediately
	 * creates a fresh default, so getCurrentSearch no longer returns this object.
	 */
	public void clear() {
		sInstance = null;
		getCurrentSearch();
	}
}
