/*
 * Holds the pt2.* settings from live/pt2-config.properties as a Spring component. Unlike the other
 * config beans here, it also exposes setters. Any holder of the bean can change a value after
 * injection, and every other user of the same singleton then sees the new value. getAccount reads
 * the stored prefix, so a later setPrefix call changes every account name built afterwards.
 */
package com.cz.gameplat.live.core.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/pt2-config.properties")
public class Pt2Config {
    @Value("${pt2.api.url}")
    private String apiUrl;

    @Value("${pt2.report.url}")
    private String reportUrl;


    @Value("${pt2.agent.name}")
    private String agentName;

    @Value("${pt2.agent.password}")
    private String agentPassword;

    @Value("${pt2.security.key}")
    private String securityKey;

    /**
     * The underscore sits outside the placeholder, so Spring appends it to the resolved value:
     * pt2.prefix = "abc" stores "abc_". A value passed to setPrefix gets no underscore added.
     */
    @Value("${pt2.prefix}_")
    private String prefix;


    @Value("${pt2.open}")
    private boolean open;

    /**
     * Unlike limit below, this is a boxed Integer rather than a primitive int. Both must parse as
     * integers at injection, or the bean is not created.
     */
    @Value("${pt2.taskPeriod}")
    private Integer taskPeriod;

    @Value("${pt2.limit}")
    private int limit;

    @Value("${pt2.currency}")
    private String currency;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentPassword() {
        return agentPassword;
    }

    public void setAgentPassword(String agentPassword) {
        this.agentPassword = agentPassword;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
    /**
     * Joins the prefix, which already ends in an underscore, to the account: prefix "abc_" and
     * account "joe" give "abc_joe".
     */
    public String getAccount(String account) {
        return prefix + account;
    }

    public Integer getTaskPeriod() {
        return taskPeriod;
    }

    public void setTaskPeriod(Integer taskPeriod) {
        this.taskPeriod = taskPeriod;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
