/*
 * Extends RechargeConfig with one extra string field, disabled, exposed through a plain getter and
 * setter.
 */
package com.cz.gameplat.payment.entity;

public class RechargeConfigExpand extends RechargeConfig {

    private String disabled;

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }
}
