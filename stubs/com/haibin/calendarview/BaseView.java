// Stand-in for the calendar widget library, written from this app's calls: the part the month
// and week views share, with the paints and sizes that the app's views draw with.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

abstract class BaseView extends View {

    /** Day text of the shown month. */
    protected Paint mCurMonthTextPaint = text(0xFF333333, 16);
    /** Day text of other months. */
    protected Paint mOtherMonthTextPaint = text(0xFFBBBBBB, 16);
    /** Lunar text. */
    protected Paint mCurMonthLunarTextPaint = text(0xFF999999, 10);
    /** Lunar text of the selected day. */
    protected Paint mSelectedLunarTextPaint = text(0xFFFFFFFF, 10);
    /** Lunar text of a marked day. */
    protected Paint mSchemeLunarTextPaint = text(0xFFFFFFFF, 10);
    /** Mark of a scheme day; takes that day's scheme colour before it is drawn. */
    protected Paint mSchemePaint = fill(0xFF56C0FE);
    /** Background of the selected day. */
    protected Paint mSelectedPaint = fill(0xFFFFA03A);
    /** Day text of a marked day. */
    protected Paint mSchemeTextPaint = text(0xFFFFFFFF, 16);
    /** Day text of the selected day. */
    protected Paint mSelectTextPaint = text(0xFFFFFFFF, 16);
    /** Day text of today. */
    protected Paint mCurDayTextPaint = text(0xFFFF4A4A, 16);
    /** Cell height. */
    protected int mItemHeight;
    /** Cell width. */
    protected int mItemWidth;
    /** Text baseline that centres a line of day text in a cell. */
    protected int mTextBaseLine;

    CalendarView owner;
    /** The days shown, seven a row. */
    final List<Calendar> items = new ArrayList<>();
    private final GestureDetector detector;

    BaseView(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int rows = items.size() / 7;
                int index = (int) (e.getY() * rows / getHeight()) * 7 + (int) (e.getX() * 7 / getWidth());
                if (index >= 0 && index < items.size()) {
                    owner.select(items.get(index), true);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                owner.fling(velocityX, velocityY);
                return true;
            }
        });
    }

    /**
     * Colours and text sizes are fixed here; the library sets these paints from the calendar's
     * colour and text-size layout attributes.
     */
    private Paint text(int color, int sp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        return paint;
    }

    private Paint fill(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /** Called before each drawing, once the sizes are set. */
    protected void onPreviewHook() {
    }

    /** Draws one day whose cell starts at (x, y). */
    abstract void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each week row is a fixed 56 dp here; the library takes the row height from the
        // calendar's calendar_height attribute.
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cellHeight * (items.size() / 7));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = items.isEmpty() ? 0 : getHeight() / (items.size() / 7);
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = (int) (mItemHeight / 2 - (metrics.ascent + metrics.descent) / 2);
        onPreviewHook();
        for (int index = 0; index < items.size(); index++) {
            Calendar day = items.get(index);
            Calendar mark = owner.scheme(day);
            if (mark != null) {
                mSchemePaint.setColor(mark.getSchemeColor());
            }
            drawDay(canvas, day, index % 7 * mItemWidth, index / 7 * mItemHeight, mark != null, owner.isSelected(day));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
