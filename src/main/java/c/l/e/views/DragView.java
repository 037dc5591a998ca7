/*
 * Lets the user drag an image around its parent by moving it with layout() during touch moves.
 * Each move is clamped to the screen width and to the screen height minus the status bar.
 * onMeasure recomputes the fixed drag size and bounds. onTouchEvent updates the shared
 * left/top/right/bottom fields while dragging and copies the final position into FrameLayout
 * margins on release. DragHandler reads the same fields on message 3 to re-place or snap the view
 * after a delay. The release step casts to FrameLayout.LayoutParams, so the parent must supply
 * that type.
 */
package c.l.e.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import c.l.qs.R;

import app.common.Logger;
import app.common.ScreenUtil;

@SuppressLint("AppCompatCustomView")
public class DragView extends ImageView {

    /**
     * Touch points from getX/getY are relative to the view, which moves with the finger, so touch
     * minus down is the step since the last layout.
     */
    private float touchX, touchY, downX, downY;

    /**
     * Becomes true once a move passes the 10-pixel threshold; reset on each press.
     */
    private boolean dragging = false;

    /**
     * The last clamped drag bounds. Message 3 treats left == 0 as its snap case, which covers both
     * "no drag yet" and a drag pinned to the left edge.
     */
    private int left, right, top, bottom;

    private int maxRight, maxBottom;

    DragHandler handler;

    /**
     * A fixed 77 × 68 dp box used for every position, whatever the measured size.
     */
    private int dragWidth, dragHeight;

    private FrameLayout.LayoutParams layoutParams;

    private Context context;

    public DragView(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.context = context;

        handler = new DragHandler(this);
    }

    public boolean isDragging() {

        return dragging;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Recomputed on every measure pass, so the size and bounds follow the current screen
        // metrics.
        dragWidth = ScreenUtil.dpToPx(context, 77.0F);

        dragHeight = ScreenUtil.dpToPx(context, 68.0F);

        maxRight = ScreenUtil.getScreenWidth(context);

        // For example, screen height 2000, status bar 60 and dragHeight 200 give maxBottom 1840.
        maxBottom = ScreenUtil.getScreenHeight(context) - ScreenUtil.getStatusBarHeight(context) - dragHeight / 2;

    }

    /**
     * Runs message 3 after 500 ms; a new press cancels it.
     */
    public void snapToEdgeDelayed() {
        handler.sendEmptyMessageDelayed(3, 500L);
    }

    class DragHandler extends Handler {
        DragView dragView;

        public DragHandler(DragView dragView) {
            this.dragView = dragView;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Codes 1 and 2 set the same drawable; only code 2 is removed on touch down.
                case 1:

                    Drawable dragViewBackground = context.getResources().getDrawable(R.drawable.dragview);

                    dragView.setBackground(dragViewBackground);

                    break;
                case 2:
                    Drawable dragViewNormal = context.getResources().getDrawable(R.drawable.dragview);

                    dragView.setBackground(dragViewNormal);

                    break;
                case 3:

                    Logger.log("DragView", "l" + left + "t" + top + "r" + right + "b" + bottom + " dragView.getLeft() " + dragView.getLeft());

                    // With left 0, the view jumps to the right edge only if its current left is at
                    // or past the screen middle. For example, width 1080 and left 600 move it to
                    // 1080 - dragWidth. Otherwise the last drag bounds are applied again.
                    if (left == 0) {

                        if (dragView.getLeft() >= maxRight / 2) {

                            // The right edge works out to maxRight; top and bottom keep their
                            // current values.
                            dragView.layout(maxRight - dragWidth, dragView.getTop(), maxRight - dragWidth + dragWidth, dragView.getBottom());

                        }

                    } else {

                        DragView.this.layout(left, top, right, bottom);
                    }

                    break;
            }


        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The super call runs for its side effects, but its return value is ignored.
        super.onTouchEvent(event);

        if (isEnabled()) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    dragging = false;

                    // Clears pending delayed messages so a snap scheduled earlier cannot move the
                    // view mid-gesture.
                    handler.removeMessages(2);

                    handler.removeMessages(3);

                    downX = event.getX();

                    downY = event.getY();

                    break;

                case MotionEvent.ACTION_MOVE:

                    touchX = event.getX();

                    touchY = event.getY();

                    //移动位置
                    int offLeft = (int) (touchX - downX);

                    int offTop = (int) (touchY - downY);

                    // Steps under 10 px on both axes are ignored, so a tap does not shift the
                    // view.
                    if (Math.abs(offLeft) > 10 || Math.abs(offTop) > 10) {

                        dragging = true;

                        // The new bounds are the current position plus the step, sized to the
                        // fixed drag box.
                        left = getLeft() + offLeft;

                        right = left + dragWidth;

                        top = getTop() + offTop;

                        bottom = top + dragHeight;

                        // Clamping keeps the box inside 0..maxRight and 0..maxBottom. For example,
                        // maxRight 1080 and right 1150 give right 1080 and left 1080 - dragWidth.
                        if (left < 0) {

                            left = 0;

                            right = left + dragWidth;

                        } else if (right > maxRight) {

                            right = maxRight;

                            left = maxRight - dragWidth;

                        }

                        if (top < 0) {

                            top = 0;

                            bottom = top + dragHeight;

                        } else if (bottom > maxBottom) {

                            bottom = maxBottom;

                            top = bottom - dragHeight;

                        }

                        Logger.log("DragView", "l" + left + "t" + top + "r" + right + "b" + bottom);

                        // layout() moves the view without touching its layout params; the position
                        // is written into the margins only on ACTION_UP.
                        layout(left, top, right, bottom);
                    }

                    break;

                case MotionEvent.ACTION_UP:

                    Logger.log("DragView", "ACTION_UP");

                    setPressed(false);

                    // The params are fetched once and cached; the cast assumes a FrameLayout
                    // parent.
                    if (layoutParams == null) {

                        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

                    }

                    // Copies the current bounds into the margins, right and bottom as distances
                    // from the parent's edges.
                    layoutParams.setMargins(getLeft(), getTop(), ((View) getParent()).getWidth() - getRight(), ((View) getParent()).getHeight() - getBottom());

                    break;

            }

            // Returning true while enabled consumes the press, so the gesture's later events keep
            // coming to this view.
            return true;

        } else {

            return false;
        }

    }

}
