/*
 * Record of one person adding another: the adder's id, the added person's id, name, phone and
 * role, and the time of adding. Each constructor fills the two ids and the time, and the longer
 * one also fills the added person's details. id is set only through setId. Unlike the Serializable
 * beans beside it, this class does not implement Serializable.
 */
package com.bravatia.projectcloud.bean;

import java.sql.Timestamp;

public class PersonAdded {

    private Integer id;
    /**
     * 添加人id
     */
    private Integer adderId;
    /**
     * 被添加人id
     */
    private Integer addedPersonId;
    private Timestamp addDate;
    /**
     * 被添加人name
     */
    private  String addedPersonName;
    /**
     * 被添加人电话
     */
    private  String addedPersonPhone;

    /**
     * Boxed Integer, so it can be null, and unboxing a null role into an int throws
     * NullPointerException.
     */
    private Integer addedPersonRole;

    public PersonAdded() {
    }

    /**
     * Leaves addedPersonName, addedPersonPhone and addedPersonRole null, so callers that display
     * them must handle null.
     */
    public PersonAdded(Integer adderId, Integer addedPersonId, Timestamp addDate) {
        this.adderId = adderId;
        this.addedPersonId = addedPersonId;
        // Stores the caller's Timestamp reference without copying it, so later changes to that
        // mutable Timestamp object show through getAddDate.
        this.addDate = addDate;
    }

    public PersonAdded(Integer adderId, Integer addedPersonId, Timestamp addDate, String addedPersonName, String addedPersonPhone, Integer addedPersonRole) {
        this.adderId = adderId;
        this.addedPersonId = addedPersonId;
        this.addDate = addDate;
        this.addedPersonName = addedPersonName;
        this.addedPersonPhone = addedPersonPhone;
        this.addedPersonRole = addedPersonRole;
    }

    /**
     * Null after either constructor until setId is called.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAdderId() {
        return adderId;
    }

    public void setAdderId(Integer adderId) {
        this.adderId = adderId;
    }

    public Integer getAddedPersonId() {
        return addedPersonId;
    }

    public void setAddedPersonId(Integer addedPersonId) {
        this.addedPersonId = addedPersonId;
    }

    public Timestamp getAddDate() {
        return addDate;
    }

    public void setAddDate(Timestamp addDate) {
        this.addDate = addDate;
    }

    public String getAddedPersonName() {
        return addedPersonName;
    }

    public void setAddedPersonName(String addedPersonName) {
        this.addedPersonName = addedPersonName;
    }

    public String getAddedPersonPhone() {
        return addedPersonPhone;
    }

    public void setAddedPersonPhone(String addedPersonPhone) {
        this.addedPersonPhone = addedPersonPhone;
    }

    public Integer getAddedPersonRole() {
        return addedPersonRole;
    }

    public void setAddedPersonRole(Integer addedPersonRole) {
        this.addedPersonRole = addedPersonRole;
    }
}
