/*
 * Holds one site record as plain mutable fields, each with a getter and setter, and checks no
 * value. Two constructors fill chosen subsets of the fields, and the no-argument one leaves every
 * field null. No constructor sets siteid, so a caller that needs it must call setSiteid
 * afterwards. SystemValue keeps one shared instance in mySite, built with the no-argument
 * constructor, so code reading that static sees nulls until the setters have run.
 */
package com.bravatia.projectcloud.entity;

import java.util.Date;

public class Site {
	/**
	 * Starts null under every constructor; setSiteid is the only code here that assigns it.
	 */
	private Integer siteid;
	
	private String sitename;
	
	/**
	 * The Date passed in is kept by reference, not copied, so a caller that later changes that
	 * Date also changes this Site's start date; enddate behaves the same way.
	 */
	private Date startdate;
	
	private Date enddate;
	
	private String yuncameroid;
	
	/**
	 * Boxed Integer, so it may be null, for example after the no-argument constructor; unboxing it
	 * into an int at a call site then throws NullPointerException. The same holds for projectcost
	 * and projectperiod.
	 */
	private Integer sitetypeid;
	
	private String sitelocation;
	
	private Integer projectcost;
	
	private String siteintroduction;
	
	private Integer projectperiod;
	
	/**
	 * This field and sitecol1 through sitecol20 are String slots handled identically: each is set
	 * only by the full constructor or its own setter and read back unchanged.
	 */
	private String sitecol;
	
	private String sitecol1;
	
	private String sitecol2;
	
	private String sitecol3;
	
	private String sitecol4;
	
	private String sitecol5;
	
	private String sitecol6;
	
	private String sitecol7;
	
	private String sitecol8;
	
	private String sitecol9;
	
	private String sitecol10;
	
	private String sitecol11;
	
	private String sitecol12;
	
	private String sitecol13;
	
	private String sitecol14;
	
	private String sitecol15;
	
	private String sitecol16;
	
	private String sitecol17;
	
	private String sitecol18;
	
	private String sitecol19;
	
	private String sitecol20;
	

	
	/**
	 * Leaves every field null, including the Integer ones; fields can then be filled one by one
	 * through the setters.
	 */
	public Site() {
		 
	}
	
	

	/**
	 * Fills the seven fields named by its parameters; yuncameroid, siteintroduction, every sitecol
	 * field and siteid stay null.
	 */
	public Site(String sitename, Date startdate, Date enddate,
			Integer sitetypeid, String sitelocation, Integer projectcost,
			Integer projectperiod) {
		this.sitename = sitename;
		this.startdate = startdate;
		this.enddate = enddate;
		this.sitetypeid = sitetypeid;
		this.sitelocation = sitelocation;
		this.projectcost = projectcost;
		this.projectperiod = projectperiod;
	}



	/**
	 * Sets every field except siteid, in parameter order. The sitecol parameters are adjacent
	 * Strings, so passing two of them in swapped order still compiles and silently stores each
	 * value in the other's field.
	 */
	public Site(String sitename, Date startdate, Date enddate,
			String yuncameroid, Integer sitetypeid, String sitelocation,
			Integer projectcost, String siteintroduction, Integer projectperiod,
			String sitecol, String sitecol1, String sitecol2, String sitecol3,
			String sitecol4, String sitecol5, String sitecol6, String sitecol7,
			String sitecol8, String sitecol9, String sitecol10,
			String sitecol11, String sitecol12, String sitecol13,
			String sitecol14, String sitecol15, String sitecol16,
			String sitecol17, String sitecol18, String sitecol19,
			String sitecol20) {
		this.sitename = sitename;
		this.startdate = startdate;
		this.enddate = enddate;
		this.yuncameroid = yuncameroid;
		this.sitetypeid = sitetypeid;
		this.sitelocation = sitelocation;
		this.projectcost = projectcost;
		this.siteintroduction = siteintroduction;
		this.projectperiod = projectperiod;
		this.sitecol = sitecol;
		this.sitecol1 = sitecol1;
		this.sitecol2 = sitecol2;
		this.sitecol3 = sitecol3;
		this.sitecol4 = sitecol4;
		this.sitecol5 = sitecol5;
		this.sitecol6 = sitecol6;
		this.sitecol7 = sitecol7;
		this.sitecol8 = sitecol8;
		this.sitecol9 = sitecol9;
		this.sitecol10 = sitecol10;
		this.sitecol11 = sitecol11;
		this.sitecol12 = sitecol12;
		this.sitecol13 = sitecol13;
		this.sitecol14 = sitecol14;
		this.sitecol15 = sitecol15;
		this.sitecol16 = sitecol16;
		this.sitecol17 = sitecol17;
		this.sitecol18 = sitecol18;
		this.sitecol19 = sitecol19;
		this.sitecol20 = sitecol20;
	}



