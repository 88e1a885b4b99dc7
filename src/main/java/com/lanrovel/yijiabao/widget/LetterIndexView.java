/*
 * Draws A to Z in equal slices of the view's height. Touches map to the slice under the finger.
 * Down and move events report that letter, so a drag reports letter after letter, repeats
 * included.
 */
package com.lanrovel.yijiabao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z side bar: touching a letter tells the listener.
 */
public class LetterIndexView extends View {

    public interface OnLetterClickedListener {
        void onLetterClicked(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterClickedListener listener;

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF666666"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterClickedListener(OnLetterClickedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a height of 520 gives cells of 20px.
        float cell = getHeight() / (float) LETTERS.length;
        // The letters fill 70% of a cell.
        paint.setTextSize(cell * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            // Baseline at 0.8 of each cell: C (i=2) sits at y=56 when cells are 20px.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no height yet there is no slice to map.
        if (getHeight() == 0) {
            return false;
        }
        // For example, y=130 at height 520 gives 6.5, which truncates to 6, "G". Truncation also
        // maps y just above the top to A.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index >= 0 && index < LETTERS.length && listener != null
                && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
            listener.onLetterClicked(LETTERS[index]);
        }
        // Returning true keeps the move events coming.
        return true;
    }
}
