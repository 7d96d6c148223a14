/*
 * Plain data holder for one row of a material table. The row is linked to its table head through
 * headId and ordered by rowNum, and it holds a name, brand and spec text, quantity, price, unit
 * category and 21 free-text columns from materialTableRowcol to materialTableRowcol20. Rows are
 * built with the no-argument, three-argument or full constructor and then adjusted through
 * setters, and no accessor validates or converts anything. materialTableRowId and units appear in
 * no constructor, so they are filled only through their setters. The class does not implement
 * Serializable.
 */
package com.bravatia.projectcloud.entity;

/**
 * 报材料表行模型
 * */
public class MaterialTableRow {
    /**类别 units */
    private String units;
    /** 报材料序列號主鍵 materialTableRowId*/
    private Integer materialTableRowId;
    /** 报材料表头主键(外键) headId*/
    private Integer headId;
    /** 行号 rowNum*/
    private Integer rowNum;
    /** 序号(名称) materialName*/
    private String materialName;
    /** 品牌/产地/规格型号(品牌和材质) materialRand*/
    private String materialRand;
    /** 数量 materialNum*/
    private Integer materialNum;
    /** 单价 materialPrice*/
    private String materialPrice;
    /** 自定义属性 materialTableRowcol*/
    private String materialTableRowcol;
    /** 自定义属性 materialTableRowcol1*/
    private String materialTableRowcol1;
    /** 自定义属性 materialTableRowcol2*/
    private String materialTableRowcol2;
    /** 自定义属性 materialTableRowcol3*/
    private String materialTableRowcol3;
    /** 自定义属性 materialTableRowcol4*/
    private String materialTableRowcol4;
    /** 自定义属性 materialTableRowcol5*/
    private String materialTableRowcol5;
    /** 自定义属性 materialTableRowcol6*/
    private String materialTableRowcol6;
    /** 自定义属性 materialTableRowcol7*/
    private String materialTableRowcol7;
    /** 自定义属性 materialTableRowcol8*/
    private String materialTableRowcol8;
    /** 自定义属性 materialTableRowcol9*/
    private String materialTableRowcol9;
    /** 自定义属性 materialTableRowcol10*/
    private String materialTableRowcol10;
    /** 自定义属性 materialTableRowcol11*/
    private String materialTableRowcol11;
    /** 自定义属性 materialTableRowcol12*/
    private String materialTableRowcol12;
    /** 自定义属性 materialTableRowcol13*/
    private String materialTableRowcol13;
    /** 自定义属性 materialTableRowcol14*/
    private String materialTableRowcol14;
    /** 自定义属性 materialTableRowcol15*/
    private String materialTableRowcol15;
    /** 自定义属性 materialTableRowcol16*/
    private String materialTableRowcol16;
    /** 自定义属性 materialTableRowcol17*/
    private String materialTableRowcol17;
    /** 自定义属性 materialTableRowcol18*/
    private String materialTableRowcol18;
    /** 自定义属性 materialTableRowcol19*/
    private String materialTableRowcol19;
    /** 自定义属性 materialTableRowcol20*/
    private String materialTableRowcol20;

    /** 无参构造函数*/
    public MaterialTableRow() {
    }

    /** 构造函数  headId、rowNum、materialName*/
    public MaterialTableRow(Integer headId, Integer rowNum, String materialName) {
        // Only the linking fields and the name are set here. materialNum stays null rather than 0,
        // so unboxing getMaterialNum() into an int on such a row throws NullPointerException.
        this.headId = headId;
        this.rowNum = rowNum;
        this.materialName = materialName;
    }

