/*
 * Lays out a ring of inflated thumb buttons around a square background view, either as text
 * buttons padded to ten or as twelve image buttons. Each thumb view's tag holds its current angle
 * in radians as a Double, and its inner rotary_button holds a button index as an Integer. Views
 * without a tag are skipped wherever thumbs are looped over. Dragging a touched thumb rotates the
 * whole ring under the finger, releasing snaps it back to a slot, and a touch shorter than
 * ROTATION_TIME_DIFF counts as a click that updates activation and arrow marks and notifies
 * OnButtonClicked. A setup method must run before layout and clicks, because it creates the
 * background, arrows container and center image the other methods use.
 */
package com.galbevia.android.controllers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.VDBApplication;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.UserPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.List;

import javax.inject.Inject;

public class CircleDial extends FrameLayout {
  /**
   * Milliseconds after ACTION_DOWN that separate a tap from a drag: moves before this are ignored,
   * and an ACTION_UP before it is treated as a click.
   */
  private static final int ROTATION_TIME_DIFF = 140;
  private static final int TYPE_TEXT = 0;
  private static final int TYPE_IMAGE = 1;
  /**
   * Angle between adjacent thumbs, 2π divided by the thumb count; with 10 buttons this is 36°.
   */
  private double mAngleIncrements;
  /**
   * Radius of the thumb ring, (background size - thumb size) / 2, so each thumb's box stays inside
   * the background; for 300 and 60 it is 120.
   */
  private double mCircleHalfWidth;
  private double mCircleHalfHeight;
  private RelativeLayout mArrowsContainer;
  private double mCirclePosX;
  private double mCirclePosY;
  /**
   * Time of the last ACTION_DOWN, used to tell taps from drags.
   */
  private long mStartTime;
  /**
   * Thumb view under the current gesture, set by each thumb's touch listener and cleared on
   * ACTION_UP; moves and clicks do nothing while it is null.
   */
  private View mThumb;
  private double mDialWidth;
  private double mDialHeight;
  /**
   * Half of mAngleIncrements; thumbs sit at i * increment + snap, so none lies on the horizontal
   * axis.
   */
  private double mSnapAngle;
  /**
   * Set false when a move is refused by the empty-thumb band check, which then also suppresses the
   * snap on release.
   */
  private boolean mShouldSnap;
  private CharSequence[] mButtonsNames;
  private float mThumbSize;
  private float mBackgroundSize;
  private int[] mButtonImages;
  /**
   * First and last thumbs with an empty name, or null when no name is empty. Rotation is limited
   * so that these thumbs stay in the lower half.
   */
  private View mFirstEmptyThumb;
  private View mLastEmptyThumb;
  /**
   * True while showInitAnim runs; onTouchEvent swallows every event during that time.
   */
  private boolean mBlockInteraction;
  private View mCircle;
  private boolean mCanSelectMultiple;
  private boolean mCanDeselectButton;
  private OnButtonClicked mClickedListener;
  private int[] mSelectedButtonImages;
  private int mThumbLayoutRes;
  private int mArrowsLayoutRes;
  private int mDialType;
  private final int mArrowRes;
  private boolean mCanRotate;
  private boolean mBlockAutoInvert;
  private ImageView mCenterImage;
  /**
   * First thumb created; when setAngle moves it, the arrows container is rotated to follow it.
   */
  private RelativeLayout mReferenceButton;
  private VdbColors vdbColors;
  private String productType;
  private int priceMode;
  /**
   * Cached copy of the stored rotary-used flag, so the preference is written at most once per
   * view.
   */
  private boolean mHasUsedRotary;

  @Inject
  SearchPreferences searchPreferences;

