/*
 * Holds the esports betting limits as plain bean properties and, through getLimit, picks the three
 * limits that apply to one competition type. Each competition type listed in getLimit reads one
 * min field, one max field and one dc-prefixed max field. Callers pass the numeric type code and
 * get back a small map keyed by name. The float limits are primitives, so a limit that was never
 * set reads as 0.0 rather than null, while the bet amount and blacklist fields are boxed and can
 * be null.
 */
package com.cz.gameplat.esports.bean;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.esports.constants.EsportsCompetitionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements Serializable so instances can be stored or sent as serialized bytes; every field is a
 * String, Integer or primitive float, all of which serialize directly.
 */
public class EsportsBetConfigs implements Serializable {

    /**
     * Fixed version id, so serialized instances stay readable after fields are added or removed;
     * changing it makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a raw String; nothing in this class parses or splits it.
     */
    private String blackList;

    /**
     * Like betMax and betMin, a boxed Integer that is null when unset, so unboxing it without a
     * null check throws a NullPointerException.
     */
    private Integer blackBetMax;

    private Integer betMax;

    private Integer betMin;

    /**
     * Primitive float that defaults to 0.0 when never set; the same holds for every float field
     * below.
     */
    private float returnPoint;

    private float dcMaxLimit;

    private float sMinLimit;

    private float sMaxLimit;

    private float rfMinLimit;

    private float rfMaxLimit;

    private float dsMinLimit;

    private float dsMaxLimit;

    private float yxMinLimit;

    private float yxMaxLimit;

    private float zzMinLimit;

    private float zzMaxLimit;

    private float jssMinLimit;

    private float jssMaxLimit;

    private float dxMinLimit;

    private float dxMaxLimit;

    private float faxMinLimit;

    private float faxMaxLimit;

    /**
     * The dc-prefixed limits are returned by getLimit under the key onceMax, one per competition
     * type; dcMaxLimit above is not read by getLimit.
     */
    private float dcsMaxLimit;

    private float dcrfMaxLimit;

    private float dcdsMaxLimit;

    private float dcyxMaxLimit;

    private float dczzMaxLimit;

    private float dcjssMaxLimit;

    private float dcdxMaxLimit;

    private float dcfaxMaxLimit;



    public String getBlackList() {
        return blackList;
    }

    public void setBlackList(String blackList) {
        this.blackList = blackList;
    }

    public Integer getBlackBetMax() {
        return blackBetMax;
    }

    public void setBlackBetMax(Integer blackBetMax) {
        this.blackBetMax = blackBetMax;
    }

    public Integer getBetMax() {
        return betMax;
    }

    public void setBetMax(Integer betMax) {
        this.betMax = betMax;
    }

    public Integer getBetMin() {
        return betMin;
    }

    public void setBetMin(Integer betMin) {
        this.betMin = betMin;
    }

    public float getReturnPoint() {
        return returnPoint;
    }

    public void setReturnPoint(float returnPoint) {
        this.returnPoint = returnPoint;
    }

    public float getDcMaxLimit() {
        return dcMaxLimit;
    }

    public void setDcMaxLimit(float dcMaxLimit) {
        this.dcMaxLimit = dcMaxLimit;
    }

    /**
     * The lowercase s after get keeps the JavaBeans property name as sMinLimit, matching the
     * field; a getter named getSMinLimit would be seen by introspection as property SMinLimit
     * instead.
     */
    public float getsMinLimit() {
        return sMinLimit;
    }

    public void setsMinLimit(float sMinLimit) {
        this.sMinLimit = sMinLimit;
    }

    public float getsMaxLimit() {
        return sMaxLimit;
    }

    public void setsMaxLimit(float sMaxLimit) {
        this.sMaxLimit = sMaxLimit;
    }

    public float getRfMinLimit() {
        return rfMinLimit;
    }

    public void setRfMinLimit(float rfMinLimit) {
        this.rfMinLimit = rfMinLimit;
    }

    public float getRfMaxLimit() {
        return rfMaxLimit;
    }

    public void setRfMaxLimit(float rfMaxLimit) {
        this.rfMaxLimit = rfMaxLimit;
    }

    public float getDsMinLimit() {
        return dsMinLimit;
    }

    public void setDsMinLimit(float dsMinLimit) {
        this.dsMinLimit = dsMinLimit;
    }

    public float getDsMaxLimit() {
        return dsMaxLimit;
    }

    public void setDsMaxLimit(float dsMaxLimit) {
        this.dsMaxLimit = dsMaxLimit;
    }

    public float getYxMinLimit() {
        return yxMinLimit;
    }

    public void setYxMinLimit(float yxMinLimit) {
        this.yxMinLimit = yxMinLimit;
    }

    public float getYxMaxLimit() {
        return yxMaxLimit;
    }

    public void setYxMaxLimit(float yxMaxLimit) {
        this.yxMaxLimit = yxMaxLimit;
    }

    public float getZzMinLimit() {
        return zzMinLimit;
    }

    public void setZzMinLimit(float zzMinLimit) {
        this.zzMinLimit = zzMinLimit;
    }

    public float getZzMaxLimit() {
        return zzMaxLimit;
    }

    public void setZzMaxLimit(float zzMaxLimit) {
        this.zzMaxLimit = zzMaxLimit;
    }

    public float getJssMinLimit() {
        return jssMinLimit;
    }

    public void setJssMinLimit(float jssMinLimit) {
        this.jssMinLimit = jssMinLimit;
    }

