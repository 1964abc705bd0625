/*
 * Image view that draws its image clipped to the largest circle centred in the view.
 */
package com.ds.scorpio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像
 */
public class CircleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        clipPath.reset();
        // The radius is the shorter half-side, so a 200x100 view gets centre (100,50) and radius
        // 50, which touches the top and bottom edges.
        clipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        // Saving before the clip and restoring after it keeps the clip from affecting anything
        // drawn on this canvas later.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
