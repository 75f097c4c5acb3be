/*
 * Carries one product-detail result: a collected flag, a detail address, a collection id and a
 * list of ProductBean entries. Strings start as "" and the list starts empty. Setters replace
 * values and the list reference without checks or copies.
 */
package com.daldania.yinong.bean;

import java.util.ArrayList;

public class ProductInfoDataBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as "", not "0" like ProductBean's flags, so an unset value matches only the empty
     * string.
     */
    private String is_collected = "";
    private String goods_detail_url = "";

    private String collection_id = "";

    private ArrayList<ProductBean> productBeans = new ArrayList<ProductBean>();

    public String getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(String is_collected) {
        this.is_collected = is_collected;
    }

    public String getGoods_detail_url() {
        return goods_detail_url;
    }

    public void setGoods_detail_url(String goods_detail_url) {
        this.goods_detail_url = goods_detail_url;
    }

    public ArrayList<ProductBean> getProductBeans() {
        return productBeans;
    }

    public void setProductBeans(ArrayList<ProductBean> productBeans) {
        this.productBeans = productBeans;
    }

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }
}
