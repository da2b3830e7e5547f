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

    void initAttrs(Context context, AttributeSet attrs) {
        Drawable start = null;
        Drawable top = null;
        Drawable end = null;
        Drawable bottom = null;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewDrawable);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                start = a.getDrawable(2);
                end = a.getDrawable(1);
                bottom = a.getDrawable(0);
                top = a.getDrawable(3);
            } else {
                int startId = a.getResourceId(2, -1);
                int endId = a.getResourceId(1, -1);
                int bottomId = a.getResourceId(0, -1);
                int topId = a.getResourceId(3, -1);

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

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
            }

            a.recycle();
        }
    }
}
