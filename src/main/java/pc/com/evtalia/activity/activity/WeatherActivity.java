/*
 * Shows a three-day weather forecast. onCreate binds the views and then starts a background task
 * that fetches a WeatherInfoBean through WeatherService while a progress dialog is shown. When the
 * fetch returns, the dialog is closed. On failure a toast explains it; otherwise the bean fills
 * the header, the first day's details with car-wash, dress and cold advice, and the icons, dates
 * and weather lines for the next two days. The two later dates are counted from the bean's own
 * date, not from the device clock, unless that date cannot be parsed.
 */
package pc.com.evtalia.activity.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.trafficmap.modul.weathermgr.WeatherInfoBean;
import cn.evtalia.trafficmap.protocol.weathermgr.WeatherService;
import cn.evtalia.trafficmap.tools.NetWorkHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pc.com.evtalia.activity.R;

/**
 * 天气信息
 * 
 */
public class WeatherActivity extends MyAppBaseActivity {

	private ImageView img_first_weather;
	private ImageView img_second_weather;
	private ImageView img_third_weather;
	private TextView txt_weather_city;
	private TextView txt_first_weather;
	private TextView txt_first_temperature;
	private TextView txt_car_wash;
	private TextView txt_dress;
	private TextView txt_cold;
	private TextView txt_second_date;
	private TextView txt_second_weather;
	private TextView txt_third_date;
	private TextView txt_third_weather;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		findView();
		// findView must run before the task starts, because onPostExecute writes straight into the
		// view fields it fills.
		new WeatherAsyncTask().execute();
	}

	@Override
	protected void findView() {
		txt_weather_city = (TextView) findViewById(R.id.txt_weather_city);
		txt_first_weather = (TextView) findViewById(R.id.txt_first_weather);
		txt_first_temperature = (TextView) findViewById(R.id.txt_first_temperature);
		txt_car_wash = (TextView) findViewById(R.id.txt_car_wash);
		txt_dress = (TextView) findViewById(R.id.txt_dress);
		txt_cold = (TextView) findViewById(R.id.txt_cold);
		txt_second_date = (TextView) findViewById(R.id.txt_second_date);
		txt_second_weather = (TextView) findViewById(R.id.txt_second_weather);
		txt_third_date = (TextView) findViewById(R.id.txt_third_date);
		txt_third_weather = (TextView) findViewById(R.id.txt_third_weather);
		img_first_weather = (ImageView) findViewById(R.id.img_first_weather);
		img_second_weather = (ImageView) findViewById(R.id.img_second_weather);
		img_third_weather = (ImageView) findViewById(R.id.img_third_weather);
	}

	class WeatherAsyncTask extends AsyncTask<Void, Void, WeatherInfoBean> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI
		 * thread.
		 */
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(WeatherActivity.this);
			// Turns the title bar off so the dialog shows only the loading message.
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.show();
		}

		@Override
		protected WeatherInfoBean doInBackground(Void... params) {
			WeatherService weatherS = new WeatherService(WeatherActivity.this);
			// A null bean is the failure signal that onPostExecute checks for.
			WeatherInfoBean bean = weatherS.getDataInfo();
			return bean;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(WeatherInfoBean result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null result becomes one of two messages, chosen by checking connectivity
			// afterwards: with no network the user sees the network error, otherwise the
			// empty-data message.
			if (result == null) {
				if (!NetWorkHandler.Instance(WeatherActivity.this).isNetworkAvailable()) {
					Toast.makeText(WeatherActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WeatherActivity.this, R.string.show_null_more, Toast.LENGTH_SHORT).show();
				}
			} else {
				Calendar calendar = Calendar.getInstance();
				// The pattern gives the month and day numbers, each followed by its Chinese unit
				// character, then the short weekday name in the device locale.
				SimpleDateFormat showTimeSDF = new SimpleDateFormat("M月d日 E", Locale.getDefault());
				// Defaults to now. If the parse below throws, the header is not set, but the
				// second and third dates are then counted from today.
				Date tempDate = new Date();
				try {
					tempDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(result
							.getWeather_date());
					if (tempDate != null) {
						setHeadTitle(new StringBuilder(String.valueOf(result.getName())).append(showTimeSDF.format(tempDate))
								.toString());
					}
					txt_head_title.setText(new StringBuilder(String.valueOf(result.getName())).append(
							showTimeSDF.format(tempDate)).toString());

				} catch (ParseException e) {
					System.err.println(e);
				}

				img_first_weather.setImageResource(result.getFirstWeatherImgResource());
				txt_first_weather.setText(result.getFirst_weather());
				txt_first_temperature.setText(result.getFirst_temperature());
				// Each advice resource string is used as a format pattern, and its placeholder
				// receives the bean's value.
				txt_car_wash.setText(String.format(getResources().getString(R.string.weather_car_wash),
						result.getCar_wash()));
				txt_dress.setText(String.format(getResources().getString(R.string.weather_dress),
						result.getDress()));
				txt_cold
						.setText(String.format(getResources().getString(R.string.weather_cold), result.getCold()));

				img_second_weather.setImageResource(result.getSecondWeatherImgResource());
				// Calendar.add rolls over month and year ends, so the day after a month's last day
				// shows as the first of the next month.
				calendar.setTime(tempDate);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				txt_second_date.setText(showTimeSDF.format(calendar.getTime()));
				txt_second_weather.setText(new StringBuilder(String.valueOf(result.getSecond_weather())).append(" ")
						.append(result.getSecond_temperature()).toString());

				img_third_weather.setImageResource(result.getThirdWeatherImgResource());
				// The calendar is reset to the base date before adding two, because it still holds
				// the second day.
				calendar.setTime(tempDate);
				calendar.add(Calendar.DAY_OF_MONTH, 2);
				txt_third_date.setText(showTimeSDF.format(calendar.getTime()));
				txt_third_weather.setText(new StringBuilder(String.valueOf(result.getThird_weather())).append(" ")
						.append(result.getThird_temperature()).toString());
			}
		}
	}

}
