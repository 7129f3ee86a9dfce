/*
 * Static shortcuts that hand a warning to the shared WarningLogWrapper; lotteryLog fixes the type
 * to LOTTERY.
 */
package com.cz.gameplat.manager;

public class WarningLog {

    public static void log(WarningType type, String title, String content) {
        WarningLogWrapper.getInstance().log(type, title, content);
    }

    public static void lotteryLog(String title, String content) {
        WarningLogWrapper.getInstance().log(WarningType.LOTTERY, title, content);
    }
}
