package com.daldania.yinong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.daldania.yinong.fragment.Order_All;
import com.daldania.yinong.fragment.Order_WaitingDeliver;
import com.daldania.yinong.fragment.Order_WaitingPay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Orders, addresses, payment and the collection list (J26-J28, J43-J45), through the app's own
 * screens against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	static {
		Backend.url();
	}

	/** 张明: addresses 1 (default) and 2, collections of 101 and 201, orders 1 unpaid, 2 shipped, 3 received */
	private static final String PLAIN = "13800000001";

	@Before
	public void seed() {
		Backend.reset();
		PayTask.setAnswerPaid(false);
	}

	@Test
	public void j26PlacedOrderShowsUnpaidInTheOrderList() {
		Screens.login(PLAIN);
		final ProductClearing pc = clearing("101", "1");
		assertTrue(text(pc, R.id.address_info).contains("中山路1号"));
		add(pc, R.id.pro_userq, 3);
		assertEquals("¥15.0", text(pc, R.id.pro_money));
		pc.findViewById(R.id.pro_submit).performClick();
		String msg = text(dialog("下单成功"), R.id.txt_msg);
		String num = msg.substring(msg.indexOf(':') + 1, msg.indexOf('\n'));
		clickInDialog("确定");
		Screens.idleFor(1000);
		assertFalse(pc.isFinishing());

		Activity orders = fromTab4(R.id.item_item1);
		ListView all = list(fragment(orders, Order_All.class).getView());
		waitRows(all, 4);
		View row = row(all, 0);
		assertEquals("订单号:" + num, text(row, R.id.item_order));
		assertTrue(find(row, "¥15.00", true) != null);
		assertEquals("未支付", text(row, R.id.item_bt3));
	}

	@Test
	public void j27ChosenAddressFillsTheOrder() {
		Screens.login(PLAIN);
		ProductClearing pc = clearing("101", "1");
		pc.findViewById(R.id.layout_selectarea).performClick();
		final Activity choose = Screens.next(pc);
		waitRows(list(choose), 2);
		assertEquals("管理", text(choose, R.id.top_rignttv));
		clickRow(list(choose), 1);
		returnTo(pc, choose);
		assertTrue(text(pc, R.id.address_info).contains("江宁区秣陵街道农贸路20号"));
	}

	@Test
	public void j28PayFromTheOrderListAndFromTheOrderDialog() {
		Screens.login(PLAIN);
		Activity orders = fromTab4(R.id.item_item1);
		ListView waiting = list(fragment(orders, Order_WaitingPay.class).getView());
		waitRows(waiting, 1);
		row(waiting, 0).findViewById(R.id.item_bt2).performClick();
		Screens.idleFor(1000);
		Screens.settle(1500);
		assertEquals("未支付", text(row(waiting, 0), R.id.item_bt3));
		try {
			PayTask.setAnswerPaid(true);
			row(waiting, 0).findViewById(R.id.item_bt2).performClick();
			final ListView w = waiting;
			Screens.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "等待发货".equals(text(row(w, 0), R.id.item_bt3));
				}
			});

			final ProductClearing pc = clearing("101", "1");
			add(pc, R.id.pro_userq, 1);
			pc.findViewById(R.id.pro_submit).performClick();
			dialog("下单成功");
			clickInDialog("确定");
			Screens.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					Screens.idleFor(100);
					return pc.isFinishing();
				}
			});
		} finally {
			PayTask.setAnswerPaid(false);
		}
	}

	@Test
	public void j43AddEditSetDefaultAndDeleteAddresses() {
		Screens.login(PLAIN);
		Activity manage = fromTab4(R.id.item_addressmanage);
		waitRows(list(manage), 2);
		manage.findViewById(R.id.top_rignttv).performClick();
		Activity edit = Screens.next(manage);
		type(edit, R.id.ad_name, "刘洋");
		type(edit, R.id.ad_tel, "13900000009");
		type(edit, R.id.ad_address, "长江路9号");
		edit.findViewById(R.id.ad_citylayout).performClick();
		Activity city = Screens.next(edit);
		for (int i = 0; i < 3; i++) {
			clickRow((ListView) city.findViewById(R.id.listview), 0);
		}
		returnTo(edit, city);
		assertEquals("河北省石家庄市长安区", text(edit, R.id.ad_city));
		edit.findViewById(R.id.top_rignttv).performClick();
		saved(manage, edit, "添加成功");
		waitRows(list(manage), 3);
		assertTrue(Screens.text(manage).contains("收货地址：河北省石家庄市长安区长江路9号"));

		clickRow(list(manage), 2);
		edit = Screens.next(manage);
		assertEquals("否", text(edit, R.id.ad_isdefault));
		edit.findViewById(R.id.ad_isdefaultlayout).performClick();
		clickInDialog("是");
		type(edit, R.id.ad_address, "长江路11号");
		edit.findViewById(R.id.top_rignttv).performClick();
		saved(manage, edit, "修改成功");
		waitFor(manage, "长江路11号");
		View first = row(list(manage), 0);
		assertTrue(text(first, R.id.ad_address).endsWith("长江路11号"));
		assertEquals(View.VISIBLE, first.findViewById(R.id.ad_isdefault).getVisibility());

		clickRow(list(manage), 0);
		edit = Screens.next(manage);
		edit.findViewById(R.id.ad_deladdress).performClick();
		clickInDialog("是");
		saved(manage, edit, "删除成功");
		waitRows(list(manage), 2);
		assertFalse(Screens.text(manage).contains("长江路11号"));

		ProductClearing pc = clearing("101", "1");
		pc.findViewById(R.id.layout_selectarea).performClick();
		Activity choose = Screens.next(pc);
		waitRows(list(choose), 2);
		assertTrue(Screens.text(choose).contains("中山路1号"));
	}

	@Test
	public void j44OrderTabsViewDeleteAndConfirmReceipt() {
		Screens.login(PLAIN);
		Activity orders = fromTab4(R.id.item_item1);
		ListView all = list(fragment(orders, Order_All.class).getView());
		waitRows(all, 3);
		waitRows(list(fragment(orders, Order_WaitingPay.class).getView()), 1);
		waitRows(list(fragment(orders, Order_WaitingDeliver.class).getView()), 1);
		assertEquals("已收货", text(row(all, 2), R.id.item_bt3));

		ListView products = (ListView) row(all, 1).findViewById(R.id.item_list_view);
		products.performItemClick(products.getChildAt(0), 0, 0);
		Intent opened = shadowOf(orders).getNextStartedActivity();
		assertEquals(ProductInfo.class.getName(), opened.getComponent().getClassName());
		assertEquals("201", opened.getStringExtra("good_id"));

		row(all, 2).findViewById(R.id.item_bt1).performClick();
		clickInDialog("确定");
		waitRows(all, 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		assertEquals("确定收货", text(row(all, 1), R.id.item_bt2));
		row(all, 1).findViewById(R.id.item_bt2).performClick();
		waitToast("确认收货成功");
		assertEquals("已收货", text(row(all, 1), R.id.item_bt3));

		ListView again = list(fragment(fromTab4(R.id.item_item1), Order_All.class).getView());
		waitRows(again, 2);
		assertEquals("已收货", text(row(again, 1), R.id.item_bt3));
	}

	@Test
	public void j45OpenACollectedProductThenDeleteSeveral() {
		Screens.login(PLAIN);
		Activity collection = fromTab4(R.id.item_item2);
		ListView lv = list(collection);
		waitRows(lv, 2);
		row(lv, 0).findViewById(R.id.item_layout).performClick();
		Intent opened = shadowOf(collection).getNextStartedActivity();
		assertEquals(ProductInfo.class.getName(), opened.getComponent().getClassName());
		assertEquals("201", opened.getStringExtra("good_id"));

		row(lv, 0).findViewById(R.id.item_layout).performLongClick();
		row(lv, 1).findViewById(R.id.item_select).performClick();
		assertTrue(collection.findViewById(R.id.top_rignttv).isShown());
		collection.findViewById(R.id.top_rignttv).performClick();
		waitRows(lv, 0);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

		// the server removed both collections (D01: the list sends collection ids)
		Activity reopened = fromTab4(R.id.item_item2);
		loaded();
		waitRows(list(reopened), 0);
		assertTrue(Screens.text(reopened).contains("暂无数据"));
	}

	@Test
	public void addressFormRefusesEmptyFieldsInOrder() {
		Screens.login(PLAIN);
		Activity manage = fromTab4(R.id.item_addressmanage);
		manage.findViewById(R.id.top_rignttv).performClick();
		Activity edit = Screens.next(manage);
		edit.findViewById(R.id.top_rignttv).performClick();
		assertEquals("收货人不能为空!", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.ad_name, "刘洋");
		edit.findViewById(R.id.top_rignttv).performClick();
		assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.ad_tel, "13900000009");
		type(edit, R.id.ad_address, "长江路9号");
		edit.findViewById(R.id.top_rignttv).performClick();
		assertEquals("地区不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void checkoutRefusesNoQuantityBelowMinimumAndTheServersLimit() {
		Screens.login(PLAIN);
		ProductClearing pc = clearing("104", "1");
		pc.findViewById(R.id.pro_submit).performClick();
		assertEquals("还没选择购买数量!", ShadowToast.getTextOfLatestToast());
		add(pc, R.id.pro_userq, 1);
		pc.findViewById(R.id.pro_submit).performClick();
		assertEquals("未达到最低购买量!", ShadowToast.getTextOfLatestToast());

		pc = clearing("501", "5");
		add(pc, R.id.pro_userq, 11);
		pc.findViewById(R.id.pro_submit).performClick();
		waitToast("购买数量不能超过10");
	}

	@Test
	public void withoutAnAddressCheckoutIsRefusedAndTheChoiceOffersANewOne() {
		Screens.login("13800000005");
		ProductClearing pc = clearing("101", "1");
		add(pc, R.id.pro_userq, 1);
		pc.findViewById(R.id.pro_submit).performClick();
		assertEquals("还没选择地址!", ShadowToast.getTextOfLatestToast());
		pc.findViewById(R.id.layout_selectarea).performClick();
		Activity choose = Screens.next(pc);
		loaded();
		assertEquals("新增", text(choose, R.id.top_rignttv));
		choose.findViewById(R.id.top_rignttv).performClick();
		Activity edit = Screens.next(choose);
		assertTrue(Screens.text(edit).contains("新建地址"));
	}

	@Test
	public void priceTiersFollowTheUsersRolesAndAgencies() {
		Screens.login("13800000002");
		ProductClearing pc = clearing("104", "1");
		assertEquals("查看", text(pc, R.id.pro_userememzhuce));
		pc.findViewById(R.id.item_emem).performClick();
		assertEquals("该商品不是你代理的商品,无法享受此价格!", ShadowToast.getTextOfLatestToast());
		pc.findViewById(R.id.item_farmer).performClick();
		assertEquals(JoinFarmer.class.getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());

		pc = clearing("101", "1");
		assertTrue(pc.findViewById(R.id.pro_ememq).isShown());
		add(pc, R.id.pro_ememq, 2);
		assertEquals("¥7.6", text(pc, R.id.pro_money));
	}

	@Test
	public void anUnpaidOrderOlderThanTwoDaysHasExpired() {
		Screens.login("13800000003");
		Activity orders = fromTab4(R.id.item_item1);
		ListView waiting = list(fragment(orders, Order_WaitingPay.class).getView());
		waitRows(waiting, 1);
		assertEquals("已失效", text(row(waiting, 0), R.id.item_bt3));
		assertEquals(View.GONE, row(waiting, 0).findViewById(R.id.item_bt2).getVisibility());
	}

	// --- helpers ---

	/** Tab4 of the main screen, then the entry with the given id */
	private static Activity fromTab4(int id) {
		MainActivity main = Screens.open(MainActivity.class, new Intent().putExtra("cityname", "南京").putExtra("cityid", "1"));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		Screens.idleFor(100);
		main.findViewById(id).performClick();
		return Screens.next(main);
	}

	/** ProductInfo of the product, then 购买 */
	private static ProductClearing clearing(String goodId, String type) {
		final ProductInfo info = Screens.open(ProductInfo.class, new Intent().putExtra("good_id", goodId).putExtra("good_type", type));
		loaded();
		info.findViewById(R.id.pro_buy).performClick();
		ProductClearing pc = (ProductClearing) Screens.next(info);
		loaded();
		return pc;
	}

	/** The callee finished with a result; deliver it to the caller as Android does */
	private static void returnTo(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** After AddressEdit's request: the server's message, the screen closes after 1 s, the list reloads */
	private static void saved(Activity manage, Activity edit, String message) {
		waitToast(message);
		Screens.idleFor(1000);
		returnTo(manage, edit);
		Screens.idleFor(300);
	}

	private static void add(Activity a, int quantityView, int times) {
		for (int i = 0; i < times; i++) {
			((ViewGroup) a.findViewById(quantityView)).getChildAt(2).performClick();
		}
	}

	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	private static ListView list(View v) {
		return ((PullToRefreshListView) v.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static Fragment fragment(Activity a, Class<?> cls) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i of the list: the laid-out row when there is one, else the adapter's view of it */
	private static View row(ListView lv, int i) {
		int p = i + lv.getHeaderViewsCount();
		int c = p - lv.getFirstVisiblePosition();
		return c < lv.getChildCount() ? lv.getChildAt(c) : lv.getAdapter().getView(p, null, lv);
	}

	private static void clickRow(ListView lv, int i) {
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(row(lv, i), p, lv.getAdapter().getItemId(p));
	}

	private static void waitRows(final ListView lv, final int n) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv) == n;
			}
		});
		Screens.idleFor(50);
	}

	private static void waitFor(final Activity a, final String s) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.text(a).contains(s);
			}
		});
	}

	private static void waitToast(final String message) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return message.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Until no loading indicator shows (every request's callbacks hide it) */
	private static void loaded() {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d instanceof ProgressDialog && d.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	private static Dialog dialog(final String text) {
		final Dialog[] found = new Dialog[1];
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && !(d instanceof ProgressDialog) && find(d.getWindow().getDecorView(), text, false) != null) {
						found[0] = d;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	private static void clickInDialog(String text) {
		find(dialog(text).getWindow().getDecorView(), text, true).performClick();
	}

	private static View find(View v, String text, boolean exact) {
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString();
			if (exact ? t.equals(text) : t.contains(text)) {
				return v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text, exact);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
