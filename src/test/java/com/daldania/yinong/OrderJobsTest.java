/*
 * Exercises shopping through the app's screens against Backend: checkout with quantities, price
 * tiers and an address, payment through PayTask, the order tabs, address management and the
 * collection list. Before each test, Backend is reset and PayTask is set to answer unpaid. A test
 * that switches PayTask to paid sets it back in finally. Most tests log in as PLAIN, whose seeded
 * addresses, collections and orders are listed on that constant. The helpers reach ProductClearing
 * through ProductInfo's buy button, open Tab4 entries, press a quantity view's add button, and
 * find the list of one order-tab fragment.
 */
package com.daldania.yinong;

import static com.daldania.yinong.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.daldania.yinong.fragment.Order_All;
import com.daldania.yinong.fragment.Order_WaitingDeliver;
import com.daldania.yinong.fragment.Order_WaitingPay;

/**
 * Orders, addresses, payment and the collection list, through the app's own screens against the
 * server replacement.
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
		// An unpaid answer is the default, so the first payment attempt in
		// payFromTheOrderListAndFromTheOrderDialog leaves the order unpaid.
		PayTask.setAnswerPaid(false);
	}

	@Test
	public void placedOrderShowsUnpaidInTheOrderList() {
		login(PLAIN);
		ProductClearing pc = clearing("101", "1");
		assertTrue(text(pc, R.id.address_info).contains("中山路1号"));
		// Three presses of the add button at the user tier give ¥15.0, so product 101 costs 5.0 a
		// unit at this tier.
		add(pc, R.id.pro_userq, 3);
		assertEquals("¥15.0", text(pc, R.id.pro_money));
		pc.findViewById(R.id.pro_submit).performClick();
		String msg = text(dialog("下单成功").getWindow().getDecorView(), R.id.txt_msg);
		// The order number is the text between the first colon and the first line break of the
		// dialog message.
		String num = msg.substring(msg.indexOf(':') + 1, msg.indexOf('\n'));
		clickInDialog("确定");
		idleFor(1000);
		// After the order is confirmed unpaid, the checkout stays open. In
		// payFromTheOrderListAndFromTheOrderDialog, a paid order closes it.
		assertFalse(pc.isFinishing());

		Activity orders = fromTab4(R.id.item_item1);
		ListView all = orderList(orders, Order_All.class);
		// Four rows: PLAIN's three seeded orders plus the new one, which comes first.
		waitRows(all, 4);
		View row = row(all, 0);
		assertEquals("订单号:" + num, text(row, R.id.item_order));
		// The order row shows two decimals, ¥15.00, where checkout showed ¥15.0.
		assertTrue(find(row, "¥15.00", true) != null);
		assertEquals("未支付", text(row, R.id.item_bt3));
	}

	@Test
	public void chosenAddressFillsTheOrder() {
		login(PLAIN);
		ProductClearing pc = clearing("101", "1");
		pc.findViewById(R.id.layout_selectarea).performClick();
		Activity choose = next(pc);
		waitRows(list(choose), 2);
		assertEquals("管理", text(choose, R.id.top_rignttv));
		// Row 1 is the second address, whose street is checked below.
		clickRow(list(choose), 1);
		returnTo(pc, choose);
		assertTrue(text(pc, R.id.address_info).contains("江宁区秣陵街道农贸路20号"));
	}

	@Test
	public void payFromTheOrderListAndFromTheOrderDialog() {
		login(PLAIN);
		Activity orders = fromTab4(R.id.item_item1);
		ListView waiting = orderList(orders, Order_WaitingPay.class);
		waitRows(waiting, 1);
		row(waiting, 0).findViewById(R.id.item_bt2).performClick();
		// PayTask answers unpaid here, so after the attempt the order still reads 未支付.
		idleFor(1000);
		settle(1500);
		assertEquals("未支付", text(row(waiting, 0), R.id.item_bt3));
		try {
			PayTask.setAnswerPaid(true);
			row(waiting, 0).findViewById(R.id.item_bt2).performClick();
			// With a paid answer, the same row changes to 等待发货.
			waitFor(() -> "等待发货".equals(text(row(waiting, 0), R.id.item_bt3)));

			ProductClearing pc = clearing("101", "1");
			add(pc, R.id.pro_userq, 1);
			pc.findViewById(R.id.pro_submit).performClick();
			dialog("下单成功");
			clickInDialog("确定");
			// Idles in steps of 100 ms until the checkout for the paid order closes.
			waitFor(() -> {
				idleFor(100);
				return pc.isFinishing();
			});
		} finally {
			PayTask.setAnswerPaid(false);
		}
	}

	@Test
	public void addEditSetDefaultAndDeleteAddresses() {
		login(PLAIN);
		Activity manage = fromTab4(R.id.item_addressmanage);
		waitRows(list(manage), 2);
		manage.findViewById(R.id.top_rignttv).performClick();
		Activity edit = next(manage);
		type(edit, R.id.ad_name, "刘洋");
		type(edit, R.id.ad_tel, "13900000009");
		type(edit, R.id.ad_address, "长江路9号");
		edit.findViewById(R.id.ad_citylayout).performClick();
		Activity city = next(edit);
		// Picking the first row at each of three levels gives 河北省石家庄市长安区.
		for (int i = 0; i < 3; i++) {
			clickRow((ListView) city.findViewById(R.id.listview), 0);
		}
		returnTo(edit, city);
		assertEquals("河北省石家庄市长安区", text(edit, R.id.ad_city));
		edit.findViewById(R.id.top_rignttv).performClick();
		saved(manage, edit, "添加成功");
		waitRows(list(manage), 3);
		assertTrue(text(manage).contains("收货地址：河北省石家庄市长安区长江路9号"));

		clickRow(list(manage), 2);
		edit = next(manage);
		// The new third address is not the default. Making it the default and saving moves it to
		// row 0 with the default mark visible.
		assertEquals("否", text(edit, R.id.ad_isdefault));
		edit.findViewById(R.id.ad_isdefaultlayout).performClick();
		clickInDialog("是");
		type(edit, R.id.ad_address, "长江路11号");
		edit.findViewById(R.id.top_rignttv).performClick();
		saved(manage, edit, "修改成功");
		waitText(manage, "长江路11号");
		View first = row(list(manage), 0);
		assertTrue(text(first, R.id.ad_address).endsWith("长江路11号"));
		assertEquals(View.VISIBLE, first.findViewById(R.id.ad_isdefault).getVisibility());

		// Deleting that address leaves the two seeded ones, and the checkout's address choice
		// still lists them.
		clickRow(list(manage), 0);
		edit = next(manage);
		edit.findViewById(R.id.ad_deladdress).performClick();
		clickInDialog("是");
		saved(manage, edit, "删除成功");
		waitRows(list(manage), 2);
		assertFalse(text(manage).contains("长江路11号"));

		ProductClearing pc = clearing("101", "1");
		pc.findViewById(R.id.layout_selectarea).performClick();
		Activity choose = next(pc);
		waitRows(list(choose), 2);
		assertTrue(text(choose).contains("中山路1号"));
	}

	@Test
	public void orderTabsViewDeleteAndConfirmReceipt() {
		login(PLAIN);
		Activity orders = fromTab4(R.id.item_item1);
		ListView all = orderList(orders, Order_All.class);
		waitRows(all, 3);
		waitRows(orderList(orders, Order_WaitingPay.class), 1);
		waitRows(orderList(orders, Order_WaitingDeliver.class), 1);
		// The received order is the last of the three rows, and row 1 is the shipped order that is
		// waiting for receipt.
		assertEquals("已收货", text(row(all, 2), R.id.item_bt3));

		ListView products = (ListView) row(all, 1).findViewById(R.id.item_list_view);
		// Clicking the first product inside order row 1 opens ProductInfo for good 201.
		products.performItemClick(products.getChildAt(0), 0, 0);
		Intent opened = shadowOf(orders).getNextStartedActivity();
		assertEquals(ProductInfo.class.getName(), opened.getComponent().getClassName());
		assertEquals("201", opened.getStringExtra("good_id"));

		// Deleting the received order, after confirming, removes its row and leaves two.
		row(all, 2).findViewById(R.id.item_bt1).performClick();
		clickInDialog("确定");
		waitRows(all, 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		assertEquals("确定收货", text(row(all, 1), R.id.item_bt2));
		// Confirming receipt turns the shipped order to 已收货, and a reopened list shows the same
		// state.
		row(all, 1).findViewById(R.id.item_bt2).performClick();
		waitToast("确认收货成功");
		assertEquals("已收货", text(row(all, 1), R.id.item_bt3));

		ListView again = orderList(fromTab4(R.id.item_item1), Order_All.class);
		waitRows(again, 2);
		assertEquals("已收货", text(row(again, 1), R.id.item_bt3));
	}

	@Test
	public void openACollectedProductThenDeleteSeveral() {
		login(PLAIN);
		Activity collection = fromTab4(R.id.item_item2);
		ListView lv = list(collection);
		waitRows(lv, 2);
		// Row 0 of the collection is product 201.
		row(lv, 0).findViewById(R.id.item_layout).performClick();
		Intent opened = shadowOf(collection).getNextStartedActivity();
		assertEquals(ProductInfo.class.getName(), opened.getComponent().getClassName());
		assertEquals("201", opened.getStringExtra("good_id"));

		// A long click on row 0 and a click on row 1's selector bring up the top-right button,
		// which removes both rows.
		row(lv, 0).findViewById(R.id.item_layout).performLongClick();
		row(lv, 1).findViewById(R.id.item_select).performClick();
		assertTrue(collection.findViewById(R.id.top_rignttv).isShown());
		collection.findViewById(R.id.top_rignttv).performClick();
		waitRows(lv, 0);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

		// the server removed both collections (the list sends collection ids)
		Activity reopened = fromTab4(R.id.item_item2);
		loaded();
		waitRows(list(reopened), 0);
		assertTrue(text(reopened).contains("暂无数据"));
	}

	@Test
	public void addressFormRefusesEmptyFieldsInOrder() {
		login(PLAIN);
		Activity manage = fromTab4(R.id.item_addressmanage);
		manage.findViewById(R.id.top_rignttv).performClick();
		Activity edit = next(manage);
		// Receiver, phone and region are checked in that order, and the street is typed before the
		// region is refused.
		refused(edit, "收货人不能为空!");
		type(edit, R.id.ad_name, "刘洋");
		refused(edit, "手机号码不能为空!");
		type(edit, R.id.ad_tel, "13900000009");
		type(edit, R.id.ad_address, "长江路9号");
		refused(edit, "地区不能为空!");
	}

	@Test
	public void checkoutRefusesNoQuantityBelowMinimumAndTheServersLimit() {
		login(PLAIN);
		// Product 104 has a minimum purchase: zero units are refused first, then one.
		ProductClearing pc = clearing("104", "1");
		pc.findViewById(R.id.pro_submit).performClick();
		assertEquals("还没选择购买数量!", ShadowToast.getTextOfLatestToast());
		add(pc, R.id.pro_userq, 1);
		pc.findViewById(R.id.pro_submit).performClick();
		assertEquals("未达到最低购买量!", ShadowToast.getTextOfLatestToast());

		// Backend limits product 501 of type 5 to ten units, so eleven is refused with the
		// server's message.
		pc = clearing("501", "5");
		add(pc, R.id.pro_userq, 11);
		pc.findViewById(R.id.pro_submit).performClick();
		waitToast("购买数量不能超过10");
	}

	@Test
	public void withoutAnAddressCheckoutIsRefusedAndTheChoiceOffersANewOne() {
		// User 13800000005 has no saved address.
		login("13800000005");
		ProductClearing pc = clearing("101", "1");
		add(pc, R.id.pro_userq, 1);
		pc.findViewById(R.id.pro_submit).performClick();
		assertEquals("还没选择地址!", ShadowToast.getTextOfLatestToast());
		pc.findViewById(R.id.layout_selectarea).performClick();
		Activity choose = next(pc);
		loaded();
		// With no addresses, the top-right button reads 新增 instead of 管理.
		assertEquals("新增", text(choose, R.id.top_rignttv));
		choose.findViewById(R.id.top_rignttv).performClick();
		Activity edit = next(choose);
		assertTrue(text(edit).contains("新建地址"));
	}

	@Test
	public void priceTiersFollowTheUsersRolesAndAgencies() {
		// User 13800000002 is not an agent for product 104, so the agent price is refused. The
		// farmer option opens JoinFarmer instead.
		login("13800000002");
		ProductClearing pc = clearing("104", "1");
		assertEquals("查看", text(pc, R.id.pro_userememzhuce));
		pc.findViewById(R.id.item_emem).performClick();
		assertEquals("该商品不是你代理的商品,无法享受此价格!", ShadowToast.getTextOfLatestToast());
		pc.findViewById(R.id.item_farmer).performClick();
		assertEquals(JoinFarmer.class.getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());

		pc = clearing("101", "1");
		assertTrue(pc.findViewById(R.id.pro_ememq).isShown());
		// Two units at the agent tier give ¥7.6, which is 3.8 each, against 5.0 at the user tier.
		add(pc, R.id.pro_ememq, 2);
		assertEquals("¥7.6", text(pc, R.id.pro_money));
	}

	@Test
	public void anUnpaidOrderOlderThanTwoDaysHasExpired() {
		// The unpaid order of user 13800000003 reads 已失效 and has no pay button.
		login("13800000003");
		Activity orders = fromTab4(R.id.item_item1);
		ListView waiting = orderList(orders, Order_WaitingPay.class);
		waitRows(waiting, 1);
		assertEquals("已失效", text(row(waiting, 0), R.id.item_bt3));
		assertEquals(View.GONE, row(waiting, 0).findViewById(R.id.item_bt2).getVisibility());
	}

	// --- helpers ---

	/** Tab4 of the main screen, then the entry with the given id */
	private static Activity fromTab4(int id) {
		// tab(3) gives MainActivity switched to Tab4.
		MainActivity main = tab(3);
		main.findViewById(id).performClick();
		return next(main);
	}

	/** ProductInfo of the product, then 购买 */
	private static ProductClearing clearing(String goodId, String type) {
		ProductInfo info = open(ProductInfo.class, new Intent().putExtra("good_id", goodId).putExtra("good_type", type));
		loaded();
		// Clicks the buy button and casts the activity it started to ProductClearing.
		return (ProductClearing) open(info, info.findViewById(R.id.pro_buy));
	}

	/** After AddressEdit's request: the server's message, the screen closes after 1 s, the list reloads */
	private static void saved(Activity manage, Activity edit, String message) {
		// Waits for the server's toast and lets the edit screen's one-second close pass. It then
		// hands the result to the manager and idles while the list reloads.
		waitToast(message);
		idleFor(1000);
		returnTo(manage, edit);
		idleFor(300);
	}

	private static void add(Activity a, int quantityView, int times) {
		// Child 2 of a quantity view is its add button, and each click adds one unit.
		for (int i = 0; i < times; i++) {
			((ViewGroup) a.findViewById(quantityView)).getChildAt(2).performClick();
		}
	}

	/** the list of the order tab shown by the fragment class tab on OrderList */
	private static ListView orderList(Activity orders, Class<?> tab) {
		// Looks through the fragments OrderList holds and returns the ListView inside the first
		// one that is an instance of tab.
		for (Fragment f : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return list(f.getView());
			}
		}
		// Thrown when no fragment of that class has been added.
		throw new AssertionError("no " + tab.getSimpleName());
	}
}
