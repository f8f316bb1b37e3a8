/*
 * Shrinks the text size until the whole text fits the view's inner width, always starting again
 * from the size captured at construction. Trial sizes are measured on a private copy of the view's
 * paint, so only the final size is applied to the view. Fitting reruns whenever the text or the
 * view size changes.
 */
package com.calneza.teacher_client_app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoFitTextView extends AppCompatTextView {
    private float defaultTextSize;
    private Paint paint;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        paint = new Paint();
        paint.set(getPaint());
        defaultTextSize = getTextSize();
    }

    public AutoFitTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // During construction the width is still zero, so fitText returns early and never reaches
        // the paint before initPaint creates it.
        fitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(getText().toString(), getWidth());
    }

    public void fitText(String text, int textViewWidth) {
        if (textViewWidth > 0) {
            int availableWidth = textViewWidth - getPaddingLeft() - getPaddingRight();
            float textSize = defaultTextSize;
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(text);
            // Steps down one pixel at a time; e.g. 48px text measuring 360px against 300px
            // available ends near 40px, since measured width scales with size.
            while (textWidth > availableWidth) {
                textSize--;
                paint.setTextSize(textSize);
                textWidth = paint.measureText(text);
            }

            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            invalidate();//绘制界面
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
