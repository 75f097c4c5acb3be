/*
 * Holds one product record as plain string properties (identifiers, names, image addresses,
 * several price fields, quantity limits, times, and seller, brand and category data), plus one
 * boolean selection flag. Each property is a private field with a getter that returns it as stored
 * and a setter that overwrites it. No method converts, validates or links one field to another, so
 * callers must do any parsing of prices, counts or times.
 */
package com.daldania.yinong.bean;

public class ProductBean extends BaseBean {
    /**
     * Fixed at 1. If the class is serializable through BaseBean, changing this value makes
     * instances serialized with the old value fail to deserialize under Java serialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every string field starts as the empty string rather than null, so a getter returns "" for
     * any value never set. A setter can still store null, and the getter then returns it
     * unchanged.
     */
    private String proId = "";

    private String proUrl = "";

    private String proScrollUrl = "";

    private String proName = "";

    private String proPrice = "";

    private String newsType = "";

    private String proinfo = "";

    private String time = "";

    /**
     * The count is kept as text, and callers that need a number must parse it themselves. The
     * empty default would make Integer.parseInt throw NumberFormatException, so that case needs
     * handling before parsing.
     */
    private String buyCount = "";
    private String object = "";
    private String brand_name = "";
    private String brand_id = "";
    private String brand_logo = "";
    private String type_id = "";
    private String sub_type_id = "";
    private String sub_type_name = "";
    private String type_name = "";
    private String carriage_name = "";
    private String service_info = "";
    private String residual = "";
    private String dosage = "";
    private String attr_name = "";
    /**
     * min_num and max_num are independent strings. Nothing here keeps min_num at or below max_num,
     * so any ordering check belongs to the caller.
     */
    private String min_num = "";
    private String attr_id = "";
    /**
     * These three price strings sit beside proPrice. None is derived from another, and each setter
     * changes only its own field.
     */
    private String price_e = "";
    private String price_jing = "";
    private String price_nong = "";
    private String dilution = "";
    private String max_num = "";
    private String seller_id = "";
    private String seller_img = "";
    private String seller_name = "";
    private String seller_region = "";
    private String good_secientific_name = "";
    private String crops_name = "";
    /**
     * Unlike most fields, is_zhaoshang starts as "0" rather than "", so reading it before any set
     * returns "0".
     */
    private String is_zhaoshang = "0";
    private String collect_id = "";
    private String role_id = "";
    /**
     * is_pass also defaults to "0", so an unset value reads as "0", not as an empty string.
     */
    private String is_pass = "0";
    /**
     * start_time and end_time default to "0" and are stored as text. Nothing checks that the start
     * comes before the end.
     */
    private String start_time = "0";
    private String end_time = "0";

	public String getMin_num() {
		return min_num;
	}

	public void setMin_num(String min_num) {
		this.min_num = min_num;
	}

	public String getIs_pass() {
		return is_pass;
	}

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	/**
	 * Stores any string unchanged, including null. Nothing restricts the flag to particular
	 * values.
	 */
	public void setIs_pass(String is_pass) {
		this.is_pass = is_pass;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	/**
	 * Overwrites end_time alone; start_time is neither compared nor adjusted.
	 */
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getIs_zhaoshang() {
		return is_zhaoshang;
	}

	public void setIs_zhaoshang(String is_zhaoshang) {
		this.is_zhaoshang = is_zhaoshang;
	}

	public String getProScrollUrl() {
        return proScrollUrl;
    }

    public void setProScrollUrl(String proScrollUrl) {
        this.proScrollUrl = proScrollUrl;
    }

    public String getAttr_id() {
		return attr_id;
	}

	public String getDosage() {
		return dosage;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}

	public String getObject() {
		return object;
	}

	public String getSub_type_name() {
		return sub_type_name;
	}

	public void setSub_type_name(String sub_type_name) {
		this.sub_type_name = sub_type_name;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getCrops_name() {
		return crops_name;
	}

	public void setCrops_name(String crops_name) {
		this.crops_name = crops_name;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getBrand_logo() {
		return brand_logo;
	}

	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getSub_type_id() {
		return sub_type_id;
	}

	public void setSub_type_id(String sub_type_id) {
		this.sub_type_id = sub_type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getProinfo() {
        return proinfo;
    }

    public void setProinfo(String proinfo) {
        this.proinfo = proinfo;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getProUrl() {
        return proUrl;
    }

    public void setProUrl(String proUrl) {
        this.proUrl = proUrl;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProPrice() {
        return proPrice;
    }

    public void setProPrice(String proPrice) {
        this.proPrice = proPrice;
    }

    public String getCarriage_name() {
        return carriage_name;
    }

    public void setCarriage_name(String carriage_name) {
        this.carriage_name = carriage_name;
    }

    public String getService_info() {
        return service_info;
    }

    public void setService_info(String service_info) {
        this.service_info = service_info;
    }

    public String getResidual() {
        return residual;
    }

    public void setResidual(String residual) {
        this.residual = residual;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public String getPrice_e() {
        return price_e;
    }

    public void setPrice_e(String price_e) {
        this.price_e = price_e;
    }

    public String getPrice_jing() {
        return price_jing;
    }

    public void setPrice_jing(String price_jing) {
        this.price_jing = price_jing;
    }

    public String getPrice_nong() {
        return price_nong;
    }

    public void setPrice_nong(String price_nong) {
        this.price_nong = price_nong;
    }

    public String getDilution() {
        return dilution;
    }

    public void setDilution(String dilution) {
        this.dilution = dilution;
    }

    public String getMax_num() {
        return max_num;
    }

    public void setMax_num(String max_num) {
        this.max_num = max_num;
    }

    public String getSeller_img() {
        return seller_img;
    }

    public void setSeller_img(String seller_img) {
        this.seller_img = seller_img;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getGood_secientific_name() {
        return good_secientific_name;
    }

    public void setGood_secientific_name(String good_secientific_name) {
        this.good_secientific_name = good_secientific_name;
    }

    public String getSeller_region() {
        return seller_region;
    }

    public void setSeller_region(String seller_region) {
        this.seller_region = seller_region;
    }

    /**
     * This is the only non-string property and defaults to false. No other field reads or changes
     * it; only setSelect does.
     */
    private boolean isSelect = false;

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Pairing setSelect with isSelect follows the JavaBeans boolean convention, so
     * introspection-based tools see a property named "select".
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

	/**
	 * collect_id is independent of ProductInfoDataBean's own collection_id. Nothing here keeps the
	 * two in step.
	 */
	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
}
