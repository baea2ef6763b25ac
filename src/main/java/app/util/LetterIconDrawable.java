package app.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A filled shape with one letter drawn in white in its centre, used as a site icon when there is
 * no favicon.
 */
public class LetterIconDrawable extends ShapeDrawable {

    /**
     * Settings for the drawable. circle draws an oval whatever shape is; width and height are the
     * intrinsic size (-1: none).
     */
    public static class Builder {
        public boolean circle;
        public int width = -1;
        public int height = -1;
        public Shape shape = new RectShape();
        public int color = Color.GRAY;
        public String letter = "";
    }

    private final Paint textPaint;
    private final String letter;
    private final int width;
    private final int height;

    public LetterIconDrawable(Builder builder) {
        super(builder.circle ? new OvalShape() : builder.shape);
        this.letter = builder.letter;
        this.width = builder.width;
        this.height = builder.height;
        getPaint().setColor(builder.color);
        getPaint().setAntiAlias(true);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        int w = width < 0 ? bounds.width() : width;
        int h = height < 0 ? bounds.height() : height;
        textPaint.setTextSize(Math.min(w, h) / 2f);
        // The text baseline is moved down by half the glyph height so the letter sits centred.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(letter, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
