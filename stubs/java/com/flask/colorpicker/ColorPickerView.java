// Stand-in for the QuadFlask colour picker's ColorPickerView (com.github.QuadFlask:colorpicker), not
// served: a wheel of colour dots, hue around the circle and saturation from the centre out; a touch
// picks the colour under it.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * Only CIRCLE exists here, while the QuadFlask library's WHEEL_TYPE also has FLOWER.
     */
    public enum WHEEL_TYPE { CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private int density = 10;
    /** Hue, saturation and value (lightness) of the picked colour. */
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 255;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        dotRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setInitialColor(int color) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        invalidate();
    }

    public void setLightness(float lightness) {
        hsv[2] = lightness;
        invalidate();
    }

    public void setAlphaValue(int alpha) {
        this.alpha = alpha;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = resolveSize((int) (dotRadius * 40), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - dotRadius * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, maxRadius = wheelRadius();
        float[] dot = {0f, 0f, hsv[2]};
        for (int ring = 0; ring < density; ring++) {
            float saturation = ring / (density - 1f);
            float radius = maxRadius * saturation;
            int dots = ring == 0 ? 1 : (int) (2 * Math.PI * radius / (dotRadius * 2.5f));
            for (int i = 0; i < dots; i++) {
                double angle = 2 * Math.PI * i / dots;
                dot[0] = (float) Math.toDegrees(angle);
                dot[1] = saturation;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.HSVToColor(dot));
                canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy - radius * (float) Math.sin(angle), dotRadius, paint);
            }
        }
        // A ring marks the picked colour.
        double picked = Math.toRadians(hsv[0]);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dotRadius / 2);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + maxRadius * hsv[1] * (float) Math.cos(picked), cy - maxRadius * hsv[1] * (float) Math.sin(picked), dotRadius * 1.4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = getHeight() / 2f - event.getY();
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / wheelRadius());
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorSelected(getSelectedColor());
        }
        return true;
    }
}
