// Stand-in for the StepperIndicator library: a row of dots, one per step (app:stpi_stepCount),
// joined by a line; the steps before the current one are drawn done, the current one larger.
package com.rakshakhegde.stepperindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.user.gentack.R;

/**
 * Draws stepCount dots (attribute, at least 1, default 2), each centred in an equal share of the
 * padded width and joined to the previous by a line; dots and joins up to currentStep use the done
 * colour, the current dot 1.5 times larger, radius min(cell/4, 6dp).
 */
public class StepperIndicator extends View {

    private static final int DONE_COLOR = 0xFF00897B;
    private static final int PENDING_COLOR = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int stepCount = 2;
    private int currentStep;

    public StepperIndicator(Context context) {
        this(context, null);
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepperIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StepperIndicator, defStyleAttr, 0);
            stepCount = Math.max(1, a.getInt(R.styleable.StepperIndicator_stpi_stepCount, stepCount));
            a.recycle();
        }
    }

    /** Steps count from 0; stepCount means every step is done. */
    public void setCurrentStep(int currentStep) {
        if (currentStep < 0 || currentStep > stepCount) {
            throw new IllegalArgumentException("Invalid step " + currentStep + ", step count is " + stepCount);
        }
        this.currentStep = currentStep;
        invalidate();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public int getStepCount() {
        return stepCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Math.round(stepCount * 32 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(Math.round(24 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) stepCount;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = Math.min(cell / 4, 6 * density);
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < stepCount; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            if (i > 0) {
                paint.setColor(i <= currentStep ? DONE_COLOR : PENDING_COLOR);
                canvas.drawLine(cx - cell, cy, cx, cy, paint);
            }
            paint.setColor(i <= currentStep ? DONE_COLOR : PENDING_COLOR);
            canvas.drawCircle(cx, cy, i == currentStep ? radius * 1.5f : radius, paint);
        }
    }
}
