/*
 * Shows the weather for the current city for today and the two following days. onCreate binds
 * views through findView, which also sets the header to the city name and today's date, and then
 * starts a WeatherClient with this activity as receiver. success fills the three day blocks, while
 * error does nothing. onDestroy registers null as the receiver before destruction, detaching this
 * activity from the client.
 */
package pc.com.evtalia.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.WeatherClient;
import com.pelbevan.icloud.traffic.meta.entities.WeatherResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeatherActivity extends MyAppBaseActivity implements BasicServerClient.CallBack<WeatherResult> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        findView();
        // findView runs before the client starts, so the views exist before success can fill them.
        weatherClient = new WeatherClient(this);
        weatherClient.registerDataReceiver(this);
        weatherClient.start();
    }

    @Override
    protected void onDestroy() {
        weatherClient.registerDataReceiver(null);
        super.onDestroy();
    }

    /**
     * Produces month, day and weekday in the default locale; it is used for the header and for
     * both forecast dates.
     */
    SimpleDateFormat showTimeSDF = new SimpleDateFormat("M月d日 E", Locale.getDefault());
    SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    WeatherClient weatherClient;

    private TextView txt_weather_city;
    private TextView txt_first_weather;
    private TextView txt_first_temperature;
    private TextView txt_car_wash;
    private TextView txt_dress;

    private ImageView img_second_weather;
    private TextView txt_second_date;
    private TextView txt_second_weather;

    private ImageView img_third_weather;
    private TextView txt_third_date;
    private TextView txt_third_weather;

    private ImageView img_first_weather;

    @Override
    protected void findView() {


        txt_weather_city = (TextView) findViewById(R.id.txt_weather_city);
        txt_first_weather = (TextView) findViewById(R.id.txt_first_weather);
        txt_first_temperature = (TextView) findViewById(R.id.txt_first_temperature);
        txt_car_wash = (TextView) findViewById(R.id.txt_car_wash);
        txt_dress = (TextView) findViewById(R.id.txt_dress);

        txt_second_date = (TextView) findViewById(R.id.txt_second_date);
        txt_second_weather = (TextView) findViewById(R.id.txt_second_weather);

        txt_third_date = (TextView) findViewById(R.id.txt_third_date);
        txt_third_weather = (TextView) findViewById(R.id.txt_third_weather);

        img_first_weather = (ImageView) findViewById(R.id.img_first_weather);
        img_second_weather = (ImageView) findViewById(R.id.img_second_weather);
        img_third_weather = (ImageView) findViewById(R.id.img_third_weather);

        // The header combines the stored city name with today's date.
        setHeadTitle(PelbevanConstact.instance(this).getCityName() + " " + showTimeSDF.format(new Date()));
    }

    @Override
    public void success(WeatherResult data) {
        // A null result leaves every view as it was.
        if (data != null) {
            img_first_weather.setImageResource(data.getFirstWeatherIcon(this));
            txt_first_weather.setText(data.first_weather);
            txt_first_temperature.setText(data.first_temperature);
            // Car-wash and dress values are inserted into their string resource templates.
            txt_car_wash.setText(String.format(getResources().getString(R.string.weather_car_wash), data.car_wash));
            txt_dress.setText(String.format(getResources().getString(R.string.weather_dress), data.dress));

            // The calendar starts at the current time and each add advances it by one more day, so
            // the second block shows tomorrow and the third shows the day after; the two adds must
            // stay in this order.
            Calendar cal = Calendar.getInstance();

            cal.setTime(new Date());

            img_second_weather.setImageResource(data.getSecondWeatherIcon(this));
            cal.add(Calendar.DATE, 1);
            txt_second_date.setText(showTimeSDF.format(cal.getTime()));
            // Weather and temperature are joined with a space into one line.
            txt_second_weather.setText(data.second_weather + " " + data.second_temperature);

            img_third_weather.setImageResource(data.getThridWeatherIcon(this));
            cal.add(Calendar.DATE, 1);
            txt_third_date.setText(showTimeSDF.format(cal.getTime()));
            txt_third_weather.setText(data.third_weather + " " + data.third_temperature);
        }
    }

    @Override
    public void error(int errcode, String message) {
    }
}
