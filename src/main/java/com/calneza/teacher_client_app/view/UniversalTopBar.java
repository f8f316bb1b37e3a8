/*
 * Title bar built by inflating the universal_top_title_bar layout into this RelativeLayout and
 * caching its back button, title, right button container, right image and right text. Callers
 * configure it through setters that forward to those child views, or take the views directly
 * through the getters. Every setter dereferences its view without a null check, so the layout must
 * contain all five ids.
 */
package com.calneza.teacher_client_app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calneza.teacher_client_app.R;

public class UniversalTopBar extends RelativeLayout {

    private ImageView backButton;
    private LinearLayout rightButton;
    private ImageView rightImage;
    private TextView titleText;
    private TextView rightText;

    public UniversalTopBar(Context context) {
        // Passes null attrs so both constructors share one inflation path.
        this(context, null);
    }

    public UniversalTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children directly to the bar; the
        // findViewById lookups below depend on that having happened first.
        View.inflate(context, R.layout.universal_top_title_bar, this);
        backButton = (ImageView) findViewById(R.id.title_back_btn);
        rightButton = (LinearLayout) findViewById(R.id.title_right_btn);
        rightImage = (ImageView) findViewById(R.id.title_right_img);
        titleText = (TextView) findViewById(R.id.title_text);
        rightText=(TextView) findViewById(R.id.title_right_text);
    }

    /**
     * 设置左侧按钮是否显示
     *
     * @param visibility 是否显示
     */
    public void setBackBtnVisibility(boolean visibility) {
        // Hiding uses INVISIBLE rather than GONE, so the view keeps its space and the other views
        // in the RelativeLayout do not shift.
        backButton.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitleTextVisibility(boolean visibility) {
        titleText.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightImgVisibility(boolean visibility) {
        rightImage.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightTextVisibility(boolean visibility) {
        rightText.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightBtnVisibility(boolean visibility) {
        rightButton.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnBackBtnListener(View.OnClickListener l) {
        backButton.setOnClickListener(l);
    }

    /**
     * The listener goes on the LinearLayout container, not on the right image or text views.
     */
    public void setOnRightBtnListener(View.OnClickListener l) {
        rightButton.setOnClickListener(l);
    }

    /**
     * The id must be a drawable resource id; it is passed straight to setImageResource.
     */
    public void setBackBtnImage(int id) {
        backButton.setImageResource(id);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setRightImage(int id) {
        rightImage.setImageResource(id);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public ImageView getBackView() {
        return backButton;
    }

    public TextView getTitleView() {
        return titleText;
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public LinearLayout getRightBtnView() {
        return rightButton;
    }
}
