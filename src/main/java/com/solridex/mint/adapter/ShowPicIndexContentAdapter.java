/*
 * Shows a vertical list of catalog sections, each with a title and its own horizontal strip of
 * exhibition pictures driven by ShowPicIndexContentChildAdapter. Tapping a picture in a strip
 * opens ShowGroupInfoActivity with that picture's path and content text. Both are taken from the
 * section's exhibition list at the tapped position.
 */
package com.solridex.mint.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.activity.ShowGroupInfoActivity;
import com.solridex.mint.model.PicIndexContentBean;

import java.util.List;

public class ShowPicIndexContentAdapter extends BaseQuickAdapter<PicIndexContentBean, BaseViewHolder> {

    public ShowPicIndexContentAdapter(@Nullable List<PicIndexContentBean> data) {
        super(R.layout.adapter_pic_index_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PicIndexContentBean item) {
        helper.setText(R.id.tv_catelog_title, item.value);
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        // A fresh layout manager and child adapter are made on every bind. A recycled row
        // therefore always shows the current section's pictures, and its strip starts again from
        // the first item.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        ShowPicIndexContentChildAdapter childAdapter = new ShowPicIndexContentChildAdapter(item.exhibitionBeanList);
        childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With CLEAR_TOP, if the activity is already in the task, the activities above it
                // are closed and that instance receives this intent instead of a new copy being
                // stacked.
                final Intent intent = new Intent(mContext, ShowGroupInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This is the same choice the child adapter makes for the thumbnail: imgUrl when
                // non-empty, else imageUrl, so the opened picture matches the one tapped. The
                // child adapter has no headers, so position indexes exhibitionBeanList directly.
                if (TextUtils.isEmpty(item.exhibitionBeanList.get(position).imgUrl)) {
                    intent.putExtra("picPath", item.exhibitionBeanList.get(position).imageUrl);
                } else {
                    intent.putExtra("picPath", item.exhibitionBeanList.get(position).imgUrl);
                }
                intent.putExtra("content", item.exhibitionBeanList.get(position).content);
                mContext.startActivity(intent);

            }
        });
        recyclerView.setAdapter(childAdapter);

    }
}
