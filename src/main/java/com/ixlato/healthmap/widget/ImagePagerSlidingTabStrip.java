/*
 * Builds one equal-width ImageView per adapter page when setViewPager is called, and keeps their
 * icons in step with the pager's current item. The strip installs itself as the pager's
 * page-change listener, so it can refresh icons on each selection, and it forwards every event to
 * the delegate. A tap on a tab calls setCurrentItem, which in turn fires onPageSelected and the
 * icon refresh.
 */
package com.ixlato.healthmap.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A strip of one icon tab per page of a ViewPager. The current page's tab shows its selected icon;
 * tapping a tab shows its page. The strip listens to the pager itself and hands each page change
 * on to the listener set with setOnPageChangeListener.
 */
public class ImagePagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Implemented by the pager's adapter: the two icons of each page.
     */
    public interface IconTabProvider {
        Drawable getPageIcon(int position);

        Drawable getPageIconSelected(int position);
    }

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    public ImagePagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab row stretch to the scroll view's width when its content is narrower.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        // Dividers show only after setDividerColor supplies a drawable.
        tabsContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This replaces any listener set on the pager directly, so other code must register
        // through setOnPageChangeListener.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Icons change before the delegate hears of the selection.
                updateTabIcons();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });

        // Calling setViewPager again rebuilds the tabs from scratch.
        tabsContainer.removeAllViews();
        // The adapter must be set before this call and must implement IconTabProvider, or
        // updateTabIcons fails on the cast.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setContentDescription(pager.getAdapter().getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabIcons();
    }

    private void updateTabIcons() {
        IconTabProvider provider = (IconTabProvider) pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ImageView tab = (ImageView) tabsContainer.getChildAt(i);
            tab.setImageDrawable(i == pager.getCurrentItem() ? provider.getPageIconSelected(i)
                    : provider.getPageIcon(i));
        }
    }

    public void setDividerColor(int color) {
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(color);
        // Size 1×1 makes the divider one pixel wide, and its height follows the tab row.
        divider.setSize(1, 1);
        tabsContainer.setDividerDrawable(divider);
    }

    /**
     * Read on every event, so it may be set before or after setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }
}
