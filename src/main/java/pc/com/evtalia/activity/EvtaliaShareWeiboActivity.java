/*
 * Turns the parent weibo composer into a share screen by hiding its camera and type buttons and
 * relabelling send. The text is prefilled from the cached weibo named by the "weiboID" extra, or
 * else from the "text" extra.
 */
package pc.com.evtalia.activity;

import android.os.Bundle;
import android.view.View;

import pc.trafficmap.modul.weibomgr.WeiboDataMgr;
import pc.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;

public class EvtaliaShareWeiboActivity extends WeiboUpActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setHeadTitle(R.string.weibo_title_share);

		// Runs the findView override below, which does the parent's lookup and then hides two
		// buttons, before btn_send and edit_weibo are used.
		findView();
		btn_send.setText(R.string.share);
		String weiboID = getIntent().getStringExtra("weiboID");
		EvtaliaWeibo_Basedata evtalia_weibo = WeiboDataMgr.Instance().getWeiboData(weiboID);
		if(evtalia_weibo!=null){
			edit_weibo.setText(evtalia_weibo.getText());
		}else {
			edit_weibo.setText(getIntent().getStringExtra("text"));
		}
		
		
		cameraPath = getIntent().getStringExtra("imagePath");
	}
	
	@Override
	protected void findView(){
		super.findView();
		this.imgbtn_weibo_camera.setVisibility(View.GONE);
		this.btn_weibo_type.setVisibility(View.GONE);
	}
}
