/*
 * Maps each stage of a qualification to a stored string code and a label. The codes run "0", "1",
 * "2" in declaration order, so each code equals the constant's ordinal() written as text.
 */
package com.cz.gameplat.activity.constant;

/**
 * 活动资格状态。USED的值与ActivityQualificationDao.updateQuelifacationById中次数用完时写入的2一致
 */
public enum QualificationStatus {

    APPLYING("0", "申请中"),
    APPLYED("1", "已通过"),
    USED("2", "已使用");

    private String type;
    private String desc;

    QualificationStatus(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
