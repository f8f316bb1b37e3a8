/*
 * Image view that forces itself square and paints its bitmap clipped to a circle. onMeasure
 * shrinks the view to its smaller measured side and stores half of that as the radius. onDraw uses
 * that radius to scale a BitmapShader so the bitmap's shorter side spans the diameter, then fills
 * a circle with it. With no drawable it falls back to normal ImageView drawing.
 */
package com.calneza.teacher_client_app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CircleImageView extends AppCompatImageView {
    private Paint paint;
    private int radius;
    private float scale;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // E.g. a measured size of 300x200 becomes 200x200 with a radius of 100.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        radius = size / 2;
        setMeasuredDimension(size, size);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        paint = new Paint();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The drawable must be a BitmapDrawable for this cast to succeed.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // E.g. radius 100 and a 400x250 bitmap give a scale of 200/250 = 0.8. The shader
            // starts at the top-left, so the scaled 320-pixel width extends 120 pixels past the
            // circle on the right.
            scale = radius * 2.0f / Math.min(bitmap.getHeight(), bitmap.getWidth());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawCircle(radius, radius, radius, paint);
        }else{
            super.onDraw(canvas);
        }

    }
}
