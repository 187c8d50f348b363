package com.solridex.mint.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.solridex.mint.R;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The single activity shell: one full-screen container that holds the root screen and every
 * screen started over it.
 */
public abstract class ProxyActivity extends SupportActivity {

    public abstract RainBowDelagate setRootDelegate();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout container = new FrameLayout(this);
        // The fixed id lets loadRootFragment and later starts target this container, and lets
        // restored fragments find it again.
        container.setId(R.id.delegate_container);
        setContentView(container);
        // After a restore the fragment manager has already put the screens back.
        if (savedInstanceState == null) {
            // Without this check a recreated activity would stack a second root over the restored
            // one.
            loadRootFragment(R.id.delegate_container, setRootDelegate());
        }
    }
}
