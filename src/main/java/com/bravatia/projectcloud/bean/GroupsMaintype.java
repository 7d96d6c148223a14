package com.bravatia.projectcloud.bean;

/**
 * 施工班组的一个工种：id 与名称
 */
public class GroupsMaintype extends BaseUser {
}
