package com.cz.gameplat.live.core.api;

/**
 * Contract for a game platform. A game that is not enabled throws from isOpen. Every call may
 * throw when the remote request fails. Usernames are platform names, and the implementation maps
 * them to game accounts.
 */
public interface GameApi {
    /**
     * 获取游戏余额
     *
     * @param username 用户名
     * @return 余额
     * @throws Exception 请求发生错误时
     */
    Double getBalance(String username) throws Exception;

    /**
     * 转账
     *
     * @param username    用户名
     * @param amount      转账金额
     * @param tradeNumber 交易号
     * @return 转账结果，true: 转账成功，false: 转账失败
     * @throws Exception 网络请求错误
     */
    boolean transfer(String username, Double amount, String tradeNumber) throws Exception;

    /**
     * 试玩用户
     *
     * @return 试玩游戏地址
     * @throws Exception 请求发生错误时
     */
    String free() throws Exception;

    /**
     * 进入游戏
     *
     * @param username  用户名
     * @param gameCode  游戏code
     * @param requestIp 请求IP
     * @param isMobile  是否移动端
     * @param host      域名地址
     * @return 游戏地址(全路径)
     */
    String play(String username, String gameCode, String requestIp, Boolean isMobile, String host) throws Exception;

    /**
     * 游戏是否打开
     * @throws Exception 游戏未开通时
     */
    void isOpen() throws Exception;


}
