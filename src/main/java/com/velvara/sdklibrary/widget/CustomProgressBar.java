/*
 * A ProgressBar with a fixed max of 100 that draws its percentage as white 12sp text over the bar.
 * Each setProgress call rebuilds the label before passing the value on. onDraw centres that label
 * horizontally within the filled part of the bar and vertically within the view, so the text moves
 * along as progress grows.
 */
package com.velvara.sdklibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.velvara.sdklibrary.util2.DensityUtils;

public class CustomProgressBar extends ProgressBar{

    private Context context;
    Paint textPaint;
    String text;

    public CustomProgressBar(Context context) {
        super(context);
        initView(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors call this; setMax(100) makes the percentage computed in setText equal
     * the raw progress.
     */
    private void initView(Context context) {
        this.context = context;

        setMax(100);

        initPaint();
    }

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Takes the horizontal centre of the filled part and subtracts the text's own centre:
        // width 400 and progress 50 give 400*0.5/2 = 100, and a text bounds centre of 15 puts the
        // text at x 85.
        int x = (int) (getWidth()*((float)getProgress()/(float)getMax())/2f - bounds.centerX());
        // Subtracting the bounds' centreY, usually negative because glyph bounds sit above the
        // baseline, moves the baseline down so the glyphs are centred vertically.
        int y = getHeight() / 2 - bounds.centerY();
        canvas.drawText(text, x, y, textPaint);
    }

    private void initPaint() {

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.spToPx(context, 12.0F));
    }

    private void setText(int progress) {
        // Integer percentage of the max, so progress 37 of 100 gives 37 and the label "37%".
        int i = (progress * 100) / this.getMax();
        text = String.valueOf(i) + "%";
    }

}
