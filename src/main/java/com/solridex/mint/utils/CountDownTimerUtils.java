package com.solridex.mint.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the "get SMS code" button: while it runs the button shows the seconds left and
 * cannot be tapped; when it ends (or onFinish is called directly) the button is usable again.
 * The context argument is not needed by this timer.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;

    /**
     * Times are in milliseconds, e.g. 60000 and 1000 for a 60-second countdown ticking each
     * second.
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set again on every tick, so the button stays locked even if something re-enabled it.
        mTextView.setClickable(false);
        // Rounded up, so a 60 s timer starts at "60秒后重发".
        mTextView.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        // Also reached through a direct onFinish() call, which unlocks the button even while the
        // timer still runs.
        mTextView.setClickable(true);
    }
}
