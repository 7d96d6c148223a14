/*
 * Serializable row of four strings for one recharge record, filled only through setters because
 * the class has just the implicit no-argument constructor.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

public class RechargeList implements Serializable {

    private String addtime;//时间
    private String ordernum;//订单编号
    private String transactionId;//微信订单号
    /**
     * The amount is kept as text, so any arithmetic on it needs parsing first.
     */
    private String num;//锡币数量

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
