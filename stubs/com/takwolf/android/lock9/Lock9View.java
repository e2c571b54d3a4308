/*
 * Small working replacement for the Lock9View pattern view (com.takwolf.android.lock9), which no
 * registry here serves; written from this app's callers.
 */
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of nodes numbered 1 to 9, row by row. A touch joins each node it passes over once, in
 * order; lifting the finger hands the joined numbers to the callback and clears the grid.
 */
public class Lock9View extends View {

    private final List<Integer> joined = new ArrayList<>();
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBack callBack;
    private float touchX, touchY;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed colours; the XML attributes the library reads for node images and lines are
        // ignored here.
        nodePaint.setColor(Color.WHITE);
        linePaint.setColor(Color.CYAN);
        linePaint.setStrokeWidth(8);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int node) {
        return (getWidth() - 3 * cell()) / 2 + cell() * ((node - 1) % 3 + 0.5f);
    }

    private float centerY(int node) {
        return (getHeight() - 3 * cell()) / 2 + cell() * ((node - 1) / 3 + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                joined.clear();
                // falls through: the node under the first touch is joined too
            case MotionEvent.ACTION_MOVE:
                for (int node = 1; node <= 9; node++) {
                    if (!joined.contains(node) && Math.hypot(touchX - centerX(node), touchY - centerY(node)) < cell() / 3) {
                        joined.add(node);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!joined.isEmpty() && callBack != null) {
                    StringBuilder password = new StringBuilder();
                    for (int node : joined) {
                        password.append(node);
                    }
                    callBack.onFinish(password.toString());
                }
                joined.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                joined.clear();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int node = 1; node <= 9; node++) {
            canvas.drawCircle(centerX(node), centerY(node), cell() / (joined.contains(node) ? 5 : 8), nodePaint);
        }
        for (int i = 0; i < joined.size(); i++) {
            int node = joined.get(i);
            float toX = i + 1 < joined.size() ? centerX(joined.get(i + 1)) : touchX;
            float toY = i + 1 < joined.size() ? centerY(joined.get(i + 1)) : touchY;
            canvas.drawLine(centerX(node), centerY(node), toX, toY, linePaint);
        }
    }

    public interface CallBack {
        void onFinish(String password);
    }
}
