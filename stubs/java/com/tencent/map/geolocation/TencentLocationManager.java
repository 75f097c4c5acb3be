/*
 * Stand-in for TencentLocationManager of the outside location SDK com.tencent.map.geolocation (served
 * by no registry). It is a location device, so it reports what Android itself holds: the last known
 * location of LocationManager (any provider), with province, city and district from Geocoder.
 */
package com.tencent.map.geolocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位(单例)。requestLocationUpdates 在主线程报告 Android 最近一次的位置,之后按请求的间隔再报告;
 * 没有位置时不回调。removeUpdates 停止。
 */
public class TencentLocationManager {

	private static TencentLocationManager instance = null;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TencentLocationListener listener = null;
	private Runnable task = null;

	private TencentLocationManager(Context context) {
		this.context = context;
	}

	public static synchronized TencentLocationManager getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new TencentLocationManager(app);
		}
		return instance;
	}

	/** 坐标类型;这里照 Android 给的坐标报告,不做转换 */
	public void setCoordinateType(int coordinateType) {
	}

	/** 开始定位;新的请求替换旧的。返回 0 */
	public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener l) {
		removeUpdates(listener);
		listener = l;
		task = new Runnable() {
			@Override
			public void run() {
				report(l);
				if (request.interval > 0) {
					handler.postDelayed(this, request.interval);
				}
			}
		};
		handler.post(task);
		return 0;
	}

	/** 停止定位;没有在定位的监听也可以 */
	public void removeUpdates(TencentLocationListener l) {
		if (l != null && l == listener) {
			handler.removeCallbacks(task);
			listener = null;
			task = null;
		}
	}

	private void report(TencentLocationListener l) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : lm.getAllProviders()) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		// When no provider has a last known location, the method returns without calling the
		// listener, so a caller waiting for a result hears nothing; Tencent's SDK reports a failed
		// fix through onLocationChanged with a nonzero error code.
		if (last == null) {
			return;
		}
		Address address = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(context, Locale.SIMPLIFIED_CHINESE).getFromLocation(last.getLatitude(),
						last.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					address = list.get(0);
				}
			} catch (IOException e) {
				// 没有地址,只报告坐标
			}
		}
		// Only onLocationChanged is ever called, and always with ERROR_OK; onStatusUpdate is never
		// invoked here, whereas Tencent's SDK also reports provider status changes through it.
		l.onLocationChanged(new Result(last, address), TencentLocation.ERROR_OK, "OK");
	}

	/** 一次定位结果 */
	private static class Result implements TencentLocation {

		private final Location location;
		private final String province;
		private final String city;
		private final String district;

		Result(Location location, Address address) {
			this.location = location;
			if (address == null) {
				province = "";
				city = "";
				district = "";
			} else {
				province = text(address.getAdminArea());
				city = text(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
				district = text(address.getSubLocality());
			}
		}

		private static String text(String s) {
			return s == null ? "" : s;
		}

		@Override
		public double getLatitude() {
			return location.getLatitude();
		}

		@Override
		public double getLongitude() {
			return location.getLongitude();
		}

		@Override
		public float getAccuracy() {
			return location.getAccuracy();
		}

		@Override
		public String getProvider() {
			return location.getProvider();
		}

		@Override
		public String getProvince() {
			return province;
		}

		@Override
		public String getCity() {
			return city;
		}

		@Override
		public String getDistrict() {
			return district;
		}
	}
}
