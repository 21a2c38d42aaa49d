/*
 * Fills the dialog from the result in the intent. The time and text are set at once, and the
 * picture loads later through the shared Volley queue. Only one image request is kept. It is
 * cancelled when a new result arrives or the activity is destroyed, so a late reply cannot show an
 * old picture or touch finished views. If the intent has no result, the dialog closes.
 */
package pc.com.evtalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.pelbevan.icloud.traffic.front.entities.TrafficHelperResult;

import pc.frame.network.AbsTractRequestQueue;

/**
 * 前方路况对话框：程序不在前台时，由FrontTrafficSerice弹出
 * 
 * Shows the "resultData" extra (a TrafficHelperResult): its time, text and picture. A new result
 * delivered to a running instance (onNewIntent) replaces the shown one.
 */
public class FrontTrafficDialogActivity extends Activity {

	private TextView txt_front_time;
	private TextView txt_front_text;
	private ImageView img_front_traffic;

	/**
	 * The one pending picture load, kept so that it can be cancelled.
	 */
	private ImageRequest imageRequest;

	/**
	 * Volley delivers responses on the main thread, so views can be changed here; a null bitmap
	 * leaves the picture hidden.
	 */
	private Response.Listener<Bitmap> imageListener = new Response.Listener<Bitmap>() {
		@Override
		public void onResponse(Bitmap bitmap) {
			if (bitmap == null)
				return;
			img_front_traffic.setImageBitmap(bitmap);
			img_front_traffic.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_front_traffic_dialog);
		// A floating dialog window would otherwise shrink to its text.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		txt_front_time = (TextView) findViewById(R.id.txt_front_time);
		txt_front_text = (TextView) findViewById(R.id.txt_front_text);
		img_front_traffic = (ImageView) findViewById(R.id.img_front_traffic);
		// The close button only finishes this dialog.
		findViewById(R.id.btn_front_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must come after the views are bound, since showResult writes into them.
		showResult(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it instead of the first one.
		setIntent(intent);
		showResult(intent);
	}

	private void showResult(Intent intent) {
		TrafficHelperResult result = intent.getParcelableExtra("resultData");
		if (result == null) {
			// A missing "resultData" extra closes the dialog.
			finish();
			return;
		}
		txt_front_time.setText(result.trafficTime);
		txt_front_text.setText(result.trafficText);
		// Null or empty text is hidden so it leaves no blank gap.
		txt_front_text.setVisibility(TextUtils.isEmpty(result.trafficText) ? View.GONE : View.VISIBLE);

		// The previous picture is dropped; a result without one shows none.
		if (imageRequest != null) {
			// A cancelled Volley request does not call its listener, so the older picture cannot
			// replace the new result.
			imageRequest.cancel();
		}
		// Stays hidden until the listener receives a bitmap.
		img_front_traffic.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(result.trafficGraphicUrl)) {
			// Decoded to fit 480x480 with ARGB_4444, two bytes per pixel. There is no error
			// listener, so a failed load leaves the picture hidden.
			imageRequest = new ImageRequest(result.trafficGraphicUrl, imageListener, 480, 480, Bitmap.Config.ARGB_4444, null);
			AbsTractRequestQueue.instance(this).add(imageRequest);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageRequest != null) {
			// Stops a load still running from calling the listener after the activity is gone.
			imageRequest.cancel();
		}
	}
}
