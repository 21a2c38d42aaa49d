/*
 * Asks whether to post a fixed publicity message to Weibo and, optionally, to follow an account.
 * The positive button posts the message tagged with the device's offset location, bearing and
 * speed. If the checkbox is ticked it then sends a follow request. The screen closes in every
 * case.
 */
package pc.com.evtalia.activity.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cn.evtalia.frame.location.LocationService;
import cn.evtalia.trafficmap.modul.weibomgr.entity.Weibo_Type;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboStatusesService;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.io.IOException;

import pc.com.evtalia.activity.R;

public class WeiboOauthShareActivity extends MyAppBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_oauth_share);
		findViews();
	}

	private CheckBox checkbox_Attention;

	private void findViews() {

		Button btn_negative = (Button) this.findViewById(R.id.btn_negative);
		Button btn_positive = (Button) this.findViewById(R.id.btn_positive);
		checkbox_Attention = (CheckBox) this
				.findViewById(R.id.checkbox_Attention);

		btn_negative.setOnClickListener(this);
		btn_positive.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			finish();
			break;

		case R.id.btn_positive:

			// Sent before the follow request. Neither call waits for a result, and the screen
			// finishes right after.
			sendWeiboPublicity();

			if (checkbox_Attention.isChecked()) {

				FriendshipsAPI weiboAPI = new FriendshipsAPI(
						AccessTokenKeeper.readAccessToken(this));
				// Follows the fixed account id with a null listener, so the outcome is never
				// reported.
				weiboAPI.create(2774616211L, "", null);

				finish();
			} else {
				finish();
			}

			break;

		}

	}

	private void sendWeiboPublicity() {
		Location location = LocationService.getOffSetLocation();
		// Without a location fix nothing is posted, and the user is not told.
		if (location != null) {
			WeiboStatusesService weiboStatusesService = new WeiboStatusesService(
					this);

			// The annotations carry the ORDINARY type with bearing and speed as strings. All the
			// callbacks are empty, so the result of the post is ignored.
			String weiboAnnotations = WeiboStatusesService
					.getWeiboAnnotations(Weibo_Type.ORDINARY,
							location.getBearing() + "", location.getSpeed()
									+ "");
			weiboStatusesService.update(this.getString(R.string.weibo_publicity), location.getLatitude()+"",
					location.getLongitude()+"", weiboAnnotations,
					new WeiboRequestListener<Boolean>() {

						@Override
						public void onIOException(IOException paramIOException) {
						}

						@Override
						public void onError(WeiboException paramWeiboException) {
						}

						@Override
						public void onComplete(Boolean paramT) {
						}
					});
		}
	}

}
