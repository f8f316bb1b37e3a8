/*
 * Turns a TextView into a resend button with a countdown. start loads the full duration and posts
 * a tick message; the handler then reposts itself every tickMillis, showing the seconds left while
 * the view is disabled, and restores the enabled colours and resend text once the time runs out.
 * The TextView is held weakly, so rescheduling stops after the view is collected. The chained
 * setters should be called before start. setOnClickListener wraps the caller's listener so that
 * each accepted click restarts the countdown first.
 */
package com.calneza.teacher_client_app.utils;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CountdownTextHelper {
    /**
     * Identifies tick messages, so removeMessages can clear a pending tick without touching other
     * messages.
     */
    private final int tickMessage = 10010;//用来启动Handler开始倒计时和计时结束的标记
    private WeakReference<TextView> textViewRef;
    private Handler handler;
    private long totalMillis = 60 * 1000;//一共需要的时间
    private long remainingMillis;//剩余的时间
    private String resendText = "重新发送";//计时文本之后的字符串
    private long tickMillis = 1 * 1000;//多长时间执行一次任务
    private int enabledTextColor = android.R.color.white;//textview可以点击的文本颜色
    private int disabledTextColor = android.R.color.white;//textview不可点击的文本颜色
    private int enabledBackground = 0;//textview可以点击的背景色
    private int disabledBackground = 0;//textview不可点击的背景色

    public CountdownTextHelper(TextView textView) {
        textViewRef = new WeakReference<>(textView);

        // Bound to the looper of the thread that builds the helper, so it must be built on the
        // main thread for the view updates to be legal.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == tickMessage) {
                    // With the 60 s default and 1 s tick, ticks show 60 down to 1, and the 61st
                    // message, 60 s after start, enables the view; the display comes before the
                    // subtraction, so the first tick shows the full time.
                    if (remainingMillis > 0) {//更新界面
                        updateView(false);
                        remainingMillis -= tickMillis;
                        // Once the view is gone no further tick is posted, which ends the chain.
                        if (textViewRef.get() != null) {//WeakReference获取TextView对象
                            handler.sendEmptyMessageDelayed(tickMessage, tickMillis);
                        }
                    } else {//休眠时间用完,显示可重新获取
                        updateView(true);
                    }
                }
            }
        };
    }

    /**
     * 设置倒计时持续时间
     */
    public CountdownTextHelper setDuration(long totalMillis) {
        this.totalMillis = totalMillis;
        return this;
    }

    /**
     * 更新textview背景色和文本颜色
     * 并更新text信息
     *
     * @param isEnabled
     */
    private void updateView(boolean isEnabled) {
        // Colours and background change only when clickability flips, so repeated ticks rewrite
        // just the text; a background of 0 means none is set.
        TextView textView = textViewRef.get();

        if (textView != null) {
            if (isEnabled) {
                if (textView.isClickable() == false) {
                    textView.setClickable(isEnabled);
                    textView.setTextColor(textView.getResources().getColor(enabledTextColor));
                    if (enabledBackground > 0) {
                        textView.setBackgroundResource(enabledBackground);
                    }
                    textView.setText(resendText);
                }
            } else {
                if (textView.isClickable()) {
                    textView.setClickable(isEnabled);
                    textView.setTextColor(textView.getResources().getColor(disabledTextColor));
                    if (disabledBackground > 0) {
                        textView.setBackgroundResource(disabledBackground);
                    }
                }
                int displayTime = (int) (remainingMillis / 1000);
                textView.setText(displayTime + "秒后" + resendText);
            }
        }
    }

    /**
     * 设置文本颜色
     *
     * @param enabledTextColor:  textview可以点击的文本颜色
     * @param disabledTextColor: textview不可点击的文本颜色
     */
    public CountdownTextHelper setTextColors(@ColorRes int enabledTextColor, @ColorRes int disabledTextColor) {
        this.enabledTextColor = enabledTextColor;
        this.disabledTextColor = disabledTextColor;
        return this;
    }

    /**
     * 设置TextView的背景色
     *
     * @param enabledBackground:  textview可以点击的背景色
     * @param disabledBackground: textview不可点击的背景色
     */
    public CountdownTextHelper setBackgrounds(@ColorRes int enabledBackground, @ColorRes int disabledBackground) {
        this.enabledBackground = enabledBackground;
        this.disabledBackground = disabledBackground;
        return this;
    }

    /**
     * 将剩余时间更新为所有的时间并发送标志用来启动倒计时功能
     * 启动整个过程
     */
    public CountdownTextHelper start() {
        this.remainingMillis = totalMillis;
        handler.sendEmptyMessage(tickMessage);

        return this;
    }

    /**
     * 根据当前textview来监听和返回点击事件
     * 在其中移除handler的消息,以免引起混淆或重叠
     *
     * @param listener：检测的一些条件后的监听器
     */
    public CountdownTextHelper setOnClickListener(@Nullable View.OnClickListener listener) {
        TextView textView = textViewRef.get();

        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击太快,导致handle同时存在多条消息,要移除之前的消息
                    if (ClickGuard.isFastClick(v)) {//点击间隔小于1秒
                    } else {
                        // Clears any pending tick first so that only one tick chain runs after the
                        // restart.
                        handler.removeMessages(tickMessage);
                        start();//重新开始
                        if (listener != null) {
                            listener.onClick(v);//执行操作
                        }
                    }
                }
            });
        }

        return this;
    }
}
