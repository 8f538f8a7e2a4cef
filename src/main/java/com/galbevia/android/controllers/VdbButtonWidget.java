/*
 * Builds a themed button from a FrameLayout that inflates an inner layout holding a background
 * view, an optional image and up to two text views, then paints them according to a button type
 * and a shape. Settings come either from XML attributes in the two-argument constructor or from
 * chained setters, many of which only store a value in a field. create() fills unset colors from
 * the hosting activity's VdbColors palette through initColorValues, then builds a
 * VdbButtonDrawable or a tinted StateListDrawable for the background, tints the image and installs
 * a text ColorStateList. Because the setters and create() share these fields, a stored value takes
 * effect at the next create(). When the dimensions are not fixed, onMeasure resizes the inner view
 * to fit the parent's measure spec.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.utils.ViewUtils;

/**
 * 
 * VdbButtonWidget.java
 * 
 * Returns a view type of buttons that used throughout the site.(Provide basic structure and styling for all 
 * buttons in the application)
 * 
 * Example usage: 
 * -
 * 	VdbButtonWidget testButton = (VdbButtonWidget) findViewById(R.id.test_button);
   	testButton.setButtonType(testButton.BUTTON_TYPE_CHECKBOX);
    testButton.setButtonTextColors(Color.WHITE,Color.BLACK);
	testButton.create();
 *
 */
public class VdbButtonWidget extends FrameLayout {

	/**
	 * Theme palette taken from the hosting VdbBaseActivity in init(). initColorValues and create()
	 * read their defaults from it, so it must be set before create() runs, which both constructors
	 * ensure by calling init() first.
	 */
	private VdbColors vdbColors;
    /**
     * Product type string of the hosting activity, read in init() and consulted by
     * isMultiLayeredWatchImage when deciding what to tint.
     */
    private String productType;

	/**
	 * Inflates the default layout, because buttonLayout is still 0, and reads the palette, but
	 * does not call create(). A button built this way needs its type and options set and then
	 * create() called, as in the class example.
	 */
	public VdbButtonWidget(Context context) {
		super(context);
		
		init();
	}

