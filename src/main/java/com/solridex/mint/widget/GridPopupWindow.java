/*
 * Everything happens in the constructor. It inflates popup_grid, sets the title, wires the close
 * button and backs the GridView with an adapter that reads the caller's list directly rather than
 * a copy. It then shows the popup as a drop-down under the anchor. A tapped cell dismisses the
 * popup first and then reports the ClassifyBean at that position together with the position
 * itself.
 */
package com.solridex.mint.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solridex.mint.R;
import com.solridex.mint.model.ClassifyBean;

import java.util.List;

/**
 * Drop-down under the anchor with every category label ({@link ClassifyBean#value}) in a
 * four-column grid; tapping one closes it and reports the category and its index.
 */
public class GridPopupWindow extends PopupWindow {

    public interface GridSelectedListener {
        void Selected(ClassifyBean classifyBean, int index);
    }

    public GridPopupWindow(final Context context, View anchor, String title, final List<ClassifyBean> classifies,
                           final GridSelectedListener listener) {
        // The width fills the parent and the height wraps the content. Passing true makes the
        // popup focusable, so it takes touches and the back key closes it.
        super(LayoutInflater.from(context).inflate(R.layout.popup_grid, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        ((TextView) root.findViewById(R.id.tv_grid_title)).setText(title);
        root.findViewById(R.id.tv_grid_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        GridView gridView = root.findViewById(R.id.gv_grid_items);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The count is read from the caller's list on every call, so the grid shows that
                // list as it is when the grid lays out.
                return classifies.size();
            }

            @Override
            public Object getItem(int position) {
                return classifies.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused only when it is a TextView. Every attribute is set
                // again either way, so a reused cell never keeps another position's text or style.
                TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                float density = context.getResources().getDisplayMetrics().density;
                // The minimum height is 32dp; at density 2.0 that is 64 px.
                item.setMinHeight((int) (32 * density));
                item.setGravity(Gravity.CENTER);
                item.setTextSize(13);
                item.setTextColor(0xFF333333);
                item.setBackgroundColor(0xFFF2F2F2);
                item.setSingleLine(true);
                item.setText(classifies.get(position).value);
                return item;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // A null listener is allowed; the tap then only closes the popup.
                if (listener != null) {
                    listener.Selected(classifies.get(position), position);
                }
            }
        });
        // The transparent background goes with setOutsideTouchable. On older platform versions a
        // PopupWindow without a background does not react to outside touches or the back key.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        // The popup is shown only after the adapter and listeners are in place.
        showAsDropDown(anchor);
    }
}
