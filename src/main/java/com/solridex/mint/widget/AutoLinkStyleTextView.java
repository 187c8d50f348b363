/*
 * Rewrites its own text so that each 《...》 run, with both brackets, becomes a clickable span in
 * #30A2FC without an underline. A click passes a type, chosen from the title, to the
 * ClickCallBack. addStyle works only on the text present when it is called, so it runs after
 * setText and again whenever the text changes.
 */
package com.solridex.mint.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * Agreement line whose 《...》 titles become blue links: a title naming 隐私 reports type 1 (privacy
 * policy), any other title type 0 (user agreement).
 */
public class AutoLinkStyleTextView extends AppCompatTextView {

    public interface ClickCallBack {
        void onClick(int type);
    }

    private ClickCallBack mClickCallBack;

    public AutoLinkStyleTextView(Context context) {
        super(context);
    }

    public AutoLinkStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkStyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns every 《...》 in the current text into a link.
     */
    public void addStyle() {
        String text = getText().toString();
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf('《');
        while (start >= 0) {
            // The search starts at the opening bracket to find that title's closing bracket. An
            // unmatched 《 stops the scan and leaves the rest of the text unstyled.
            int end = text.indexOf('》', start);
            if (end < 0) {
                break;
            }
            // substring(start, end) covers 《 and the title but not 》. For example, 《隐私政策》 gives
            // type 1 and 《用户协议》 gives type 0.
            final int type = text.substring(start, end).contains("隐私") ? 1 : 0;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The type is fixed for each span, but the callback is read at click time, so
                    // it can be set after addStyle.
                    if (mClickCallBack != null) {
                        mClickCallBack.onClick(type);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#30A2FC"));
                    ds.setUnderlineText(false);
                }
            }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf('《', end);
        }
        setText(spannable);
        // LinkMovementMethod is what delivers taps to a ClickableSpan. The transparent highlight
        // hides the tap background.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setOnClickCallBack(ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
    }
}
