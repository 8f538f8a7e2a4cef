// Stand-in for the unavailable PageIndicatorView library (com.rd.PageIndicatorView): a row of dots,
// one per page of the ViewPager beside it in the layout, the current page's dot drawn full size in
// the selected colour and the others scaled down in the unselected colour.
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private float scaleFactor = 0.7f;
    private int count;
    private int selection;
    private ViewPager viewPager;
    private PagerAdapter observedAdapter;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateCount();
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelection(position);
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            observeAdapter(newAdapter);
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * XML attributes reach only View: the library's indicator reads its piv_ attributes for
     * colours, radius, padding and pager, while here radius and spacing are fixed at 4 and 8 dp.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 8 * density;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    /**
     * Size of the unselected dots relative to the selected one.
     */
    public void setScaleFactor(float factor) {
        scaleFactor = factor;
        invalidate();
    }

    /**
     * Stored as given, even outside 0 to count - 1, whereas the library's setSelection clamps the
     * position to the page range.
     */
    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binds to the first ViewPager among this view's siblings.
        ViewParent parent = getParent();
        // The library instead binds only the pager named by its piv_viewPager attribute or passed
        // to its setViewPager, a method this stub lacks.
        if (viewPager == null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof ViewPager) {
                    viewPager = (ViewPager) group.getChildAt(i);
                    viewPager.addOnPageChangeListener(pageChangeListener);
                    viewPager.addOnAdapterChangeListener(adapterChangeListener);
                    observeAdapter(viewPager.getAdapter());
                    break;
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
            observeAdapter(null);
            viewPager = null;
        }
        super.onDetachedFromWindow();
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        updateCount();
    }

    private void updateCount() {
        count = observedAdapter == null ? 0 : observedAdapter.getCount();
        selection = viewPager == null ? 0 : viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page needs no indicator.
        if (count < 2) {
            return;
        }
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            float cx = getPaddingLeft() + radius + i * (2 * radius + spacing);
            boolean selected = i == selection;
            paint.setColor(selected ? selectedColor : unselectedColor);
            canvas.drawCircle(cx, cy, selected ? radius : radius * scaleFactor, paint);
        }
    }
}
