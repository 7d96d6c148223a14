/*
 * Extends BaseUser without adding any fields or methods of its own.
 */
package com.bravatia.projectcloud.bean;

public class UserIden extends BaseUser{
    /**
     * 用户审核身份
     * 1、业主(OWNER_PARTICIPANTS) 2、材料商(MATERIAL_MERCHANT_PARTICIPANTS)3、工程方（CONSTRUCTION_PARTICIPANTS)
     */

}
