/*
 * Renders the reply-phrase search screen as one mixed list, with each row's layout picked by the
 * bean's ViewType. A phrase group row nests a vertical VerbalTrickChildItemAdapter that lists its
 * lines. A long press, or a tap on a line or its copy icon, copies that line when the group's look
 * flag is 1; otherwise it hands look to the listener set by setClickChildListener. The search bar
 * row only wires its buttons and tags, leaving the search itself to the host's item-child click
 * listener.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.model.VerbalTrickListItemBean;
import com.solridex.mint.model.VerbalTrickListPageBean;
import com.solridex.mint.utils.CommonUtils;

import java.util.List;

public class VerbalTrickListAdapter extends BaseQuickAdapter<VerbalTrickListItemBean, BaseViewHolder> {
    private RequestOptions options;
    /**
     * Optional: it is set through setClickChildListener and checked for null before use. When it
     * is absent, phrase groups with look other than 1 do nothing on press.
     */
    private onClickChildListener mOnClickChildListener;
    /**
     * Twenty entries: the ten head backgrounds in order, listed twice, so index i and index i + 10
     * give the same drawable.
     */
    private int[] bgSpeech = new int[]{
            R.drawable.bg_speech_head_1,
            R.drawable.bg_speech_head_2,
            R.drawable.bg_speech_head_3,
            R.drawable.bg_speech_head_4,
            R.drawable.bg_speech_head_5,
            R.drawable.bg_speech_head_6,
            R.drawable.bg_speech_head_7,
            R.drawable.bg_speech_head_8,
            R.drawable.bg_speech_head_9,
            R.drawable.bg_speech_head_10,
            R.drawable.bg_speech_head_1,
            R.drawable.bg_speech_head_2,
            R.drawable.bg_speech_head_3,
            R.drawable.bg_speech_head_4,
            R.drawable.bg_speech_head_5,
            R.drawable.bg_speech_head_6,
            R.drawable.bg_speech_head_7,
            R.drawable.bg_speech_head_8,
            R.drawable.bg_speech_head_9,
            R.drawable.bg_speech_head_10};

    public VerbalTrickListAdapter(@Nullable List<VerbalTrickListItemBean> data) {
        // No single layout is passed here. Every row layout comes from the multi-type delegate
        // registered below, keyed by the bean's ViewType field.
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<VerbalTrickListItemBean>() {
            @Override
            protected int getItemType(VerbalTrickListItemBean verbalTrickListItemBean) {
                return verbalTrickListItemBean.ViewType;
            }
        });
        options = RequestOptions.bitmapTransform(new RoundedCorners(20)).placeholder(R.color.transparent);
        // 1: search bar, 2: trick list, 4: empty result, 5: search type header
        getMultiTypeDelegate()
                .registerItemType(VerbalTrickListItemBean.LIST_ITEM, R.layout.adapter_verbal_trick_list_item)
                .registerItemType(VerbalTrickListItemBean.SEARCH_ITEM, R.layout.adapter_search_item)
                .registerItemType(VerbalTrickListItemBean.EMPTY_ITEM, R.layout.layout_empty_view)
                .registerItemType(VerbalTrickListItemBean.SEARCH_TYPE_ITEM, R.layout.layout_serach_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, VerbalTrickListItemBean item) {
        // The view type was resolved from item.ViewType when the holder was created, so switching
        // on it matches the layout inflated for this row.
        switch (helper.getItemViewType()) {
            case VerbalTrickListItemBean.LIST_ITEM:
                helper.setText(R.id.tv_title, item.verbalTrickListPageBean.title);
                RecyclerView recyclerView = helper.getView(R.id.recycler_view);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                // A new child adapter and layout manager on every bind keep a recycled row from
                // showing the previous group's lines.
                VerbalTrickChildItemAdapter childItemAdapter = new VerbalTrickChildItemAdapter(
                        item.verbalTrickListPageBean.contents);
                recyclerView.setAdapter(childItemAdapter);
                final BaseQuickAdapter.OnItemLongClickListener copyListener = new BaseQuickAdapter.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                        // Only look equal to 1 allows copying; e.g. look 0 or 2 skips the copy and
                        // passes that value to onClickChild. The position comes from the child
                        // adapter, which has no headers, so it indexes contents directly.
                        if (item.verbalTrickListPageBean.look == 1) {
                            CommonUtils.copy(item.verbalTrickListPageBean.contents.get(position).content);
                            ToastUtil.showShort(mContext, "复制成功");
                        } else {
                            if (mOnClickChildListener != null) {
                                mOnClickChildListener.onClickChild(item.verbalTrickListPageBean.look);
                            }
                        }

                        // Returning false reports the long press as not consumed to the view's
                        // long-click handling.
                        return false;

                    }
                };
                childItemAdapter.setOnItemLongClickListener(copyListener);
                // A tap on the copy icon or the line does the same as a long press.
                childItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        copyListener.onItemLongClick(adapter, view, position);
                    }
                });

                break;
            case VerbalTrickListItemBean.SEARCH_ITEM:
                // Registering tv_search sends its taps to the host's item-child click listener.
                // The EditText stored as its tag lets that handler read the typed keyword.
                helper.addOnClickListener(R.id.tv_search);
                EditText et_search = helper.getView(R.id.et_search);
                et_search.setHint("50万+妹子说的话点击搜索回复话术");
                helper.setTag(R.id.tv_search, et_search);
                // Restores the keyword from the bean, so the query stays shown when the search row
                // is rebound after a scroll.
                et_search.setText(item.keyWord);
                helper.addOnClickListener(R.id.tv_fuzzy_search);
                // Each search-mode button carries the other button as its plain tag and the
                // EditText under the searchEditText key. A handler given either button can
                // therefore reach its counterpart and the input.
                helper.setTag(R.id.tv_fuzzy_search, helper.getView(R.id.tv_accurate_search));
                helper.setTag(R.id.tv_fuzzy_search, R.id.searchEditText, et_search);
                helper.addOnClickListener(R.id.tv_accurate_search);
                helper.setTag(R.id.tv_accurate_search, helper.getView(R.id.tv_fuzzy_search));
                helper.setTag(R.id.tv_accurate_search, R.id.searchEditText, et_search);
                break;
            // SEARCH_TYPE_ITEM has no case, so its layout is shown without any binding.
            case VerbalTrickListItemBean.EMPTY_ITEM:
                TextView tv = helper.getView(R.id.tv_empty);
                tv.setGravity(Gravity.CENTER);
                // Html.fromHtml turns the <br> into a line break, giving a two-line centered
                // message.
                tv.setText(Html.fromHtml("目前这句话暂时没有录入进去<br>话术每天都会更新，请明天再来搜索!"));
                break;
        }
    }

    public class VerbalTrickChildItemAdapter extends BaseQuickAdapter<VerbalTrickListPageBean.VerbalTrickContent, BaseViewHolder> {


        public VerbalTrickChildItemAdapter(@Nullable List<VerbalTrickListPageBean.VerbalTrickContent> data) {
            super(R.layout.adapter_verbal_trick_list_child_tem, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VerbalTrickListPageBean.VerbalTrickContent item) {
            helper.setText(R.id.tv_content, item.content);
            // sex 0 shows the women icon with blue text on a light blue round background; sex 1
            // shows the man icon with white text on a green gradient. Any other value sets none of
            // these, so a recycled row keeps its earlier look.
            if (item.sex == 0) {
                helper.setImageResource(R.id.img_sex, R.drawable.icon_women);
                helper.setBackgroundRes(R.id.tv_content, R.drawable.bg_lite_blue_round_bt);
                helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.text_blue));
            } else if (item.sex == 1) {
                helper.setImageResource(R.id.img_sex, R.drawable.icon_man);
                helper.setBackgroundRes(R.id.tv_content, R.drawable.bg_button_gradual_green);
                helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.white));

            }
            // Both targets reach the outer convert's child click listener, which runs the same
            // copy logic as a long press.
            helper.addOnClickListener(R.id.img_copy);
            helper.addOnClickListener(R.id.rlt_verbal);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off the notice for groups that cannot be
     * copied.
     */
    public void setClickChildListener(onClickChildListener clickChildListener) {
        mOnClickChildListener = clickChildListener;
    }

    /**
     * Receives the group's look value whenever copying is refused, that is, for every look other
     * than 1.
     */
    public interface onClickChildListener {
        void onClickChild(int look);
    }
}
