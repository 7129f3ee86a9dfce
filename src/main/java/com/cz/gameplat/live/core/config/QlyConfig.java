/*
 * Loads the qly.* settings from live/qly-config.properties into a read-only Spring component. It
 * also builds prefixed player account names from them.
 */
package com.cz.gameplat.live.core.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * @ClassName: QlyConfig
 * @Description: 棋乐游配置
 */
@Component
@PropertySource("classpath:live/qly-config.properties")
public class QlyConfig {

    /**
     * The field is named host but is bound from the qly.api.url key, so change that key to change
     * this value.
     */
    @Value("${qly.api.url}")
    private String host;

    @Value("${qly.agent}")
    private String agent;

    @Value("${qly.key}")
    private String key;

    @Value("${qly.open}")
    private boolean open;

    @Value("${qly.prefix}")
    private String prefix;

    @Value("${qly.taskPeriod}")
    private Integer taskPeriod;

    @Value("${qly.row}")
    private Integer row;

    @Value("${qly.line}")
    private String line;

    public String getLine() {
        return line;
    }

    public Integer getRow() {
        return row;
    }

    public String getHost() {
        return host;
    }

    public String getAgent() {
        return agent;
    }

    public String getKey() {
        return key;
    }

    public String getPrefix() {
        return prefix;
    }

    public Integer getTaskPeriod() {
        return taskPeriod;
    }

    /**
     * Plain concatenation with no separator: prefix "q" and account "joe" give "qjoe".
     */
    public String getAccount(String account) {
        return prefix + account;
    }

    public boolean isOpen() {
        return open;
    }
}
