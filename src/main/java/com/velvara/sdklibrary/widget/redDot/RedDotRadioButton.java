/*
 * A radio-style button made of a centred image and a small red dot drawn at the image's top-right
 * corner. A click checks it through setChildChecked, which notifies the listener only when the
 * state actually changes and then applies the state. setChecked on its own just marks this view
 * and its children selected, so state-list drawables show the checked look. The dot stays hidden
 * until showDot is called.
 */
package com.velvara.sdklibrary.widget.redDot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;

/**
 * 红点图片
 */
public class RedDotRadioButton extends RelativeLayout{

    private OnChildCheckedChangeListener checkedChangeListener;

    private ImageView dotView;

    private ImageView imageView;

    private Context context;

    private boolean checked = false;


    public RedDotRadioButton(Context context) {
        this(context, null);
    }

    public RedDotRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        initView();
    }

    private void initView() {
        dotView = new ImageView(context);
        imageView = new ImageView(context);

        // The dot is a fixed 10dp square; onLayout sets its position, not these params.
        LayoutParams dotParams = new LayoutParams(AppUtils.dpToPx(context, 10.0F), AppUtils.dpToPx(context, 10.0F));
        dotView.setLayoutParams(dotParams);

        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageParams);

        dotView.setImageResource(ResourceUtils.getResourceId(context, "drawable", "red_dot"));

        addView(imageView);
        // Added after the image so the dot draws on top of it.
        addView(dotView);

        dotView.setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click always asks for the checked state, so clicking a button that is already
                // checked reports nothing.
                setChildChecked(true);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Moves the dot after RelativeLayout's pass so its left edge meets the image's right edge
        // and its top meets the image's top; an image ending at x 80 with top 10 and a 30px dot
        // gives bounds 80,10,110,40.
        int left = imageView.getRight();
        int top = imageView.getTop();
        int right = left + dotView.getMeasuredWidth();
        int bottom = top + dotView.getMeasuredHeight();

        dotView.layout(left, top, right, bottom);
    }

    public void setImageDisplay(int imageId) {
        imageView.setImageResource(imageId);
    }

    private void setChildChecked(boolean checked) {
        // The listener runs before the field is updated, so during the callback this.checked still
        // holds the old state.
        if (checkedChangeListener != null && RedDotRadioButton.this.checked != checked) {
            checkedChangeListener.onCheckedChanged(RedDotRadioButton.this, checked);
        }
        setChecked(checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Marking this view and each child selected lets their selectors show the checked look; no
        // listener is called here.
        setSelected(checked);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(checked);
        }
    }

    public void toggle() {
        setChildChecked(!checked);
    }

    public void setOnChildCheckedChangeListener(OnChildCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void showDot() {
        dotView.setVisibility(VISIBLE);
    }

    public void hideDot() {
        dotView.setVisibility(GONE);
    }

    public interface OnChildCheckedChangeListener {

        void onCheckedChanged(RedDotRadioButton view, boolean checked);

    }
}
