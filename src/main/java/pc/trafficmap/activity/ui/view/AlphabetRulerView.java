/*
 * Draws a vertical A–Z column on the right and reports the letter under the finger. onCreate adds
 * an empty column and measures the line height of 12-pixel text. The first onLayout then fills the
 * column with 26 letters sized to fit the view's height, measures it again and attaches the touch
 * listener. Touches turn the y position into a letter index by dividing by one letter's height,
 * clamp it to the alphabet, and pass the letter to the OnSelectListener.
 */
package pc.trafficmap.activity.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 右侧拼音首字母索引
 */
public class AlphabetRulerView extends FrameLayout {
    /**
     * Guards onLayout so the letters are added once; later layouts only lay out the children.
     */
    boolean isAdd = true;
    String[] alphabet = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    LinearLayout alphabetLayout;
    /**
     * Captured on ACTION_DOWN from the first letter's height; ACTION_MOVE reuses it without
     * reading it again.
     */
    int letterHeight;
    /**
     * Line height of 12-pixel text, used as the ratio that turns the space per letter into a text
     * size.
     */
    float textHeight_12 = 12f;
    OnSelectListener selectListener;
    private Context _context;

    public AlphabetRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        onCreate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    private void onCreate() {
        //字母索引
        alphabetLayout = new LinearLayout(_context);
        alphabetLayout.setOrientation(LinearLayout.VERTICAL);
        // Column is 40 pixels wide and as tall as this view, centred.
        LayoutParams alphabetLayoutParams = new LayoutParams(40, LayoutParams.FILL_PARENT);
        alphabetLayoutParams.gravity = Gravity.CENTER;
        alphabetLayout.setLayoutParams(alphabetLayoutParams);
        addView(alphabetLayout);
        //12号字的实际行高
        Paint p = new Paint();
        p.setTextSize(12);
        // Ascent is negative, so descent minus ascent is the positive line height.
        textHeight_12 = p.getFontMetrics().descent - p.getFontMetrics().ascent;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int measuredHeight = this.getMeasuredHeight();
        // Integer division: a measured height of 1040 gives 40 per letter.
        float letterSpace = measuredHeight / 26;

        //按每个字母可用的高度缩放文字大小
        letterSpace = letterSpace - 8f * this.getContext().getResources().getDisplayMetrics().density;
        // With density 2 the 40 becomes 24; if textHeight_12 were 12, textsize is 12 * 24 / 12 =
        // 24 pixels.
        float textsize = 12f * letterSpace / textHeight_12;
        if (isAdd) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER_HORIZONTAL;

            System.out.println("b->height:" + letterSpace);
            for (int i = 0, count = alphabet.length; i < count; i++) {
                TextView txtView = new TextView(_context);
                txtView.setTextColor(Color.argb(150, 150, 150, 150));
                txtView.setBackgroundColor(Color.argb(0, 255, 255, 0));
                // Size is set in pixels because textsize was computed in pixels.
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                txtView.setText(alphabet[i]);
                txtView.setGravity(Gravity.CENTER);
                // All letters share one weight-1 params object, so they split the column's height
                // evenly.
                txtView.setLayoutParams(params);
                // The index tag lets the touch handler find letter 0 with findViewWithTag(0) to
                // read a letter's height.
                txtView.setTag(i);
                alphabetLayout.addView(txtView);
            }
            // The letters come after the measure pass, so the column is measured again to size
            // them before it is laid out below.
            alphabetLayout.measure(MeasureSpec.makeMeasureSpec(alphabetLayout.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(alphabetLayout.getMeasuredHeight(), MeasureSpec.EXACTLY));
            isAdd = false;
            // Listener is attached only once the letters exist, since ACTION_DOWN reads the first
            // letter.
            alphabetLayout.setOnTouchListener(onTouchListener);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    alphabetLayout.setBackgroundColor(Color.argb(50, 100, 200, 100));
                    TextView tv = (TextView) alphabetLayout.findViewWithTag(0);
                    letterHeight = tv.getHeight();
                    // The cast binds to getY before the division; with letterHeight 40 and y 130
                    // the index is 3, giving D, and the clamp keeps it within 0 to 25.
                    int choose = (int) event.getY() / letterHeight;
                    choose = Math.max(0, Math.min(choose, alphabet.length - 1));
                    if (selectListener != null) {
                        selectListener.onSelectPosition(alphabet[choose]);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing clears the highlight set on ACTION_DOWN.
                    alphabetLayout.setBackgroundResource(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    choose = (int) event.getY() / letterHeight;
                    //手指移出索引区域时取最近的字母
                    choose = Math.max(0, Math.min(choose, alphabet.length - 1));
                    if (selectListener != null) {
                        selectListener.onSelectPosition(alphabet[choose]);
                    }
                    break;
            }
            // Returning true keeps the following MOVE and UP events coming to this listener.
            return true;
        }
    };

    /**
     * Receives the letter string, not its index.
     */
    public interface OnSelectListener {
        public void onSelectPosition(String letter);
    }
}
