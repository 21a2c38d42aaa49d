/*
 * Shows a swipeable help screen of three images in a ViewFlipper. A touch listener turns
 * horizontal drags past 80 pixels into at most one page change per touch, and lifting the finger
 * on the last page without having changed page in that touch closes the screen; a button also
 * closes it.
 */
package pc.com.evtalia.activity.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import pc.com.evtalia.activity.R;

/**
 * 语音问路况帮助
 */
public class VoiceAskTrafficHelpActivity extends MyAppBaseActivity {
	
	ViewFlipper vip;
	ImageButton bt;

	private int xPress = 0;// 手指按下时的横坐标
	/**
	 * Set on each press and cleared after a page change or release, it limits a drag to one change
	 * and tells ACTION_UP whether a change happened.
	 */
	boolean isMove=false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无标题模式
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_voiceask_help);
        bt=(ImageButton) findViewById(R.id.btn_txt_voiceask_help);
        bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VoiceAskTrafficHelpActivity.this.finish();
			}
		});
        vip = (ViewFlipper) findViewById(R.id.voiceask_help_flipper);
		vip.addView(addImageById(R.drawable.voiceask_help_1));
		vip.addView(addImageById(R.drawable.voiceask_help_2));
		vip.addView(addImageById(R.drawable.voiceask_help_3));
		vip.setOnTouchListener(new HelpTouchListener());
		// Long-clickable so the flipper's own touch handling consumes the down event, keeping move
		// and up events coming even though the listener returns false.
		vip.setLongClickable(true);
    }

	public View addImageById(int resId) {
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(resId);
		return iv;
	}

	class HelpTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action=event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:  //响应按下事件
				xPress = (int) event.getX();
				isMove=true;
				break;
				
			case MotionEvent.ACTION_MOVE:  //响应移动事件
				// Positive when the finger moved left. Example: pressed at x=300, now at x=200
				// gives 100, past 80, so the next page shows unless the last one is already
				// displayed.
				int xMoveSlap = xPress - (int) event.getX();

				if (xMoveSlap > 80 && isMove && vip.getDisplayedChild() < vip.getChildCount()-1) {// 往左滑动显示下一屏
					vip.setInAnimation(AnimationUtils.loadAnimation(VoiceAskTrafficHelpActivity.this,
							R.anim.voice_push_left_in));
					vip.setOutAnimation(AnimationUtils.loadAnimation(VoiceAskTrafficHelpActivity.this,
							R.anim.voice_push_left_out));
					vip.showNext();
					isMove=false;
				} else if (xMoveSlap < -80 && isMove && vip.getDisplayedChild() > 0) {// 往右滑动显示上一屏
					vip.setInAnimation(AnimationUtils.loadAnimation(
							VoiceAskTrafficHelpActivity.this,
							R.anim.voice_push_right_in));
					vip.setOutAnimation(AnimationUtils.loadAnimation(
							VoiceAskTrafficHelpActivity.this,
							R.anim.voice_push_right_out));
					vip.showPrevious();
					isMove=false;
				}

				break;
			case MotionEvent.ACTION_UP:  //响应弹起事件
				// On the last page, a press that did not flip back, such as a tap or a leftward
				// drag, finishes the activity.
				if(isMove && vip.getDisplayedChild() == vip.getChildCount()-1)
					VoiceAskTrafficHelpActivity.this.finish();
				
				 isMove=false;
				break;
			}
			return false;
		}

	}
    
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
	
}
