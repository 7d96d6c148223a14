/*
 * Serializable holder of six int counters read together as one summary; callers fill them by
 * constructor or setters and read them back through getters, with no logic in between.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

public class IndexNews implements Serializable {

    /**
     * 首页消息
     * lognum：工程日志数量
     * finnum：一线数量
     * matnum：报材料
     * teamnum：过往班组
     */
    private int lognum;
    private int finnum;
    private int matnum;
    private int teamnum;
    private int matnums;
    private int teamnums;

    /**
     * Sets only the first four counters, so matnums and teamnums keep the int default of 0 until
     * their setters are called, and reading them gives 0 rather than an error.
     */
    public IndexNews(int lognum, int finnum, int matnum, int teamnum) {
        this.lognum = lognum;
        this.finnum = finnum;
        this.matnum = matnum;
        this.teamnum = teamnum;
    }
    /**
     * Leaves all six counters at 0.
     */
    public IndexNews(){

    }


    public int getLognum() {
        return lognum;
    }

    public void setLognum(int lognum) {
        this.lognum = lognum;
    }

    public int getFinnum() {
        return finnum;
    }

    public void setFinnum(int finnum) {
        this.finnum = finnum;
    }

    public int getMatnum() {
        return matnum;
    }

    public void setMatnum(int matnum) {
        this.matnum = matnum;
    }

    public int getTeamnum() {
        return teamnum;
    }

    public void setTeamnum(int teamnum) {
        this.teamnum = teamnum;
    }

    public int getMatnums() {
        return matnums;
    }

    public void setMatnums(int matnums) {
        this.matnums = matnums;
    }

    public int getTeamnums() {
        return teamnums;
    }

    public void setTeamnums(int teamnums) {
        this.teamnums = teamnums;
    }
}
