/*
 * Holds one order as strings: identifiers, order number, price, order time, seller details and
 * payment status, plus the ordered products and the delivery address. Every string field starts as
 * "" and both nested objects start non-null, so a new order can be read without null checks until
 * a setter stores null.
 */
package com.daldania.yinong.bean;

import java.util.ArrayList;

/**
 * 订单
 */
public class OrderBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * Can be set here but not read back through this class; order_id has both accessors.
	 */
	private String id = "";
	private String order_id = "";
	/** 订单号 */
	private String ordernum = "";
	private String price = "";
	/** 下单时间 */
	private String time = "";
	private String seller_id = "";
	private String seller_name = "";
	private String seller_img = "";
	private String pay_status = "";
	/**
	 * Starts empty; setProductBeans stores the caller's list reference itself, so later changes to
	 * that list show here.
	 */
	private ArrayList<ProductBean> productBeans = new ArrayList<ProductBean>();
	/**
	 * Starts as a default AddressBean, so getAddressBean returns null only after
	 * setAddressBean(null).
	 */
	private AddressBean addressBean = new AddressBean();

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public String getSeller_img() {
		return seller_img;
	}

	public void setSeller_img(String seller_img) {
		this.seller_img = seller_img;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public ArrayList<ProductBean> getProductBeans() {
		return productBeans;
	}

	public void setProductBeans(ArrayList<ProductBean> productBeans) {
		this.productBeans = productBeans;
	}

	public AddressBean getAddressBean() {
		return addressBean;
	}

	public void setAddressBean(AddressBean addressBean) {
		this.addressBean = addressBean;
	}
}
