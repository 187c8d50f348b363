/*
 * Everything runs in the constructor. The first three constructors hand their arguments to the
 * fourth, which sets the layout, builds one row per item, wires cancel, pins the window to the
 * bottom at full width and then displays the dialog. Each row's listener keeps its own position
 * and text. A tap dismisses the sheet first and only then calls the listener, so the callback runs
 * while the sheet is already closing.
 */
package com.solridex.mint.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solridex.mint.R;

import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet listing the given texts, shown when created. Tapping one closes the sheet and
 * reports its position and text; 取消 just closes it.
 */
public class CustomSelectorDailog extends Dialog {

    public interface OnDialogSelectListener {
        void onSelectText(int position, String text);
    }

    public CustomSelectorDailog(Context context, List<String> items, OnDialogSelectListener listener) {
        // Passing "" as the title means the title view is left as the layout sets it.
        this(context, "", items, listener);
    }

    public CustomSelectorDailog(Context context, String[] items, OnDialogSelectListener listener) {
        this(context, "", Arrays.asList(items), listener);
    }

    public CustomSelectorDailog(Context context, String title, String[] items, OnDialogSelectListener listener) {
        this(context, title, Arrays.asList(items), listener);
    }

    public CustomSelectorDailog(Context context, String title, List<String> items, final OnDialogSelectListener listener) {
        super(context, R.style.normal_theme_dialog_bottom);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_selector);
        TextView tvTitle = findViewById(R.id.tv_selector_title);
        // Only a non-empty title is written and made visible; with null or "" the view is not
        // touched.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        LinearLayout ltItems = findViewById(R.id.lt_selector_items);
        // Rows are 50dp high, converted here to pixels; at a density of 3.0 that is 150 px.
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            // The anonymous listener can only capture effectively final locals, so the loop index
            // and text are copied first.
            final int position = i;
            final String text = items.get(i);
            TextView item = new TextView(context);
            item.setText(text);
            item.setTextSize(16);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundColor(0xFFFFFFFF);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
            // Rows after the first get a 1 px top margin (pixels, not dp), which leaves a thin gap
            // above each of them.
            params.topMargin = i == 0 ? 0 : 1;
            ltItems.addView(item, params);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // A null listener is allowed; the tap then only closes the sheet.
                    if (listener != null) {
                        listener.onSelectText(position, text);
                    }
                }
            });
        }
        findViewById(R.id.tv_selector_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        // getWindow() can return null, so the bottom gravity and full-width layout are applied
        // only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        show();
    }
}
