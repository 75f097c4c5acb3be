/*
 * Shows the current weather for a city name and lets the user tap the area label to choose another
 * city. addData sends cityname to the weather endpoint through DataApi, and initValue fills the
 * views from the returned WeatherBean, picking a day or night icon by the current hour. A
 * broadcast whose action equals TAG can replace cityname and always triggers a reload. The
 * receiver is registered in findViewId and unregistered in onDestroyView, so the two must stay
 * paired. When no city was given, an empty cityname is sent as it is.
 */
package com.daldania.yinong.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.CityChoose;
import com.daldania.yinong.R;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.bean.WeatherBean;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.DateUtil;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WeatherFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Also used as the broadcast action, so senders must use this class's simple name as the
	 * action to reach the receiver.
	 */
	public static String TAG = WeatherFragment.class.getSimpleName();
    private TextView item_area = null;
    private TextView item_temp = null;
    private TextView item_week = null;
    private TextView item_date = null;
    private TextView item_lunar = null;
    private TextView item_solarterm = null;
    private ImageView item_iconweather = null;
    
    /**
     * Starts empty rather than null, so the request parameter and area label stay non-null unless
     * setCity or the constructor is given null.
     */
    private String cityname = "";
   
    /**
     * Android recreates fragments through this no-argument constructor, so a city given to the
     * other constructor is lost on recreation and cityname falls back to empty.
     */
    public WeatherFragment(){
    	
    }
    
    public WeatherFragment(String cityname){
    	this.cityname = cityname;
    }
    
    public void setCity(String cityname){
    	this.cityname = cityname;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_weather, container, false);
	}

	@Override
	protected void findViewId() {
		item_area = (TextView) getView().findViewById(R.id.item_area);
		item_temp = (TextView) getView().findViewById(R.id.item_temp);
		item_week = (TextView) getView().findViewById(R.id.item_week);
		item_date = (TextView) getView().findViewById(R.id.item_date);
		item_lunar = (TextView) getView().findViewById(R.id.item_lunar);
		item_solarterm = (TextView) getView().findViewById(R.id.item_solarterm);
		item_iconweather = (ImageView) getView().findViewById(R.id.item_iconweather);
		
		IntentFilter ift = new IntentFilter();
		ift.addAction(WeatherFragment.TAG);
		// Registered on the activity rather than on the fragment, so onDestroyView must unregister
		// it on that same activity.
		getActivity().registerReceiver(br, ift);
	}
	
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the cityname extra still reloads the weather for the current
			// city.
			if (intent.hasExtra("cityname")) {
				cityname = intent.getStringExtra("cityname");
			}
			addData();
		} 
	};
	
	@Override
	protected void init() {
		item_area.setOnClickListener(this);
		addData();
	}
	
	private void initValue(WeatherBean data) {
		// The label shows cityname as it is when the response arrives, which can be a city set
		// after the request went out.
		item_area.setText(cityname);
		item_temp.setText(data.getTemp_now());
		item_week.setText(data.getWeekday());
		item_date.setText(data.getDate());
		// Lunar month and day are joined with no separator between them.
		item_lunar.setText(data.getLunar_month() + data.getLunar_day());
		item_solarterm.setText(data.getSolarterm());

		// Hours 6 through 18 inclusive get the day icon, so 18 shows day while 19 and 5 show
		// night.
		if (DateUtil.getCurrentHour() <= 18 && DateUtil.getCurrentHour() >= 6)
			ImageLoader.getInstance().displayImage(data.getDayPictureUrl(),
					item_iconweather);
		else
			ImageLoader.getInstance().displayImage(data.getNightPictureUrl(),
					item_iconweather);
	}
	
   private void addData(){
	   RequestParams paramMap = new RequestParams();
		paramMap.put("cityName", cityname);
		DataApi.getInstance().GetCitiyWeather(Constant.URL_getAreaWeather,
				paramMap, new GetDataInterface<WeatherBean>() {
					@Override
					public void returnErrorData() {
					}
					@Override
					public void returnErrorData(String code, String errorString) {
						// Shows the server's error text as a toast and leaves the previous values
						// on screen.
						LogUtil.ToastShow(getActivity(), errorString);
					}
					@Override
					public void returnData(String code, WeatherBean data) {
						initValue(data);
					}
				});
   }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_area:
			Bundle bundle = new Bundle();
			bundle.putBoolean("canBack", true);
			// Opens CityChoose with the canBack flag set to true.
			MyUtil.startActivity(getActivity(), CityChoose.class, bundle);
			break;
		}

	}
	@Override
	public void onDestroyView() {
		// Unregistering before super matches the single registration made on the activity in
		// findViewId.
		getActivity().unregisterReceiver(br);
		super.onDestroyView();
	}
}
