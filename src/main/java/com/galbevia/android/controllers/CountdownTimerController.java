/*
 * Builds a countdown display from an inflated layout with four two-digit unit widgets for days,
 * hours, minutes and seconds, plus separators and a finish label. The view does not keep time
 * itself: the caller pushes each unit's value through the setters, calls setVisibility to collapse
 * leading zero units, and calls showFinishText at the end. Text colors are read once from the
 * hosting activity's palette during construction.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CountdownTimerController extends FrameLayout {

    public InfoWidget daysWidget;
    public InfoWidget hoursWidget;
    public InfoWidget minutesWidget;
    public InfoWidget secondsWidget;

    private VdbTextWidget daysSeparator;
    private VdbTextWidget hoursSeparator;
    private VdbTextWidget minutesSeparator;
    private VdbTextWidget auctionFinish;
    private View mRootView;
    private VdbColors vdbColors;
    private NumberFormat numberFormat;
    private TimerFinishListener timerFinishListener;

    public CountdownTimerController(@NonNull Context context) {
        super(context);
        initialize();
    }

    public CountdownTimerController(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CountdownTimerController(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Every constructor runs this. ViewUtils.getActivity must resolve the context to an activity
     * that carries mColors. Inflating with attachToRoot true makes the layout's views children of
     * this FrameLayout, so findViewById on the root finds them. Each cast assumes the layout
     * declares that id with that widget type.
     */
    public void initialize() {
        this.vdbColors = ViewUtils.getActivity(getContext()).mColors;
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mRootView = mInflater.inflate(R.layout.test_timer, this, true);
        this.daysWidget = (InfoWidget) mRootView.findViewById(R.id.days);
        this.hoursWidget = (InfoWidget) mRootView.findViewById(R.id.hours);
        this.minutesWidget = (InfoWidget) mRootView.findViewById(R.id.minutes);
        this.secondsWidget = (InfoWidget) mRootView.findViewById(R.id.seconds);

        this.daysSeparator = (VdbTextWidget) mRootView.findViewById(R.id.days_separator);
        this.hoursSeparator = (VdbTextWidget) mRootView.findViewById(R.id.hours_separator);
        this.minutesSeparator = (VdbTextWidget) mRootView.findViewById(R.id.minutes_separator);

        this.auctionFinish = (VdbTextWidget) mRootView.findViewById(R.id.auction_finish);
        // The "00" pattern pads to at least two digits without truncating: 5 becomes "05", 123
        // stays "123", and -5 becomes "-05".
        this.numberFormat = new DecimalFormat("00");
        // This must run after the lookups above, because it dereferences every unit widget.
        setCustomSettings();
    }

    /**
     * All four units share one color pair: the key text (the number) uses the font color and the
     * value text uses the label color.
     */
    private void setCustomSettings() {
        int color_one = vdbColors.main_bg_font_color;
        int color_two = vdbColors.main_bg_font_label_color;
        this.daysWidget.setKeyTextColor(color_one);
        this.daysWidget.setValueTextColor(color_two);

        this.hoursWidget.setKeyTextColor(color_one);
        this.hoursWidget.setValueTextColor(color_two);

        this.minutesWidget.setKeyTextColor(color_one);
        this.minutesWidget.setValueTextColor(color_two);

        this.secondsWidget.setKeyTextColor(color_one);
        this.secondsWidget.setValueTextColor(color_two);
    }

    public void setDays(long days) {
        this.daysWidget.setKeyText(this.numberFormat.format(days));
    }

    public void setHours(long hours) {
        this.hoursWidget.setKeyText(this.numberFormat.format(hours));
    }

    public void setMInutes(long minutes) {
        this.minutesWidget.setKeyText(this.numberFormat.format(minutes));
    }

    public void setSeconds(long seconds) {
        this.secondsWidget.setKeyText(this.numberFormat.format(seconds));
    }

    /**
     * This overload takes four longs and does not replace View.setVisibility(int). Units are
     * hidden only from the largest down while they stay zero. For (0, 0, 5, 10) days and hours are
     * hidden. For (0, 3, 0, 10) only days is hidden, since minutes is checked only when hours is
     * zero. Seconds is never hidden here, and nothing is ever made visible again.
     */
    public void setVisibility(long days, long hours, long minutes, long seconds) {
        if (days == 0) {
            hideDaysWidget();
            if (hours == 0) {
                hideHoursWidget();
                if (minutes == 0) {
                    hideMinutesWidget();
                }
            }
        }
    }

    private void hideDaysWidget() {
        this.daysWidget.setVisibility(GONE);
        this.daysSeparator.setVisibility(GONE);
    }

    private void hideHoursWidget() {
        this.hoursWidget.setVisibility(GONE);
        this.hoursSeparator.setVisibility(GONE);
    }

    private void hideMinutesWidget() {
        this.minutesWidget.setVisibility(GONE);
        this.minutesSeparator.setVisibility(GONE);
    }

    /**
     * The finish state is shown by hiding every unit and separator and revealing the finish label.
     * Only then is the listener notified. There is no guard, so repeated calls notify the listener
     * again.
     */
    public void showFinishText() {
        hideDaysWidget();
        hideHoursWidget();
        hideMinutesWidget();
        this.secondsWidget.setVisibility(GONE);
        auctionFinish.setVisibility(VISIBLE);
        if (this.timerFinishListener != null) this.timerFinishListener.onFinish();
    }

    public void setFinishListener(TimerFinishListener timerFinishListener) {
        this.timerFinishListener = timerFinishListener;
    }

    public interface TimerFinishListener {
        void onFinish();
    }
}
