package com.bravatia.projectcloud.bean;

/**
 * 资料类型。财务详情界面只声明了这一字段，未调用任何成员。
 */
public class DatumType extends BaseUser {
}
