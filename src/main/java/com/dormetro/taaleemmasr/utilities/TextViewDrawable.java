/*
 * Lets layout XML set start, top, end and bottom icons on a text view through the custom
 * TextViewDrawable attributes. The constructors that receive an AttributeSet pass it to initAttrs
 * after the superclass has applied the standard attributes, and the context-only constructor sets
 * no icons. initAttrs loads all four drawables, then applies them together as relative compound
 * drawables.
 */
package com.dormetro.taaleemmasr.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.dormetro.taaleemmasr.R;

public class TextViewDrawable extends AppCompatTextView {

    public TextViewDrawable(Context context) {
        super(context);
    }

    public TextViewDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
    }

    public TextViewDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs);
    }

    /**
     * With a null attrs, as when the view is built in code, nothing is set; an attribute left out
     * of the XML yields a null drawable, so that side shows no icon.
     */
    void initAttrs(Context context, AttributeSet attrs) {
        Drawable start = null;
        Drawable top = null;
        Drawable end = null;
        Drawable bottom = null;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewDrawable);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                start = a.getDrawable(R.styleable.TextViewDrawable_drawableStartTv);
                end = a.getDrawable(R.styleable.TextViewDrawable_drawableEndTv);
                bottom = a.getDrawable(R.styleable.TextViewDrawable_drawableBottomTv);
                top = a.getDrawable(R.styleable.TextViewDrawable_drawableTopTv);
            } else {
                // Before Lollipop the resource ids are read instead, with -1 marking an absent
                // attribute, and AppCompatResources resolves them so vector drawables still load
                // on those versions.
                int startId = a.getResourceId(R.styleable.TextViewDrawable_drawableStartTv, -1);
                int endId = a.getResourceId(R.styleable.TextViewDrawable_drawableEndTv, -1);
                int bottomId = a.getResourceId(R.styleable.TextViewDrawable_drawableBottomTv, -1);
                int topId = a.getResourceId(R.styleable.TextViewDrawable_drawableTopTv, -1);

                if (startId != -1) {
                    start = AppCompatResources.getDrawable(context, startId);
                }

                if (endId != -1) {
                    end = AppCompatResources.getDrawable(context, endId);
                }

                if (bottomId != -1) {
                    bottom = AppCompatResources.getDrawable(context, bottomId);
                }

                if (topId != -1) {
                    top = AppCompatResources.getDrawable(context, topId);
                }
            }

            // The relative setter places start and end by layout direction and exists only from
            // API 17, so below that level the loaded drawables are not applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
            }

            // Recycling returns the TypedArray to its pool, so it must come after the last read
            // from a.
            a.recycle();
        }
    }
}
