/*
 * An image view that measures itself against its height constraint in both directions.
 */
package com.velvara.sdklibrary.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImage extends AppCompatImageView {
    public SquareImage(Context context) {
        super(context);
    }

    public SquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming width spec is ignored and the height spec is passed for both, so an exact
        // height of 200px yields a 200x200 view.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