  public CircleDial(Context context, AttributeSet attrs) {
    super(context, attrs);
    ((VDBApplication) context.getApplicationContext()).getAppComponent().inject(this);
    // The host activity must be a VdbBaseActivity; its colours, product type and price mode are
    // read once here and used when tinting arrows and building click keys.
    VdbBaseActivity vdbBaseActivity = (VdbBaseActivity) ViewUtils.getActivity(getContext());
    vdbColors = vdbBaseActivity.mColors;
    productType = vdbBaseActivity.mProductTypeString;
    priceMode = vdbBaseActivity.mPriceMode;
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleDial, 0, 0);
    try {
      // Styleable attributes are read by index. Resource IDs default to 0, meaning unset. A zero
      // mArrowsLayoutRes makes the default arrows_layout get inflated once here and reused.
      mThumbLayoutRes = a.getResourceId(6, 0);
      mArrowRes = a.getResourceId(0, 0);
      mArrowsLayoutRes = a.getResourceId(1, 0);
      if (mArrowsLayoutRes == 0) {
        mArrowsContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.arrows_layout, this, false);
      }
      mBackgroundSize = a.getDimension(4, 0);
      mThumbSize = a.getDimension(7, 0);

      // Names given in XML are kept until setMenuButtons replaces them. setButtonImages does not
      // clear them, so setupThumbs still checks these names for empty entries.
      int menuArrayResource = a.getResourceId(2, 0);
      mButtonsNames = new CharSequence[0];
      if (menuArrayResource != 0) {
        mButtonsNames = context.getResources().getTextArray(menuArrayResource);
      }
      mCanRotate = a.getBoolean(3, true);

