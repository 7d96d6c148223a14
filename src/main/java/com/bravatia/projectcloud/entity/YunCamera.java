/*
 * Holds one record: an id, String fields did, dname and dpass, two Integer owner ids, three dates
 * kept as plain Strings and eleven extra String slots. Each field has a getter and a setter, and
 * none of them checks its value. The class implements Serializable, so instances can be written
 * whole to an object stream. The three-argument constructor fills only did, dname and dpass, the
 * full one fills every field but id, and only setId assigns id.
 */
package com.bravatia.projectcloud.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and objects serialized before such an edit then fail to
 * deserialize.
 */
public class YunCamera implements Serializable{
	/**
	 * Null under every constructor, so an instance serialized before setId is called carries a
	 * null id.
	 */
	private Integer id;

    private String did;

    private String dname;

    private String dpass;

    /**
     * belongUserId and belongSiteId are boxed Integers that stay null unless the full constructor
     * or their setters supply them; unboxing a null one into an int throws NullPointerException.
     */
    private Integer belongUserId;

    private Integer belongSiteId;

    /**
     * addDate, endDate and lastPayDate are Strings, not Date objects. Nothing here parses or
     * checks their format, so comparing them means comparing text unless a caller parses them.
     */
    private String addDate;

    private String endDate;

    private String lastPayDate;

    /**
     * yunCameracol and yunCameracol1 through yunCameracol10 are String slots with no logic
     * attached; each is set only by the full constructor or its own setter.
     */
    private String yunCameracol;

    private String yunCameracol1;

    private String yunCameracol2;

    private String yunCameracol3;

    private String yunCameracol4;

    private String yunCameracol5;

    private String yunCameracol6;

    private String yunCameracol7;

    private String yunCameracol8;

    private String yunCameracol9;

    private String yunCameracol10;

    public YunCamera() {
		super();
	}

    /**
     * Fills did, dname and dpass only; every other field, including id, stays null.
     */
    public YunCamera(String did, String dname, String dpass) {
		super();
		this.did = did;
		this.dname = dname;
		this.dpass = dpass;
	}

	/**
	 * Assigns all fields except id, in parameter order. With this long run of adjacent String
	 * parameters, swapped arguments compile without error and land in the wrong fields.
	 */
	public YunCamera(String did, String dname,String dpass, Integer belongUserId,
			Integer belongSiteId, String addDate, String endDate,
			String lastPayDate, String yunCameracol, String yunCameracol1,
			String yunCameracol2, String yunCameracol3, String yunCameracol4,
			String yunCameracol5, String yunCameracol6, String yunCameracol7,
			String yunCameracol8, String yunCameracol9, String yunCameracol10) {
		super();
		this.did = did;
        this.dname = dname;    
        this.dpass = dpass;
		this.belongUserId = belongUserId;
		this.belongSiteId = belongSiteId;
		this.addDate = addDate;
		this.endDate = endDate;
		this.lastPayDate = lastPayDate;
		this.yunCameracol = yunCameracol;
		this.yunCameracol1 = yunCameracol1;
		this.yunCameracol2 = yunCameracol2;
		this.yunCameracol3 = yunCameracol3;
		this.yunCameracol4 = yunCameracol4;
		this.yunCameracol5 = yunCameracol5;
		this.yunCameracol6 = yunCameracol6;
		this.yunCameracol7 = yunCameracol7;
		this.yunCameracol8 = yunCameracol8;
		this.yunCameracol9 = yunCameracol9;
		this.yunCameracol10 = yunCameracol10;
	}

	public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    /**
     * Returns the stored String unchanged; nothing is masked or transformed on read.
     */
    public String getDpass() {
        return dpass;
    }

    public void setDpass(String dpass) {
        this.dpass = dpass;
    }

    public Integer getBelongUserId() {
        return belongUserId;
    }

    public void setBelongUserId(Integer belongUserId) {
        this.belongUserId = belongUserId;
    }

    public Integer getBelongSiteId() {
        return belongSiteId;
    }

    public void setBelongSiteId(Integer belongSiteId) {
        this.belongSiteId = belongSiteId;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLastPayDate() {
        return lastPayDate;
    }

    public void setLastPayDate(String lastPayDate) {
        this.lastPayDate = lastPayDate;
    }

    public String getYunCameracol() {
        return yunCameracol;
    }

    public void setYunCameracol(String yunCameracol) {
        this.yunCameracol = yunCameracol;
    }

    public String getYunCameracol1() {
        return yunCameracol1;
    }

    public void setYunCameracol1(String yunCameracol1) {
        this.yunCameracol1 = yunCameracol1;
    }

    public String getYunCameracol2() {
        return yunCameracol2;
    }

    public void setYunCameracol2(String yunCameracol2) {
        this.yunCameracol2 = yunCameracol2;
    }

    public String getYunCameracol3() {
        return yunCameracol3;
    }

    public void setYunCameracol3(String yunCameracol3) {
        this.yunCameracol3 = yunCameracol3;
    }

    public String getYunCameracol4() {
        return yunCameracol4;
    }

    public void setYunCameracol4(String yunCameracol4) {
        this.yunCameracol4 = yunCameracol4;
    }

    public String getYunCameracol5() {
        return yunCameracol5;
    }

    public void setYunCameracol5(String yunCameracol5) {
        this.yunCameracol5 = yunCameracol5;
    }

    public String getYunCameracol6() {
        return yunCameracol6;
    }

    public void setYunCameracol6(String yunCameracol6) {
        this.yunCameracol6 = yunCameracol6;
    }

    public String getYunCameracol7() {
        return yunCameracol7;
    }

    public void setYunCameracol7(String yunCameracol7) {
        this.yunCameracol7 = yunCameracol7;
    }

    public String getYunCameracol8() {
        return yunCameracol8;
    }

    public void setYunCameracol8(String yunCameracol8) {
        this.yunCameracol8 = yunCameracol8;
    }

    public String getYunCameracol9() {
        return yunCameracol9;
    }

    public void setYunCameracol9(String yunCameracol9) {
        this.yunCameracol9 = yunCameracol9;
    }

    public String getYunCameracol10() {
        return yunCameracol10;
    }

    /**
     * As with every setter here, the value replaces the field directly, and null is allowed.
     */
    public void setYunCameracol10(String yunCameracol10) {
        this.yunCameracol10 = yunCameracol10;
    }
}
