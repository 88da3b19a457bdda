/*
 * A LinearLayout whose measured height is capped at 70% of the value DensityUtils.getScreenHeight
 * returns, computed once in each constructor. onMeasure rewrites the incoming height spec before
 * LinearLayout measures, so content taller than the cap is limited to it.
 */
package com.velvara.sdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velvara.sdklibrary.util2.DensityUtils;

/**
 * 高度不超过屏幕高度 70% 的 LinearLayout
 */
public class MaxHeightLinearLayout extends LinearLayout{

    private Context context;
    private double maxHeight;

    public MaxHeightLinearLayout(Context context) {
        super(context);
        this.context = context;
        // Kept as a double and truncated to int only when applied; a screen height of 1920 gives
        // 1344.
        maxHeight = DensityUtils.getScreenHeight(this.context) * 0.7;
    }

    public MaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        maxHeight = DensityUtils.getScreenHeight(this.context) * 0.7;
    }

    public MaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        maxHeight = DensityUtils.getScreenHeight(this.context) * 0.7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // An exact height above the cap is reduced to the cap, and smaller exact heights pass
        // through unchanged.
        if (mode == View.MeasureSpec.EXACTLY) {
            if (height > maxHeight) {
                height = (int) maxHeight;
            }
        } else if (mode == View.MeasureSpec.UNSPECIFIED) {
            // With no limit from the parent, the cap becomes the upper bound, so the layout wraps
            // its content but never grows past the cap.
            height = (int) maxHeight;
            mode = View.MeasureSpec.AT_MOST;
        } else if (mode == View.MeasureSpec.AT_MOST) {
            // An AT_MOST limit keeps whichever is smaller, the parent's limit or the cap.
            if (height > maxHeight) {
                height = (int) maxHeight;
            }
        }

        // EXACTLY still forces the capped size, and AT_MOST (which UNSPECIFIED becomes) allows
        // anything up to it.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, mode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
