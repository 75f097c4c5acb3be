/*
 * Carries a shop's data: two text fields and a list of ProductBean entries. The text fields start
 * as "" and the list starts empty; each setter overwrites its value.
 */
package com.daldania.yinong.bean;

import java.util.ArrayList;

public class ShopInfoDataBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String policy_info = "";
    private String seller_info = "";

    private ArrayList<ProductBean> productBeans = new ArrayList<ProductBean>();

    /**
     * 政策
     * @return
     */
    public String getPolicy_info() {
        return policy_info;
    }

    public void setPolicy_info(String policy_info) {
        this.policy_info = policy_info;
    }

    /**
     * 门店介绍
     * @return
     */
    public String getSeller_info() {
        return seller_info;
    }

    public void setSeller_info(String seller_info) {
        this.seller_info = seller_info;
    }

    public ArrayList<ProductBean> getProductBeans() {
        return productBeans;
    }

    /**
     * Stores the given list reference directly, so later changes the caller makes to that list
     * show through getProductBeans().
     */
    public void setProductBeans(ArrayList<ProductBean> productBeans) {
        this.productBeans = productBeans;
    }
}
