/*
 * Groups product lists with matching class lists in one object. It has five named category pairs
 * of ArrayList<ProductBean> and ArrayList<ClassBean>, plus a general beans/classBeans pair. Each
 * list starts empty, so a getter returns an empty list rather than null until a setter replaces
 * it. Getters hand out the live list, so adding to what a getter returns changes this bean.
 * Setters store the caller's list reference itself, not a copy, and also accept null.
 */
package com.daldania.yinong.bean;

import java.util.ArrayList;

public class ProductDataBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    /**
     * Product lists and the class lists below are kept side by side per category but are separate
     * fields. No method checks that a category's products fit its classes, or that two lists have
     * the same size.
     */
    private ArrayList<ProductBean> pesticidesBeans = new ArrayList<ProductBean>();

    private ArrayList<ProductBean> fertilizerBeans = new ArrayList<ProductBean>();

    private ArrayList<ProductBean> seedBeans = new ArrayList<ProductBean>();
    
    private ArrayList<ProductBean> nongzi = new ArrayList<ProductBean>();

    private ArrayList<ProductBean> nongju = new ArrayList<ProductBean>();

    /**
     * beans and classBeans form a general pair beside the category lists. Filling them does not
     * touch any category list, and the reverse also holds.
     */
    private ArrayList<ProductBean> beans = new ArrayList<ProductBean>();

    private ArrayList<ClassBean> pesticidesClassBeans = new ArrayList<ClassBean>();

    private ArrayList<ClassBean> fertilizerClassBeans = new ArrayList<ClassBean>();

    private ArrayList<ClassBean> seedClassBeans = new ArrayList<ClassBean>();
    
    private ArrayList<ClassBean> nongziClassBeans = new ArrayList<ClassBean>();

    private ArrayList<ClassBean> nongjuClassBeans = new ArrayList<ClassBean>();

    private ArrayList<ClassBean> classBeans = new ArrayList<ClassBean>();

    /**
     * Returns the stored list itself, so a caller that clears or sorts it changes this bean's
     * data.
     */
    public ArrayList<ProductBean> getNongzi() {
        return nongzi;
    }

    /**
     * Replaces the list reference and drops the old list from this bean. Passing null makes
     * getNongzi() return null afterwards.
     */
    public void setNongzi(ArrayList<ProductBean> nongzi) {
        this.nongzi = nongzi;
    }

    public ArrayList<ProductBean> getNongju() {
        return nongju;
    }

    public void setNongju(ArrayList<ProductBean> nongju) {
        this.nongju = nongju;
    }

    public ArrayList<ClassBean> getNongziClassBeans() {
        return nongziClassBeans;
    }

    public void setNongziClassBeans(ArrayList<ClassBean> nongziClassBeans) {
        this.nongziClassBeans = nongziClassBeans;
    }

    public ArrayList<ClassBean> getNongjuClassBeans() {
        return nongjuClassBeans;
    }

    public void setNongjuClassBeans(ArrayList<ClassBean> nongjuClassBeans) {
        this.nongjuClassBeans = nongjuClassBeans;
    }

    public ArrayList<ProductBean> getPesticidesBeans() {
        return pesticidesBeans;
    }

    public void setPesticidesBeans(ArrayList<ProductBean> pesticidesBeans) {
        this.pesticidesBeans = pesticidesBeans;
    }

    public ArrayList<ProductBean> getFertilizerBeans() {
        return fertilizerBeans;
    }

    public void setFertilizerBeans(ArrayList<ProductBean> fertilizerBeans) {
        this.fertilizerBeans = fertilizerBeans;
    }

    public ArrayList<ProductBean> getSeedBeans() {
        return seedBeans;
    }

    public void setSeedBeans(ArrayList<ProductBean> seedBeans) {
        this.seedBeans = seedBeans;
    }

    public ArrayList<ClassBean> getPesticidesClassBeans() {
        return pesticidesClassBeans;
    }

    public void setPesticidesClassBeans(ArrayList<ClassBean> pesticidesClassBeans) {
        this.pesticidesClassBeans = pesticidesClassBeans;
    }

    public ArrayList<ClassBean> getFertilizerClassBeans() {
        return fertilizerClassBeans;
    }

    public void setFertilizerClassBeans(ArrayList<ClassBean> fertilizerClassBeans) {
        this.fertilizerClassBeans = fertilizerClassBeans;
    }

    public ArrayList<ClassBean> getSeedClassBeans() {
        return seedClassBeans;
    }

    public void setSeedClassBeans(ArrayList<ClassBean> seedClassBeans) {
        this.seedClassBeans = seedClassBeans;
    }

    public ArrayList<ProductBean> getBeans() {
        return beans;
    }

    public void setBeans(ArrayList<ProductBean> beans) {
        this.beans = beans;
    }

    public ArrayList<ClassBean> getClassBeans() {
        return classBeans;
    }

    public void setClassBeans(ArrayList<ClassBean> classBeans) {
        this.classBeans = classBeans;
    }

}
