/*
 * A ViewPager adapter over a fixed list. instantiateItem gives getMyView the item for the page and
 * returns its result as the page key, and destroyItem casts that same object to a View to remove
 * it. isViewFromObject matches by identity, so getMyView must return the page's own View.
 */
package com.dormetro.taaleemmasr.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * A pager adapter whose pages are made by the subclass, which adds each page to the container.
 */
public abstract class GenericSliderAdapter<T> extends PagerAdapter {

    private final Context context;
    /**
     * Held as given, not copied; getCount reads its size on each call.
     */
    private final List<T> items;

    public GenericSliderAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract View getMyView(ViewGroup container, int position, T data);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return getMyView(container, position, items.get(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
