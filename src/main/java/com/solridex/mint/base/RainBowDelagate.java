package com.solridex.mint.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solridex.mint.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of every screen. A subclass gives its layout (a layout id or a ready View) and binds it;
 * the shared top bar in the layout (back area lt_topbar_back, title tv_topbar_title, more icon
 * img_topbar_more) is wired by setTopbar and showMoreButton.
 */
public abstract class RainBowDelagate extends SupportFragment {

    /**
     * Must return an Integer layout id or a View; anything else makes onCreateView throw.
     */
    public abstract Object setLayout();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Object layout = setLayout();
        final View rootView;
        if (layout instanceof Integer) {
            // attachToRoot is false because the fragment manager adds the view itself.
            rootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            // A ready View is used as is. It must not already have a parent, or Android throws
            // when it is added.
            rootView = (View) layout;
        } else {
            throw new ClassCastException("setLayout() must return a layout id or a View");
        }
        // Binding runs before the view is returned, so subclasses can find views from here.
        onBindView(savedInstanceState, rootView);
        return rootView;
    }

    /** The fragment this one is a child of, typed as the caller needs it. */
    @SuppressWarnings("unchecked")
    public <T extends RainBowDelagate> T getParentDelegate() {
        // Unchecked cast: the wrong T throws ClassCastException at the caller. Returns null for a
        // top-level fragment.
        return (T) getParentFragment();
    }

    /** Sets the top bar title and shows the back area, which pops this screen. */
    public void setTopbar(View rootView, String title) {
        setTopbar(rootView, title, true);
    }

    /** Sets the top bar title; the back area is shown (and pops this screen) only when showBack is true. */
    public void setTopbar(View rootView, String title, boolean showBack) {
        // The null checks let layouts without a title or back area still call this.
        TextView tvTitle = rootView.findViewById(R.id.tv_topbar_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View back = rootView.findViewById(R.id.lt_topbar_back);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pop removes only this screen from the stack.
                    pop();
                }
            });
        }
    }

    /** Shows the "more" icon of the top bar and gives it the listener. */
    public void showMoreButton(View rootView, View.OnClickListener listener) {
        // There is no null check, so the layout must contain img_topbar_more.
        View more = rootView.findViewById(R.id.img_topbar_more);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(listener);
    }
}