    public float getJssMaxLimit() {
        return jssMaxLimit;
    }

    public void setJssMaxLimit(float jssMaxLimit) {
        this.jssMaxLimit = jssMaxLimit;
    }

    public float getDxMinLimit() {
        return dxMinLimit;
    }

    public void setDxMinLimit(float dxMinLimit) {
        this.dxMinLimit = dxMinLimit;
    }

    public float getDxMaxLimit() {
        return dxMaxLimit;
    }

    public void setDxMaxLimit(float dxMaxLimit) {
        this.dxMaxLimit = dxMaxLimit;
    }

    public float getFaxMinLimit() {
        return faxMinLimit;
    }

    public void setFaxMinLimit(float faxMinLimit) {
        this.faxMinLimit = faxMinLimit;
    }

    public float getFaxMaxLimit() {
        return faxMaxLimit;
    }

    public void setFaxMaxLimit(float faxMaxLimit) {
        this.faxMaxLimit = faxMaxLimit;
    }

    public float getDcsMaxLimit() {
        return dcsMaxLimit;
    }

    public void setDcsMaxLimit(float dcsMaxLimit) {
        this.dcsMaxLimit = dcsMaxLimit;
    }

    public float getDcrfMaxLimit() {
        return dcrfMaxLimit;
    }

    public void setDcrfMaxLimit(float dcrfMaxLimit) {
        this.dcrfMaxLimit = dcrfMaxLimit;
    }

    public float getDcdsMaxLimit() {
        return dcdsMaxLimit;
    }

    public void setDcdsMaxLimit(float dcdsMaxLimit) {
        this.dcdsMaxLimit = dcdsMaxLimit;
    }

    public float getDcyxMaxLimit() {
        return dcyxMaxLimit;
    }

    public void setDcyxMaxLimit(float dcyxMaxLimit) {
        this.dcyxMaxLimit = dcyxMaxLimit;
    }

    public float getDczzMaxLimit() {
        return dczzMaxLimit;
    }

    public void setDczzMaxLimit(float dczzMaxLimit) {
        this.dczzMaxLimit = dczzMaxLimit;
    }

    public float getDcjssMaxLimit() {
        return dcjssMaxLimit;
    }

    public void setDcjssMaxLimit(float dcjssMaxLimit) {
        this.dcjssMaxLimit = dcjssMaxLimit;
    }

    public float getDcdxMaxLimit() {
        return dcdxMaxLimit;
    }

    public void setDcdxMaxLimit(float dcdxMaxLimit) {
        this.dcdxMaxLimit = dcdxMaxLimit;
    }

    public float getDcfaxMaxLimit() {
        return dcfaxMaxLimit;
    }

    public void setDcfaxMaxLimit(float dcfaxMaxLimit) {
        this.dcfaxMaxLimit = dcfaxMaxLimit;
    }

    /**
     * Looks up the enum constant for compType and copies the matching min, max and dc-prefixed max
     * into a new HashMap under the keys min, max and onceMax. For example, a code that resolves to
     * KG_BIG_SMALL with dxMinLimit 10, dxMaxLimit 5000 and dcdxMaxLimit 2000 yields {min=10.0,
     * max=5000.0, onceMax=2000.0}. Each call builds a fresh map, so callers may change it without
     * touching this config.
     */
    public Map<String, Float> getLimit(int compType) throws BusinessException {

        // Declared without values; every branch that reaches the map assigns all three, and the
        // default branch throws, so the compiler accepts their use below.
        float min,max,onceMax;

        EsportsCompetitionTypeEnum ect = EsportsCompetitionTypeEnum.getByType(compType);
        switch (ect){
            case KG_FB: //一血
                min = this.getYxMinLimit();
                max = this.getYxMaxLimit();
                onceMax = this.getDcyxMaxLimit();
                break;
            case KG_FBD:
                min = this.getZzMinLimit();
                max = this.getZzMaxLimit();
                onceMax = this.getDczzMaxLimit();
                break;
            case KG_KILLERS_WIN:
                min = this.getJssMinLimit();
                max = this.getJssMaxLimit();
                onceMax = this.getDcjssMaxLimit();
                break;
            case KG_LET_POINTS:
                min = this.getRfMinLimit();
                max = this.getRfMaxLimit();
                onceMax = this.getDcrfMaxLimit();
                break;
            case KG_SINGLE_DOUBLE:
                min = this.getDsMinLimit();
                max = this.getDsMaxLimit();
                onceMax = this.getDcdsMaxLimit();
                break;
            case KG_WIN:
                min = this.getsMinLimit();
                max = this.getsMaxLimit();
                onceMax = this.getDcsMaxLimit();
                break;
            case KG_ARRIVE_KILL:
                min = this.getFaxMinLimit();
                max = this.getFaxMaxLimit();
                onceMax = this.getDcfaxMaxLimit();
                break;
            case KG_BIG_SMALL:
                min = this.getDxMinLimit();
                max = this.getDxMaxLimit();
                onceMax = this.getDcdxMaxLimit();
                break;
            // Any enum constant not listed above ends here with a BusinessException that names the
            // raw code.
            default:
                throw new BusinessException("无效的competitionType:"+compType);

        }

        // The float values are autoboxed to Float when put into the map.
        Map<String,Float> response = new HashMap<>();
        response.put("min",min);
        response.put("max",max);
        response.put("onceMax",onceMax);
        return response;
    }

}