	public Integer getSiteid() {
		return siteid;
	}
	public void setSiteid(Integer siteid) {
		this.siteid = siteid;
	}
	public String getSitename() {
		return sitename;
	}
	public void setSitename(String sitename) {
		this.sitename = sitename;
	}
	public Date getStartdate() {
		return startdate;
	}
	/**
	 * The parameter is named date rather than startdate, but the given reference goes into
	 * startdate, and null is accepted.
	 */
	public void setStartdate(Date date) {
		this.startdate = date;
	}
	/**
	 * Returns the stored Date object itself, so mutating the returned value alters this Site's end
	 * date too.
	 */
	public Date getEnddate() {
		return enddate;
	}
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}
	public String getYuncameroid() {
		return yuncameroid;
	}
	public void setYuncameroid(String yuncameroid) {
		this.yuncameroid = yuncameroid;
	}
	public Integer getSitetypeid() {
		return sitetypeid;
	}
	public void setSitetypeid(Integer sitetypeid) {
		this.sitetypeid = sitetypeid;
	}
	public String getSitelocation() {
		return sitelocation;
	}
	public void setSitelocation(String sitelocation) {
		this.sitelocation = sitelocation;
	}
	public Integer getProjectcost() {
		return projectcost;
	}
	public void setProjectcost(Integer projectcost) {
		this.projectcost = projectcost;
	}
	public String getSiteintroduction() {
		return siteintroduction;
	}
	public void setSiteintroduction(String siteintroduction) {
		this.siteintroduction = siteintroduction;
	}
	public Integer getProjectperiod() {
		return projectperiod;
	}
	public void setProjectperiod(Integer projectperiod) {
		this.projectperiod = projectperiod;
	}
	public String getSitecol() {
		return sitecol;
	}
	public void setSitecol(String sitecol) {
		this.sitecol = sitecol;
	}
	public String getSitecol1() {
		return sitecol1;
	}
	public void setSitecol1(String sitecol1) {
		this.sitecol1 = sitecol1;
	}
	public String getSitecol2() {
		return sitecol2;
	}
	public void setSitecol2(String sitecol2) {
		this.sitecol2 = sitecol2;
	}
	public String getSitecol3() {
		return sitecol3;
	}
	public void setSitecol3(String sitecol3) {
		this.sitecol3 = sitecol3;
	}
	public String getSitecol4() {
		return sitecol4;
	}
	public void setSitecol4(String sitecol4) {
		this.sitecol4 = sitecol4;
	}
	public String getSitecol5() {
		return sitecol5;
	}
	public void setSitecol5(String sitecol5) {
		this.sitecol5 = sitecol5;
	}
	public String getSitecol6() {
		return sitecol6;
	}
	public void setSitecol6(String sitecol6) {
		this.sitecol6 = sitecol6;
	}
	public String getSitecol7() {
		return sitecol7;
	}
	public void setSitecol7(String sitecol7) {
		this.sitecol7 = sitecol7;
	}
	public String getSitecol8() {
		return sitecol8;
	}
	public void setSitecol8(String sitecol8) {
		this.sitecol8 = sitecol8;
	}
	public String getSitecol9() {
		return sitecol9;
	}
	public void setSitecol9(String sitecol9) {
		this.sitecol9 = sitecol9;
	}
	public String getSitecol10() {
		return sitecol10;
	}
	public void setSitecol10(String sitecol10) {
		this.sitecol10 = sitecol10;
	}
	public String getSitecol11() {
		return sitecol11;
	}
	public void setSitecol11(String sitecol11) {
		this.sitecol11 = sitecol11;
	}
	public String getSitecol12() {
		return sitecol12;
	}
	public void setSitecol12(String sitecol12) {
		this.sitecol12 = sitecol12;
	}
	public String getSitecol13() {
		return sitecol13;
	}
	public void setSitecol13(String sitecol13) {
		this.sitecol13 = sitecol13;
	}
	public String getSitecol14() {
		return sitecol14;
	}
	public void setSitecol14(String sitecol14) {
		this.sitecol14 = sitecol14;
	}
	public String getSitecol15() {
		return sitecol15;
	}
	public void setSitecol15(String sitecol15) {
		this.sitecol15 = sitecol15;
	}
	public String getSitecol16() {
		return sitecol16;
	}
	public void setSitecol16(String sitecol16) {
		this.sitecol16 = sitecol16;
	}
	public String getSitecol17() {
		return sitecol17;
	}
	public void setSitecol17(String sitecol17) {
		this.sitecol17 = sitecol17;
	}
	public String getSitecol18() {
		return sitecol18;
	}
	public void setSitecol18(String sitecol18) {
		this.sitecol18 = sitecol18;
	}
	public String getSitecol19() {
		return sitecol19;
	}
	public void setSitecol19(String sitecol19) {
		this.sitecol19 = sitecol19;
	}
	public String getSitecol20() {
		return sitecol20;
	}
	/**
	 * Like every setter here, it overwrites the field without validation, so null or an empty
	 * String replaces any earlier value.
	 */
	public void setSitecol20(String sitecol20) {
		this.sitecol20 = sitecol20;
	}
	
}
