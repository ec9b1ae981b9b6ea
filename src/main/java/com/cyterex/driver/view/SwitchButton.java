/*
 * Draws a switch as a rounded track coloured by state, with a white knob whose place follows a
 * position from 0 to 1. setToggleOn and setToggleOff both go through moveTo, which either sets the
 * position and redraws or animates it over 200 ms, redrawing on each frame. onDraw reads only
 * position, so the colour and the knob always match it.
 */
package com.cyterex.driver.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off toggle drawn as a rounded track with a round knob. It does not change by itself on a
 * click: the screen keeps the state and calls setToggleOn/setToggleOff.
 */
public class SwitchButton extends View {

    private static final int ON_COLOR = Color.parseColor("#4ebb7f");
    private static final int OFF_COLOR = Color.parseColor("#dadbda");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Knob position, 0 = off (left) to 1 = on (right).
     */
    private float position;
    private ValueAnimator animator;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggleOn(boolean animate) {
        moveTo(1f, animate);
    }

    public void setToggleOff(boolean animate) {
        moveTo(0f, animate);
    }

    /**
     * Cancelling first stops an older animation from writing position after the new target.
     * Starting from the current position lets a reversal midway continue smoothly.
     */
    private void moveTo(float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            position = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            position = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        // The colour flips as the knob passes halfway, so an animation changes colour in its
        // middle.
        paint.setColor(position > 0.5f ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = height / 16;
        // The knob centre runs from radius to width minus radius: width 100 and height 50 give 25
        // when off and 75 when on, with a knob radius of 25 − 50/16 ≈ 21.9.
        float cx = radius + (width - height) * position;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
