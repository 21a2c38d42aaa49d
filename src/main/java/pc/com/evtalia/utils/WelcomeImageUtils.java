/*
 * Keeps the welcome image on internal storage and tracks its file name and source URL in the
 * welcomeconfig preferences. needDownPic compares a new URL with the stored one, saveNwerPic
 * writes the downloaded bitmap and records both values, and getNwerPicName returns the stored file
 * name.
 */
package pc.com.evtalia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WelcomeImageUtils {

	private static WelcomeImageUtils utils;
	private Context context;
	private SharedPreferences sp;

	/**
	 * Creates one shared instance on first use; the first caller's Context is kept, and later
	 * Context arguments are ignored.
	 */
	public static WelcomeImageUtils instance(Context context) {
		if (utils == null) {
			utils = new WelcomeImageUtils(context);
		}
		return utils;
	}

	private WelcomeImageUtils(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("welcomeconfig",
				Context.MODE_MULTI_PROCESS);
	}

	public String getNwerPicName(){
		return sp.getString("cur_welcome_img_loc", "");
	}

	public void saveNwerPic(String imgUrl,Bitmap bitmap){
		try{
			SharedPreferences.Editor edit=sp.edit();
			if(bitmap!=null){
				SimpleDateFormat df=new SimpleDateFormat("yyyyMMdd");
				String date=df.format(new Date());
				// The name is the current day as yyyyMMdd plus .png, so a second save on the same
				// day overwrites the same file.
				String picName=date+".png";
				FileOutputStream fos=context.openFileOutput(picName, Context.MODE_PRIVATE);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				// The bitmap is recycled after compressing, so callers must not draw it
				// afterwards.
				bitmap.recycle();
				edit.putString("cur_welcome_img_loc", picName);
			}
			edit.putString("cur_welcome_img_url", imgUrl);
			// An empty URL clears the stored file name, even if a bitmap was just written.
			if(TextUtils.isEmpty(imgUrl)){
				edit.putString("cur_welcome_img_loc", "");
			}
			// Any exception before this point skips the commit and leaves the previous values in
			// place.
			edit.commit();
		}catch(Exception ex){
		}
	}

	/**
	 * An empty URL never asks for a download; before any save the stored URL defaults to "0", so
	 * any other non-empty URL returns true.
	 */
	public boolean needDownPic(String imgUrl){
		if(TextUtils.isEmpty(imgUrl)) return false;
		String oldUrl=sp.getString("cur_welcome_img_url", "0");
		return !oldUrl.equals(imgUrl);
	}
}
