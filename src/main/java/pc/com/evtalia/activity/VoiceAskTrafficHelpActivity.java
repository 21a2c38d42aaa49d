/*
 * Shows a three-page image help screen for voice queries, in which horizontal drags flip pages.
 * onCreate fills a ViewFlipper with three drawables and attaches HelpTouchListener. The listener
 * compares each move against the x position recorded on touch-down and flips at most one page per
 * gesture. The screen closes from its button, from the back key, or from a touch on the last page
 * that did not flip.
 */
package pc.com.evtalia.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class VoiceAskTrafficHelpActivity extends MyAppBaseActivity {
    ImageButton bt;
    ViewFlipper vip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_voiceask_help);
        bt = (ImageButton) findViewById(R.id.btn_txt_voiceask_help);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vip = (ViewFlipper) findViewById(R.id.voiceask_help_flipper);
        vip.addView(addImageById(R.drawable.voiceask_help_1));
        vip.addView(addImageById(R.drawable.voiceask_help_2));
        vip.addView(addImageById(R.drawable.voiceask_help_3));
        vip.setOnTouchListener(new HelpTouchListener());
        // Because the listener always returns false, the flipper's own handling, which is
        // long-clickable, consumes ACTION_DOWN so that the MOVE and UP events still reach the
        // listener.
        vip.setLongClickable(true);
    }

    public View addImageById(int i) {
        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(i);
        return iv;
    }

    /**
     * xPress holds the x position from ACTION_DOWN; isMove stays true from touch-down until one
     * flip happens, which limits each gesture to one page change.
     */
    private int xPress = 0;
    boolean isMove = false;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    class HelpTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xPress = (int) event.getX();
                    isMove = true;
                    break;

                case MotionEvent.ACTION_MOVE:

                    // Example: down at x=300 and a move to x=210 give dt=90, which shows the next
                    // page; a move to x=390 gives dt=-90, which shows the previous page.
                    int dt = xPress - (int) event.getX();
                    // The bounds checks stop flipping past the last or first page, so extra drags
                    // at either end do nothing.
                    if (dt > 80 && isMove && vip.getDisplayedChild() < vip.getChildCount() - 1) {

                        vip.setInAnimation(AnimationUtils.loadAnimation(VoiceAskTrafficHelpActivity.this, R.anim.voice_push_left_in));
                        vip.setOutAnimation(AnimationUtils.loadAnimation(VoiceAskTrafficHelpActivity.this, R.anim.voice_push_left_out));
                        vip.showNext();
                        isMove = false;
                    } else if (dt < -80 && isMove && vip.getDisplayedChild() > 0) {
                        vip.setInAnimation(AnimationUtils.loadAnimation(VoiceAskTrafficHelpActivity.this, R.anim.voice_push_right_in));
                        vip.setOutAnimation(AnimationUtils.loadAnimation(VoiceAskTrafficHelpActivity.this, R.anim.voice_push_right_out));
                        vip.showPrevious();
                        isMove = false;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Closes only when the finger lifts on the last page without having flipped in
                    // this gesture, so a drag that arrives at the last page does not close the
                    // screen.
                    if (isMove && vip.getDisplayedChild() == vip.getChildCount() - 1) {
                        finish();
                    }
                    isMove = false;
                    break;
            }

            return false;
        }

    }
}
