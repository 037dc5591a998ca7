// Stand-in for the outside animation renderer com.airbnb.lottie: the view drives a ValueAnimator
// over its progress (0 to 1) and draws nothing beyond its own background.
// b() plays, c(boolean) loops, f() pauses and c() resumes; play starts on the main looper, so
// listeners added right after b() see the start and the end.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {

    private static final long DURATION_MS = 1000;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MS);

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays from the set progress. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }

    /** A rendering option the callers set before playing; the stand-in draws nothing to tune. */
    public void b(boolean enabled) {
    }

    /** Resumes a paused animation. */
    public void c() {
        animator.resume();
    }

    /** Loops forever, or plays once. */
    public void c(boolean loop) {
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    /** Pauses where it is. */
    public void f() {
        animator.pause();
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setProgress(float progress) {
        animator.setCurrentFraction(progress);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void removeAllAnimatorListeners() {
        animator.removeAllListeners();
    }
}
