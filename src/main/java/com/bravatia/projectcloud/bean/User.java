/*
 * Extends BaseUser with profile fields, nearly all strings, plus a list of ImageProject entries.
 * Every field has a plain getter and setter with no checks or conversion. Values such as years,
 * age, people and workprice are therefore held as text, and any numeric use needs parsing by the
 * caller. The field declarations are split around the accessors, which has no effect on behaviour.
 */
package com.bravatia.projectcloud.bean;

import java.util.List;

public class User extends BaseUser {

    /**
     * 地址
     */
    private String address;

    /**
     * 添加时间
     */
    private  String  addtime;

    /**
     * 特色
     */
    private String feature;

    /**
     * 体系认证
     */
    private String system;
    /**
     * 个人简介
     */
    private String  intro;

    /**
     * 许可证
     */
    private String permit;

    /**
     * 联系方式
     */
    private  String tel;
    /**
     * 负责论证
     */
    private List<ImageProject> imageProjects;
    /**
     * years, people and age hold whatever text was set; no format or range is enforced, so empty
     * or null values pass through unchanged.
     */
    private String years;
    private String people;
    private String age;
    //优势
    private String advantage;
    /**
     * 二级工种
     */
    private String sonid;

    /**
     * 工种类型
     */
    private  String   goodtpid;

    /**
     * 人员规模
     */
    private  String  scale;

    /**
     * 身份证图片
     */
    private  String iden_id;

    /**
     * 公司证件照
     */
    private String com;

    /**
     * workprice is a String, so a value such as "150" must be parsed before comparing or summing,
     * and non-numeric text would fail at that point.
     */
    private  String  workprice;

    private  String  native_place;

    private  String   goodtpid_name;


    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public String getGoodtpid_name() {
        return goodtpid_name;
    }

    public void setGoodtpid_name(String goodtpid_name) {
        this.goodtpid_name = goodtpid_name;
    }

    public String getSonid() {
        return sonid;
    }

    public void setSonid(String sonid) {
        this.sonid = sonid;
    }

    public String getWorkprice() {
        return workprice;
    }

    public void setWorkprice(String workprice) {
        this.workprice = workprice;
    }

    /**
     * iden_id is stored as given, with no check that it refers to anything.
     */
    public String getIden_id() {
        return iden_id;
    }

    public void setIden_id(String iden_id) {
        this.iden_id = iden_id;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public String getGoodtpid() {
        return goodtpid;
    }

    public void setGoodtpid(String goodtpid) {
        this.goodtpid = goodtpid;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it alter this
     * User's list.
     */
    public List<ImageProject> getImageProjects() {
        return imageProjects;
    }

    /**
     * Keeps the caller's list reference, so the caller and this object then share one list; null
     * is stored as is.
     */
    public void setImageProjects(List<ImageProject> imageProjects) {
        this.imageProjects = imageProjects;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }


    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }



    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCom() {
        return com;
    }

    public void setCom(String com) {
        this.com = com;
    }
    /**
     * token, com_cat_name, iden_name and city_name are declared after most accessors but behave
     * like the other fields, since no field in this class has an initialiser whose order could
     * matter.
     */
    private  String  token;
    private  String  com_cat_name;
    private  String  iden_name;
    private  String city_name;





    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns whatever string was last passed to setToken, or null if it was never called.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }



    public String getCom_cat_name() {
        return com_cat_name;
    }

    public void setCom_cat_name(String com_cat_name) {
        this.com_cat_name = com_cat_name;
    }


    public String getIden_name() {
        return iden_name;
    }

    public void setIden_name(String iden_name) {
        this.iden_name = iden_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
