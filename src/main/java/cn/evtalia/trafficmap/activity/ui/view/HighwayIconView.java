/*
 * Draws a highway badge by painting text straight onto the canvas: a bold white title centred in
 * the view and an optional smaller caption near the bottom. init builds three paints sized from
 * the screen density and caches their font metrics. setText stores both strings and schedules a
 * redraw. Titles longer than three characters are split: the first three characters use the 14dp
 * paint and the rest use the 8dp paint, and the pair is centred as one block.
 */
package cn.evtalia.trafficmap.activity.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** 高速图标控件*/
public class HighwayIconView extends TextView {
	Paint mainTitlePaint;
	Paint secondTitlePaint;
	Paint describlePaint;

	float density;
	FontMetrics mainMetrics;
	FontMetrics describleMetrics;
	String text = "";
	String describle = "";

	public HighwayIconView(Context context) {
		super(context);
		init(context);
	}

	public HighwayIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		density = getResources().getDisplayMetrics().density;
		mainTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Converts 14dp to pixels with half a pixel added; for example, density 2.0 gives 28.5 px.
		mainTitlePaint.setTextSize(density * 14 + 0.5F);
		mainTitlePaint.setColor(Color.WHITE);
		mainTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);

		// Copying the main paint keeps anti-aliasing, white colour and bold typeface, so only the
		// size has to change.
		secondTitlePaint = new Paint(mainTitlePaint);
		secondTitlePaint.setTextSize(density * 8 + 0.5F);

		describlePaint = new Paint(mainTitlePaint);
		describlePaint.setTextSize(density * 8 + 0.5F);

		// Metrics are read once here, so a later change to the paint sizes would not update them.
		mainMetrics = new FontMetrics();
		this.mainTitlePaint.getFontMetrics(mainMetrics);
		describleMetrics = new FontMetrics();
		describlePaint.getFontMetrics(describleMetrics);
	}

	public void setText(String text, String describle) {
		this.text = text;
		this.describle = describle;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!TextUtils.isEmpty(this.text)) {
			// The baseline sits just below the vertical middle; for example, height 100 and
			// descent 7 give y = 53.
			int y = (int) (this.getHeight() + this.mainMetrics.descent) / 2;
			if (this.text.length() <= 3) {
				Rect bounds = new Rect();
				this.mainTitlePaint.getTextBounds(this.text, 0,
						this.text.length(), bounds);
				// Centres the measured glyph width; for example, width 100 and bounds width 40
				// give x = 30.
				int x = (this.getWidth() - (bounds.right - bounds.left)) / 2;
				canvas.drawText(this.text, x, y, this.mainTitlePaint);
			} else {
				String mainText = this.text.substring(0, 3);
				String secondText = this.text.substring(3, this.text.length());
				Rect bounds1 = new Rect();
				this.mainTitlePaint.getTextBounds(mainText, 0,
						mainText.length(), bounds1);
				Rect bounds2 = new Rect();
				this.secondTitlePaint.getTextBounds(secondText, 0,
						secondText.length(), bounds2);
				// The total width is both measured widths plus a 2dp gap, so the pair is centred
				// as one unit.
				int textwidth = (int) (bounds1.right - bounds1.left
						+ bounds2.right - bounds2.left + 2 * this.density);
				int x1 = (this.getWidth() - textwidth) / 2;
				// The second part starts right after the main text's measured width plus the same
				// 2dp gap.
				int x2 = (int) (bounds1.right + x1 - bounds1.left + 2 * this.density);

				canvas.drawText(mainText, x1, y, this.mainTitlePaint);
				canvas.drawText(secondText, x2, y, this.secondTitlePaint);
			}
		}
		if (!TextUtils.isEmpty(this.describle)) {
			// The shortened text is written back to the field, so it stays short on later draws;
			// for example, "ABCDEF" becomes "ABCD…", which is five characters and is then left
			// alone.
			if (this.describle.length() > 5) {
				this.describle = this.describle.substring(0, 4) + "…";
			}
			
			// The caption baseline sits 10dp above the bottom edge.
			int y = (int) (this.getHeight() - 10 * this.density);
			Rect bounds = new Rect();
			this.describlePaint.getTextBounds(this.describle, 0,
					this.describle.length(), bounds);
			int x = (this.getWidth() - (bounds.right - bounds.left)) / 2;
			canvas.drawText(this.describle, x, y, this.describlePaint);
		}
	}
}
