/*
 * Layout the user drags vertically between an upper stop, taken from its top margin, and a lower
 * stop; on release it animates to whichever stop is nearer. init must run before dragging, once
 * layout params exist. Each move clamps the new Y, reports it to the callback and carries the
 * companion views along. Moving down ends by switching touch handling on, and moving up ends by
 * switching it off, which decides whether the next drag is received at all.
 */
package com.dravonor.android.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Custom Layout that can be dragged and animated between an upper and a lower position
 */
public class TranslaterLayout extends FrameLayout {


    private static final String TAG = TranslaterLayout.class.getSimpleName();
    /**
     * May be null; every call on it is guarded.
     */
    private TranslatingCallback mCallbac;
    /**
     * Y of the upper and lower stops; set only by init, so both are 0 before it.
     */
    private float mUpMinimum, mDownMinimum;
    /**
     * Finger Y within this view at ACTION_DOWN, truncated to whole pixels.
     */
    private int mStartingPoint;
    private boolean isManagingTouchevents = false;
    /**
     * Set to true when moving down starts and to false when moving up starts; setExpanded changes
     * it without moving anything.
     */
    private boolean mIsExpanded = false;
    private int mOffsetExpanded;
    /**
     * In milliseconds, read when each animation starts, so a change affects only later animations.
     */
    private int mAnimationDuration = 200;
    private boolean mIsAnimating = false;
    private View[] mViews = new View[]{};

    public interface TranslatingCallback {
        void onTranslate(float minimumUp, float minimumDown, float actualY);

        void onPlayAnimationUp();

        void onPlayAnimationDown();
    }


    public TranslaterLayout(Context context) {
        super(context);
    }

    public TranslaterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslaterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Casts to RelativeLayout params, so this layout must sit in a RelativeLayout or a
     * ClassCastException follows. The lower stop is v's height, which is 0 if v has not been
     * measured yet.
     */
    public void init(final View v, TranslatingCallback callback) {
        mCallbac = callback;
        mUpMinimum = ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin;
        mDownMinimum = v.getHeight();
    }

    /**
     * Same as the other init, but with the lower stop given directly as a Y value.
     */
    public void init(float minimum, TranslatingCallback callback) {
        mCallbac = callback;
        mUpMinimum = ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin;
        mDownMinimum = minimum;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartingPoint = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Event Y is relative to this view, which moves with the finger, so diff is the
                // step since the last move: the finger at 30 with start 20 gives 10, the view
                // moves down 10, and the finger sits at 20 inside it again.
                float diff = event.getY() - mStartingPoint;
                if (getY() + diff > mDownMinimum) {
                    setY(mDownMinimum);
                    if (mCallbac != null) {
                        mCallbac.onTranslate(mUpMinimum, mDownMinimum, mDownMinimum);
                    }
                } else if (getY() + diff < mUpMinimum) {
                    setY(mUpMinimum);
                    if (mCallbac != null) {
                        mCallbac.onTranslate(mUpMinimum, mDownMinimum, mUpMinimum);
                    }
                } else {
                    setY(getY() + diff);
                    if (mCallbac != null) {
                        mCallbac.onTranslate(mUpMinimum, mDownMinimum, getY());
                    }
                }

                for (View v : mViews) {
                    // Places the middle of each companion view on this layout's top edge.
                    v.setY(getY() - v.getHeight() / 2);
                }

                break;

            case MotionEvent.ACTION_UP:
                // With stops 100 and 500, a release at Y below 300 goes up, and 300 or more goes
                // down.
                if (getY() < (mDownMinimum + mUpMinimum) / 2) {
                    // The height is negative for upward travel, for example Y 250 and upper stop
                    // 100 give -150.
                    moveUp((int) (mUpMinimum - getY()));
                } else {
                    moveDown();
                }
                break;
        }
        // Returning false on ACTION_DOWN means the rest of that gesture is not delivered here, so
        // dragging works only while touch handling is on.
        return isManagingTouchevents;
    }

    public void manageTouchEvents() {
        isManagingTouchevents = true;
    }

    public void stopManagingTouchEvents() {
        isManagingTouchevents = false;
    }

    /**
     * Performs a downward animation
     */
    public void moveDown() {
        // The distance is computed from the current Y before this view starts moving, so
        // companions travel the same distance as the layout.
        for (View v : mViews) {
            v.animate()
                    .setDuration(getAnimationDuration())
                    .translationYBy(mDownMinimum - getY());
        }

        if (mCallbac != null) {
            mCallbac.onPlayAnimationDown();
        }

        // Y is animated in whole pixels from the current position to the lower stop.
        ValueAnimator heightAnimation = ValueAnimator.ofInt((int) getY(), (int) mDownMinimum);
        heightAnimation.setDuration(getAnimationDuration());
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setY((Integer) animation.getAnimatedValue());
            }
        });

        heightAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mIsExpanded = true;
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mIsAnimating = false;
                // Touch handling is switched on at the lower stop, so the layout can be dragged
                // back up.
                manageTouchEvents();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        heightAnimation.start();
    }

    /**
     * Performs an animation upwards of a given height
     *
     * @param height the height for the animation
     */
    public void moveUp(int height) {
        if (mCallbac != null) {
            mCallbac.onPlayAnimationUp();
        }

        for (View v : mViews) {
            v.animate()
                    .setDuration(getAnimationDuration())
                    .translationYBy(height);
        }

        // This moves by translation rather than setY, which lands on the same Y because setY also
        // works through translation.
        animate()
                .setDuration(getAnimationDuration())
                .translationYBy(height)
                .setListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mIsExpanded = false;
                        mIsAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Touch handling is switched off at the upper stop, so later drags are not
                        // received until moveDown runs again.
                        stopManagingTouchEvents();
                        mIsAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    /**
     * Sets other views to animate along with this layout
     *
     * @param views the views to animate
     */
    public void setOtherTranslatingViews(View... views) {
        // The array is kept as passed; calling with no arguments gives an empty array and no
        // companions.
        mViews = views;
    }

    public int getAnimationDuration() {
        return mAnimationDuration;
    }

    public void setAnimationDuration(int animationDuration) {
        mAnimationDuration = animationDuration;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void setExpanded(boolean expanded) {
        mIsExpanded = expanded;
    }

    public boolean isAnimating() {
        return mIsAnimating;
    }
}
