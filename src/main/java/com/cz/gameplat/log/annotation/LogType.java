/*
 * Lists log categories, each pairing a value code with a display name. getByValue maps a code back
 * to its constant, and a static check reports duplicate codes.
 */
package com.cz.gameplat.log.annotation;

import com.cz.framework.LogUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * 日志类型
 */
public enum LogType {

    DEFAULT("", "所有"),
    Admin("ADMIN", "管理员日志"),
    AddDML("AddDML", "打码量"),
    HY("HY", "会员日志"),
    SYSTEM("SYSTEM", "系统日志"),
    NOTICE("notice", "公告日志"),
    SPREAD("SPREAD", "推广日志"),
    WITHDRAW("withdraw", "提款日志"),
    RECHARGE("recharge", "充值日志"),
    BANK_BLACK("BANK_BLACK", "银行卡黑名单"),
    LOTTERY("LOTTERY", "彩票日志"),
    DL("DL", "代理日志"),
    GAME("game", "彩票修改"),
    USER_BET("userBet", "注单日志"),
    PAYACCOUNT("PAYACCOUNT","支付账户"),
    PAYTYPE("PAYTYPE","支付类型"),
    PAYMENT_MERCHANT("PAYMENT_MERCHANT","支付商户"),
    PAYMENT_PAYCHANNEL("PAYMENT_PAYCHANNEL","支付通道"),
    SPORT("SPORT", "体育日志"),
    ESPORT("ESPORT", "电子竞技日志"),
    LIVEREBATE("LIVEREBATE", "真人操作日志"),
    EXPORT_HY("EXPORT_HY", "导出会员日志"),
    ACTIVITY("ACTIVITY", "优惠活动日志");

    /**
     * Arguments come as code first and display name second.
     */
    LogType(String value, String name) {
        this.name = name;
        this.value = value;
    }
    String value;
    String name;

    static{
        // Enum static blocks run after all constants are built, so values() is complete here. A
        // duplicate code is only logged, and class loading still succeeds.
        Set<String> ns = new HashSet<>();

        Stream.of(LogType.values()).forEach(e -> {
            if(! ns.add(e.getValue())){
                LogUtil.error("日志类型LogType定义错误,value重复.", new Throwable("日志类型LogType定义错误,value重复."));
            }
        });
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static List<LogType> getAll() {
        return Arrays.asList(LogType.values());
    }

    /**
     * Matching is exact and case-sensitive, so "admin" finds nothing. With no match, or with a
     * null value, Optional.get throws NoSuchElementException.
     */
    public static LogType getByValue(String value) {
        return Stream.of(LogType.values())
                .filter(f -> f.getValue().equals(value))
                .findFirst()
                .get();
    }
}