	/**
	 * Reads the VdbButtonWidget styleable attributes, applies size, image, text and padding to the
	 * inflated views, and finishes with create(), so a button declared in XML is fully painted
	 * after inflation.
	 */
	public VdbButtonWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Both trailing arguments are 0, so only values in the XML attribute set or its style
		// attribute are read; no default style attribute or default style resource is consulted.
		// The numeric arguments below are positions in the R.styleable.VdbButtonWidget array.
		TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.VdbButtonWidget, 0, 0);
		// The custom layout id must be read before init(), because init() inflates it; a value of
		// 0 makes init() fall back to R.layout.vdb_custom_button.
		buttonLayout = attributeArray.getResourceId(15, 0);
		init();
		// Type and shape default to -1 when absent. A type of -1 matches no case in
		// initColorValues, and a shape of -1 makes create() tint the existing background instead
		// of building a VdbButtonDrawable.
		buttonType = attributeArray.getInt(17, -1);
		buttonShape = attributeArray.getInt(16, -1);
		// These visual flags default to false, so gradients, halo, shadows and strokes appear only
		// when the XML turns them on.
		showGradients = attributeArray.getBoolean(22, false);
		showHalo = attributeArray.getBoolean(23, false);
		showShadows = attributeArray.getBoolean(25, false);
		showStroke = attributeArray.getBoolean(26, false);
		showStrokeInStaticState = attributeArray.getBoolean(28, false);

		hideImageIfNull = attributeArray.getBoolean(19, false);
		hideTextIfEmpty = attributeArray.getBoolean(20, false);
		// Width and height arrive as pixels and default to 0. They are stored here and applied to
		// the inner view by setButtonSize further down.
		buttonWidth = attributeArray.getDimensionPixelSize(13, 0);
		buttonHeight = attributeArray.getDimensionPixelSize(3, 0);
		btnImageResource = attributeArray.getResourceId(4, 0);
		btnDisplayText = attributeArray.getString(2);
		// Corner radii are stored exactly as read and are passed through ViewUtils.parseDpValues
		// later, in create().
		mCornerRadius = attributeArray.getDimensionPixelSize(1, 0);
		mLeftCornerRadius = attributeArray.getDimensionPixelSize(5, 0);
		mRightCornerRadius = attributeArray.getDimensionPixelSize(8, 0);
		showStrokeInSelectedState = attributeArray.getBoolean(27, false);
		// Stroke widths are read with getInt, so they are plain numbers rather than dimensions;
		// create() passes them through ViewUtils.parseDpValues.
		selectedStrokeWidth = attributeArray.getInt(21, 0);
		customStrokeWidth = attributeArray.getInt(18, 0);
		btnPadding = attributeArray.getDimensionPixelSize(7, 0);
		btnLeftPadding = attributeArray.getDimensionPixelSize(6, 0);
		btnRightPadding = attributeArray.getDimensionPixelSize(9, 0);
		btnTopPadding = attributeArray.getDimensionPixelSize(12, 0);
		btnBottomPadding = attributeArray.getDimensionPixelSize(0, 0);
		// getDimension yields pixels, and dividing by the display density gives a
		// density-independent number. For example, 24px at density 2.0 becomes 12, which
		// setButtonTextSize then hands to the text view. A missing attribute gives 0, which
		// setButtonTextSize skips.
		btnTextSize = (float) attributeArray.getDimension(11, 0)/getResources().getDisplayMetrics().density;
		// Defaults to true, which keeps onMeasure from resizing the inner view.
		isButtonDimensionsFixed = attributeArray.getBoolean(14, true);
		showMenuBtnHaloColor = attributeArray.getBoolean(24,false);

		// A non-zero uniform padding overrides every side-specific value. For example, padding 8
		// with leftPadding 20 yields 8 on all four sides.
		if (btnPadding!=0) {
			btnLeftPadding = btnTopPadding = btnRightPadding = btnBottomPadding = btnPadding; // Set all the same values
		}

		// The TypedArray goes back to its pool after the last read, so no attribute may be read
		// from it after this line.
		attributeArray.recycle();

		// The pixel sizes from XML, including 0 when the attribute is unset, go straight into the
		// inner view's layout params.
		setButtonSize(buttonWidth, buttonHeight);
		setBtnImage(btnImageResource);
		// Visibility is set before the text, so a true flag hides the text view even though text
		// is assigned on the next line.
		hideBtnTextVisibility(hideTextIfEmpty);
		// setBtnText ignores null or empty text, so a layout without a text attribute keeps
		// whatever the inflated layout shows.
		setBtnText(btnDisplayText);
		setButtonTextSize(btnTextSize);
		// The attribute values are already in pixels, so they are applied to the inner view directly.
		buttonView.setPadding(btnLeftPadding,btnTopPadding,btnRightPadding,btnBottomPadding);
		// create() runs last because it reads the type, shape, flags, radii and stroke widths that
		// were stored above.
		create();
	}

	/**
	 * setCustomDrawableStates and the disabling methods replace this with a new instance, so a
	 * state list installed on a view earlier is not changed by later calls.
	 */
	private StateListDrawable stateListDrawable =  new StateListDrawable();
	
	/**
	 * Single-state specs shared by the text ColorStateList and the StateListDrawables built in
	 * setCustomDrawableStates. Both pick the first matching entry, so the order in which these
	 * specs are added decides which color a view shows.
	 */
	private int[] statePressedArray = new int[] {android.R.attr.state_pressed};
	private int[] stateEnabledArray = new int[] {android.R.attr.state_enabled};
	private int[] stateSelectedArray = new int[] {android.R.attr.state_selected};
	private int[] stateActivatedArray = new int[] {android.R.attr.state_activated};
	private int[] checkedStateArray = new int[] {android.R.attr.state_checked};
	private int[] stateKeyboardDisabled = new int[] {-android.R.attr.state_enabled};
	
	/**
	 * In these color fields, 0 means unset. initColorValues replaces a zero with the type's
	 * palette default and keeps any non-zero value a setter stored. As a result, a fully
	 * transparent 0 cannot be requested through these fields.
	 */
	private int staticBgColor;
	private int activeBgColor;
	private int disableBgColor;
	private int staticIconColor;
	private int activeIconColor;
	private int staticFontColor;
	private int activeFontColor;
	/**
	 * Top and bottom stop pairs used only when showGradients is on. The INVERTED types fill these
	 * pairs with the palette colors swapped.
	 */
	private int staticBgTopGradientColor;
	private int staticBgBottomGradientColor;
	private int activeBgTopGradientColor;
	private int activeBgBottomGradientColor;
	/**
	 * This starting value is overwritten with the palette's drop shadow color at the start of each
	 * create().
	 */
	private int staticShadowColor = Color.parseColor("#4d000000");
	private int activeShadowColor = 0;
	private int staticHaloColor = Color.parseColor("#d3d9de");
	private int activeHaloColor = Color.parseColor("#d3d9de");
	
	/**
	 * One of the BUTTON_TYPE_ or GLOBAL_ constants. The default -1 selects no palette defaults.
	 */
	private int buttonType = -1;
	/**
	 * SHAPE_RECTANGLE or SHAPE_OVAL; -1 means create() builds no VdbButtonDrawable.
	 */
	private int buttonShape = -1;
	private boolean showGradients;
	private boolean showHalo;
	private int haloPaddingDp = ViewUtils.parseDpValues(4);
	private boolean showShadows;
	private int shadowOffsetDp = ViewUtils.parseDpValues(1);
	/**
	 * Set by setWatchType. Together with the custom-app checks in isMultiLayeredWatchImage, it
	 * makes tinting act on an image view's background instead of its image.
	 */
	private boolean isWatchType;
	/**
	 * When false, onMeasure fits the inner view to the parent's measure spec on every measure
	 * pass.
	 */
	private boolean isButtonDimensionsFixed = true;

    /**
     * Layout resource that init() inflates; 0 selects R.layout.vdb_custom_button.
     */
    private int buttonLayout;
	private boolean showStroke;
    /**
     * Set only by showShadowInActiveState(). create() then calls showShadowInActiveState on the
     * drawable it builds.
     */
    private boolean showShadowInActiveState;
    private boolean showStrokeInSelectedState;
	private boolean showStrokeInStaticState;
    /**
     * When true, create() hides the image view if the view holds no drawable.
     */
    private boolean hideImageIfNull;
    private boolean hideTextIfEmpty;
    /**
     * Pixel size of the inner view. It is updated by setButtonSize, and therefore also by
     * onMeasure when the dimensions are not fixed.
     */
    private int buttonWidth;
    private int buttonHeight;
    private int btnImageResource;
    private String btnDisplayText;
    /**
     * Radii are used only when a shape is set. A non-zero left or right radius is passed to the
     * drawable after the uniform one.
     */
    private int mCornerRadius;
    private int mLeftCornerRadius;
    private int mRightCornerRadius;
    /**
     * selectedStrokeWidth serves both the selected-state and static-state stroke options;
     * customStrokeWidth serves the general stroke.
     */
    private int selectedStrokeWidth;
    private int customStrokeWidth;
    private int btnPadding;
    private int btnLeftPadding;
    private int btnRightPadding;
    private int btnTopPadding;
    private int btnBottomPadding;
    /**
     * Density-independent size derived in the constructor; 0 means the size from the layout is
     * kept.
     */
    private float btnTextSize;
	private boolean showMenuBtnHaloColor;
    private GradientDrawable unSelectedShadowDrawable;
	private GradientDrawable selectedShadowDrawable;
	private GradientDrawable unSelectedHaloDrawable;
	private GradientDrawable selectedHaloDrawable;
	
    /**
     * Child views found in init(). Any of them is null if the inflated layout lacks the matching
     * id, which is why many methods check for null before use.
     */
    private ImageView buttonImage;
	private VdbTextWidget buttonText;
	private VdbTextWidget secondaryButtonText;
    /**
     * The inner view that create() paints and whose padding, size and enabled state this widget
     * drives, as distinct from the outer FrameLayout.
     */
    private View buttonView;
	
	/**
	 * Resolves the color fields for the current buttonType. In the usual pattern a field is
	 * replaced only when it is zero, so colors stored earlier by setters survive. Some cases
	 * instead force fields to 0 or copy static values into active ones, and those override any
	 * setter. A type that matches no case, such as the default -1, leaves every color except
	 * disableBgColor as it was.
	 */
	private void initColorValues() {
		// Assigned on every call, so the disabled gradient color comes from the palette whatever
		// the type or setters.
		disableBgColor = vdbColors.option_button_disable_color;

		switch (buttonType) {
			// Both the static and active gradient pairs default to option_btn_off colors here,
			// while the flat active background defaults to option_btn_on_color.
			case BUTTON_TYPE_GEM_TYPE:
				staticBgColor = staticBgColor == 0 ? vdbColors.option_btn_off_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.option_btn_on_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.option_btn_off_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.option_btn_on_icon_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.option_btn_off_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.option_btn_on_font_color : activeFontColor;
				staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.option_btn_off_color : staticBgTopGradientColor;
				staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.option_btn_off_color_bottom : staticBgBottomGradientColor;
				activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.option_btn_off_color : activeBgTopGradientColor;
				activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.option_btn_off_color_bottom : activeBgBottomGradientColor;
				break;
			// The positive and negative action types fill only the flat background, icon and font
			// colors and leave the gradient fields untouched.
			case BUTTON_TYPE_POSITIVE_ACTION:
				staticBgColor = staticBgColor == 0 ? vdbColors.positive_action_btn_static_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.positive_action_btn_active_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.positive_action_btn_static_font_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.positive_action_btn_active_font_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.positive_action_btn_static_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.positive_action_btn_active_font_color : activeFontColor;
				break;
			case BUTTON_TYPE_NEGATIVE_ACTION:
				staticBgColor = staticBgColor == 0 ? vdbColors.negative_action_btn_static_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.negative_action_btn_active_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.negative_action_btn_static_font_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.negative_action_btn_active_font_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.negative_action_btn_static_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.negative_action_btn_active_font_color : activeFontColor;
				break;
			case BUTTON_TYPE_OPTION:
				staticBgColor = staticBgColor == 0 ? vdbColors.option_btn_off_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.option_btn_on_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.option_btn_off_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.option_btn_on_icon_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.option_btn_off_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.option_btn_on_font_color : activeFontColor;
				staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.option_btn_off_color : staticBgTopGradientColor;
				staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.option_btn_off_color_bottom : staticBgBottomGradientColor;
				activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.option_btn_on_color : activeBgTopGradientColor;
				activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.option_btn_on_color_bottom : activeBgBottomGradientColor;
				break;
			// Uses the same palette as OPTION with each gradient pair swapped. For example, the
			// static top takes option_btn_off_color_bottom and the static bottom takes
			// option_btn_off_color.
			case BUTTON_TYPE_INVERTED_OPTION:
				staticBgColor = staticBgColor == 0 ? vdbColors.option_btn_off_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.option_btn_on_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.option_btn_off_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.option_btn_on_icon_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.option_btn_off_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.option_btn_on_font_color : activeFontColor;
				staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.option_btn_off_color_bottom : staticBgTopGradientColor;
				staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.option_btn_off_color : staticBgBottomGradientColor;
				activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.option_btn_on_color_bottom : activeBgTopGradientColor;
				activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.option_btn_on_color : activeBgBottomGradientColor;
				break;
			case BUTTON_TYPE_BMH_MEMO:
				staticBgColor = staticBgColor == 0 ? vdbColors.bmh_button_memo_static_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.bmh_button_memo_active_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.bmh_button_memo_static_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.bmh_button_memo_active_icon_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.bmh_button_buy_static_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.bmh_button_memo_active_font_color : activeFontColor;
				staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.bmh_button_memo_static_color : staticBgTopGradientColor;
				staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.bmh_button_memo_static_color_bottom : staticBgBottomGradientColor;
				activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.bmh_button_memo_active_color : activeBgTopGradientColor;
				activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.bmh_button_memo_active_color_bottom : activeBgBottomGradientColor;
				break;
			case BUTTON_TYPE_BMH_BUY:
				staticBgColor = staticBgColor == 0 ? vdbColors.bmh_button_buy_static_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.bmh_button_buy_active_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.bmh_button_buy_static_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.bmh_button_buy_active_icon_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.bmh_button_buy_static_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.bmh_button_buy_active_font_color : activeFontColor;
				staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.bmh_button_buy_static_color : staticBgTopGradientColor;
				staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.bmh_button_buy_static_color_bottom : staticBgBottomGradientColor;
				activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.bmh_button_buy_active_color : activeBgTopGradientColor;
				activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.bmh_button_buy_active_color_bottom : activeBgBottomGradientColor;
				break;
			case BUTTON_TYPE_BMH_HOLD:
				staticBgColor = staticBgColor == 0 ? vdbColors.bmh_button_hold_static_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.bmh_button_hold_active_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.bmh_button_hold_static_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.bmh_button_hold_active_icon_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.bmh_button_hold_static_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.bmh_button_hold_active_font_color : activeFontColor;
				staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.bmh_button_hold_static_color : staticBgTopGradientColor;
				staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.bmh_button_hold_static_color_bottom : staticBgBottomGradientColor;
				activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.bmh_button_hold_active_color : activeBgTopGradientColor;
				activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.bmh_button_hold_active_color_bottom : activeBgBottomGradientColor;
				break;
		// The static icon and font colors are forced to 0 here, replacing whatever a setter
		// stored, while the active ones follow the usual zero-only fill.
		case BUTTON_TYPE_CHECKBOX:
                staticBgColor = staticBgColor == 0 ? vdbColors.option_btn_off_color : staticBgColor;
                activeBgColor = activeBgColor == 0 ? vdbColors.option_btn_on_color : activeBgColor;
                staticIconColor = 0;
				activeIconColor = activeIconColor == 0 ? vdbColors.option_btn_on_icon_color : activeIconColor;
                staticFontColor = 0;
                activeFontColor = activeFontColor == 0 ? vdbColors.option_btn_on_font_color : activeFontColor;
                staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.option_btn_off_color : staticBgTopGradientColor;
                staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.option_btn_off_color_bottom : staticBgBottomGradientColor;
                activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.option_btn_on_color : activeBgTopGradientColor;
                activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.option_btn_on_color_bottom : activeBgBottomGradientColor;
                break;
		// Backgrounds are forced to 0; icon and font colors are left as they were set.
		case BUTTON_TYPE_IMAGE:
				staticBgColor = 0;
				activeBgColor = 0;
            break;
		case BUTTON_TYPE_GLOBAL_ACTION:
				staticBgColor = staticBgColor == 0 ? vdbColors.global_action_btn_static_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.global_action_btn_active_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.global_action_btn_static_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.global_action_btn_active_icon_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.global_action_btn_static_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.global_action_btn_active_font_color : activeFontColor;
				staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.global_action_btn_static_color : staticBgTopGradientColor;
				staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.global_action_btn_static_color_bottom : staticBgBottomGradientColor;
				activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.global_action_btn_active_color : activeBgTopGradientColor;
				activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.global_action_btn_active_color_bottom : activeBgBottomGradientColor;
				break;
		// In this icon-only case, backgrounds, fonts and gradients are forced to 0 and both icon
		// states default to one palette color. The icon therefore does not change color between
		// states unless setters supplied two different values.
		case GLOBAL_MAIN_BG_ICON:
				staticBgColor = 0;
				activeBgColor = 0;
				staticIconColor = staticIconColor == 0 ? vdbColors.global_main_bg_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.global_main_bg_icon_color : activeIconColor;
				staticFontColor = 0;
				activeFontColor = 0;
				staticBgTopGradientColor = 0;
				staticBgBottomGradientColor = 0;
				activeBgTopGradientColor = 0;
				activeBgBottomGradientColor = 0;
				break;
			case GLOBAL_CART_ICON:
				staticBgColor = 0;
				activeBgColor = 0;
				staticIconColor = staticIconColor == 0 ? vdbColors.global_cart_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.global_cart_icon_color : activeIconColor;
				staticFontColor = 0;
				activeFontColor = 0;
				staticBgTopGradientColor = 0;
				staticBgBottomGradientColor = 0;
				activeBgTopGradientColor = 0;
				activeBgBottomGradientColor = 0;
				break;
			case GLOBAL_PAYMENT_SUCCESS_ICON:
				staticBgColor = 0;
				activeBgColor = 0;
				staticIconColor = staticIconColor == 0 ? vdbColors.global_success_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.global_success_icon_color : activeIconColor;
				staticFontColor = 0;
				activeFontColor = 0;
				staticBgTopGradientColor = 0;
				staticBgBottomGradientColor = 0;
				activeBgTopGradientColor = 0;
				activeBgBottomGradientColor = 0;
				break;
			case GLOBAL_PAYMENT_FAILURE:
				staticBgColor = 0;
				activeBgColor = 0;
				staticIconColor = staticIconColor == 0 ? vdbColors.global_failure_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.global_failure_icon_color : activeIconColor;
				staticFontColor = 0;
				activeFontColor = 0;
				staticBgTopGradientColor = 0;
				staticBgBottomGradientColor = 0;
				activeBgTopGradientColor = 0;
				activeBgBottomGradientColor = 0;
				break;
			// Fills flat background, icon and font colors only; the gradient fields are left as
			// they were.
			case BUTTON_TYPE_SECONDARY_ACTION:
				staticBgColor = staticBgColor == 0 ? vdbColors.action_button_secondary_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.action_btn_active_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.action_button_secondary_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.action_btn_active_color_icon_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.action_button_secondary_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.action_btn_active_color_font_color : activeFontColor;
				break;
			// Icon colors are forced to 0, overriding any setButtonImageColors values, and only
			// background and font colors are filled.
			case GLOBAL_SECONDARY_ACTION_BUTTON:
					staticBgColor = staticBgColor == 0 ? vdbColors.global_action_button_secondary_color : staticBgColor;
					activeBgColor = activeBgColor == 0 ? vdbColors.global_action_btn_active_color : activeBgColor;
					staticIconColor = 0;
					activeIconColor = 0;
					staticFontColor = staticFontColor == 0 ? vdbColors.global_action_button_secondary_font_color : staticFontColor;
					activeFontColor = activeFontColor == 0 ? vdbColors.global_action_btn_active_font_color : activeFontColor;
					break;
			case GLOBAL_POPUP_SECONDARY_ACTION_BUTTON:
					staticBgColor = staticBgColor == 0 ? vdbColors.global_popup_action_button_secondary_color : staticBgColor;
					activeBgColor = activeBgColor == 0 ? vdbColors.global_popup_action_btn_active_color : activeBgColor;
					staticIconColor = 0;
					activeIconColor = 0;
					staticFontColor = staticFontColor == 0 ? vdbColors.global_popup_action_button_secondary_font_color : staticFontColor;
					activeFontColor = activeFontColor == 0 ? vdbColors.global_popup_action_btn_active_font_color : activeFontColor;
					break;
			// The active colors are copied from the static ones after those are resolved. Any
			// active values stored by setters are discarded, so the button looks the same in its
			// active states.
			case STATIC_GLOBAL_ACTION:
					staticBgColor = staticBgColor == 0 ? vdbColors.global_action_btn_static_color : staticBgColor;
					activeBgColor = staticBgColor;
					staticIconColor = staticIconColor == 0 ? vdbColors.global_action_btn_static_icon_color : staticIconColor;
					activeIconColor = staticIconColor;
					staticFontColor = staticFontColor == 0 ? vdbColors.global_action_btn_static_font_color : staticFontColor;
					activeFontColor = staticFontColor;
					staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.global_action_btn_static_color : staticBgTopGradientColor;
					staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.global_action_btn_static_color_bottom : staticBgBottomGradientColor;
					activeBgTopGradientColor = staticBgTopGradientColor;
					activeBgBottomGradientColor = staticBgBottomGradientColor;
					break;
			// Copies static into active as in STATIC_GLOBAL_ACTION, and forces both icon colors to
			// 0.
			case STATIC_GLOBAL_SECONDARY_ACTION_BUTTON:
					staticBgColor = staticBgColor == 0 ? vdbColors.global_action_button_secondary_color : staticBgColor;
					activeBgColor = staticBgColor;
					staticIconColor = 0;
					activeIconColor = 0;
					staticFontColor = staticFontColor == 0 ? vdbColors.global_action_button_secondary_font_color : staticFontColor;
					activeFontColor = staticFontColor;
					break;
			case GLOBAL_FILTER_HEADER_BG_ICON_COLOR:
					staticBgColor = 0;
					activeBgColor = 0;
					staticIconColor = staticIconColor == 0 ? vdbColors.global_filter_header_bg_icon_color : staticIconColor;
					activeIconColor = activeIconColor == 0 ? vdbColors.global_filter_header_bg_icon_color : activeIconColor;
					staticFontColor = 0;
					activeFontColor = 0;
					staticBgTopGradientColor = 0;
					staticBgBottomGradientColor = 0;
					activeBgTopGradientColor = 0;
					activeBgBottomGradientColor = 0;
					break;
			case GLOBAL_FILTER_LIST_BG_ICON_COLOR:
					staticBgColor = 0;
					activeBgColor = 0;
					staticIconColor = staticIconColor == 0 ? vdbColors.global_filter_list_bg_icon_color : staticIconColor;
					activeIconColor = activeIconColor == 0 ? vdbColors.global_filter_list_bg_icon_color : activeIconColor;
					staticFontColor = 0;
					activeFontColor = 0;
					staticBgTopGradientColor = 0;
					staticBgBottomGradientColor = 0;
					activeBgTopGradientColor = 0;
					activeBgBottomGradientColor = 0;
					break;
			case GLOBAL_STATUS_SUCCESS_ICON_COLOR:
					staticBgColor = 0;
					activeBgColor = 0;
					staticIconColor = staticIconColor == 0 ? vdbColors.global_status_success_icon_color : staticIconColor;
					activeIconColor = activeIconColor == 0 ? vdbColors.global_status_success_icon_color : activeIconColor;
					staticFontColor = 0;
					activeFontColor = 0;
					staticBgTopGradientColor = 0;
					staticBgBottomGradientColor = 0;
					activeBgTopGradientColor = 0;
					activeBgBottomGradientColor = 0;
					break;
			case GLOBAL_STATUS_WON_ICON_COLOR:
					staticBgColor = 0;
					activeBgColor = 0;
					staticIconColor = staticIconColor == 0 ? vdbColors.global_status_won_icon_color : staticIconColor;
					activeIconColor = activeIconColor == 0 ? vdbColors.global_status_won_icon_color : activeIconColor;
					staticFontColor = 0;
					activeFontColor = 0;
					staticBgTopGradientColor = 0;
					staticBgBottomGradientColor = 0;
					activeBgTopGradientColor = 0;
					activeBgBottomGradientColor = 0;
					break;
			case GLOBAL_STATUS_LOST_ICON_COLOR:
					staticBgColor = 0;
					activeBgColor = 0;
					staticIconColor = staticIconColor == 0 ? vdbColors.global_status_lost_icon_color : staticIconColor;
					activeIconColor = activeIconColor == 0 ? vdbColors.global_status_lost_icon_color : activeIconColor;
					staticFontColor = 0;
					activeFontColor = 0;
					staticBgTopGradientColor = 0;
					staticBgBottomGradientColor = 0;
					activeBgTopGradientColor = 0;
					activeBgBottomGradientColor = 0;
					break;
			case GLOBAL_STATUS_OUTBID_ICON_COLOR:
					staticBgColor = 0;
					activeBgColor = 0;
					staticIconColor = staticIconColor == 0 ? vdbColors.global_status_outbid_icon_color : staticIconColor;
					activeIconColor = activeIconColor == 0 ? vdbColors.global_status_outbid_icon_color : activeIconColor;
					staticFontColor = 0;
					activeFontColor = 0;
					staticBgTopGradientColor = 0;
					staticBgBottomGradientColor = 0;
					activeBgTopGradientColor = 0;
					activeBgBottomGradientColor = 0;
					break;
			// Icon-only case like the global icon types, defaulting both icon states to the popup
			// font color.
			case POPUP_ICON_COLOR:
					staticBgColor = 0;
					activeBgColor = 0;
					staticIconColor = staticIconColor == 0 ? vdbColors.popup_bg_font_color : staticIconColor;
					activeIconColor = activeIconColor == 0 ? vdbColors.popup_bg_font_color : activeIconColor;
					staticFontColor = 0;
					activeFontColor = 0;
					staticBgTopGradientColor = 0;
					staticBgBottomGradientColor = 0;
					activeBgTopGradientColor = 0;
					activeBgBottomGradientColor = 0;
					break;
			// The active gradient top takes the palette's active bottom color, and the active
			// gradient bottom takes option_btn_on_color_bottom.
			case GLOBAL_OPTION_BUTTON:
					staticBgColor = staticBgColor == 0 ? vdbColors.global_option_btn_static_color : staticBgColor;
					activeBgColor = activeBgColor == 0 ? vdbColors.global_option_btn_active_color : activeBgColor;
					staticIconColor = staticIconColor == 0 ? vdbColors.global_option_btn_static_icon_color : staticIconColor;
					activeIconColor = activeIconColor == 0 ? vdbColors.global_option_btn_active_icon_color : activeIconColor;
					staticFontColor = staticFontColor == 0 ? vdbColors.global_option_btn_static_font_color : staticFontColor;
					activeFontColor = activeFontColor == 0 ? vdbColors.global_option_btn_active_font_color : activeFontColor;
					staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.global_option_btn_static_color : staticBgTopGradientColor;
					staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.global_option_btn_static_color_bottom : staticBgBottomGradientColor;
					activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.global_option_btn_active_color_bottom : activeBgTopGradientColor;
					activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.option_btn_on_color_bottom : activeBgBottomGradientColor;
					break;
			// Same background and gradient defaults as GLOBAL_OPTION_BUTTON, but the icon colors
			// default to the font colors.
			case FILTER_GLOBAL_OPTION_BUTTON:
					staticBgColor = staticBgColor == 0 ? vdbColors.global_option_btn_static_color : staticBgColor;
					activeBgColor = activeBgColor == 0 ? vdbColors.global_option_btn_active_color : activeBgColor;
					staticIconColor = staticIconColor == 0 ? vdbColors.global_option_btn_static_font_color : staticIconColor;
					activeIconColor = activeIconColor == 0 ? vdbColors.global_option_btn_active_font_color : activeIconColor;
					staticFontColor = staticFontColor == 0 ? vdbColors.global_option_btn_static_font_color : staticFontColor;
					activeFontColor = activeFontColor == 0 ? vdbColors.global_option_btn_active_font_color : activeFontColor;
					staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.global_option_btn_static_color : staticBgTopGradientColor;
					staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.global_option_btn_static_color_bottom : staticBgBottomGradientColor;
					activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.global_option_btn_active_color_bottom : activeBgTopGradientColor;
					activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.option_btn_on_color_bottom : activeBgBottomGradientColor;
					break;
			case GLOBAL_INVERTED_OPTION_BUTTON:
					staticBgColor = staticBgColor == 0 ? vdbColors.global_option_btn_static_color : staticBgColor;
					activeBgColor = activeBgColor == 0 ? vdbColors.global_option_btn_active_color : activeBgColor;
					staticIconColor = staticIconColor == 0 ? vdbColors.global_option_btn_static_icon_color : staticIconColor;
					activeIconColor = activeIconColor == 0 ? vdbColors.global_option_btn_active_icon_color : activeIconColor;
					staticFontColor = staticFontColor == 0 ? vdbColors.global_option_btn_static_font_color : staticFontColor;
					activeFontColor = activeFontColor == 0 ? vdbColors.global_option_btn_active_font_color : activeFontColor;
					staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.global_option_btn_static_color_bottom : staticBgTopGradientColor;
					staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.global_option_btn_static_color : staticBgBottomGradientColor;
					activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.global_option_btn_active_color_bottom : activeBgTopGradientColor;
					activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.global_option_btn_active_color : activeBgBottomGradientColor;
					break;
			case HEART_AND_ARROW_ICON:
					staticBgColor = 0;
					activeBgColor = 0;
					staticIconColor = staticIconColor == 0 ? vdbColors.heart_arrow_icon_color : staticIconColor;
					activeIconColor = activeIconColor == 0 ? vdbColors.heart_arrow_icon_color : activeIconColor;
					staticFontColor = 0;
					activeFontColor = 0;
					staticBgTopGradientColor = 0;
					staticBgBottomGradientColor = 0;
					activeBgTopGradientColor = 0;
					activeBgBottomGradientColor = 0;
					break;
			// Every active default equals its static counterpart, so unless setters supply active
			// colors the button looks the same when selected.
			case CPS_OPTION_BUTTON:
					staticBgColor = staticBgColor == 0 ? vdbColors.option_btn_off_color : staticBgColor;
					activeBgColor = activeBgColor == 0 ? vdbColors.option_btn_off_color : activeBgColor;
					staticIconColor = staticIconColor == 0 ? vdbColors.option_btn_off_icon_color : staticIconColor;
					activeIconColor = activeIconColor == 0 ? vdbColors.option_btn_off_icon_color : activeIconColor;
					staticFontColor = staticFontColor == 0 ? vdbColors.option_btn_off_font_color : staticFontColor;
					activeFontColor = activeFontColor == 0 ? vdbColors.option_btn_off_font_color : activeFontColor;
					staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.option_btn_off_color : staticBgTopGradientColor;
					staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.option_btn_off_color_bottom : staticBgBottomGradientColor;
					activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.option_btn_off_color : activeBgTopGradientColor;
					activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.option_btn_off_color_bottom : activeBgBottomGradientColor;
					break;
			// Uses literal colors parsed from strings instead of palette entries, for background
			// and font only.
			case BUTTON_TYPE_POP_UP_ACTION:
					staticBgColor = staticBgColor == 0 ? Color.parseColor("#000000") : staticBgColor;
					activeBgColor = activeBgColor == 0 ? Color.parseColor("#000000") : activeBgColor;
					staticFontColor = staticFontColor == 0 ? Color.parseColor("#ffffff") : staticFontColor;
					activeFontColor = activeFontColor == 0 ? Color.parseColor("#ffffff") : activeFontColor;
						break;
			// The active background and font default to the off colors, while the active icon
			// defaults to the on color; the active gradient runs from the off bottom to the off
			// top.
			case BUTTON_TYPE_FANCY_COLOR:
				staticBgColor = staticBgColor == 0 ? vdbColors.option_btn_off_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.option_btn_off_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.option_btn_off_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.option_btn_on_icon_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.option_btn_off_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.option_btn_off_font_color : activeFontColor;
				staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.option_btn_off_color : staticBgTopGradientColor;
				staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.option_btn_off_color_bottom : staticBgBottomGradientColor;
				activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.option_btn_off_color_bottom : activeBgTopGradientColor;
				activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.option_btn_off_color : activeBgBottomGradientColor;
			break;
		// Fills only background and icon colors; font colors stay as set.
		case BUTTON_TYPE_ADD_TO_BULK_LIST:
			staticBgColor = staticBgColor == 0 ? vdbColors.add_to_list_btn_off_bg_color : staticBgColor;
			activeBgColor = activeBgColor == 0 ? vdbColors.add_to_list_btn_on_bg_color : activeBgColor;
			staticIconColor = staticIconColor == 0 ? vdbColors.add_to_list_btn_off_icon_color : staticIconColor;
			activeIconColor = activeIconColor == 0 ? vdbColors.add_to_list_btn_on_icon_color : activeIconColor;

			break;
			case BUTTON_TYPE_ACTION:
				staticBgColor = staticBgColor == 0 ? vdbColors.action_btn_static_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.action_btn_active_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.action_btn_static_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.action_btn_active_color_icon_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.action_btn_static_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.action_btn_active_color_font_color : activeFontColor;
				staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.action_btn_static_color : staticBgTopGradientColor;
				staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.action_btn_static_color_bottom : staticBgBottomGradientColor;
				activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.action_btn_active_color : activeBgTopGradientColor;
				activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.action_btn_active_color_bottom : activeBgBottomGradientColor;
			break;
			// The icon colors default to the action button's bottom gradient colors, and the
			// background fields are left untouched.
			case BUTTON_TYPE_ACTION_IMAGE_BUTTON:
				staticIconColor = staticIconColor == 0 ? vdbColors.action_btn_static_color_bottom : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.action_btn_active_color_bottom : activeIconColor;
			break;
			case BUTTON_TYPE_LAB_GROWN_HEADER:
				staticBgColor = staticBgColor == 0 ? vdbColors.option_btn_off_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.option_btn_off_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.option_btn_on_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.option_btn_on_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.option_btn_off_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.option_btn_on_font_color : activeFontColor;
				staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.option_btn_off_color : staticBgTopGradientColor;
				staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.option_btn_off_color_bottom : staticBgBottomGradientColor;
				activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.option_btn_off_color : activeBgTopGradientColor;
				activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.option_btn_off_color_bottom : activeBgBottomGradientColor;
            break;
			// Every default here is a literal color, so this type does not depend on the palette.
			case BUTTON_TYPE_NOTIFICATION_COUNTER:
				staticBgColor = staticBgColor == 0 ? Color.parseColor("#d8394c") : staticBgColor;
				activeBgColor = activeBgColor == 0 ? Color.parseColor("#d8394c") : activeBgColor;
				staticIconColor = staticIconColor == 0 ? Color.parseColor("#ffffff") : staticIconColor;
				activeIconColor = activeIconColor == 0 ? Color.parseColor("#ffffff") : activeIconColor;
				staticFontColor = staticFontColor == 0 ? Color.parseColor("#ffffff") : staticFontColor;
				activeFontColor = activeFontColor == 0 ? Color.parseColor("#ffffff") : activeFontColor;
			break;
			case BUTTON_TYPE_CONTACT:
				staticBgColor = staticBgColor == 0 ? vdbColors.contact_btn_static_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.contact_btn_active_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.contact_button_static_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.contact_button_active_icon_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.contact_button_static_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.contact_button_active_font_color: activeFontColor;
				staticBgTopGradientColor = staticBgTopGradientColor == 0 ? vdbColors.contact_btn_static_color : staticBgTopGradientColor;
				staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? vdbColors.contact_button_static_color_bottom : staticBgBottomGradientColor;
				activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.contact_btn_active_color : activeBgTopGradientColor;
				activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.contact_button_active_color_bottom : activeBgBottomGradientColor;
			break;
			case BUTTON_TYPE_TREATMENT:
				// Overrides the shadow color that create() set just before calling this method, so
				// the order of those two steps in create() matters. The static gradient stops also
				// default to transparent.
				staticShadowColor = getContext().getResources().getColor(android.R.color.transparent);
				staticBgColor = staticBgColor == 0 ? vdbColors.option_btn_off_color : staticBgColor;
				activeBgColor = activeBgColor == 0 ? vdbColors.option_btn_on_color : activeBgColor;
				staticIconColor = staticIconColor == 0 ? vdbColors.option_btn_off_icon_color : staticIconColor;
				activeIconColor = activeIconColor == 0 ? vdbColors.option_btn_on_icon_color : activeIconColor;
				staticFontColor = staticFontColor == 0 ? vdbColors.option_btn_off_font_color : staticFontColor;
				activeFontColor = activeFontColor == 0 ? vdbColors.option_btn_on_font_color : activeFontColor;
				staticBgTopGradientColor = staticBgTopGradientColor == 0 ? getContext().getResources().getColor(android.R.color.transparent) : staticBgTopGradientColor;
				staticBgBottomGradientColor = staticBgBottomGradientColor == 0 ? getContext().getResources().getColor(android.R.color.transparent) : staticBgBottomGradientColor;
				activeBgTopGradientColor = activeBgTopGradientColor == 0 ? vdbColors.option_btn_on_color : activeBgTopGradientColor;
				activeBgBottomGradientColor = activeBgBottomGradientColor == 0 ? vdbColors.option_btn_on_color_bottom : activeBgBottomGradientColor;
			break;
		}
	}
	
	/**
	 * Button type ids matched by initColorValues. Integers read from the XML type attribute are
	 * compared with these directly, so each value must stay fixed for existing layouts to keep
	 * their looks.
	 */
	public final static int BUTTON_TYPE_ACTION = 0;
	public final static int BUTTON_TYPE_OPTION = 1;
	public final static int BUTTON_TYPE_BMH_MEMO = 2;
	public final static int BUTTON_TYPE_BMH_BUY = 3;
	public final static int BUTTON_TYPE_BMH_HOLD = 4;
	public final static int BUTTON_TYPE_POSITIVE_ACTION = 5;
	public final static int BUTTON_TYPE_NEGATIVE_ACTION = 6;
	public final static int BUTTON_TYPE_SECONDARY_ACTION = 7;
	public final static int BUTTON_TYPE_TREATMENT = 8;
	public final static int BUTTON_TYPE_INVERTED_OPTION = 9;
	public final static int BUTTON_TYPE_GEM_TYPE = 10;
	public final static int BUTTON_TYPE_NOTIFICATION_COUNTER = 11;
	public final static int BUTTON_TYPE_LAB_GROWN_HEADER = 12;
	public final static int BUTTON_TYPE_CONTACT = 13;
	public final static int BUTTON_TYPE_FANCY_COLOR = 14;
	public final static int BUTTON_TYPE_CHECKBOX = 15;
	public final static int BUTTON_TYPE_ACTION_IMAGE_BUTTON = 16;
	public final static int BUTTON_TYPE_ADD_TO_BULK_LIST = 17;
	public final static int BUTTON_TYPE_IMAGE = 18;
	public final static int GLOBAL_MAIN_BG_ICON = 19;
	public final static int GLOBAL_CART_ICON = 20;
	public final static int GLOBAL_PAYMENT_SUCCESS_ICON = 21;
	public final static int GLOBAL_PAYMENT_FAILURE = 22;
	public final static int BUTTON_TYPE_GLOBAL_ACTION = 23;
	public final static int CPS_OPTION_BUTTON = 24;
	public final static int HEART_AND_ARROW_ICON = 25;
	public final static int GLOBAL_SECONDARY_ACTION_BUTTON = 26;
	public final static int BUTTON_TYPE_POP_UP_ACTION = 27;
	public final static int GLOBAL_OPTION_BUTTON = 28;
	public final static int GLOBAL_FILTER_HEADER_BG_ICON_COLOR = 29;
	public final static int GLOBAL_FILTER_LIST_BG_ICON_COLOR = 30;
	public final static int GLOBAL_STATUS_SUCCESS_ICON_COLOR = 31;
	public final static int GLOBAL_STATUS_WON_ICON_COLOR = 32;
	public final static int GLOBAL_STATUS_LOST_ICON_COLOR = 33;
	public final static int GLOBAL_STATUS_OUTBID_ICON_COLOR = 34;
	public final static int POPUP_ICON_COLOR = 35;
	public final static int GLOBAL_INVERTED_OPTION_BUTTON = 36;
	public final static int GLOBAL_POPUP_SECONDARY_ACTION_BUTTON = 37;
	public final static int STATIC_GLOBAL_ACTION = 38;
	public final static int STATIC_GLOBAL_SECONDARY_ACTION_BUTTON = 39;
	public final static int FILTER_GLOBAL_OPTION_BUTTON = 40;
	/**
	 * Shape ids stored in buttonShape. create() maps SHAPE_RECTANGLE to drawable shape 1 and
	 * SHAPE_OVAL to drawable shape 0.
	 */
	public final static int SHAPE_RECTANGLE = 0;
	public final static int SHAPE_OVAL = 1;
	
	/**
	 * Reads the palette and product type from the hosting activity, inflates the chosen layout
	 * into this FrameLayout and caches the child views. The context must resolve to a
	 * VdbBaseActivity through ViewUtils.getActivity, since that activity's fields are read
	 * directly.
	 */
	private void init() {
		VdbBaseActivity currentActivity = ViewUtils.getActivity(getContext());
		vdbColors = currentActivity.mColors;
		productType = currentActivity.mProductTypeString;
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this widget.
		// setButtonLayout removes the old children first so that two layouts do not stack.
		if (buttonLayout == 0) {
			layoutInflater.inflate(R.layout.vdb_custom_button, this, true);
		} else {
			layoutInflater.inflate(buttonLayout, this, true);
		}

		// A custom layout is expected to provide R.id.button_view, because create(),
		// applyButtonSize and setEnabled use buttonView without a null check.
		buttonView = findViewById(R.id.button_view);
		buttonImage = findViewById(R.id.button_image);
		buttonText = findViewById(R.id.button_text);
		secondaryButtonText = findViewById(R.id.secondary_button_text);
	}
	
	/**
	 * Paints the widget from the current fields and returns this for chaining. The steps run in a
	 * fixed order: palette shadow, type colors, background, image tint, text colors, image
	 * visibility. Call it again after changing the type, shape, colors or flags through setters,
	 * since those setters only store values.
	 */
	public VdbButtonWidget create() {

        // Reset on every call before initColorValues, which lets the TREATMENT case replace it
        // afterwards.
        staticShadowColor= vdbColors.drop_shadow_color;

		//initialize the colors based on type
		initColorValues();
		
		VdbButtonDrawable vdbButtonDrawable = new VdbButtonDrawable();
		
		// With a shape, the background becomes a new VdbButtonDrawable. Without one, the view's
		// existing background is tinted through setCustomDrawableStates.
		if(buttonShape != -1) {
			
			switch (buttonShape) {
			case SHAPE_RECTANGLE:
				vdbButtonDrawable.setShape(1);
			break;

			case SHAPE_OVAL:
				vdbButtonDrawable.setShape(0);
			break;

			}

			// Each radius passes through ViewUtils.parseDpValues. The left radius sets the first
			// and fourth corner flags and the right radius the second and third. When several
			// radii are non-zero, the later calls here are made last.
			if(mCornerRadius != 0) {
				vdbButtonDrawable.setCornerRadius(ViewUtils.parseDpValues(mCornerRadius));
				vdbButtonDrawable.setCornerRadiusVisibility(true);
			}

			if(mLeftCornerRadius != 0) {
				vdbButtonDrawable.setCornerRadius(ViewUtils.parseDpValues(mLeftCornerRadius));
				vdbButtonDrawable.setCornerRadiusVisibility(true,false,false,true);
			}

			if(mRightCornerRadius != 0) {
				vdbButtonDrawable.setCornerRadius(ViewUtils.parseDpValues(mRightCornerRadius));
				vdbButtonDrawable.setCornerRadiusVisibility(false,true,true,false);
			}

			// Gradient mode passes two-color arrays for each state and adds disabled colors. Flat
			// mode passes single colors and sets no disabled colors.
			if(showGradients) {
				vdbButtonDrawable.setBackgroundType(1);
				vdbButtonDrawable.setSelectedColors(new int[] {activeBgTopGradientColor,activeBgBottomGradientColor});
				vdbButtonDrawable.setUnSelectedColors(new int[] {staticBgTopGradientColor,staticBgBottomGradientColor});
				vdbButtonDrawable.setDisabledColors(new int[] {disableBgColor,disableBgColor});
			} else {
				vdbButtonDrawable.setSelectedColors(new int[] {activeBgColor});
				vdbButtonDrawable.setUnSelectedColors(new int[] {staticBgColor});
			}

			// A stroke makes the fill transparent and draws the outline in the background colors
			// instead. The width is 4 before conversion when customStrokeWidth is 0: for example,
			// 0 gives parseDpValues(4) and 2 gives parseDpValues(2).
			if(showStroke) {
				vdbButtonDrawable.setStrokeSize(ViewUtils.parseDpValues(customStrokeWidth == 0 ? 4 : customStrokeWidth));
				vdbButtonDrawable.setUnSelectedStrokeColor(staticBgColor);
				vdbButtonDrawable.setSelectedStrokeColor(activeBgColor);
				vdbButtonDrawable.setSelectedColors(new int[] {Color.TRANSPARENT});
				vdbButtonDrawable.setUnSelectedColors(new int[] {Color.TRANSPARENT});
			}

			// Runs after the general stroke, so its width from selectedStrokeWidth replaces the
			// one set above, and the selected stroke takes option_btn_on_color_bottom.
			if(showStrokeInSelectedState) {
				vdbButtonDrawable.setStrokeSize(ViewUtils.parseDpValues(selectedStrokeWidth));
				vdbButtonDrawable.setSelectedStrokeColor(vdbColors.option_btn_on_color_bottom);
			}

			// Makes the same width and selected-stroke color calls as the block above, driven by
			// the static-state flag.
			if(showStrokeInStaticState) {
				vdbButtonDrawable.setStrokeSize(ViewUtils.parseDpValues(selectedStrokeWidth));
				vdbButtonDrawable.setSelectedStrokeColor(vdbColors.option_btn_on_color_bottom);
			}

			vdbButtonDrawable.setShadowColor(staticShadowColor);

			// Picks the palette halo color for a menu background or a main background; the check
			// below may still clear it.
			if(showMenuBtnHaloColor) {
				vdbButtonDrawable.setHaloColor(vdbColors.btn_halo_color_for_menu_bg);
			} else {
				vdbButtonDrawable.setHaloColor(vdbColors.btn_halo_color_for_main_bg);
			}

			// The halo is cleared with color 0 when this button has halo turned off or when
			// SignedUser.showHalo rejects the activity's product type. Both must allow it for a
			// halo to remain.
			if(!showHalo || !SignedUser.showHalo(ViewUtils.getActivity(getContext()).mProductTypeString)){
                vdbButtonDrawable.setHaloColor(0);
            }

			// The shadow color set above is kept only when shadows are turned on.
			if(!showShadows) {
				vdbButtonDrawable.setShadowColor(0);
			}

           // Replaces any earlier background on the inner view, including one set by
           // setButtonBackgroundColor.
           buttonView.setBackground(vdbButtonDrawable);

        } else {
            // Without a shape, the background colors tint the current background with SRC_OVER.
            setCustomDrawableStates(buttonView,staticBgColor,activeBgColor,PorterDuff.Mode.SRC_OVER);
        }

        if(buttonImage != null) {
            // MULTIPLY scales each image pixel by the color and multiplies alpha, so transparent
            // parts of the image stay transparent.
            setCustomDrawableStates(buttonImage, staticIconColor, activeIconColor, PorterDuff.Mode.MULTIPLY);
        }
		
		if(buttonText != null) {
			// The selected, activated, checked and pressed specs come before the wild card, which
			// matches any state. For example, a pressed view takes activeFontColor, while an idle
			// enabled view falls through to staticFontColor.
			ColorStateList colorStateList = new ColorStateList(
					new int[][]{stateSelectedArray, stateActivatedArray, checkedStateArray,statePressedArray,StateSet.WILD_CARD,stateEnabledArray},
					new int[]{activeFontColor,activeFontColor,activeFontColor,activeFontColor,staticFontColor,staticFontColor});
			buttonText.setTextColor(colorStateList);
		}
		
		if(buttonImage != null) {
		    // Checked after tinting, on whatever drawable the image view now holds.
		    buttonImage.setVisibility(hideImageIfNull && buttonImage.getDrawable() == null ? View.GONE : View.VISIBLE);
	    }

		// Applied only when showShadowInActiveState() has set the flag.
		if(showShadowInActiveState) {
			vdbButtonDrawable.showShadowInActiveState();
		}

		
		return this;
	}
	
	/**
	 * Applies a SRC_OVER color filter to the given drawable in place and returns that same
	 * instance for chaining; the argument must not be null.
	 */
	public static Drawable setColorFilter(Drawable img, int color) {
		img.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OVER));
		
		return img;
	}
	
	/**
	 * Returns the text view's contents as a String, or an empty string when the layout has no text
	 * view.
	 */
	public CharSequence getText() {
        if (buttonText == null) {
			return "";
		} else {
			return buttonText.getText().toString();
		} 
	}

	/**
	 * Does nothing when the layout has no secondary text view.
	 */
	public void setSecondaryButtonText(String secondaryText) {
    	if (secondaryButtonText != null) {
			secondaryButtonText.setText(secondaryText);
		}
	}

	public void setSecondaryButtonTextColor(int color) { if (secondaryButtonText != null) {
		secondaryButtonText.setTextColor(color);
	}
	}

	/**
	 * Chainable wrapper for setLayoutParams on the outer widget. The inner view's size is
	 * controlled separately by setButtonSize.
	 */
	public VdbButtonWidget setLayoutParameters (ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        return this;
    }

    /**
     * Applies one pixel size to both the width and height of the image, reusing the image view's
     * existing layout params object.
     */
    public VdbButtonWidget setImageSize (int size) {
        if(buttonImage != null) {
        	ViewGroup.LayoutParams params = buttonImage.getLayoutParams();
        	params.width = size;
			params.height = size;
        	buttonImage.setLayoutParams(params);
		}

        return this;
    }
	/**
	 * Unlike setBtnText, this passes empty or null text through and does not update
	 * btnDisplayText.
	 */
	public VdbButtonWidget setButtonText(CharSequence buttonText) {
    	if (this.buttonText != null) {
    		this.buttonText.setText(buttonText);
		}    	
    	return this;
	}
	
	/**
	 * The tag is stored on the inner view, so getTag() on the widget does not see it; getButtonTag
	 * reads it back.
	 */
	public VdbButtonWidget setButtonTag(Object tag) {
		buttonView.setTag(tag);
		return this;
	}
	
	public Object getButtonTag() {
		return buttonView.getTag();
	}
	
	/**
	 * A size of 0 is skipped, keeping the size from the layout. The value is not stored in
	 * btnTextSize, unlike setBtnTextSize.
	 */
	public VdbButtonWidget setButtonTextSize(float size) {
	    if (this.buttonText != null) {

            if (size != 0) {
                this.buttonText.setTextSize(size);

            }
		}
    	
    	return this;
	}
    
	/**
	 * The type is only stored. Colors resolved by an earlier create() are already non-zero, so
	 * initColorValues keeps them and the new type's palette fills only fields that are still 0.
	 */
	public VdbButtonWidget setButtonType(int type) {
		this.buttonType = type;
		return this;
	}
	
	/**
	 * Sets pixel height and width of the button for setting programmatic size
	 * 
	 * @param height the height of the button
	 * @param width the width of the button
	 */

    public VdbButtonWidget setButtonSize(int width, int height) {
		// Sizes are pixels and are stored before being applied, so getButtonWidth and
		// getButtonHeight report the last applied size, including sizes chosen by onMeasure.
		this.buttonWidth = width;
		this.buttonHeight = height;
		applyButtonSize(this.buttonWidth, this.buttonHeight);
		return this;
	}

	public int getButtonWidth() {
		return buttonWidth;
	}

	public int getButtonHeight() {
		return buttonHeight;
	}

	/**
	 * Casts to FrameLayout.LayoutParams. It creates params when the inner view has none and
	 * otherwise edits them in place, then sets them back so the view requests a new layout.
	 */
	private void applyButtonSize(int newButtonWidth, int newButtonHeight) {
		LayoutParams layoutParams = (LayoutParams) buttonView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LayoutParams(newButtonWidth, newButtonHeight);
		} else {
			layoutParams.width = newButtonWidth;
			layoutParams.height = newButtonHeight;
		}
		buttonView.setLayoutParams(layoutParams);
	}

	/**
	 * Margins are written only onto existing params. When the view has none, new params with the
	 * stored size are attached without margins.
	 */
	private void applyButtonMargins(int margins) {
		LayoutParams layoutParams = (LayoutParams) buttonView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LayoutParams(buttonWidth, buttonHeight);
		} else {

			layoutParams.setMargins(margins,margins,margins,margins);
		}
		buttonView.setLayoutParams(layoutParams);
	}
	
	/**
	 * Sets the layout parameters of the button image to allow
	 * the imageview element to consume the desired dip space.
	 *
	 * @param imageWidth Width of the button image
	 * @param imageHeight Height of the button image
	 */
	public void setImageLayoutParams(int imageWidth, int imageHeight) {
		// Builds LinearLayout params with centered gravity; that gravity is honored when the image
		// view's parent is a LinearLayout.
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		layoutParams.gravity = Gravity.CENTER;
		buttonImage.setLayoutParams(layoutParams);
	}
	
	/**
	 * Sets an image resource to the button image.
	 * 
	 * @param imageId Resource of the button image
	 * @return this widget
	 */
	public VdbButtonWidget setImageResource(int imageId) {
		// Sets the image without tinting it; setBtnImageResource also rebuilds the tint states.
		if (buttonImage != null) {
			buttonImage.setImageResource(imageId);
		}
		return this;
	}
	
	/**
	 * Hide button text.
	 * 
	 * @return this widget
	 */
	public VdbButtonWidget hideButtonText() {
		if (buttonText != null) {
			buttonText.setVisibility(View.GONE);
		}
		return this;
	}
	
	/**
	 * Show button text.
	 * 
	 * @return this widget
	 */
	public VdbButtonWidget showButtonText() {
		if (buttonText != null) {
			buttonText.setVisibility(View.VISIBLE);
		}
		return this;
	}

	/**
	 * Show or hide the secondary button text.
	 */
    public void setSecondaryButtonTextVisibility(boolean showButtonText) {
        if (secondaryButtonText != null) {
            secondaryButtonText.setVisibility(showButtonText ? View.VISIBLE : View.GONE);
        }
    }

	/**
	 * Show or hide the button image.
	 */
	public void setButtonImageVisibility(boolean showButtonImage) {
		if (buttonImage != null) {
			buttonImage.setVisibility(showButtonImage ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Set padding to button image.
	 */
	public void setImagePadding(int imagePadding) {
		// The padding is in pixels and is the same on all four sides.
		if (buttonImage != null) {
			buttonImage.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
		}
	}
	
	/**
	 * The shape is only stored; the next create() reads it to choose between a VdbButtonDrawable
	 * and state-list tinting.
	 */
	public VdbButtonWidget setButtonShape(int shape) {
		this.buttonShape = shape;
		
		return this;
	}

    /**
     * Stored in mCornerRadius and applied by the next create(), and only when a shape is set.
     */
    public VdbButtonWidget setCornerRadiusDp(int radius) {
        this.mCornerRadius = radius;

        return this;
    }
	
	/**
	 * Stores both colors for the next create(), where non-zero values survive initColorValues.
	 * Color.WHITE and Color.BLACK both stay, while Color.TRANSPARENT is 0 and is replaced by the
	 * type default. Types that force font colors override these; BUTTON_TYPE_CHECKBOX, for
	 * example, forces the static one to 0.
	 */
	public VdbButtonWidget setButtonTextColors(int couleurStatic, int couleurActive) {
		this.staticFontColor = couleurStatic;
		this.activeFontColor = couleurActive;
		
		return this;
	}
	
	/**
	 * Same rule as the text colors: non-zero values survive the next create(), unless the type
	 * forces its icon colors to 0.
	 */
	public VdbButtonWidget setButtonImageColors(int couleurStatic, int couleurActive) {
		this.staticIconColor = couleurStatic;
		this.activeIconColor = couleurActive;

		return this;
	}
	
	/**
	 * Registers the listener on the outer widget, not on the inner view.
	 */
	public VdbButtonWidget setClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		
		return this;
	}
	
	/**
	 * These flags are read only by the next create(), and only inside its shape branch.
	 */
	public VdbButtonWidget showGradientBackground(boolean gradient) {
		this.showGradients = gradient;
		
		return this;
	}
	
	public VdbButtonWidget showShadow(boolean shadow) {
		this.showShadows = shadow;
		
		return this;
	}
	
	public VdbButtonWidget showHalo(boolean halo) {
		this.showHalo = halo;
		
		return this;
	}
	
	/**
	 * Null or empty text is ignored, leaving both the stored and the displayed text unchanged;
	 * otherwise both are updated.
	 */
	public void setBtnText(CharSequence btnDisplayText) {
		if (buttonText != null && !TextUtils.isEmpty(btnDisplayText)) {
			this.btnDisplayText = btnDisplayText.toString();
			buttonText.setText(btnDisplayText);
		}
	}
	
	/**
	 * Returns an empty string when the layout has no text view.
	 */
	public String getBtnText() {
		return buttonText != null ? buttonText.getText().toString() : "";
	}
	
	/**
	 * Stores the id, sets the image, then rebuilds the tint state list from it with the current
	 * icon colors. The new image therefore gets the same static and active tints as the old one.
	 */
	public void setBtnImageResource(int btnImageResource) {
		this.btnImageResource = btnImageResource;
		if (buttonImage != null) {
			buttonImage.setImageResource(btnImageResource);
			setCustomDrawableStates(buttonImage, staticIconColor, activeIconColor, PorterDuff.Mode.MULTIPLY);
		}
	}

	/**
	 * Also makes the image visible, overriding hideImageIfNull or an earlier
	 * setButtonImageVisibility(false), but applies no tint.
	 */
	public void setBtnImageDrawable(Drawable drawable){
		if(buttonImage != null){
			buttonImage.setImageDrawable(drawable);
			buttonImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Called by the constructor before create(), which then tints whatever image this set.
	 */
	private void setBtnImage(int btnImageResource) {
		if (buttonImage != null) {
			buttonImage.setImageResource(btnImageResource);
		}
	}
	
	/**
	 * true hides the text view whatever its content and false shows it; the flag is also stored in
	 * hideTextIfEmpty.
	 */
	public void hideBtnTextVisibility(boolean setVisibilityIfEmpty) {
		this.hideTextIfEmpty = setVisibilityIfEmpty;
		if (buttonText != null) {
			buttonText.setVisibility(setVisibilityIfEmpty ? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * Applies any value, including 0, and stores it.
	 */
	public void setBtnTextSize(float textSize) {
		this.btnTextSize = textSize;
		if (buttonText != null) {
			buttonText.setTextSize(textSize);
		}
	}

    /**
     * Arguments are dp, converted with ViewUtils.parseDpValues, whereas the constructor applies
     * the padding from XML as pixels.
     */
    public VdbButtonWidget setButtonPadding(int left, int top, int right, int bottom) {

		if (buttonView != null) {
			buttonView.setPadding(ViewUtils.parseDpValues(left), ViewUtils.parseDpValues(top), ViewUtils.parseDpValues(right), ViewUtils.parseDpValues(bottom));
		}

		return this;
	}

    /**
     * Arguments are dp. The inner view must already have layout params, which setButtonSize
     * attaches.
     */
    public VdbButtonWidget setButtonMargins(int left, int top, int right, int bottom) {

		if (buttonView != null) {
			LayoutParams params = (LayoutParams) buttonView.getLayoutParams();
			params.setMargins(ViewUtils.parseDpValues(left), ViewUtils.parseDpValues(top), ViewUtils.parseDpValues(right), ViewUtils.parseDpValues(bottom));
			buttonView.setLayoutParams(params);
        }

        return this;
    }

    /**
     * Tints one view for its static and active states. A VdbButtonDrawable is recolored in place;
     * any other drawable is copied so each state gets its own filtered instance, and a new
     * StateListDrawable then replaces it on the view. A view with no drawable is left unchanged.
     */
    private void setCustomDrawableStates(View view, int staticColor, int activeColor, PorterDuff.Mode mode) {

		stateListDrawable = new StateListDrawable();

        // Image views normally have their image tinted, but for a multi-layered watch image the
        // image view's background is used instead.
        Drawable localDrawable = view instanceof ImageView && !isMultiLayeredWatchImage() ?
                ((ImageView)view).getDrawable() : view.getBackground();

		if (localDrawable instanceof VdbButtonDrawable) {

			VdbButtonDrawable vdbButtonDrawable = (VdbButtonDrawable) localDrawable;
			vdbButtonDrawable.setUnSelectedColors(new int[] {staticColor});
			vdbButtonDrawable.setSelectedColors(new int[] {activeColor});
			vdbButtonDrawable.invalidateSelf();
			
		} else if (localDrawable != null) {

			// Copies are made from the constant state and mutated, so the color filter set on one
			// does not reach the original or the other copies.
			Drawable pressedDrawable = localDrawable.getConstantState().newDrawable().mutate();
			Drawable activeDrawable = localDrawable.getConstantState().newDrawable().mutate();
			Drawable activeDrawable2 = localDrawable.getConstantState().newDrawable().mutate();
			Drawable activeDrawable3 = localDrawable.getConstantState().newDrawable().mutate();
			
			// The original drawable keeps the static tint and serves as the fallback entry for any
			// other state.
			localDrawable.setColorFilter(staticColor, mode);
			pressedDrawable.setColorFilter(activeColor, mode);
			activeDrawable.setColorFilter(activeColor, mode);
			activeDrawable2.setColorFilter(activeColor, mode);
			activeDrawable3.setColorFilter(activeColor, mode);
			
			// StateListDrawable picks the first matching entry, so selected, activated, checked
			// and pressed are tested before the wild card. For example, a pressed, enabled view
			// gets pressedDrawable.
			stateListDrawable.addState(stateSelectedArray, activeDrawable);
			stateListDrawable.addState(stateActivatedArray, activeDrawable2);
			stateListDrawable.addState(checkedStateArray, activeDrawable3);
			stateListDrawable.addState(statePressedArray, pressedDrawable);
			stateListDrawable.addState(StateSet.WILD_CARD, localDrawable);
			stateListDrawable.addState(stateEnabledArray, localDrawable);
			
			// Installs the state list in the slot the drawable was taken from.
			if (view instanceof ImageView && !isMultiLayeredWatchImage()) {
				((ImageView)view).setImageDrawable(stateListDrawable);
			} else {
                view.setBackground(stateListDrawable);
			}
		}
	}

    /**
     * Replaces the children with a new inflation of layoutId and caches the child views again.
     * Text, size, padding and colors set earlier are not reapplied, so call the setters and
     * create() again afterwards.
     */
    public VdbButtonWidget setButtonLayout(int layoutId) {
       		this.buttonLayout = layoutId;
			removeAllViews();
            init();

        return this;
    }

    /**
     * Returns either a VdbButtonDrawable, a StateListDrawable or the layout's own background,
     * depending on how the button was last painted.
     */
    public Drawable getButtonBackground() {
        if (buttonView != null) {
            return buttonView.getBackground();
        }

        return null;
    }

    public Drawable getButtonImage() {
        if(buttonImage != null) {
            return buttonImage.getDrawable();
        }

        return null;
	}

	/**
	 * Points later image calls at another ImageView; the inflated image view stays where it is in
	 * the layout.
	 */
	public void setButtonImage(ImageView imageView) {
    	this.buttonImage = imageView;
	}

    public void clearImageColorFilter() {
        if (buttonImage != null) {
            buttonImage.clearColorFilter();
        }
    }

    /**
     * ImageView.setColorFilter(int) uses SRC_ATOP, giving the image a single color that does not
     * depend on state.
     */
    public void setImageColor(int color) {
        if (buttonImage != null) {
            buttonImage.setColorFilter(color);
        }
    }

    /**
     * After the normal measure, a widget without fixed dimensions resizes its inner view. EXACTLY
     * takes the parent's size, AT_MOST takes the smaller of the stored size and the parent's, and
     * UNSPECIFIED keeps the stored size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!isButtonDimensionsFixed) {
            int newButtonWidth = buttonWidth;
			int newButtonHeight = buttonHeight;
			int parentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
			int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
			int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);
			int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);

			if (parentWidthMode == MeasureSpec.EXACTLY) {
				newButtonWidth = parentWidthSize;
			} else if (parentWidthMode == MeasureSpec.AT_MOST) {
				// For example, a stored width of 300 under AT_MOST 200 gives 200.
				newButtonWidth = Math.min(buttonWidth, parentWidthSize);
			}
			if (parentHeightMode == MeasureSpec.EXACTLY) {
				newButtonHeight = parentHeightSize;
			} else if (parentHeightMode == MeasureSpec.AT_MOST) {
				newButtonHeight = Math.min(buttonHeight, parentHeightSize);
			}
			// setButtonSize also stores the result, so the next pass starts from it. After the
			// 300-to-200 example, a later AT_MOST 400 yields min(200, 400) = 200.
			setButtonSize(newButtonWidth, newButtonHeight);
        }
    }

	/**
	 * Turns off halo, shadows and gradients, sets both background colors to a fixed grey and
	 * repaints. The grey survives initColorValues because it is non-zero, except for types that
	 * force their background colors to 0, such as BUTTON_TYPE_IMAGE.
	 */
	public void setMemoButtonDisabled(){

		showHalo = false;
		showShadows = false;
		showGradients = false;
		staticBgColor = Color.parseColor("#a0a0a0");
		activeBgColor =  Color.parseColor("#a0a0a0");

		stateListDrawable = new StateListDrawable();

        // Reapplies the stored pixel size before create() repaints.
        setButtonSize(buttonWidth, buttonHeight);

		create();
	}

	public ImageView getButtonImageView()
	{
		return buttonImage;
	}

	/**
	 * Looks up R.id.button_item_view in the current layout, a separate lookup from buttonView; it
	 * returns null if the layout has no such id.
	 */
	public View getButtonView()
	{
		return findViewById(R.id.button_item_view);
	}

	public void setButtonImageDrawable(Drawable drawable){

		if(buttonImage != null)
			buttonImage.setImageDrawable(drawable);
	}

	public void setBtnGravity(int center_vertical) {

    		buttonText.setGravity(center_vertical);
	}

	/**
	 * Replaces the inner view's background with a plain color, dropping the earlier drawable until
	 * create() runs again.
	 */
	public void setButtonBackgroundColor(int color_code) {
		buttonView.setBackgroundColor(color_code);
	}

	/**
	 * Applied directly to the text view; the next create() replaces it with a list built from the
	 * font color fields.
	 */
	public void setButtonTextColors(ColorStateList btnTextColor) {
		buttonText.setTextColor(btnTextColor);

	}
	public void setImageViewRotation(float rotation){
		buttonImage.setRotation(rotation);
	}

	/**
	 * Stored for the next create(); used only when a shape is set.
	 */
	public void setRightCornerRadius(int cornerRadius){
		mRightCornerRadius = cornerRadius;
	}

	public void setLeftCornerRadius(int cornerRadius){
		mLeftCornerRadius = cornerRadius;
	}

	/**
	 * Takes effect at the next setCustomDrawableStates call, which create() and
	 * setBtnImageResource make.
	 */
	public void setWatchType(boolean isWatchType){
		this.isWatchType = isWatchType;
	}

	// True for watch images when neither the theme nor the application is customized
	private boolean isMultiLayeredWatchImage() {
       // When this returns true, setCustomDrawableStates tints the image view's background rather
       // than its image.
       return isWatchType && !CustomSettings.getCustomApp().customizeTheme(productType) &&
                !CustomSettings.isCustomApplication(getContext());
    }

	public void setBackgroundColorStates(int staticBgColor, int activeBgColor) {
		// Tints the inner view's current background at once, without create(); a VdbButtonDrawable
		// background has these colors set in place.
		setCustomDrawableStates(buttonView,staticBgColor,activeBgColor,PorterDuff.Mode.SRC_OVER);
	}

    public VdbButtonWidget setSelectedStateStrokeVisibility(boolean isStrokeVisible) {
		// Stored for the next create(), where it is used only when a shape is set.
		showStrokeInSelectedState = isStrokeVisible;

        return this;
    }

    public VdbButtonWidget setSelectedStateStrokeWidth(int width) {
		selectedStrokeWidth = width;

        return this;
    }

    /**
     * Same sequence as setMemoButtonDisabled but using the palette's disable color. The enabled
     * state is not changed, so clicks still reach the listener.
     */
    public void setButtonDisabled() {
		showHalo = false;
		showShadows = false;
		showGradients = false;
		staticBgColor = vdbColors.option_button_disable_color;
		activeBgColor =  vdbColors.option_button_disable_color;
		stateListDrawable = new StateListDrawable();
		setButtonSize(buttonWidth, buttonHeight);
		create();
    }

	/**
	 * Sets the bitmap without applying a tint.
	 */
	public VdbButtonWidget setImageBitmap(Bitmap bitmap) {
		if(buttonImage != null) {
			buttonImage.setImageBitmap(bitmap);
		}

		return this;
	}

    /**
     * Mirrors the enabled state onto the inner view, so drawables on that view see the enabled or
     * disabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
		buttonView.setEnabled(enabled);
    }

	/**
	 * Sets the flag and repaints at once; no method of this class clears the flag afterwards.
	 */
	public void showShadowInActiveState() {
		showShadowInActiveState = true;
		create();
	}
}
