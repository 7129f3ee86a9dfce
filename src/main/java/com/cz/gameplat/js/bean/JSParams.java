package com.cz.gameplat.js.bean;


/**
 * 极速彩参数: step is the seconds per issue, turnLength the digits of the issue suffix.
 */
public class JSParams {

    private String code;
    private int step;
    private int turnLength;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getTurnLength() {
        return turnLength;
    }

    public void setTurnLength(int turnLength) {
        this.turnLength = turnLength;
    }
}
