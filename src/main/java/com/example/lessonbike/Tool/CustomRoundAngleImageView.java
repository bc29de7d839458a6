/*
 * Clips each draw of the image to a rounded rectangle covering the whole view, reusing one path
 * and one rectangle across draws so onDraw creates no new objects.
 */
package com.example.lessonbike.Tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture is clipped to rounded corners.
 */
public class CustomRoundAngleImageView extends AppCompatImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * 6 dp converted to pixels, for example 12 px at a density of 2.0. Field initializers run
     * after the superclass constructor, so getResources is available here.
     */
    private final float radius = 6 * getResources().getDisplayMetrics().density;

    public CustomRoundAngleImageView(Context context) {
        super(context);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so the clip follows size changes; it covers the full view, padding
        // included.
        rect.set(0, 0, getWidth(), getHeight());
        // Without this reset, each draw would add another rectangle to the same path.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The save and restore pair keeps the clip limited to this image drawing and off anything
        // drawn on the canvas afterwards.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