      // The thumb size is subtracted because thumbs are positioned by their top-left corner.
      mCircleHalfWidth = (mBackgroundSize - mThumbSize) / 2F;
      mCircleHalfHeight = (mBackgroundSize - mThumbSize) / 2F;
    } finally {
      // The TypedArray is recycled in finally, so it is released even if a lookup throws.
      a.recycle();
    }

    mHasUsedRotary = UserPreferences.getHasUsedRotary(getContext());

  }

  /**
   * Setup the circle to display custom text buttons.
   * @param menuButtons The array of button names
   */
  public void setMenuButtons(String[] menuButtons) {
    // Clears any previous ring so repeated calls rebuild from scratch. Nulling mButtonImages makes
    // setupThumbs use names and clickOnView skip image handling.
    removeAllViews();
    mButtonImages = null;
    setupBackground();
    // Pads to exactly ten, filling missing slots with "" through the caught index exception.
    // Inputs longer than ten keep only their first ten names, because the reorder loop stops at
    // 10.
    if (menuButtons.length < 10) {
      String[] immutableMenuButtons = new String[10];
      for (int i = 0; i < 10; i++) {
        try {
          immutableMenuButtons[i] = menuButtons[i];
        } catch (IndexOutOfBoundsException ex) {
          immutableMenuButtons[i] = "";
        }
      }
      menuButtons = immutableMenuButtons;
    }
    // getReorderedIndex reverses each half of five: menu[0] lands at slot 4, menu[4] at slot 0,
    // menu[5] at slot 9, menu[9] at slot 5.
    String[] reorderedMenu = new String[10];
    for (int i = 0; i < 10; i++) {
      reorderedMenu[getReorderedIndex(i)] = menuButtons[i];
    }
    mButtonsNames = reorderedMenu;
    mDialType = TYPE_TEXT;
    // The order matters: the background is child 0 and the arrows container is added before the
    // thumbs, so thumbs are drawn above it.
    setupArrows();
    setupThumbs();
  }

  /**
   * Setup the circle to display image buttons.
   * @param buttonImages The array of button image resource IDs
   */
  public void setButtonImages(int[] buttonImages) {
    removeAllViews();
    setupBackground();
    // Needs at least twelve images. Slots 0-4 reverse images 0-4 and slots 5-11 reverse images
    // 5-11, for example slot 5 gets image 11.
    int[] reorderedImages = new int[12];
    for (int i = 0; i < reorderedImages.length; i++) {
      reorderedImages[i] = buttonImages[getReorderedIndexForGemstone(i)];
    }

    mButtonImages = reorderedImages;
    mDialType = TYPE_IMAGE;

    // The image layout uses setupShapeArrows, which neither hides nor tags container children;
    // setupThumbs then adds one arrow per thumb to the container.
    setupShapeArrows();
    setupThumbs();
  }

  /**
   * If a different set of images is desired for the selected buttons, this sets the array of images
   * by ID to be used for the selected state.
   * @param selectedImages The ordered array of image IDs to be used for the selected state.
   */
  public void setSelectedButtonImages(int[] selectedImages) {
    // Indexed by the same position tag as mButtonImages, so it must be ordered to match the
    // reordered image array.
    mSelectedButtonImages = selectedImages;
  }

  /**
   * Set the center image of the circle around which the buttons are arranged.
   * @param imageResource The resource ID of the image to set.
   */
  public void setCenterImage(int imageResource) {
    if (mCenterImage != null) {
      // Sets the center view's background, whereas clearCentreImage and setCenterImageDrawable
      // change its foreground image.
      mCenterImage.setBackgroundResource(imageResource);
    }
  }

  public void clearCentreImage() {
    if (mCenterImage != null) {
      mCenterImage.setImageResource(0);
    }
  }

  public void setCentreImageBackgroundDrawable(Drawable drawable) {
    if (mCenterImage != null) {
      mCenterImage.setBackground(drawable);
    }
  }

  public void setCenterImageDrawable(Drawable drawable) {
    if (mCenterImage != null) {
      mCenterImage.setImageDrawable(drawable);
    }
  }

  /**
   * Swaps the arrows container: the old one is removed and setupShapeArrows inflates and adds the
   * new one at the end of the child list.
   */
  public void setArrowsLayoutRes(int arrowsLayout) {
    mArrowsLayoutRes = arrowsLayout;
    removeView(mArrowsContainer);
    setupShapeArrows();
  }

  public void setCanDeselectButton(boolean canDeselectButton) {
    mCanDeselectButton = canDeselectButton;
  }

  public void setCanSelectMultiple(boolean canSelectMultiple) {
    mCanSelectMultiple = canSelectMultiple;
  }

  private void setupArrows() {
    if (mArrowsLayoutRes != 0) {
      // A custom layout is inflated fresh on each setup; otherwise the container from the
      // constructor is reused after removeAllViews detached it.
      mArrowsContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(mArrowsLayoutRes, this, false);
      removeView(mArrowsContainer);
    }

    mCenterImage = (ImageView) mArrowsContainer.findViewById(R.id.center_image);

    addView(mArrowsContainer);
    // The container must have at least eleven children. Each one is hidden and tagged with its
    // Integer index, which changeArrowVisibility looks up with findViewWithTag.
    for (int i = 0; i < 11; i++) {
      mArrowsContainer.getChildAt(i).setVisibility(View.GONE);
      mArrowsContainer.getChildAt(i).setTag(i);
    }
  }

  private void setupShapeArrows() {
    if (mArrowsLayoutRes != 0) {
      mArrowsContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(mArrowsLayoutRes, this, false);
    }

    mCenterImage = (ImageView) mArrowsContainer.findViewById(R.id.center_image);

    addView(mArrowsContainer);
  }

  public void setButtonClickedListener(OnButtonClicked clickedListener) {
    mClickedListener = clickedListener;
  }

  private void setupThumbs() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    int thumbsCount = mButtonsNames.length;
    if (mDialType == TYPE_IMAGE) {
      thumbsCount = mButtonImages.length;
    }
    // Count is the name count for text dials and the image count for image dials; with 12 images
    // the step is 30° and the snap angle 15°.
    mAngleIncrements = 2 * Math.PI / thumbsCount;
    mSnapAngle = mAngleIncrements / 2;
    mFirstEmptyThumb = null;
    mLastEmptyThumb = null;
    mReferenceButton = null;

    for (int i = 0; i < thumbsCount; i++) {
      RelativeLayout thumbView = (RelativeLayout) inflater.inflate(mThumbLayoutRes, this, false);
      View thumbElement = thumbView.findViewById(R.id.rotary_button);
      ImageView thumbImageView = (ImageView) thumbView.findViewById(R.id.rotary_button_img);

      // Gem images in shouldWhiteLabelImage, and thumbs without an image view, go through the
      // button widget instead. A negative resource hides the whole thumb.
      if (mButtonImages != null && mButtonImages.length > 0) {
        if (thumbImageView != null && !shouldWhiteLabelImage(mButtonImages[i])) {
          if (mButtonImages[i] >= 0) {
            thumbImageView.setImageResource(mButtonImages[i]);
            thumbImageView.setVisibility(VISIBLE);
          } else {
            thumbImageView.setVisibility(View.INVISIBLE);
            thumbView.setVisibility(View.INVISIBLE);
          }
        } else {
          ((VdbButtonWidget) thumbElement).setBtnImageResource(mButtonImages[i]);
        }
      } else if (mButtonsNames.length > 0) {
        ((VdbButtonWidget) thumbElement).setBtnText(mButtonsNames[i]);
      }

      // Text thumbs with the default arrows are tagged with getReorderedIndex(i). Because that
      // mapping is its own inverse, the tag is the original menu index: slot 4 gets tag 0.
      if (mArrowsLayoutRes != 0 || mDialType == TYPE_IMAGE) {
        thumbElement.setTag(i);
      } else {
        thumbElement.setTag(getReorderedIndex(i));
      }
      // setAngle also stores the angle as the thumb view's Double tag, which marks it as a thumb
      // for every later loop.
      setAngle(mAngleIncrements * i + mSnapAngle, thumbView);

      // An empty name hides the element and turns off auto-invert. These thumbs get no touch
      // listener, so a gesture that starts on them cannot rotate or click.
      if (i < mButtonsNames.length && mButtonsNames[i].toString().isEmpty()) {
        mBlockAutoInvert = true;
        thumbElement.setVisibility(INVISIBLE);

        if (mFirstEmptyThumb == null) {
          mFirstEmptyThumb = thumbView;
          mLastEmptyThumb = thumbView;
        } else {
          mLastEmptyThumb = thumbView;
        }
      } else {
        thumbElement.setClickable(false);
        // The listener only records which thumb was touched and returns false, so it does not
        // consume the event; dragging and clicking are handled in onTouchEvent.
        thumbView.setOnTouchListener(new OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            mThumb = v;

            return false;
          }
        });
      }

      thumbView.setPivotX(thumbView.getWidth() / 2);
      thumbView.setPivotY(thumbView.getHeight() / 2);

      if (mDialType == TYPE_IMAGE) {
        ImageView arrowView = new ImageView(getContext());
        int arrowRes = R.drawable.selection_mark;
        if (mArrowRes != 0) {
          arrowRes = mArrowRes;
        }
        arrowView.setImageResource(arrowRes);
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same resource.
        arrowView.getDrawable().mutate().setColorFilter(vdbColors.option_btn_on_color, PorterDuff.Mode.SRC_ATOP);
        setArrowAngle(mAngleIncrements * i + mSnapAngle, arrowView);
        mArrowsContainer.addView(arrowView);
        arrowView.setVisibility(INVISIBLE);
      }
      if (mReferenceButton == null) {
        mReferenceButton = thumbView;
      }

      addView(thumbView);
    }
  }

  private void invertButtonPosition(View selectedView) {
    int thumbsCount = mDialType == TYPE_IMAGE ? mButtonImages.length : mButtonsNames.length;
    // The last slot in the upper half; for 10 buttons, 4 * 36° + 18° = 162°. A selected thumb
    // beyond it moves the ring back, so the thumb at 234° moves by 72° and lands at 162°.
    double rightMostAngle = mAngleIncrements * (thumbsCount/2 - 1) + mSnapAngle;
    double selectedAngle = (double)selectedView.getTag();
    if (selectedAngle > rightMostAngle) {
      setAngles(selectedAngle - rightMostAngle, false, 0);
    }
  }

  public void showInitAnim() {
    // Runs a one-off hint: at 800 ms the ring bounces forward by the snap angle, at 2000 ms it
    // returns, and touches are blocked until 2600 ms.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        mBlockInteraction = true;
          setAngles(mSnapAngle, true, 600);
      }
    }, 800);

    postDelayed(new Runnable() {
      @Override
      public void run() {
          setAngles(-mSnapAngle, true, 600);
      }
    }, 2000);

    postDelayed(new Runnable() {
      @Override
      public void run() {
        mBlockInteraction = false;
      }
    }, 2600);
  }

  private void setupBackground() {
    // Untagged view of background size; its position is read in onLayout as the ring's origin.
    mCircle = new View(getContext());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) mBackgroundSize, (int) mBackgroundSize);
    mCircle.setLayoutParams(params);
    addView(mCircle);
  }

  /**
   * Angles above π are mirrored to 2π - a before the distance is measured, and ties go to the
   * later child. For 10 buttons, 350° folds to 10° and is 8° from 18°.
   */
  private View getClosestElement(double angle) {
    View closestElement = null;
    double distanceFromAngle = Math.PI * 2;
    for (int i = 0; i < getChildCount(); i++) {
      if (getChildAt(i).getTag() == null) continue;
      double elementAngle = (double)getChildAt(i).getTag();
      if (elementAngle > Math.PI) elementAngle = 2 * Math.PI - elementAngle;
      if (Math.abs(elementAngle - angle) <= distanceFromAngle) {
        closestElement = getChildAt(i);
        distanceFromAngle = Math.abs(elementAngle - angle);
      }
    }

    return closestElement;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Before a setup method has created mCircle, this returns without calling super.onLayout, so
    // no children are laid out.
    if (mCircle == null) return;
    mCirclePosX = mCircle.getX();
    mCirclePosY = mCircle.getY();
    mDialWidth = mDialHeight = mBackgroundSize;
    super.onLayout(changed, left, top, right, bottom);
  }

  private double getAngle(double x, double y) {
    // Returns radians in (-π, π], with y measured upward, matching the convention used by
    // setAngle.
    return Math.atan2(y, x);
  }

  private void setAngle(double angle, View viewToSet) {
    // Angles run counterclockwise from the right, and y uses 1 - sin because screen y grows
    // downward. With radius 120 and origin 0, an angle of 90° gives x = 120, y = 0, the top
    // center.
    int x = (int) ((mCircleHalfWidth * (1 + Math.cos(angle))) + mCirclePosX);
    int y = (int) ((mCircleHalfHeight * (1 - Math.sin(angle))) + mCirclePosY);
    viewToSet.setX(x);
    viewToSet.setY(y);
    viewToSet.setTag(angle);

    if (viewToSet == mReferenceButton) {
      // When the first thumb sits at the snap angle the rotation is 0; each radian it advances
      // turns the container the opposite way.
      mArrowsContainer.setRotation(toDegrees(-angle + mSnapAngle));
    }
  }

  private float toDegrees(double radians) {
    return (float)(radians * 180.0d / Math.PI);
  }

  private void setArrowAngle(double angle, View viewToSet) {
    // Arrows sit on a ring at 0.63 of the thumb radius, shifted by 0.46 of the radius on both
    // axes, and are rotated by -(degrees + 90), so an arrow at 0° gets -90°.
    double scaleFactor = 0.63;
    double x = (mCircleHalfWidth * scaleFactor) * (1 + Math.cos(angle)) + mCirclePosX;
    double xShift = (int) (0.46 * mCircleHalfWidth);
    int y = (int) ((mCircleHalfHeight * scaleFactor * (1 - Math.sin(angle))) + mCirclePosY + xShift);
    x = (int)(x + xShift);
    viewToSet.setX((int) x);
    viewToSet.setY(y);
    viewToSet.setRotation((float) -((angle * 180) / Math.PI + 90));
  }

  public void changeArrowVisibility(int arrowIndex, boolean arrowVisible) {
    // Only finds arrows whose tag is this Integer, as assigned by setupArrows; the drawable is
    // replaced with the marker and tinted before the visibility change.
    View arrowView = mArrowsContainer.findViewWithTag(arrowIndex);
    if (mArrowsContainer != null && arrowView != null) {
      ImageView arrowImageView = (ImageView) arrowView;
      arrowImageView.setImageResource(R.drawable.icon_radial_green_menu_marker);
      Drawable arrowDrawable = arrowImageView.getDrawable();
      arrowDrawable.mutate().setColorFilter(vdbColors.option_btn_on_color, PorterDuff.Mode.SRC_ATOP);
      arrowImageView.setImageDrawable(arrowDrawable);
      arrowView.setVisibility(arrowVisible ? VISIBLE : GONE);
    }
  }

  /**
   * Matches the widget's displayed text, then activates it and may rotate the ring. Unlike
   * clickOnView it neither notifies the listener nor updates arrows, and it ignores
   * mBlockAutoInvert.
   */
  public boolean selectButton(String buttonName) {
    for (int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      if (childView.getTag() == null) continue;
      VdbButtonWidget button = (VdbButtonWidget) childView.findViewById(R.id.rotary_button);
      if (button.getText().toString().equals(buttonName)) {
        deactivateAllButtons();
        button.setActivated(true);
        invertButtonPosition(childView);
        return true;
      }
    }

    return false;
  }

  public boolean selectButtonById(int imageId) {
    if (mButtonImages == null || mButtonImages.length == 0) return false;
    for (int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      if (childView.getTag() == null) continue;
      VdbButtonWidget button = (VdbButtonWidget) childView.findViewById(R.id.rotary_button);
      // The button tag indexes the reordered mButtonImages. A match goes through clickOnView, so
      // the listener is notified as for a tap.
      if (mButtonImages[(int)button.getTag()] == imageId) {
        clickOnView(childView);
        return true;
      }
    }

    return false;
  }

  public void selectButtonByIndex(int index) {
    // The index counts all children, including the background and arrows container, not just
    // thumbs; untagged children are ignored.
    View childView = getChildAt(index);
    if (childView == null || childView.getTag() == null) return;
    View button = childView.findViewById(R.id.rotary_button);
    deactivateAllButtons();
    button.setActivated(true);
    invertButtonPosition(childView);
  }

  public void setSelectedButtons(List<Integer> buttonIds) {
    // Each matching id runs clickOnView. Without multi-select only the last match stays active,
    // and with deselect allowed an already active button is turned off.
    for (int i = 0; i < buttonIds.size(); i++) {
      for (int j = 0; j < getChildCount(); j++) {
        VdbButtonWidget button = (VdbButtonWidget) getChildAt(j).findViewById(R.id.rotary_button);
        if (button != null && ((int) button.getTag()) == buttonIds.get(i)) {
          clickOnView(getChildAt(j));
        }
      }
    }
  }

  private void setAngles(double angle, boolean animate, int duration) {
    for (int i = 0; i < getChildCount(); i++) {
      if (getChildAt(i).getTag() == null) continue;
      final View thumb = getChildAt(i);
      double newAngle = (double) thumb.getTag();
      // Each thumb moves back by the given angle, normalised to [0, 2π); a thumb at 10° shifted by
      // 18° ends at 352°.
      double modNewAngle = (newAngle - angle) % (2 * Math.PI);
      if (modNewAngle < 0d) {
        modNewAngle += 2 * Math.PI;
      }
      if (animate) {
        // A wrap past zero is undone for the animation. For a thumb at 350° moved by -18°, the
        // target is 8°; since 350 - 8 > step, it becomes 368°, so the thumb animates forward
        // instead of spinning back.
        if (((double)thumb.getTag()) - Math.abs(modNewAngle) > mAngleIncrements) {
            modNewAngle += 2 * Math.PI;
        }
        ValueAnimator animator = ValueAnimator.ofFloat((float) newAngle, (float) modNewAngle);
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animator) {
            setAngle((float) animator.getAnimatedValue(), thumb);
          }
        });
        animator.setDuration(duration);
        animator.start();
      } else {
        setAngle(modNewAngle, thumb);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (mBlockInteraction) return true;

    double x = event.getX();
    double y = event.getY();

    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        mStartTime = System.currentTimeMillis();
        break;
      case MotionEvent.ACTION_MOVE:
        long now = System.currentTimeMillis();
        // Moves are ignored for negative coordinates, when no thumb was touched, and within the
        // tap window. The event is still reported as handled.
        if (x < 0d || y < 0d || mThumb == null || now - mStartTime < ROTATION_TIME_DIFF) return true;
        if (!mCanRotate) return true;

        if (!mHasUsedRotary) {
          UserPreferences.setHasUsedRotary(getContext());
          mHasUsedRotary = true;
        }

        // Finger angle about the dial's center; tagDiff then rotates every thumb so the touched
        // one lands under the finger. A thumb at 90° with the finger at 60° shifts all thumbs by
        // -30°.
        double angle = getAngle(event.getX() - mDialWidth / 2, mDialHeight / 2 - event.getY());

        mShouldSnap = true;
        double initTag = 0;
        if (mThumb != null) {
          if (mThumb.getTag() != null) {
            initTag = (double) mThumb.getTag();
          }
          double tagDiff = initTag - angle;
          if (mFirstEmptyThumb != null) {
            // The move is applied only if, afterwards, the first empty thumb stays above π + snap
            // and the last stays below 2π - snap, with 0.2 rad of slack. Otherwise snapping on
            // release is disabled too.
            if (!((double) mFirstEmptyThumb.getTag() > Math.PI + mSnapAngle + tagDiff - 0.2 &&
                    ((double) mLastEmptyThumb.getTag() < 2 * Math.PI - mSnapAngle + tagDiff + 0.2))) {
              mShouldSnap = false;
              break;
            }
          }
          setAngles(tagDiff, false, 0);
        }

        break;
      case MotionEvent.ACTION_UP:
        // The thumb nearest the snap angle decides the snap; moving it back by snapDiff puts it
        // exactly on the snap angle, and the rest follow.
        View closestElement = getClosestElement(mSnapAngle);
        if (closestElement != null) {
          double snapDiff = (double) closestElement.getTag() - mSnapAngle;

          // A quick release counts as a click only when a listener is set; otherwise a quick touch
          // falls through to the snap branch.
          if (System.currentTimeMillis() - mStartTime < ROTATION_TIME_DIFF && mClickedListener != null) {
            if (mThumb != null) {
              clickOnView(mThumb);
            }
          } else if (mThumb != null && mShouldSnap) {
            // The same empty-thumb band check as in ACTION_MOVE, applied to the snap rotation.
            if (mFirstEmptyThumb == null ||
                    ((double) mFirstEmptyThumb.getTag() > Math.PI + mSnapAngle + snapDiff - 0.2 &&
                    ((double) mLastEmptyThumb.getTag() < 2 * Math.PI - mSnapAngle + snapDiff + 0.2))) {
              setAngles(snapDiff, true, 400);
            }
          }
        }
        mThumb = null;
        break;
    }

    return true;
  }

  public void setBlockAutoInvert(boolean blockAutoInvert) {
    mBlockAutoInvert = blockAutoInvert;
  }

  private void clickOnView(View thumb) {
    ImageView btnImage = (ImageView) thumb.findViewById(R.id.rotary_button_img);
    View button = thumb.findViewById(R.id.rotary_button);
    // Activation changes for text dials, and for image dials whose image at this position is not
    // 0. mCanDeselectButton decides whether tapping an active button turns it off.
    if (mButtonImages == null || mButtonImages.length == 0 || mButtonImages[(int)button.getTag()] != 0) {
      boolean activated = button.isActivated();
      if (!mCanSelectMultiple) {
        deactivateAllButtons();
      }
      if (mCanDeselectButton) {
        button.setActivated(!activated);
      } else {
        button.setActivated(true);
      }
      setArrowVisibility((Integer) button.getTag(), button.isActivated());
    }

    // Swaps to the selected or normal image according to the new state; 0 and gem images are left
    // unchanged.
    if (mSelectedButtonImages != null && mSelectedButtonImages.length > 0 && btnImage != null) {
      int imageId = mButtonImages[(int) button.getTag()];
      if (button.isActivated()) imageId = mSelectedButtonImages[(int) button.getTag()];
      if (imageId != 0 && !shouldWhiteLabelImage(imageId)) {
        btnImage.setImageResource(imageId);
      }
    }

    String buttonLabel = ((VdbButtonWidget) button).getText().toString();
    String buttonKey;
    // With the search wheel customised for the product type, the listener gets a key from
    // CustomSettings instead of the visible label.
    if (CustomSettings.getSearchWheelCustomization().isSearchWheelCustomized(productType)) {
      buttonKey = CustomSettings.getSearchWheelCustomization().getUniqueKey(searchPreferences, buttonLabel, priceMode);
    } else {
      buttonKey = buttonLabel;
    }

    if (mClickedListener != null) {
      // imageButtonClicked is used only when the key is empty and the dial has images; otherwise
      // clicked receives the key, which may be empty.
      if(buttonKey.isEmpty()) {
        if (mButtonImages != null) {
          int imageId = mButtonImages[(int) button.getTag()];
          mClickedListener.imageButtonClicked(imageId, button.isActivated());
        } else {
          mClickedListener.clicked(buttonKey, button.isActivated());
        }
      } else {
        mClickedListener.clicked(buttonKey, button.isActivated());
      }

    }
    if (!mBlockAutoInvert) {
      invertButtonPosition(thumb);
    }
  }

  private void selectImageButton(ImageButton btnImage) {
    // Toggles the image button itself, with no single-select or deselect rules. It needs
    // mSelectedButtonImages whenever the button becomes active.
    btnImage.setActivated(!btnImage.isActivated());
    int imageId = mButtonImages[(int) btnImage.getTag()];
    if (btnImage.isActivated()) imageId = mSelectedButtonImages[(int) btnImage.getTag()];
    if (imageId != 0) btnImage.setImageResource(imageId);
    setArrowVisibility((Integer) btnImage.getTag(), btnImage.isActivated());
  }

  private void deactivateAllButtons() {
    for (int i = 0; i < getChildCount(); i++) {
      if (getChildAt(i).getTag() == null) continue;
      View button = getChildAt(i).findViewById(R.id.rotary_button);
      ImageView thumbImageView = (ImageView) getChildAt(i).findViewById(R.id.rotary_button_img);
      button.setActivated(false);
      setArrowVisibility((Integer) button.getTag(), false);
      // Restores each thumb's normal image, except -1 and gem images, when selected images are in
      // use.
      if (mSelectedButtonImages != null && mSelectedButtonImages.length > 0 && thumbImageView != null) {
        int imageId = mButtonImages[(int) button.getTag()];
        if (imageId != -1 && !shouldWhiteLabelImage(imageId)) {
          thumbImageView.setImageResource(imageId);
        }
      }
    }
    // Requires mCenterImage from a setup method whose layout contains center_image.
    mCenterImage.setVisibility(View.VISIBLE);
  }

  private void setArrowVisibility(int atIndex, boolean visible) {
    // With a custom arrows layout the arrow for index n is child n + 1, skipping the container's
    // first child; the default layout maps index n to child n.
    if (mArrowsLayoutRes != 0) {
      if (mArrowsContainer == null) return;
      View arrowToChange = mArrowsContainer.getChildAt(atIndex + 1);
      if (arrowToChange != null) {
        arrowToChange.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
    } else {
      if (mArrowsContainer == null || mArrowsContainer.getChildAt(atIndex) == null) return;
      mArrowsContainer.getChildAt(atIndex).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * An involution on 0-9 that reverses each half of five; anything else returns -1.
   */
  private int getReorderedIndex(int i) {
    switch (i) {
      case 0:
        return 4;
      case 1:
        return 3;
      case 2:
        return 2;
      case 3:
        return 1;
      case 4:
        return 0;
      case 5:
        return 9;
      case 6:
        return 8;
      case 7:
        return 7;
      case 8:
        return 6;
      case 9:
        return 5;
    }
    return -1;
  }

  /**
   * An involution on 0-11 that reverses 0-4 and 5-11, so 5 and 11 swap and 8 stays; anything else
   * returns -1.
   */
  private int getReorderedIndexForGemstone(int i) {
    switch (i) {
      case 0:
        return 4;
      case 1:
        return 3;
      case 2:
        return 2;
      case 3:
        return 1;
      case 4:
        return 0;
      case 5:
        return 11;
      case 6:
        return 10;
      case 7:
        return 9;
      case 8:
        return 8;
      case 9:
        return 7;
      case 10:
        return 6;
      case 11:
        return 5;
    }
    return -1;
  }

  /**
   * These four images are set through the button widget instead of the image view, and are never
   * replaced when selection images are swapped.
   */
  private boolean shouldWhiteLabelImage(int imageId) {
    return imageId == R.drawable.ic_gem_more
            || imageId == R.drawable.ic_gem_less
            || imageId == R.drawable.ic_gem_other
            || imageId == R.drawable.ic_gem_other_blue;
  }

  public interface OnButtonClicked {
    /**
     * Receives the label or custom key with the button's new activation state; imageButtonClicked
     * receives the image resource instead of a key.
     */
    void clicked(String buttonClicked, boolean isSelected);
    void imageButtonClicked(int imageId, boolean isSelected);
  }
}
