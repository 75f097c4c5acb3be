/*
 * Checkout screen for one product that arrives as a serialized bean in the launching intent.
 * onCreate binds views, fills the per-tier prices, then asks the server for the user's saved
 * address and role memberships, which decide which buyer tiers (farmer, emem, retailer, ordinary
 * user) are shown as purchasable. Each tier's QuantityView writes its own counter and recomputes
 * the shared total in money and goods_num. Submit checks address, total and minimum quantity,
 * posts the order, and on a returned order number starts an Alipay payment. Address selection goes
 * through a child activity with request code 1, whose result is fed back into setAddressInfo.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.alipay.AlipayUtil;
import com.daldania.yinong.bean.AddressBean;
import com.daldania.yinong.bean.PayClearBean;
import com.daldania.yinong.bean.ProductBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.bean.UserRoleBean;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DPImageOptions;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.QuantityView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.iosdialog.AlertDialog;

import java.util.ArrayList;

public class ProductClearing extends BaseActivity implements View.OnClickListener {
	public static String Tag = ProductClearing.class.getSimpleName();
	private TextView addressinfo = null, item_shopname = null,pro_name = null,
			pro_price = null,pro_money = null, pro_farmersp = null,pro_userememp = null,
			pro_retailerp = null, pro_userp = null,pro_min_num = null,
			pro_farmerszhuce = null,pro_userememzhuce = null,pro_retailerzhuce = null;
	private ImageView pro_img = null;
	private AlipayUtil alipayUtil = null;
	private ProductBean productBean = null;
	private AddressBean mAddressBean = null;
	private PayClearBean mClearBean = null;
	private QuantityView pro_farmersq = null,pro_ememq = null,pro_retailerq = null,
			pro_userq = null;
	
	/**
	 * Role flags are set only in setPayClearValue; until the server reply arrives they stay false,
	 * so tapping a tier row opens that tier's join screen.
	 */
	private boolean isfarmer = false, isemem = false,isretailer = false;
	/**
	 * Per-tier quantities, written only by the QuantityView listeners and zero until a listener
	 * fires.
	 */
	private int num_farmer = 0,num_emem = 0,num_retailer = 0,num_user = 0;
	/**
	 * Both are recomputed together in CalculatePrice; goods_num is a float, so it is sent as text
	 * like "3.0".
	 */
	private float money = 0,goods_num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productclearing);
		// On a missing extra the activity finishes before findViewId and init run, so views and
		// listeners are never set up.
		productBean = (ProductBean) getIntent().getSerializableExtra("bean");
		if(productBean ==null){
			LogUtil.ToastShow(ctx, "数据获取失败!");
			finish();
		}else{
			findViewId();
			init();
		}
	
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("商品结算");
		item_shopname = (TextView) findViewById(R.id.item_shopname);
		pro_name = (TextView) findViewById(R.id.pro_name);
		addressinfo = (TextView) findViewById(R.id.address_info);
		pro_price = (TextView) findViewById(R.id.pro_price);
		pro_min_num = (TextView) findViewById(R.id.pro_min_num);
		pro_money = (TextView) findViewById(R.id.pro_money);
		pro_farmersp = (TextView) findViewById(R.id.pro_farmersp);
		pro_userememp = (TextView) findViewById(R.id.pro_userememp);
		pro_retailerp = (TextView) findViewById(R.id.pro_retailerp);
		pro_userp = (TextView) findViewById(R.id.pro_userp);
		pro_farmerszhuce = (TextView) findViewById(R.id.pro_farmerszhuce);
		pro_userememzhuce = (TextView) findViewById(R.id.pro_userememzhuce);
		pro_retailerzhuce = (TextView) findViewById(R.id.pro_retailerzhuce);
		pro_img = (ImageView) findViewById(R.id.pro_img);
		pro_farmersq = (QuantityView) findViewById(R.id.pro_farmersq);
		pro_ememq = (QuantityView) findViewById(R.id.pro_ememq);
		pro_retailerq = (QuantityView) findViewById(R.id.pro_retailerq);
		pro_userq = (QuantityView) findViewById(R.id.pro_userq);
	}

	private void init() {
		alipayUtil = new AlipayUtil(ctx);
		findViewById(R.id.layout_selectarea).setOnClickListener(this);
		findViewById(R.id.pro_submit).setOnClickListener(this);
		findViewById(R.id.item_farmer).setOnClickListener(this);
		findViewById(R.id.item_emem).setOnClickListener(this);
		findViewById(R.id.item_retailer).setOnClickListener(this);
		
		// setValue needs the views bound by findViewId; addData's reply later toggles those same
		// views.
		setValue();
		addData();
		setOnQuantityChaneeListener();
	}

	private void setOnQuantityChaneeListener() {
		pro_farmersq.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {

			@Override
			public void onQuantityChanged(int newQuantity,
					boolean programmatically) {
				// The changed and limit callbacks both store the value and recompute the total;
				// the other three pickers follow the same pattern for their own counters.
				num_farmer = newQuantity;
				CalculatePrice();
			}

			@Override
			public void onLimitReached(int limitQuantity) {
				num_farmer = limitQuantity;
				CalculatePrice();
			}
		});
		pro_ememq.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {

			@Override
			public void onQuantityChanged(int newQuantity,
					boolean programmatically) {
				num_emem = newQuantity;
				CalculatePrice();
			}

			@Override
			public void onLimitReached(int limitQuantity) {
				num_emem = limitQuantity;
				CalculatePrice();
			}
		});
		pro_retailerq.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {

			@Override
			public void onQuantityChanged(int newQuantity,
					boolean programmatically) {
				num_retailer = newQuantity;
				CalculatePrice();
			}

			@Override
			public void onLimitReached(int limitQuantity) {
				num_retailer = limitQuantity;
				CalculatePrice();
			}
		});
		pro_userq.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {

			@Override
			public void onQuantityChanged(int newQuantity,
					boolean programmatically) {
				num_user = newQuantity;
				CalculatePrice();
			}

			@Override
			public void onLimitReached(int limitQuantity) {
				num_user = limitQuantity;
				CalculatePrice();
			}
		});
		
	}
	/**
	 * Total is the sum over tiers of quantity times that tier's parsed price; e.g. 2 farmer units
	 * at "10.5" plus 1 user unit at "12" gives 33.0.
	 */
	private void CalculatePrice() {
		float price_farmer = MyUtil.string2float(productBean.getPrice_nong());
		float price_emem = MyUtil.string2float(productBean.getPrice_e());
		float price_ratailer = MyUtil.string2float(productBean.getPrice_jing());
		float price_user = MyUtil.string2float(productBean.getProPrice());
		
		money = num_farmer*price_farmer+num_emem*price_emem+num_retailer*price_ratailer+num_user*price_user;
		// The sum goes through its string form into MyUtil.priceFormatForFloat, and that result is
		// both displayed and later sent as the order amount.
		money = MyUtil.priceFormatForFloat(money+"");
		// Counts every tier, including tiers whose pickers are hidden, since hidden pickers keep
		// their counters.
		goods_num = num_emem+num_farmer+num_retailer+num_user;
		
		pro_money.setText("¥"+money);
	}
	private void setValue() {
		item_shopname.setText("商铺:"+productBean.getSeller_name());
		pro_name.setText(productBean.getProName()+"("+productBean.getAttr_name()+")");
		pro_price.setText("¥" + productBean.getProPrice());
		ImageLoader.getInstance().displayImage(productBean.getProUrl(),
				pro_img,
				DPImageOptions.getDefaultOption(R.drawable.default_img, false));
		pro_farmersp.setText("¥" + productBean.getPrice_nong());
		pro_userememp.setText("¥" + productBean.getPrice_e());
		pro_retailerp.setText("¥" + productBean.getPrice_jing());
		pro_userp.setText("¥" + productBean.getProPrice());
		pro_min_num.setText("最低购买量" + productBean.getMin_num());
	}

	/**
	 * On either error callback mClearBean stays null and no role flags change; only a successful
	 * reply stores the bean and applies it to the views.
	 */
	private void addData() {
		showLoading();
		RequestParams paramMap = new RequestParams();
		paramMap.put("user_id", SzApplication.getInstance().getUserBean()
				.getUserId());
		paramMap.put("good_id", productBean.getProId());
		paramMap.put("good_type", productBean.getType_id());
		paramMap.put("seller_id", productBean.getSeller_id());
		paramMap.put("city_id", SzApplication.getInstance().getCityid());

		DataApi.getInstance().getPayClear(Constant.URL_getPayClear, paramMap,
				new GetDataInterface<PayClearBean>() {

					@Override
					public void returnErrorData() {
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						LogUtil.ToastShow(ctx, errorString);
					}

					@Override
					public void returnData(String code, PayClearBean data) {
						hideLoading();
						mClearBean = data;
						setPayClearValue();
					}
				});
	}
	
	/**
	 * The field is assigned even for null, so clearing the address here also makes submit reject
	 * the order.
	 */
	private void setAddressInfo(AddressBean addressBean){
		mAddressBean = addressBean;
		if(addressBean!=null){
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("收货人:");
			stringBuffer.append(addressBean.getName());
			stringBuffer.append("  电话:");
			stringBuffer.append(addressBean.getMobile());
			stringBuffer.append("\n收货地址:");
			stringBuffer.append(addressBean.getProvince());
			stringBuffer.append(addressBean.getCity());
			stringBuffer.append(addressBean.getTown());
			stringBuffer.append(addressBean.getAddress());
			addressinfo.setText(stringBuffer.toString());
		}else{
			addressinfo.setText("");
			
		}
	}
	
	private void setPayClearValue() {
		// A server address replaces the display only when its add_id is non-empty; otherwise any
		// address already chosen stays.
		if(mClearBean.getAddressBean()!=null&&!mClearBean.getAddressBean().getAdd_id().isEmpty()){
			setAddressInfo(mClearBean.getAddressBean());
		}
		
		ArrayList<UserRoleBean> roleBeans = mClearBean.getRoleBeans();
		if(roleBeans!=null&&roleBeans.size()>0){
			// Role ids "2", "3" and "4" map to the retailer, emem and farmer tiers; each match
			// sets its flag, shows price and picker, and hides the join prompt.
			for(int i=0;i<roleBeans.size();i++){
				if(roleBeans.get(i).getRole_id().equals("2")){
					isretailer = true;
					pro_retailerp.setVisibility(View.VISIBLE);
					pro_retailerzhuce.setVisibility(View.GONE);
					pro_retailerq.setVisibility(View.VISIBLE);
				}else if(roleBeans.get(i).getRole_id().equals("3")){
					isemem = true;
					// For the emem tier the picker is offered only when is_zhaoshang is "1";
					// otherwise the price is hidden, a "查看" label shows, and INVISIBLE keeps the
					// picker's layout space.
					if(mClearBean.getIs_zhaoshang().equals("1")){
						pro_ememq.setVisibility(View.VISIBLE);
						pro_userememp.setVisibility(View.VISIBLE);
						pro_userememzhuce.setVisibility(View.GONE);
					}else{
						pro_userememzhuce.setText("查看");
						pro_userememzhuce.setVisibility(View.VISIBLE);
						pro_userememp.setVisibility(View.GONE);
						pro_ememq.setVisibility(View.INVISIBLE);
					}
					
				}else if(roleBeans.get(i).getRole_id().equals("4")){
					isfarmer = true;
					pro_farmersp.setVisibility(View.VISIBLE);
					pro_farmerszhuce.setVisibility(View.GONE);
					pro_farmersq.setVisibility(View.VISIBLE);
				}
			}
		}else{
			// With no roles, the tier views keep their layout state and every flag stays false.
			return;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_farmer:
			// Tier rows open a join screen only when the user lacks that role; members' taps do
			// nothing here.
			if(!isfarmer){
				MyUtil.startActivity(ctx, JoinFarmer.class);
			}
			break;
		case R.id.item_emem:
			if(isemem){
				// An emem member of a product without is_zhaoshang "1" gets a toast instead of a
				// join screen.
				if(!mClearBean.getIs_zhaoshang().equals("1")){
					LogUtil.ToastShow(ctx, "该商品不是你代理的商品,无法享受此价格!");
				}
			}else{
				MyUtil.startActivity(ctx, JoinEMember.class);
			}
			break;
		case R.id.item_retailer:
			if(!isretailer){
				MyUtil.startActivity(ctx, JoinRetailer.class);
			}
			break;
		case R.id.pro_submit:
			// Checks run in order: address, positive total, minimum quantity; e.g. min_num "5"
			// with 2 farmer and 2 user units stops at the third check.
			if(mAddressBean==null||mAddressBean.getAdd_id().isEmpty()){
				LogUtil.ToastShow(ctx, "还没选择地址!");
				return;
			}
			// A total of zero means every counter is zero or every selected price parsed to zero.
			if(money<=0){
				LogUtil.ToastShow(ctx, "还没选择购买数量!");
				return;
			}
			if((num_farmer+num_emem+num_retailer+num_user)<MyUtil.stringtoInteger(productBean.getMin_num())){
				LogUtil.ToastShow(ctx, "未达到最低购买量!");
				return ;
			}
			showLoading();
			RequestParams paramMap = new RequestParams();
			paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
			paramMap.put("good_id", productBean.getProId());
			paramMap.put("good_type", productBean.getType_id());
			paramMap.put("attr_id", productBean.getAttr_id());
			paramMap.put("city_id", SzApplication.getInstance().getCityid());
			paramMap.put("name", mAddressBean.getName());
			paramMap.put("tel", mAddressBean.getMobile());
			// Address parts are joined without separators, matching the display in setAddressInfo.
			paramMap.put("address", mAddressBean.getProvince()+mAddressBean.getCity()+mAddressBean.getTown()+mAddressBean.getAddress());
			paramMap.put("goods_num", goods_num+"");
			paramMap.put("money", money+"");
			paramMap.put("nongchangzhu_num", num_farmer+"");
			paramMap.put("enongmeng_num", num_emem+"");
			paramMap.put("lingshoushang_num", num_retailer+"");
			paramMap.put("putong_num", num_user+"");
			
			// Farm area is the farmer quantity divided by the product's dosage; e.g. 6 units with
			// dosage "2" gives "3.0" before MyUtil.priceFormat.
			float dosage = MyUtil.string2float(productBean.getDosage());
			paramMap.put("nongchangzhu_area", MyUtil.priceFormat((num_farmer*1.0f)/dosage+""));
			
			
			DataApi.getInstance().getInsertOrder(Constant.URL_getInsertOrder, paramMap, new GetDataInterface<String>() {

				@Override
				public void returnErrorData() {
					hideLoading();
				}

				@Override
				public void returnErrorData(String code, String errorString) {
					LogUtil.ToastShow(ctx, errorString);
					hideLoading();
				}

				@Override
				public void returnData(String code, final String data) {
					hideLoading();
					// A non-empty reply is treated as the order number; the dialog cannot be
					// cancelled, so payment starts only from its confirm button.
					if(!MyUtil.isEmpty(data)){
						new AlertDialog(ctx).builder().setTitle("提示")
						.setMsg("下单成功!订单号为:"+data+"\n请在2天以内支付!").setCancelable(false)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Pays the current money string under the returned order number.
								alipayUtil.pay("壹农商淘", "壹农商淘", money+"", data, new AlipayUtil.OnAlipayListener() {
									
									@Override
									public void onPayResultSuccess() {
										// Closes the screen half a second after a successful
										// payment.
										new Handler().postDelayed(new Runnable() {
											
											@Override
											public void run() {
												finish();
											}
										}, 500);
									}
									
									@Override
									public void onPayResultFaile() {
										
									}
								});
								
							}
						}).show();
					}else{
						LogUtil.ToastShow(ctx, "下单失败!");
						return;
					}
					
					
				}
			});
			break;
		case R.id.layout_selectarea:
			// Request code 1 is the one onActivityResult checks.
			MyUtil.startActivityForResult(ctx, AddressChoose.class, 1);
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return under code 1 without an addressBean extra, such
		// as backing out, clears the chosen address.
		if(requestCode==1){
			if(data!=null&&data.hasExtra("addressBean")){
				AddressBean addressBean = (AddressBean) data.getSerializableExtra("addressBean");
				setAddressInfo(addressBean);
			}else{
				setAddressInfo(null);
			}
		}
	}
}