    /** 构造函数  全属性*/
    public MaterialTableRow(Integer headId, Integer rowNum, String materialName, String materialRand, Integer materialNum, String materialPrice, String materialTableRowcol, String materialTableRowcol1, String materialTableRowcol2, String materialTableRowcol3, String materialTableRowcol4, String materialTableRowcol5, String materialTableRowcol6, String materialTableRowcol7, String materialTableRowcol8, String materialTableRowcol9, String materialTableRowcol10, String materialTableRowcol11, String materialTableRowcol12, String materialTableRowcol13, String materialTableRowcol14, String materialTableRowcol15, String materialTableRowcol16, String materialTableRowcol17, String materialTableRowcol18, String materialTableRowcol19, String materialTableRowcol20) {
        // Arguments are positional: there are 27 parameters, and the 21 custom columns share the
        // String type, so swapping two of them compiles and silently stores values in the wrong
        // columns.
        this.headId = headId;
        this.rowNum = rowNum;
        this.materialName = materialName;
        this.materialRand = materialRand;
        // An int argument is autoboxed to Integer, and a null argument is stored as null.
        this.materialNum = materialNum;
        // Price stays a String, so a row total such as materialNum 4 times price "12.5" giving
        // 50.0 needs the caller to parse the price first; text that is not a number fails at that
        // parse.
        this.materialPrice = materialPrice;
        // The unsuffixed materialTableRowcol is a separate column from materialTableRowcol1; the
        // parameter order runs unsuffixed first, then 1 through 20.
        this.materialTableRowcol = materialTableRowcol;
        this.materialTableRowcol1 = materialTableRowcol1;
        this.materialTableRowcol2 = materialTableRowcol2;
        this.materialTableRowcol3 = materialTableRowcol3;
        this.materialTableRowcol4 = materialTableRowcol4;
        this.materialTableRowcol5 = materialTableRowcol5;
        this.materialTableRowcol6 = materialTableRowcol6;
        this.materialTableRowcol7 = materialTableRowcol7;
        this.materialTableRowcol8 = materialTableRowcol8;
        this.materialTableRowcol9 = materialTableRowcol9;
        this.materialTableRowcol10 = materialTableRowcol10;
        this.materialTableRowcol11 = materialTableRowcol11;
        this.materialTableRowcol12 = materialTableRowcol12;
        this.materialTableRowcol13 = materialTableRowcol13;
        this.materialTableRowcol14 = materialTableRowcol14;
        this.materialTableRowcol15 = materialTableRowcol15;
        this.materialTableRowcol16 = materialTableRowcol16;
        this.materialTableRowcol17 = materialTableRowcol17;
        this.materialTableRowcol18 = materialTableRowcol18;
        this.materialTableRowcol19 = materialTableRowcol19;
        // After this constructor, materialTableRowId and units are still null.
        this.materialTableRowcol20 = materialTableRowcol20;
    }

    /**get、set方法*/


    public Integer getMaterialTableRowId() {
        // Null for any row made by a constructor until setMaterialTableRowId supplies a value.
        return materialTableRowId;
    }

    public void setMaterialTableRowId(Integer materialTableRowId) {
        // Lets a caller attach the stored row key after construction; any Integer, null included,
        // is accepted.
        this.materialTableRowId = materialTableRowId;
    }

    public Integer getHeadId() {
        // Returns the head key that ties this row to its table; nothing here checks that it refers
        // to an existing head.
        return headId;
    }

    public void setHeadId(Integer headId) {
        // Reassigning headId changes only this object; no other row is touched.
        this.headId = headId;
    }

    public Integer getRowNum() {
        // No uniqueness or range check exists, so two rows with the same headId may share a
        // rowNum, and zero or negative values are kept.
        return rowNum;
    }

    public void setRowNum(Integer rowNum) {
        // Only stores the number; no other row is renumbered.
        this.rowNum = rowNum;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        // The name may be set to null or any text, and no trimming is applied.
        this.materialName = materialName;
    }

    public String getMaterialRand() {
        // Returns the brand and spec text as one string; it is not split into separate parts here.
        return materialRand;
    }

    public void setMaterialRand(String materialRand) {
        this.materialRand = materialRand;
    }

    public Integer getMaterialNum() {
        // May return null, either after the three-argument constructor or after an explicit null
        // was set.
        return materialNum;
    }

    public void setMaterialNum(Integer materialNum) {
        // Accepts zero, negative or null quantities without checks.
        this.materialNum = materialNum;
    }

    public String getMaterialPrice() {
        // Returns the price text exactly as stored, with no rounding or currency handling.
        return materialPrice;
    }

    public void setMaterialPrice(String materialPrice) {
        this.materialPrice = materialPrice;
    }

    public String getMaterialTableRowcol() {
        // The unsuffixed custom column, set in the full constructor from its seventh argument.
        return materialTableRowcol;
    }

    public void setMaterialTableRowcol(String materialTableRowcol) {
        this.materialTableRowcol = materialTableRowcol;
    }

    public String getMaterialTableRowcol1() {
        // Custom column 1 comes from the eighth constructor argument, and columns 1 to 20 follow
        // in order up to the 27th argument.
        return materialTableRowcol1;
    }

    public void setMaterialTableRowcol1(String materialTableRowcol1) {
        this.materialTableRowcol1 = materialTableRowcol1;
    }

    public String getMaterialTableRowcol2() {
        return materialTableRowcol2;
    }

    public void setMaterialTableRowcol2(String materialTableRowcol2) {
        this.materialTableRowcol2 = materialTableRowcol2;
    }

