/*
 * Groups int and String constants as interface fields, which Java makes implicitly public, static
 * and final, so callers read them as Constant.NAME. Values repeat across groups: 1 is used by
 * SHOWDIALOG, ROLE_COMPANY_MANAGER, CONSTRUCTION_PARTICIPANTS, YES_CAM and PHOTO_REQUEST_CAMERA,
 * so a number alone does not show which group it came from.
 */
package com.bravatia.projectcloud.config;

public interface Constant {

    /**
     * 弹窗显示形式的判断
     */
    int  SHOWDIALOG = 1;
    int  MISSIALOG = 0;
    /**
     * bug 是否解决
     */

    int  DELSHOWIMG = 22;
    int  SHOWIMG = 11;

    /**
     * 微信支付
     */
    String  WEIXING_APP_ID="YOUR_WEIXIN_APP_ID";


    /**
     * 图片选择数量
     */
    int  PHOTO_NUM= 9;

    /**
     * 公司
     */
    int ROLE_COMPANY_MANAGER = 1;

    /**
     * 工地负责人
     */
    int ROLE_SITE_MANAGER = 2;

    /**
     *  1施工方参与方
     */
    int CONSTRUCTION_PARTICIPANTS = 1;
    /**
     *   2业主方参与方
     */
    int OWNER_PARTICIPANTS = 2;
    /**
     *   3监理方参与方
     */
    int SURPERVISOR_PARTICIPANTS = 3;
    /**
     *  4下属人员参与方
     */
    int SUBORDINATE_PARTICIPANTS = 4;

    /**
     *  5班组长参与方
     */
    int TEAM_CAPTAIN_PARTICIPANTS = 5;
    /**
     *  6材料供应商参与方
     */
    int MATERIAL_MERCHANT_PARTICIPANTS = 6;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 未开通
     */
    int NO_CAM = 0;

    /**
     * 已开通
     */
    int YES_CAM = 1;


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     *  从相册拿
     */
    int PHOTO_REQUEST_GALLERY = 2;
    /**
     *  调用相机
     */
    int PHOTO_REQUEST_CAMERA = 1;
    /**
     * 结果
     */
    int PHOTO_REQUEST_CUT = 3;
	/**
	 * 9 differs from the photo request codes 1, 2 and 3, so a single result handler can branch on
	 * all four.
	 */
	int SELECT_ADDRESSBOOK = 9;


}
