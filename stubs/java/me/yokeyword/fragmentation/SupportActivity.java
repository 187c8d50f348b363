// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): an AppCompatActivity that
// hosts the fragment stack and routes the back key to the top fragment (its children first).
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportFragmentDelegate.loadRootFragment(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Starts a fragment over the top fragment of this activity. */
    public void start(SupportFragment toFragment) {
        getTopFragment().start(toFragment);
    }

    public SupportFragment getTopFragment() {
        return SupportFragmentDelegate.active(getSupportFragmentManager());
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragmentDelegate.find(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.getSupportDelegate().dispatchBackPressed()) return;
        onBackPressedSupport();
    }

    /** Reached when no fragment consumed the back press and nothing was left to pop. */
    public void onBackPressedSupport() {
        finish();
    }
}
