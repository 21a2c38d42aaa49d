/*
 * Draws a highway label on top of normal TextView drawing. setText(text, describle) stores both
 * strings and schedules a redraw. onDraw centers a text of up to three characters in the large
 * bold white paint. A longer text is split: the first three characters use the large paint and the
 * rest the small one, with a 2dp gap, and the pair is centered as a whole. The description is
 * centered near the bottom edge.
 */
package pc.trafficmap.activity.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class HighwayIconView extends TextView {

	
	Paint mainTitlePaint;
	Paint secondTitlePaint;
	Paint describlePaint;
	String text = "";
	String describle = "";
	
	float density;
	
	Paint.FontMetrics mainMetrics;
	Paint.FontMetrics describleMetrics;
	
	
	public HighwayIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HighwayIconView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Sizes are set in pixels: 14 * density + 0.5 gives 28.5 at density 2. The other paints copy
	 * the main one, so they share white, bold and anti-aliasing.
	 */
	private void init(Context context) {
		density  = getResources().getDisplayMetrics().density;
		mainTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mainTitlePaint.setTextSize(14 * density + 0.5f);
		mainTitlePaint.setColor(Color.WHITE);
		mainTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		
		secondTitlePaint = new Paint(mainTitlePaint);
        secondTitlePaint.setTextSize(8 * density + 0.5f);
        
        describlePaint = new Paint(mainTitlePaint); 
        describlePaint.setTextSize(8 * density + 0.5f);
        
        // Metrics are read once, since no paint size changes after init.
        mainMetrics = new Paint.FontMetrics();
        mainTitlePaint.getFontMetrics(mainMetrics);
        
        describleMetrics= new Paint.FontMetrics();
        describlePaint.getFontMetrics(describleMetrics);
	}
	
	public void setText(String text, String describle) {
		this.text = text;
		this.describle =  describle;
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int y;
		if(!TextUtils.isEmpty(text)) {
			// 计算文字纵坐标
			y = (int) (getHeight() + mainMetrics.descent) / 2; 
			
			if (text.length() <= 3) {
				Rect bounds = new Rect();
				mainTitlePaint.getTextBounds(text, 0, text.length(), bounds);
				int x = (getWidth() - (bounds.right - bounds.left)) / 2;
				canvas.drawText(text, x, y, mainTitlePaint);
			} else {
				String mainText = text.substring(0, 3);
				String secondText = text.substring(3, text.length());
			
				Rect bounds1 = new Rect();
				mainTitlePaint.getTextBounds(mainText, 0, mainText.length(), bounds1);
				
				Rect bounds2 = new Rect();
				secondTitlePaint.getTextBounds(secondText, 0, secondText.length(), bounds2);
				
				// Example at density 2: widths of 60 and 20 give 60 + 20 + 4 = 84. In a 100-pixel
				// view, x1 = 8 and x2 = 60 + 8 + 4 = 72.
				int textwidth = (int) (bounds1.right - bounds1.left + bounds2.right - bounds2.left + 2 * density);
				
				int x1 = (getWidth() - textwidth) / 2;
				
				int x2 = (int) (bounds1.right + x1 - bounds1.left + 2 * density);
				
				canvas.drawText(mainText, x1, y, mainTitlePaint);
				
				canvas.drawText(secondText, x2, y, secondTitlePaint);
			}
		}
		
		if(!TextUtils.isEmpty(describle)) {
			// Six or more characters become four plus an ellipsis, while exactly five are kept.
			// The field itself is overwritten, so the shortened text persists.
			if(describle.length() > 5)
				describle = describle.substring(0, 4) + "…";
		
			// The baseline sits 10dp above the bottom edge.
			y = (int) (getHeight() - 10 * density );
			Rect bounds = new Rect();
			describlePaint.getTextBounds(describle, 0, describle.length(), bounds);
			int x = (getWidth() - (bounds.right - bounds.left)) / 2; 
			canvas.drawText(describle, x, y, describlePaint);
		}
	}

}
