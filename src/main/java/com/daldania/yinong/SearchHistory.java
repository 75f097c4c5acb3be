/*
 * Keeps a local search history in a kk.orm DB and starts searches for brands or for one of five
 * goods categories. A keyword submitted by the search button or the Enter key is saved with the
 * chosen category index, and then BrandList or ProductList4Classify opens. Reads run on a
 * background thread in getHistoryData, which onResume calls each time the screen is shown. Writes
 * run on the main thread and then post message 0, which redraws the list and switches between the
 * history view and the empty layout.
 */
package com.daldania.yinong;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.yinong.adapter.HistoryAdapter;
import com.daldania.yinong.bean.HistoryBean;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.AbScrollView;
import com.daldania.yinong.view.MyListView;
import com.daldania.yinong.view.PullDownMenu;
import com.widget.iosdialog.ActionSheetDialog;
import com.widget.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import kk.orm.DB;

public class SearchHistory extends BaseActivity implements View.OnClickListener {
	public static String TAG = SearchHistory.class.getSimpleName();
	private PullDownMenu tvPullDownMenu = null;
	private MyListView listview = null;
	private HistoryAdapter adapter = null;
	private ClearEditText search_input = null;
	private LinearLayout item_layout = null;
	private AbScrollView layout_abscrollview = null;
	private ArrayList<HistoryBean> beans = null;
	private View clearLayout = null;
	private String search_inputStr = "";
	private DB db = null;
	/**
	 * Category index from the pull-down menu: 0 is the brand search, and 1 to 5 are goods
	 * categories passed on as a string.
	 */
	private int type = 0;
	/**
	 * Message 0 redraws the history views on the main thread. It is sent after every database
	 * change and after the background load, which hands over the rows it read in msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// sendEmptyMessage leaves obj null; in that case the caller has already changed
				// beans in place, so the list is only redrawn. A background load that returns null
				// also keeps the current list.
				if (msg.obj != null) {
					beans.clear();
					beans.addAll((List<HistoryBean>) msg.obj);
				}
				if (beans.size() > 0) {
					// The footer-count check keeps at most one clear-history footer, however often
					// message 0 arrives.
					if (listview.getFooterViewsCount() == 0) {
						listview.addFooterView(clearLayout);
					}
					layout_abscrollview.setVisibility(View.VISIBLE);
					item_layout.setVisibility(View.GONE);
				} else {
					if (listview.getFooterViewsCount() > 0) {
						listview.removeFooterView(clearLayout);
					}
					layout_abscrollview.setVisibility(View.GONE);
					item_layout.setVisibility(View.VISIBLE);
				}
				adapter.setData(beans);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchhistory);
		findViewId();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getHistoryData();
	}

	private void findViewId() {
		setTopBack();
		tvPullDownMenu = (PullDownMenu) findViewById(R.id.tvPullDownMenu);
		listview = (MyListView) findViewById(R.id.listview);
		item_layout = (LinearLayout) findViewById(R.id.item_layout);
		layout_abscrollview = (AbScrollView) findViewById(R.id.layout_abscrollview);
		search_input = (ClearEditText) findViewById(R.id.search_input);
		findViewById(R.id.search_go).setOnClickListener(this);
	}

	private void setClassify() {
		List<String> stringList = new ArrayList<String>();
		stringList.add("品牌");
		stringList.add("农药");
		stringList.add("化肥");
		stringList.add("种子");
		stringList.add("农资");
		stringList.add("农具");
		// List positions become type directly, so choosing "化肥" (position 2) makes later searches
		// send type "2" to ProductList4Classify.
		tvPullDownMenu.setData("品牌", stringList, new PullDownMenu.OnSelectItemListener() {
			@Override
			public void onSelect(int position) {
				type = position;
			}
		});
		search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only an Enter key event acts; editor actions that arrive without a KeyEvent are
				// ignored here.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					hideInputIME(v);
					String keyword = v.getText().toString().trim();
					if (!keyword.isEmpty()) {
						// 存储到本地!
						toSaveHistory(keyword, type);
						Bundle bundle = new Bundle();
						if (type == 0) {
							bundle.putString("brand_name", keyword);
							MyUtil.startActivity(ctx, BrandList.class, bundle);
						} else {
							bundle.putString("goods_name", keyword);
							bundle.putString("type", type + "");
							MyUtil.startActivity(ctx, ProductList4Classify.class, bundle);
						}
						v.setText("");
					} else {
						LogUtil.ToastShow(ctx, "搜索不能为空!");
					}
				}
				return false;
			}
		});
	}

	@SuppressLint("InflateParams")
	private void init() {
		setClassify();
		db = DB.getInstance(this);
		beans = new ArrayList<HistoryBean>();
		adapter = new HistoryAdapter(ctx, beans);
		clearLayout = LayoutInflater.from(ctx).inflate(R.layout.layout_clearhistory, null);
		clearLayout.findViewById(R.id.layout_clear).setOnClickListener(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Saved entries route the same way as a fresh search: classifyType "0" opens
				// BrandList, and any other value is passed on unchanged as the goods type.
				if (beans.get((int) id).getClassifyType().equals("0")) {
					bundle.putString("brand_name", beans.get((int) id).getContent());
					MyUtil.startActivity(ctx, BrandList.class, bundle);
				} else {
					bundle.putString("goods_name", beans.get((int) id).getContent());
					bundle.putString("type", beans.get((int) id).getClassifyType());
					MyUtil.startActivity(ctx, ProductList4Classify.class, bundle);
				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
				new ActionSheetDialog(ctx).builder().setTitle("提示").addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								delOneHistory((int) id);
							}
						}).show();
				// Returning true consumes the long press, so the normal item click does not also
				// open a search.
				return true;
			}
		});

	}

	private void getHistoryData() {
		// Reads the database off the main thread, then sends the rows with message 0 so the list
		// and the views change on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<HistoryBean> rows = new ArrayList<HistoryBean>();
				try {
					// If the query throws, the empty list is still sent, so the screen falls back
					// to the empty layout instead of keeping old rows.
					rows = db.findAllByWhere(HistoryBean.class, "", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.obtainMessage(0, rows).sendToTarget();
			}
		}).start();
	}

	private void delOneHistory(int position) {
		// Matching on both content and classifyType removes the pair that toSaveHistory keeps
		// unique. The row is read from beans here, so the in-memory removal has to come after.
		db.deleteByWhere(HistoryBean.class, "content=" + sqlValue(beans.get(position).getContent()) + " and classifyType="
				+ sqlValue(beans.get(position).getClassifyType()));
		beans.remove(position);
		handler.sendEmptyMessage(0);
	}

	// 判断输入框的内容是否为空
	private boolean judgeInput() {
		// Returns true when the trimmed text is empty, and stores the trimmed text in
		// search_inputStr for onClick to use afterwards.
		boolean flag = false;
		search_inputStr = search_input.getText().toString().trim();
		if (search_inputStr.isEmpty()) {
			LogUtil.ToastShow(ctx, "搜索不能为空!");
			flag = true;
		}
		return flag;
	}

	private void toSaveHistory(String search_inputStr, int type) {
		HistoryBean historyBean = new HistoryBean(search_inputStr, type + "");
		// 判断是否重复!如果重复删除以前的
		db.deleteByWhere(HistoryBean.class, "content=" + sqlValue(search_inputStr) + " and classifyType=" + sqlValue(type + ""));
		db.save(historyBean);
		// beans is not updated here, so this redraw shows the old list; the new entry appears when
		// onResume reloads after the opened search screen returns.
		handler.sendEmptyMessage(0);
	}

	// 转为带引号的SQL字面量,单引号转义
	private static String sqlValue(String value) {
		// A null value becomes the unquoted NULL; otherwise "O'Neil" becomes 'O''Neil'.
		if (value == null) {
			return "NULL";
		}
		return "'" + value.replace("'", "''") + "'";
	}

	private void toDelHistory() {
		// Clearing the in-memory list as well lets message 0 show the empty layout and drop the
		// footer without a reload.
		beans.clear();
		db.deleteAll(HistoryBean.class);
		handler.sendEmptyMessage(0);
		LogUtil.Mylog(TAG, "清空历史记录成功");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_go:
			hideInputIME(v);
			// judgeInput must run first, because it fills search_inputStr, which the save and the
			// Bundle below read.
			if (!judgeInput()) {
				// 存储到本地!
				toSaveHistory(search_inputStr, type);
				Bundle bundle = new Bundle();
				if (type == 0) {
					bundle.putString("brand_name", search_inputStr);
					MyUtil.startActivity(ctx, BrandList.class, bundle);
				} else {
					bundle.putString("goods_name", search_inputStr);
					bundle.putString("type", type + "");
					MyUtil.startActivity(ctx, ProductList4Classify.class, bundle);
				}
				search_input.setText("");
			}
			break;
		case R.id.layout_clear:
			toDelHistory();
			break;
		default:
			break;
		}
	}
}
