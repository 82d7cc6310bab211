/*
 * Draws download progress for WebImageView as a ring centred on the view. A dark track is always
 * drawn; a coloured arc sweeps clockwise from the top in proportion to the percent; the number is
 * printed in the middle. onProgressUpdate only stores the percent, and the view redraws, which
 * calls onDraw.
 */
package com.bravero.ymsdk.widget.image.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bravero.ymsdk.R;
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * Default progress render: a ring at the centre of the image view
 * that fills clockwise with the download, the percentage written inside it.
 */
public class DefaultProgressRender implements WebImageView.ImageProgressListener {

	private final float radius;
	private final Paint trackPaint;
	private final Paint arcPaint;
	private final Paint textPaint;
	private final RectF oval = new RectF();
	/** 0..100, or -1 while the size of the download is not known. */
	private int percent = 0;

	public DefaultProgressRender(Context context) {
		radius = context.getResources().getDimensionPixelSize(R.dimen.web_image_view_progress_radius);
		// The stroke is an eighth of the radius, but never thinner than 2 px. For example, a
		// radius of 48 px gives a 6 px stroke, and a radius of 8 px gives 2 px.
		float stroke = Math.max(2f, radius / 8f);

		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(0x66000000);

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(context.getResources().getColor(R.color.ymsdk_blue));

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(radius * 0.6f);
	}

	@Override
	public void onProgressUpdate(WebImageView view, int current, int total) {
		// The product is computed in long so that current * 100 cannot overflow. Example: 512 of
		// 2048 bytes gives 25. Reads past total are capped at 100. A total of zero or less stores
		// -1.
		percent = total > 0 ? (int) Math.min(100L, current * 100L / total) : -1;
	}

	@Override
	public void onDraw(WebImageView view, Canvas canvas) {
		float cx = view.getWidth() / 2f;
		float cy = view.getHeight() / 2f;
		// The ring is recentred from the view's current size on every draw. The one RectF is
		// reused, so drawing allocates nothing.
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawOval(oval, trackPaint);
		// When the size is unknown (-1), only the empty track is drawn.
		if (percent >= 0) {
			// The arc starts at -90 degrees, which is 12 o'clock. At 25 percent it sweeps 90
			// degrees.
			canvas.drawArc(oval, -90, 360f * percent / 100f, false, arcPaint);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Ascent is negative. Shifting the baseline down by half of ascent plus descent
			// centres the glyphs vertically on cy.
			canvas.drawText(percent + "%", cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
		}
	}
}
