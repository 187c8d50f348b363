// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the transition animations of
// a fragment. This stand-in runs no animations; the type only carries the chosen resources.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    protected int enter, exit, popEnter, popExit;

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}
