package com.bravatia.projectcloud.bean;

/**
 * Carries only the id and name that BaseUser holds.
 */
public class Province extends BaseUser {
}
