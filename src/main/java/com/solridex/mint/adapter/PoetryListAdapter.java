/*
 * Shows each string as a poem with line breaks and registers btn_copy, so taps on the copy button
 * reach the owner's item child click listener.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;

import java.util.List;

public class PoetryListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private RequestOptions options;

    public PoetryListAdapter(@Nullable List<String> data) {
        super(R.layout.layout_poetry_item, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // Full-width commas and full stops both become newlines, so "A，B。" shows as A and B on two
        // lines, followed by a trailing empty line.
        helper.setText(R.id.tv_poetry, item.replace("，", "\n").replace("。", "\n"));
        helper.addOnClickListener(R.id.btn_copy);
    }


}
