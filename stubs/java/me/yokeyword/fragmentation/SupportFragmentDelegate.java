// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the fragment stack kept on
// the support FragmentManager. A started fragment is added over its starter in the same container
// and the starter is hidden; popping removes it and shows the starter again. Each started fragment
// records its starter's tag (and a request code) in its arguments, so the stack survives a restore.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class SupportFragmentDelegate {
    static final String ARG_FROM = "fragmentation_arg_from";
    static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    static final String ARG_RESULT_CODE = "fragmentation_arg_result_code";
    static final String ARG_RESULT_DATA = "fragmentation_arg_result_data";

    private final SupportFragment mFragment;

    SupportFragmentDelegate(SupportFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Adds all fragments to the container of this fragment's children and shows only the one at
     * showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentManager fm = mFragment.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], tagOf(fragments[i]));
            if (i != showPosition) ft.hide(fragments[i]);
        }
        commit(fm, ft);
    }

    /** Shows one child and hides every other shown child in the same container. */
    public void showHideFragment(SupportFragment showFragment) {
        FragmentManager fm = mFragment.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show(showFragment);
        for (Fragment f : fm.getFragments()) {
            if (f != showFragment && f instanceof SupportFragment && f.getId() == showFragment.getId() && !f.isHidden()) {
                ft.hide(f);
            }
        }
        commit(fm, ft);
    }

    /** Pops every fragment started above the last fragment of the given class (and it, if asked). */
    public void popTo(Class<?> targetClass, boolean includeTargetFragment) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm == null) return;
        List<Fragment> all = fm.getFragments();
        int index = -1;
        for (int i = all.size() - 1; i >= 0 && index < 0; i--) {
            if (all.get(i).getClass() == targetClass) index = i;
        }
        if (index < 0) return;
        SupportFragment target = (SupportFragment) all.get(index);
        List<SupportFragment> gone = new ArrayList<>();
        for (int i = index + 1; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (f instanceof SupportFragment && f.getId() == target.getId() && isStarted(f)) {
                gone.add((SupportFragment) f);
            }
        }
        SupportFragment show = target;
        if (includeTargetFragment && isStarted(target)) {
            gone.add(0, target);
            show = starterOf(fm, target);
        }
        remove(fm, gone, show);
    }

    void start(SupportFragment to, int requestCode, boolean forResult) {
        FragmentManager fm = mFragment.getFragmentManager();
        Bundle args = argsOf(to);
        args.putString(ARG_FROM, mFragment.getTag());
        if (forResult) args.putInt(ARG_REQUEST_CODE, requestCode);
        FragmentTransaction ft = fm.beginTransaction();
        // Whatever is shown in the container (the starter, or the tab shown beside it) is covered.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportFragment && f.getId() == mFragment.getId() && !f.isHidden()) ft.hide(f);
        }
        ft.add(mFragment.getId(), to, tagOf(to));
        commit(fm, ft);
    }

    /** Pops the shown top fragment of this fragment's container, if it was started (roots stay). */
    void pop() {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm == null) return;
        SupportFragment top = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportFragment && f.getId() == mFragment.getId() && !f.isHidden()) top = (SupportFragment) f;
        }
        if (top == null || !isStarted(top)) return;
        List<SupportFragment> gone = new ArrayList<>();
        gone.add(top);
        remove(fm, gone, starterOf(fm, top));
    }

    void setFragmentResult(int resultCode, Bundle bundle) {
        Bundle args = argsOf(mFragment);
        args.putInt(ARG_RESULT_CODE, resultCode);
        args.putBundle(ARG_RESULT_DATA, bundle);
    }

    void replaceFragment(SupportFragment to, boolean addToBackStack) {
        if (addToBackStack) {
            start(to, 0, false);
            return;
        }
        FragmentManager fm = mFragment.getFragmentManager();
        commit(fm, fm.beginTransaction().remove(mFragment).add(mFragment.getId(), to, tagOf(to)));
    }

    /** Back press: the active child first, then this fragment; a started fragment is then popped. */
    boolean dispatchBackPressed() {
        SupportFragment child = mFragment.isAdded() ? active(mFragment.getChildFragmentManager()) : null;
        if (child != null && child.getSupportDelegate().dispatchBackPressed()) return true;
        if (mFragment.onBackPressedSupport()) return true;
        if (!isStarted(mFragment)) return false;
        pop();
        return true;
    }

    // ---- helpers shared with SupportActivity ----

    static void loadRootFragment(FragmentManager fm, int containerId, SupportFragment to) {
        commit(fm, fm.beginTransaction().replace(containerId, to, tagOf(to)));
    }

    /** The fragment the user sees on top: the last added, shown one. */
    static SupportFragment active(FragmentManager fm) {
        List<Fragment> all = fm.getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            Fragment f = all.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T find(FragmentManager fm, Class<T> fragmentClass) {
        List<Fragment> all = fm.getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getClass() == fragmentClass) return (T) all.get(i);
        }
        return null;
    }

    /**
     * Commits and runs the transaction at once, so the stack is consistent for the next call. Inside
     * a running transaction of the same manager that is not allowed; the commit then runs right
     * after it.
     */
    static void commit(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException alreadyExecuting) {
            // runs when the current transaction ends
        }
    }

    private static void remove(FragmentManager fm, List<SupportFragment> gone, SupportFragment show) {
        FragmentTransaction ft = fm.beginTransaction();
        for (SupportFragment f : gone) ft.remove(f);
        if (show != null && show.isHidden()) ft.show(show);
        commit(fm, ft);
        // Results go to starters that are still there, once they are visible again.
        for (SupportFragment f : gone) {
            Bundle args = f.getArguments();
            if (!args.containsKey(ARG_REQUEST_CODE)) continue;
            SupportFragment from = starterOf(fm, f);
            if (from != null && !gone.contains(from)) {
                from.onFragmentResult(args.getInt(ARG_REQUEST_CODE), args.getInt(ARG_RESULT_CODE, 0),
                        args.getBundle(ARG_RESULT_DATA));
            }
        }
    }

    private static SupportFragment starterOf(FragmentManager fm, Fragment f) {
        Fragment from = fm.findFragmentByTag(f.getArguments().getString(ARG_FROM));
        return from instanceof SupportFragment ? (SupportFragment) from : null;
    }

    private static boolean isStarted(Fragment f) {
        return f.getArguments() != null && f.getArguments().containsKey(ARG_FROM);
    }

    private static Bundle argsOf(Fragment f) {
        if (f.getArguments() == null) f.setArguments(new Bundle());
        return f.getArguments();
    }

    private static String tagOf(Fragment f) {
        return f.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(f));
    }
}
