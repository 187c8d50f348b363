/*
 * Shows the comments of one course from a list passed in the arguments and lets the host append
 * new ones. onBindView only sets up the layout manager. The adapter is built later in
 * onLazyInitView from the argument list, and addComment appends to that same list and refreshes
 * it. addComment therefore needs onLazyInitView to have run first, since the adapter is null until
 * then.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solridex.mint.R;
import com.solridex.mint.adapter.CourseCommentAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.model.CouserCommentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Comment list for one course; the list is handed in through arguments and later grows locally via
 * addComment.
 */
public class CouserCommentFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private CourseCommentAdapter courseCommentAdapter;
    private List<CouserCommentItem> couserCommentItems = new ArrayList<>();
    private String courseId;


    public static CouserCommentFragment newInstance(String courseId, List<CouserCommentItem> couserCommentItems) {
        Bundle args = new Bundle();
        // The cast requires the caller's list to be a Serializable type such as ArrayList, or it
        // throws ClassCastException.
        args.putSerializable("Comment", (Serializable) couserCommentItems);
        args.putString("courseId", courseId);
        CouserCommentFragment fragment = new CouserCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_course_comment;
    }

    private void assignViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // This replaces the initial empty list with the one from the arguments, which the adapter
        // and addComment then share.
        couserCommentItems = (List<CouserCommentItem>) getArguments().getSerializable("Comment");
        courseId = getArguments().getString("courseId");
        courseCommentAdapter = new CourseCommentAdapter(couserCommentItems);
        recyclerView.setAdapter(courseCommentAdapter);
        courseCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Only logs the tapped view's tag; the cast expects that tag to be a String or
                // null.
                String tag = (String) view.getTag();
                Log.e("111-->", tag + "");
            }
        });
        // The empty layout takes the list's place while it has no comments.
        courseCommentAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
    }

    public void addComment(CouserCommentItem couserCommentItem) {
        // Appends to the list the adapter was built over, then redraws every row so the new
        // comment appears.
        couserCommentItems.add(couserCommentItem);
        courseCommentAdapter.notifyDataSetChanged();
    }
}