    public String getMaterialTableRowcol3() {
        return materialTableRowcol3;
    }

    public void setMaterialTableRowcol3(String materialTableRowcol3) {
        this.materialTableRowcol3 = materialTableRowcol3;
    }

    public String getMaterialTableRowcol4() {
        return materialTableRowcol4;
    }

    public void setMaterialTableRowcol4(String materialTableRowcol4) {
        this.materialTableRowcol4 = materialTableRowcol4;
    }

    public String getMaterialTableRowcol5() {
        return materialTableRowcol5;
    }

    public void setMaterialTableRowcol5(String materialTableRowcol5) {
        this.materialTableRowcol5 = materialTableRowcol5;
    }

    public String getMaterialTableRowcol6() {
        return materialTableRowcol6;
    }

    public void setMaterialTableRowcol6(String materialTableRowcol6) {
        this.materialTableRowcol6 = materialTableRowcol6;
    }

    public String getMaterialTableRowcol7() {
        return materialTableRowcol7;
    }

    public void setMaterialTableRowcol7(String materialTableRowcol7) {
        this.materialTableRowcol7 = materialTableRowcol7;
    }

    public String getMaterialTableRowcol8() {
        return materialTableRowcol8;
    }

    public void setMaterialTableRowcol8(String materialTableRowcol8) {
        this.materialTableRowcol8 = materialTableRowcol8;
    }

    public String getMaterialTableRowcol9() {
        return materialTableRowcol9;
    }

    public void setMaterialTableRowcol9(String materialTableRowcol9) {
        this.materialTableRowcol9 = materialTableRowcol9;
    }

    public String getMaterialTableRowcol10() {
        // Columns 10 through 20 behave like the lower ones, as plain storage with no validation.
        return materialTableRowcol10;
    }

    public void setMaterialTableRowcol10(String materialTableRowcol10) {
        this.materialTableRowcol10 = materialTableRowcol10;
    }

    public String getMaterialTableRowcol11() {
        return materialTableRowcol11;
    }

    public void setMaterialTableRowcol11(String materialTableRowcol11) {
        this.materialTableRowcol11 = materialTableRowcol11;
    }

    public String getMaterialTableRowcol12() {
        return materialTableRowcol12;
    }

    public void setMaterialTableRowcol12(String materialTableRowcol12) {
        this.materialTableRowcol12 = materialTableRowcol12;
    }

    public String getMaterialTableRowcol13() {
        return materialTableRowcol13;
    }

    public void setMaterialTableRowcol13(String materialTableRowcol13) {
        this.materialTableRowcol13 = materialTableRowcol13;
    }

    public String getMaterialTableRowcol14() {
        return materialTableRowcol14;
    }

    public void setMaterialTableRowcol14(String materialTableRowcol14) {
        this.materialTableRowcol14 = materialTableRowcol14;
    }

    public String getMaterialTableRowcol15() {
        return materialTableRowcol15;
    }

    public void setMaterialTableRowcol15(String materialTableRowcol15) {
        this.materialTableRowcol15 = materialTableRowcol15;
    }

    public String getMaterialTableRowcol16() {
        return materialTableRowcol16;
    }

    public void setMaterialTableRowcol16(String materialTableRowcol16) {
        this.materialTableRowcol16 = materialTableRowcol16;
    }

    public String getMaterialTableRowcol17() {
        return materialTableRowcol17;
    }

    public void setMaterialTableRowcol17(String materialTableRowcol17) {
        this.materialTableRowcol17 = materialTableRowcol17;
    }

    public String getMaterialTableRowcol18() {
        return materialTableRowcol18;
    }

    public void setMaterialTableRowcol18(String materialTableRowcol18) {
        this.materialTableRowcol18 = materialTableRowcol18;
    }

    public String getMaterialTableRowcol19() {
        return materialTableRowcol19;
    }

    public void setMaterialTableRowcol19(String materialTableRowcol19) {
        this.materialTableRowcol19 = materialTableRowcol19;
    }

    public String getMaterialTableRowcol20() {
        // The last custom column, fed by the 27th and final constructor argument.
        return materialTableRowcol20;
    }

    public void setMaterialTableRowcol20(String materialTableRowcol20) {
        this.materialTableRowcol20 = materialTableRowcol20;
    }

    public String getUnits() {
        // units is declared first but set by neither constructor, so it stays null until setUnits
        // is called.
        return units;
    }

    public void setUnits(String units) {
        // Stores the unit category text as given, including null.
        this.units = units;
    }
}
