/*
 * Calls DataApi directly, without any screens, and records which of the three GetDataInterface
 * callbacks Backend's reply reaches. A success goes to returnData. A refusal, or a reply that
 * cannot be parsed, goes to returnErrorData with a code and a message. An HTML page or a failed
 * connection goes to returnErrorData with no arguments. Answer stores the kind of callback and its
 * arguments, and await waits until one of them has come.
 */
package com.daldania.yinong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.daldania.yinong.bean.CityBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.bean.WeatherBean;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.net.GetDataInterface;

/**
 * How the server's envelope reaches the three callbacks, through the given DataApi.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

	static {
		Backend.url();
	}

	/** Records which callback came, with what. */
	static class Answer<T> implements GetDataInterface<T> {
		/**
		 * Null until a callback has run; await polls it.
		 */
		String how;
		String code;
		String msg;
		T data;

		@Override
		public void returnData(String code, T data) {
			how = "data";
			this.code = code;
			this.data = data;
		}

		@Override
		public void returnErrorData(String code, String msg) {
			how = "error";
			this.code = code;
			this.msg = msg;
		}

		@Override
		public void returnErrorData() {
			how = "none";
		}

		/**
		 * Waits through Screens.waitFor until any callback has set how, then returns this so calls
		 * can be chained.
		 */
		Answer<T> await() {
			Screens.waitFor(() -> how != null);
			return this;
		}
	}

	@Test
	public void successReachesReturnDataParsed() {
		Answer<ArrayList<CityBean>> a = new Answer<ArrayList<CityBean>>();
		DataApi.getInstance().GetCities(Constant.URL_getArea, new RequestParams(), a);
		a.await();
		assertEquals("data", a.how);
		assertEquals("1", a.code);
		assertEquals("南京", a.data.get(0).getCity_name());
		// Backend lists five cities, with 南京 first.
		assertEquals(5, a.data.size());
	}

	@Test
	public void failureCodeReachesReturnErrorDataWithTheServersMessage() {
		Answer<WeatherBean> a = new Answer<WeatherBean>();
		RequestParams params = new RequestParams();
		params.put("cityName", "济南");
		DataApi.getInstance().GetCitiyWeather(Constant.URL_getAreaWeather, params, a);
		a.await();
		assertEquals("error", a.how);
		assertEquals("暂无该城市天气", a.msg);
	}

	@Test
	public void noUsableAnswerReachesReturnErrorData() {
		// an HTML page is not JSON
		Answer<ArrayList<CityBean>> html = new Answer<ArrayList<CityBean>>();
		RequestParams params = new RequestParams();
		params.put("type_id", "3");
		DataApi.getInstance().GetCities(Constant.URL_getInvestmentCenter, params, html);
		assertEquals("none", html.await().how);
		// nothing listens there
		Answer<ArrayList<CityBean>> down = new Answer<ArrayList<CityBean>>();
		// Port 1 on the loopback address is used as an address where nothing listens.
		DataApi.getInstance().GetCities("http://127.0.0.1:1/getArea", new RequestParams(), down);
		assertEquals("none", down.await().how);
	}

	@Test
	public void replyThatCannotBeParsedReachesException() {
		// an article object where a list of cities is expected
		Answer<ArrayList<CityBean>> a = new Answer<ArrayList<CityBean>>();
		RequestParams params = new RequestParams();
		params.put("article_id", "1");
		DataApi.getInstance().GetCities(Constant.URL_getMainTab1Info, params, a);
		a.await();
		assertEquals("error", a.how);
		// The envelope's code 1 still comes through, with Exception as the message from the failed
		// parse.
		assertEquals("1", a.code);
		assertTrue("Exception".equals(a.msg));
	}
}
