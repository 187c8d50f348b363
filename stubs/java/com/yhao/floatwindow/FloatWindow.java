// Stand-in for the FloatWindow library (com.yhao.floatwindow): one view added to the WindowManager
// as an overlay over other apps (TYPE_APPLICATION_OVERLAY). Move type 3 lets the user drag it;
// released, it slides to the nearer side of the screen with the move style's duration and
// interpolator. A tap still reaches the view's click listener.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class FloatWindow {
    public static final int MOVE_SLIDE = 3;

    private static FloatView sWindow;

    public static B with(Context context) {
        return new B(context);
    }

    /** The window built last, or null. */
    public static IFloatWindow get() {
        return sWindow;
    }

    public static void destroy() {
        if (sWindow != null) {
            sWindow.dismiss();
            sWindow = null;
        }
    }

    public static class B {
        private final Context mContext;
        private View mView;
        private int mMoveType;
        private long mDuration = 300;
        private TimeInterpolator mInterpolator;

        private B(Context context) {
            mContext = context.getApplicationContext();
        }

        public B setView(View view) {
            mView = view;
            return this;
        }

        /** The window also shows over other apps; the app itself hides it while it is in front. */
        public B setDesktopShow(boolean show) {
            // The argument is ignored, so the window is always an overlay over other apps; the
            // library's window appears outside the app only when this is true.
            return this;
        }

        public B setMoveType(int moveType) {
            mMoveType = moveType;
            return this;
        }

        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            mDuration = duration;
            mInterpolator = interpolator;
            return this;
        }

        /** Shows the window; a window built before is removed first. */
        public void build() {
            // An earlier window is silently replaced; the library's build instead throws when a
            // window with the same tag has already been added.
            destroy();
            sWindow = new FloatView(this);
        }
    }

    private static class FloatView implements IFloatWindow {
        private final B mB;
        private final WindowManager mWindowManager;
        private final WindowManager.LayoutParams mParams;
        private boolean mAdded;

        FloatView(B b) {
            mB = b;
            mWindowManager = (WindowManager) b.mContext.getSystemService(Context.WINDOW_SERVICE);
            int type = Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            mParams.gravity = Gravity.TOP | Gravity.START;
            mParams.y = b.mContext.getResources().getDisplayMetrics().heightPixels / 3;
            if (b.mMoveType == MOVE_SLIDE) {
                b.mView.setOnTouchListener(new DragListener());
            }
            mWindowManager.addView(b.mView, mParams);
            mAdded = true;
        }

        @Override
        public View getView() {
            return mB.mView;
        }

        void dismiss() {
            if (mAdded) {
                mAdded = false;
                mWindowManager.removeView(mB.mView);
            }
        }

        private void move(int x, int y) {
            mParams.x = x;
            mParams.y = y;
            if (mAdded) {
                mWindowManager.updateViewLayout(mB.mView, mParams);
            }
        }

        private class DragListener implements View.OnTouchListener {
            private float mDownX, mDownY, mLastX, mLastY;
            private boolean mDragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = mLastX = event.getRawX();
                        mDownY = mLastY = event.getRawY();
                        mDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!mDragging && Math.hypot(event.getRawX() - mDownX, event.getRawY() - mDownY)
                                > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                            mDragging = true;
                            // A drag is no tap: the view forgets the press.
                            MotionEvent cancel = MotionEvent.obtain(event);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            v.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        if (mDragging) {
                            move(mParams.x + (int) (event.getRawX() - mLastX), mParams.y + (int) (event.getRawY() - mLastY));
                        }
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mDragging) {
                            slideToSide(v);
                            return true;
                        }
                        break;
                }
                return mDragging;
            }

            private void slideToSide(View v) {
                int screenWidth = v.getResources().getDisplayMetrics().widthPixels;
                int target = mParams.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
                ValueAnimator animator = ValueAnimator.ofInt(mParams.x, target).setDuration(mB.mDuration);
                if (mB.mInterpolator != null) animator.setInterpolator(mB.mInterpolator);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        move((Integer) animation.getAnimatedValue(), mParams.y);
                    }
                });
                animator.start();
            }
        }
    }
}
