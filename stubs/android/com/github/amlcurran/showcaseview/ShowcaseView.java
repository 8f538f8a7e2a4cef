// Stand-in for the ShowcaseView library (com.github.amlcurran.showcaseview), which the build does
// not use: the view and builder calls the app makes. The overlay covers the activity's content,
// dims it except for a circle of the given radius around the target, shows a title, a text and an
// end button, and hides itself when the button is pressed (or, if asked, on a touch outside the
// circle). Touches inside the circle reach the view underneath.
package com.github.amlcurran.showcaseview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.Target;

public class ShowcaseView extends FrameLayout {

    private final LinearLayout textContainer;
    private final TextView titleView;
    private final TextView textView;
    private Button endButton;
    private ShowcaseDrawer drawer;
    private Target target;
    private boolean hideOnTouchOutside;
    private final int margin;
    private final int[] ownLocation = new int[2];
    private int backgroundColour = Color.argb(0xCC, 0, 0, 0);

    protected ShowcaseView(Activity activity) {
        super(activity);
        setWillNotDraw(false);
        // Software layer: the drawer clears its circle with a CLEAR transfer mode.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        margin = (int) (16 * getResources().getDisplayMetrics().density);
        drawer = new StandardShowcaseDrawer(getResources(), activity.getTheme());

        textContainer = new LinearLayout(activity);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.WHITE);
        titleView.setVisibility(GONE);
        textView = new TextView(activity);
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);
        textView.setVisibility(GONE);
        textContainer.addView(titleView);
        textContainer.addView(textView);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = margin;
        textParams.rightMargin = margin;
        addView(textContainer, textParams);

        Button button = new Button(activity);
        button.setText(android.R.string.ok);
        setEndButton(button);
    }

    private void setEndButton(Button button) {
        if (endButton != null) {
            removeView(endButton);
        }
        endButton = button;
        if (button.getParent() instanceof ViewGroup) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        params.setMargins(margin, margin, margin, margin);
        addView(button, params);
        button.setOnClickListener(v -> hide());
    }

    /**
     * Here the overlay is hidden and detached at once, with no fade-out and no listener call,
     * unlike the library's ShowcaseView, which fades it out and then reports the hide.
     */
    public void hide() {
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE && getParent() != null;
    }

    /**
     * Target centre in this view's coordinates, or null.
     */
    private Point getTargetPoint() {
        Point point = target == null ? null : target.getPoint();
        if (point == null) {
            return null;
        }
        getLocationInWindow(ownLocation);
        return new Point(point.x - ownLocation[0], point.y - ownLocation[1]);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The texts go below a target in the upper half of the screen and above one in the lower.
        Point point = getTargetPoint();
        int height = bottom - top;
        int textHeight = textContainer.getMeasuredHeight();
        int textTop;
        if (point == null) {
            textTop = (height - textHeight) / 2;
        } else if (point.y < height / 2) {
            textTop = (int) (point.y + drawer.getRadius() + margin);
        } else {
            textTop = (int) (point.y - drawer.getRadius() - margin - textHeight);
        }
        textContainer.layout(textContainer.getLeft(), textTop, textContainer.getRight(), textTop + textHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Point point = getTargetPoint();
        drawer.draw(canvas, point == null ? Float.NaN : point.x, point == null ? Float.NaN : point.y);
        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = getTargetPoint();
        if (point != null) {
            float dx = event.getX() - point.x;
            float dy = event.getY() - point.y;
            if (dx * dx + dy * dy <= drawer.getRadius() * drawer.getRadius()) {
                return false;
            }
        }
        if (hideOnTouchOutside && event.getActionMasked() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    public static class Builder {

        private final Activity activity;
        private final ShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            showcaseView = new ShowcaseView(activity);
        }

        public Builder setTarget(Target target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setShowcaseDrawer(ShowcaseDrawer drawer) {
            drawer.setRadius(showcaseView.drawer.getRadius());
            showcaseView.drawer = drawer;
            return this;
        }

        public Builder setShowCaseRadius(int radius) {
            showcaseView.drawer.setRadius(radius);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            showcaseView.titleView.setText(title);
            showcaseView.titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.textView.setText(text);
            showcaseView.textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            return this;
        }

        public Builder setEndButtonText(CharSequence text) {
            showcaseView.endButton.setText(text);
            return this;
        }

        public Builder replaceEndButton(Button button) {
            showcaseView.setEndButton(button);
            return this;
        }

        public Builder hideOnTouchOutside() {
            showcaseView.hideOnTouchOutside = true;
            return this;
        }

        /**
         * The style may give the dimming colour (android:colorBackground) and the text colour
         * (android:textColor); what it leaves out keeps the dark dimming and white text (read
         * through a theme of that style alone, not the activity's).
         */
        public Builder setStyle(int styleRes) {
            // The library reads its own sv_ style attributes, such as sv_backgroundColor and
            // sv_titleTextAppearance. This stub reads only the two platform attributes, so a style
            // that sets only sv_ attributes changes nothing here.
            Resources.Theme style = activity.getResources().newTheme();
            style.applyStyle(styleRes, true);
            TypedArray styled = style.obtainStyledAttributes(
                    new int[]{android.R.attr.colorBackground, android.R.attr.textColor});
            showcaseView.backgroundColour = styled.getColor(0, showcaseView.backgroundColour);
            int textColour = styled.getColor(1, Color.WHITE);
            styled.recycle();
            showcaseView.titleView.setTextColor(textColour);
            showcaseView.textView.setTextColor(textColour);
            return this;
        }

        /**
         * Puts the overlay over the activity's content and shows it.
         */
        public ShowcaseView build() {
            showcaseView.drawer.setBackgroundColour(showcaseView.backgroundColour);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(showcaseView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return showcaseView;
        }
    }
}
