// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): "no animation" for a fragment.
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
    public DefaultNoAnimator() {
        super(0, 0, 0, 0);
    }
}
