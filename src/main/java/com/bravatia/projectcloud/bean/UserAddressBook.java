/*
 * Extends BaseUser, adding a private Tel field with no accessors.
 */
package com.bravatia.projectcloud.bean;

public class UserAddressBook extends BaseUser {

    private String Tel;
}
