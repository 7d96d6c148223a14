package com.bravatia.projectcloud.bean;

/**
 * A material type with its count (url_GetMaterialIdent).
 */
public class Material extends GroupsType {
}
