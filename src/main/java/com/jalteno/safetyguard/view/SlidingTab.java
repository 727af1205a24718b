/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout. onDraw paints a
 * moving indicator, a full-width underline and dividers, and PageListener keeps them in step with
 * the ViewPager. setViewPager must be called after the pager has its adapter, because it builds
 * the tabs straight away. The style setters can be called in any order, since each one either
 * restyles the existing tabs or just redraws.
 */
package com.jalteno.safetyguard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page title, a tap selects the page, and the indicator
 * and selected text colour follow the pager. The pager holds one listener, so the strip owns it
 * and hands each event on to the listener set here.
 */
public class SlidingTab extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * One Paint is reused for the indicator, the underline and the dividers, with its colour
     * changed before each shape.
     */
    private Paint paint = new Paint();
    private boolean shouldExpand = false;
    /**
     * currentPosition and currentOffset track the scroll for the indicator, while selectedPosition
     * picks the highlighted text colour, and the two can differ during a swipe.
     */
    private int currentPosition = 0;
    private float currentOffset = 0f;
    private int selectedPosition = 0;
    /**
     * All of these are zero until set: heights of zero draw no indicator or underline, colour 0 is
     * transparent, and a background id of 0 leaves tabs with no background.
     */
    private int dividerColor, underlineHeight, indicatorHeight, textSize, textColor, indicatorColor,
            selectedTextColor, tabBackground;

    public SlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport stretches the container to the strip's width so expanded tabs can share
        // it, and setWillNotDraw(false) makes onDraw run for this layout.
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This takes the pager's only listener slot, so other code must register through
        // setOnPageChangeListener here to keep getting events.
        pager.setOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        // Old tabs are removed first, so calling setViewPager again replaces them. position is
        // copied to a final variable so each tab's click selects its own page.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // With shouldExpand each tab gets width 0 and weight 1, so all tabs share the width
            // equally; otherwise each tab is as wide as its text.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setBackgroundResource(tabBackground);
            // textSize is taken in pixels, not sp.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(indicatorColor);
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // During a swipe the indicator moves by linear interpolation: with offset 0.25, tab 0 at
        // 0–100 and tab 1 at 100–200, it spans 25 to 125. The last tab has no next tab, so there
        // the indicator stays in place.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        // The underline uses textColor and spans the whole container, even past the visible width.
        paint.setColor(textColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        paint.setColor(dividerColor);
        // A divider goes at each tab's right edge except the last, so n tabs get n-1 lines.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View child = tabsContainer.getChildAt(i);
            canvas.drawLine(child.getRight(), 0, child.getRight(), height, paint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Invalidated on every scroll frame so the indicator follows the swipe.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting a page resets the offset to 0 so the indicator snaps onto the new tab, and
            // the text colours are restyled.
            selectedPosition = position;
            currentPosition = position;
            currentOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    /**
     * Setters that change tab layout or text restyle every tab at once, while those that only
     * affect drawing just invalidate.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setTextSize(int size) {
        textSize = size;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        tabBackground = resId;
        updateTabStyles();
    }
}
