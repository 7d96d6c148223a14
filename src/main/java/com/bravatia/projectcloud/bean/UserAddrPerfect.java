/*
 * Extends BaseUser with person details held as strings, plus two flags that have toggle methods.
 * setBl() flips the Boolean bl, which starts false, and setIs_cam() flips is_cam between "0" and
 * "1". Both toggles read the current value, so is_cam must be set before its toggle is called.
 */
package com.bravatia.projectcloud.bean;

public class UserAddrPerfect  extends BaseUser {
    /**
     *  人员类别  0职员  1班组长
     */
    private String type;

    /**
     * 所带人数
     */
    private String people;

    /**
     * 工作地址
     */
    private String address;


    private  String  iden_name;

    private  String  parid;

    /**
     * Starts false, so the first setBl() call turns it true and a second call turns it back.
     */
    private  Boolean  bl=false;

    private String tpname;

    /**
     * 手机号
     */
    private String tel;

    /**
     * 0 是班组  1 不是班组
     */
    private String is_cam;

    /**
     * 合作过的品牌
     *
     */
    private String brands;

    private String nativePlace;

    private   String  token;



    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 点击状态
     */

    public void setBl() {

        // If bl was set to null through setBl(Boolean), unboxing it here throws
        // NullPointerException.
        if(bl){
            this.bl = false;
        }else{
            this.bl = true;
        }
    }
    public void setIs_cam(){
        // Only "1" maps to "0"; every other value, such as "0" or "2", becomes "1". A null is_cam
        // throws NullPointerException because equals is called on it.
        if(is_cam.equals("1")){
            this.is_cam="0";
        }else{
            this.is_cam="1";
        }
    }





    public String getIden_name() {
        return iden_name;
    }

    public void setIden_name(String iden_name) {
        this.iden_name = iden_name;
    }

    public String getParid() {
        return parid;
    }

    public void setParid(String parid) {
        this.parid = parid;
    }


    public Boolean getBl() {
        return bl;
    }

    /**
     * This overload replaces bl outright, unlike setBl(), whose result depends on the current
     * value.
     */
    public void setBl(Boolean bl) {
        this.bl = bl;
    }

    public String getIs_cam() {
        return is_cam;
    }

    public void setIs_cam(String is_cam) {
        this.is_cam = is_cam;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTpname() {
        return tpname;
    }

    public void setTpname(String tpname) {
        this.tpname = tpname;
    }

    public String getBrands() {
        return brands;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }
}
