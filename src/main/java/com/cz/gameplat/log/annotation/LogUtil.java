/*
 * Turns codes, ids and entity objects into Chinese display text, such as labels, "old -> new"
 * change lists and masked contact details. The class is a Spring bean whose setters copy injected
 * services into static fields, and its static methods read those fields. Any method that queries a
 * service (config, game, role, pay type, live game kind) therefore only works after Spring has
 * created the bean and run the setters. The other methods need no services and work purely from
 * switch statements, enum constants, regular expressions or their own argument.
 */
package com.cz.gameplat.log.annotation;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.MapUtils;
import com.cz.framework.StringUtil;
import com.cz.gameplat.game.bean.AnimalsArrayVO;
import com.cz.gameplat.game.bean.DefaultPlaySetting;
import com.cz.gameplat.game.bean.DefaultPlaySettingArrayVO;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.service.GameService;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.LiveGameKind;
import com.cz.gameplat.live.core.service.LiveGameKindService;
import com.cz.gameplat.lottery.bean.GameBean;
import com.cz.gameplat.payment.entity.PayType;
import com.cz.gameplat.payment.entity.RechargeConfig;
import com.cz.gameplat.payment.service.PayTypeService;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.entity.Role;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.sys.service.RoleService;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.entity.UserInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public final class LogUtil {

    /**
     * This and the following static service fields start out null until Spring injects the bean; a
     * static method called earlier would hit a NullPointerException on them.
     */
    private static PayTypeService payTypeService;

    private static RoleService roleService;

    private static ConfigService configService;

    private static GameService gameService;
    private static LiveGameKindService liveGameKindService;

    public PayTypeService getPayTypeService() {
        return payTypeService;
    }

    /**
     * Injection goes through an instance setter that writes the static field, because Spring does
     * not inject static fields directly.
     */
    @Resource
    public void setPayTypeService(PayTypeService payTypeService) {
        LogUtil.payTypeService = payTypeService;
    }

    public RoleService getRoleService() {
        return roleService;
    }


    @Resource
    public void setRoleService(RoleService roleService) {
        LogUtil.roleService = roleService;
    }

    public ConfigService getConfigService() {
        return configService;
    }

    @Resource
    public void setConfigService(ConfigService configService) {
        LogUtil.configService = configService;
    }

    public GameService getGameService() {
        return gameService;
    }

    @Resource
    public void setGameService(GameService gameService) {
        LogUtil.gameService = gameService;
    }

    @Resource
    public void setLiveGameKindService(LiveGameKindService liveGameKindService) {
        LogUtil.liveGameKindService = liveGameKindService;
    }

    /**
     * Searches the LiveGame enum constants in order and uses the first whose code equals the
     * argument; a blank or unknown code yields "".
     */
    public static String liveTypeName(String code) {
        if (StringUtil.isBlank(code)) {
            return "";
        }
        LiveGame liveGame = Stream.of(LiveGame.values()).filter(s -> s.getCode().equals(code)).findFirst().orElse(null);
        return liveGame != null ? liveGame.getName() : "";
    }

    public static String liveGameKindName(String code, String kind) {
        if (StringUtil.isBlank(code) || StringUtil.isBlank(kind)) {
            return "";
        }

        // Every live game kind is loaded on each call and then filtered in memory; a row matches
        // only when both its game and its kind equal the arguments exactly.
        List<LiveGameKind> list = liveGameKindService.slaveAll();

        LiveGameKind liveGameKind =
                list.stream().filter(s -> code.equals(s.getGame()) && kind.equals(s.getKind()))
                        .findFirst().orElse(null);
        return liveGameKind != null ? liveGameKind.getName() : "";
    }

    public static String liveSwitch(String mode) {
        if (StringUtil.isBlank(mode)) {
            return "";
        }

        // Builds a map from enum code to display name; Collectors.toMap would throw
        // IllegalStateException if two constants shared a code.
        Map liveTypeMap =
                Stream.of(LiveGame.values()).collect(Collectors.toMap(LiveGame::getCode, liveGame -> liveGame.getName()));
        // The mode string is parsed as a JSON object keyed by live game code, and the result is
        // keyed by display name instead, e.g. {"X":"1"} becomes {name of X: "关闭"}.
        Map map = JSON.parseObject(mode);
        Map resultMap = new HashMap(16);
        // Only a value equal to the string "1" reads as closed; anything else, including a number
        // parsed from JSON, reads as open.
        map.forEach((k, v) -> resultMap.put(liveTypeMap.get(k), "1".equals(v) ? "关闭" : "开启"));
        return JSON.toJSONString(resultMap);
    }

    /**
     * Applies the same rule to a single value: "1" gives 关闭, and anything else, including null,
     * gives 开启.
     */
    public static String liveOpen(String mode) {
        return "1".equals(mode) ? "关闭" : "开启";
    }

    /**
     * Maps each comma-separated code to a bracketed label, e.g. "0,2" gives "[真人反水][彩票还水]"; blank
     * pieces are skipped, so "0,,1" gives two labels.
     */
    public static String blackTypeTranslate(String status) {
        Map map = new HashMap();
        map.put("0", "真人反水");
        map.put("1", "优惠");
        map.put("2", "彩票还水");
        map.put("3", "体育还水");
        String[] ss = status.split(",");
        StringBuilder str = new StringBuilder();
        Arrays.stream(ss).filter(s -> StringUtil.isNotBlank(s)).
                forEach(s -> str.append("[").append(map.get(s)).append("]"));
        return str.toString();
    }

    /**
     * Splits the input first and passes each piece separately, putting a comma after every result,
     * so "0,1" gives "[真人反水],[优惠]," with a trailing comma.
     */
    public static String userblackTypeTranslate(String status) {
        String[] ss = status.split(",");
        StringBuffer content = new StringBuffer();
        for (String i:ss) {
            content.append(LogUtil.blackTypeTranslate(i)+",");
        }
        return content.toString();
    }

    /**
     * Codes without a case, such as 6 or 8, come back as their decimal text.
     */
    public static String spreadTypeTranslate(int status) {
        switch (status) {
            case 0:
                return "首页";
            case 1:
                return "注册";
            case 2:
                return "优惠活动";
            case 3:
                return "购彩大厅";
            case 4:
                return "重庆时时彩";
            case 5:
                return "六合彩";
            case 7:
                return "北京PK10";
            case 9:
                return "江苏骰宝(快3)";
            case 10:
                return "广东11选5";
            default:
                return status + "";
        }
    }

    /**
     * The argument must not be null, because a switch on a null String throws
     * NullPointerException; unknown keys are returned unchanged.
     */
    public static String limitInfoTypeTranslate(String status) {
        switch (status) {
            case "userLoginLimit":
                return "会员登陆配置";
            case "registerLimit":
                return "会员注册配置";
            case "userWithdrawLimit":
                return "会员提现配置";
            case "adminLoginLimit":
                return "代理登陆配置";
            case "liveTransferLimit":
                return "真人额度转换配制";
                case "rechargeLimit":
                return "充值限制配置";
            default:
                return status;
        }
    }

    /**
     * Type 0 means permanent; the other listed types are day counts, and any unlisted number is
     * echoed back as text.
     */
    public static String effectiveDaysTranslate(int type) {
        switch (type) {
            case 0:
                return "永久";
            case 1:
                return "1天";
            case 2:
                return "2天";
            case 3:
                return "3天";
            case 7:
                return "7天";
            default:
                return type + "";
        }
    }

    /**
     * Checks isBan, then open, then collectType, and the first non-null one decides the text, so a
     * game with both isBan and open set reports only the ban state; when all three are null it
     * describes an edit with rest times, turn number and sort order.
     */
    public static String gameSettingTypeTranslate(Game game) {
        if (game.getIsBan() != null) {
            return game.getIsBan() == 0 ? "开盘" : "封盘";
        } else if (game.getOpen() != null) {
            return game.getOpen() == 0 ? "启用" : "停用";
        } else if (game.getCollectType() != null) {
            return game.getCollectType() == 0 ? "采集接口" : "手动开奖";
        } else {
            StringBuffer result = new StringBuffer();
            result.append("编辑，公休开始时间：" + DateUtil.dateToYMDHMS(game.getRestStartDate()) + "，公休结束时间：" + DateUtil.dateToYMDHMS(game.getRestEndDate()));
            result.append("，期号：" + game.getCurTurnNum() + "，排序：" + game.getSort());
            return result.toString();
        }
    }

    /**
     * Unlisted status codes are returned as their number.
     */
    public static String sportBetTypeTranslate(int status) {
        switch (status) {
            case 1:
                return "取消";
            case 7:
                return "待确认";
            case 18:
                return "已结算";
            case 21:
                return "待结算";
            case 26:
                return "重新结算";
            default:
                return status + "";
        }
    }


    /**
     * Unlisted status codes are returned as their number.
     */
    public static String withdrawTypeTranslate(int status) {
        switch (status) {
            case 1:
                return "未受理";
            case 2:
                return "受理中";
            case 3:
                return "已出款";
            case 4:
                return "已取消";
            case 5:
                return "拒绝出款";
            case 6:
                return "撤销出款订单";
            default:
                return status + "";
        }
    }

    /**
     * The Optional must hold a value, since get() throws NoSuchElementException when it is empty;
     * the config remark is used if it is not blank, and the key itself otherwise.
     */
    public static String activeConfigTypeTranslate(Optional<String> status) {
        //根据key查询备注
        Config config = configService.getByKey(status.get());
        if (StringUtil.isBlank(config.getConfigRemark())) {
            return status.get();
        } else {
            return config.getConfigRemark();
        }
    }

    /**
     * Each setting is converted into a map and rendered as one 【...】 block naming the game, the
     * credit play and the official play; the declared exceptions come from that conversion.
     */
    public static String gameDefaultPlayTranslate(DefaultPlaySettingArrayVO settingArrayVO) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        StringBuffer content = new StringBuffer();
        DefaultPlaySetting[] settings = settingArrayVO.settings;
        for (Object setting : settings) {
            Map<String, String> map = MapUtils.toMap(setting);
            content.append("【游戏：" + map.get("gameName") + "，信用玩法：" + map.get("creditName") + "，官方玩法：" + map.get("officialName") + "】");
        }
        return content.toString();
    }

    /**
     * Each game id is resolved to a name by a separate lotteryTypeTranslate call and followed by a
     * comma, so n ids mean n game lookups.
     */
    public static String gameUpdateTypeTranslate(GameBean game) {
        StringBuffer contents = new StringBuffer();
        for (Integer id : game.getGameIdList()) {
            contents.append(LogUtil.lotteryTypeTranslate(id) + ",");
        }
        return contents.toString();
    }

    /**
     * Performs one gameService lookup per call and returns the game's name.
     */
    public static String lotteryTypeTranslate(int gameId) {
        Game game = gameService.get(gameId);
        return game.getName();

    }


    public static String DateToStr(Date date) {
        return DateUtil.dateToYMDHMS(date);
    }


    /**
     * Shows the config remark when it is not blank, and falls back to the raw key otherwise.
     */
    public static String configNameTranslate(String configKey) {
        Config config = configService.getByKey(configKey);

        if (StringUtil.isBlank(config.getConfigRemark())) {
            return configKey;
        } else {
            return config.getConfigRemark();
        }
    }

    /**
     * Compares the original user with the edited one and appends "，label:old -> new" only for
     * fields that are non-null on the edited object and differ from the original; a null original
     * value prints as empty, and a null original user gives "".
     */
    public static String updateUserTranslate(UserInfoVO po) throws Exception {

        UserInfo o = po.getOriginalUserInfo();
        UserInfo u = po.getUserInfo();

        StringBuffer logs = new StringBuffer();

        if (o != null) {
            if (u.getFullName() != null && !u.getFullName().equals(o.getFullName())) { //会员姓名
                logs.append("，会员姓名:" + (o.getFullName() == null ? "" : o.getFullName()) + " -> " + u.getFullName());
            }
            if (u.getNickname() != null && !u.getNickname().equals(o.getNickname())) { //会员昵称
                logs.append("，会员昵称:" + (o.getNickname() == null ? "" : o.getNickname()) + " -> " + u.getNickname());
            }

            if (u.getHyLevel() != null && !u.getHyLevel().equals(o.getHyLevel())) { //会员层级
                // Both levels are shown through hyLevelTranslate, so each costs one config query.
                logs.append("，会员层级:" + LogUtil.hyLevelTranslate(o.getHyLevel()) + " -> " + LogUtil.hyLevelTranslate(u.getHyLevel()));
            }

            // The member type is printed raw, without translation.
            if (u.getType() != null && !u.getType().equals(o.getType())) {//会员类型
                logs.append("，会员类型:" + o.getType() + " -> " + u.getType());
            }
            if (u.getIsDl() != null && !u.getIsDl().equals(o.getIsDl())) { //是否代理
                logs.append("，是否代理:" + (o.getIsDl() ? "是" : "否") + " -> " + (u.getIsDl() ? "是" : "否"));
            }
            // A value of 1 means yes, and any other value means no.
            if (u.getIsDayWage() != null && !u.getIsDayWage().equals(o.getIsDayWage())) { //是否发放日工资
                logs.append("，是否发放日工资:" + (o.getIsDayWage() == 1 ? "是" : "否") + " -> " + (u.getIsDayWage() == 1 ? "是" : "否"));
            }
            if (u.getState() != null && !u.getState().equals(o.getState())) { //状态
                logs.append("，状态：" + (o.getState() == 1 ? "正常" : "停用") + " -> " + (u.getState() == 1 ? "正常" : "停用"));
            }
            if (u.getLimitBet() != null && !u.getLimitBet().equals(o.getLimitBet())) { //限制投注;
                logs.append("，限制投注:" + (o.getLimitBet() == 0 ? "正常" : "限制") + " -> " + (u.getLimitBet() == 0 ? "正常" : "限制"));
            }
            if (u.getPhone() != null && !u.getPhone().equals(o.getPhone())) { //手机号;
                // The phone mask replaces every digit that has three digits on each side, e.g.
                // 13812345678 becomes 138*****678.
                logs.append("，手机号:" + (o.getPhone() == null ? "" : o.getPhone().replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*")) + " -> " + (u.getPhone().equals("") ? "" : u.getPhone().replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*")));
            }

            if (u.getQq() != null && !u.getQq().equals(o.getQq())) { //qq;
                // Every digit followed by at least three more digits is masked, keeping only the
                // last three, e.g. 123456 becomes ***456; the WeChat mask below does the same with
                // word characters.
                logs.append("，QQ:" + (o.getQq() == null ? "" : o.getQq().replaceAll("\\d(?=\\d{3})", "*")) + " -> " + (u.getQq().equals("") ? "" : u.getQq().replaceAll("\\d(?=\\d{3})", "*")));
            }
            if (u.getWeixin() != null && !u.getWeixin().equals(o.getWeixin())) { //微信;
                logs.append("，微信:" + (o.getWeixin() == null ? "" : o.getWeixin().replaceAll("\\w(?=\\w{3})", "*")) + " -> " + (u.getWeixin().equals("") ? "" : u.getWeixin().replaceAll("\\w(?=\\w{3})", "*")));
            }
            if (u.getEmail() != null && !u.getEmail().equals(o.getEmail())) { //邮箱;
                logs.append("，邮箱:" + (o.getEmail() == null ? "" : o.getEmail().replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4")) +
                        " -> " + (u.getEmail().equals("") ? "" : u.getEmail().replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4")));
            }

            if (u.getUserColor() != null && !u.getUserColor().equals(o.getUserColor())) { //标记颜色
                logs.append("，会员颜色:" + (o.getUserColor() == null ? "" : o.getUserColor()) + " -> " + u.getUserColor());
            }
            if (u.getUserMemo() != null && !u.getUserMemo().equals(o.getUserMemo())) { //备注
                logs.append("，备注:" + (o.getUserMemo() == null ? "" : o.getUserMemo()) + " -> " + u.getUserMemo());
            }
        }
        return logs.toString();
    }

    /**
     * Looks for a config row named rech_level whose value equals the argument and returns that
     * row's key; if nothing matches, the value itself is returned.
     */
    public static String hyLevelTranslate(String configValue) throws Exception {

        Config config = new Config();
        config.setConfigName("rech_level");
        config.setConfigValue(configValue);
        List<Config> configs = configService.queryAll(config);
        return configs == null || configs.isEmpty() || configs.get(0) == null ? configValue : configs.get(0).getConfigKey();
    }

    public static String rechargerTypeTranslate(Integer mode) throws Exception {
        // Switching on an Integer unboxes it, so a null mode throws NullPointerException.
        switch (mode) {
            case 1:
                return "转账汇款";
            case 2:
                return "在线支付";
            case 3:
                return "后台入款";
            default:
                return mode + "";
        }
    }

    public static String triggerTranslate(Integer type) throws Exception {
        // A null type throws NullPointerException when it is unboxed for the switch.
        switch (type) {
            case 0:
                return "从不";
            case 1:
                return "每次充值";
            case 2:
                return "首充";
            default:
                return type + "";
        }
    }

    public static String rechargeConfigTranslate(RechargeConfig r) throws Exception {

        StringBuffer logs = new StringBuffer();
        // Maps pay type code to name from a query with an empty PayType; toMap throws if two codes
        // repeat, and an unknown code prints as "null".
        Map<String, String> maps = payTypeService.queryPage(new PayType()).stream().collect(Collectors.toMap(PayType::getCode, PayType::getName));
        logs.append("配置项：" + LogUtil.rechargerTypeTranslate(r.getMode()) + "-" + maps.get(r.getPayType()));

        // Each optional setting is appended as ",label：value" only when it is non-null, so the
        // text lists only what was supplied.
        if (r.getMinAmount() != null) {
            logs.append(",最低限额：" + r.getMinAmount());
        }
        if (r.getMaxAmount() != null) {
            logs.append(",最高限额：" + r.getMaxAmount());
        }
        if (r.getRechargeDiscountTrigger() != null) {
            logs.append(",充值优惠触发：" + triggerTranslate(r.getRechargeDiscountTrigger()));
        }
        if (r.getRechargeDiscountMode() != null) {
            // A mode of 0 means percentage, and any other value means a fixed amount.
            logs.append(",充值优惠模式：" + (r.getRechargeDiscountMode() == 0 ? "百分比" : "定额"));
        }
        if (r.getRechargeDiscountValue() != null) {
            logs.append(",充值优惠量：" + r.getRechargeDiscountValue());
        }
        if (r.getRechargeDiscountMaxAmount() != null) {
            logs.append(",充值优惠上限：" + r.getRechargeDiscountMaxAmount());
        }
        if (r.getOtherDiscountMaxAmount() != null) {
            logs.append(",其它优惠上限：" + r.getOtherDiscountMaxAmount());
        }
        if (r.getNormalDmlRate() != null) {
            logs.append(",常态打码量：" + r.getNormalDmlRate());
        }
        if (r.getDiscountDmlMultiple() != null) {
            logs.append(",优惠打码量：" + r.getDiscountDmlMultiple());
        }
        if (r.getMinPeriod() != null) {
            logs.append(",充值间隔：" + r.getMinPeriod());
        }
        if (r.getValidateCodeEnabled() != null) {
            logs.append(",开启验证码：" + (r.getValidateCodeEnabled() == 0 ? "否" : "是"));
        }
        if (r.getDisableAfterCancelled() != null) {
            logs.append(",取消转账入款后限制入款：" + (r.getDisableAfterCancelled() == 0 ? "否" : "是"));
        }
        return logs.toString();
    }

    public static String liveTypeTranslate(Map<String, String> liveMap) throws Exception {
        StringBuffer logs = new StringBuffer();
        // Appends one platform and amount pair per map entry, in the map's iteration order.
        liveMap.forEach((k, v) -> logs.append("，游戏平台：" + k + ",金额：" + v));
        return logs.toString();
    }

    public static String animalTranslate(AnimalsArrayVO animalsArrayVO) throws Exception {
        StringBuffer logs = new StringBuffer();

        Arrays.asList(animalsArrayVO.getAnimals()).forEach(v -> {
                    // An animal is added only when its nums string splits on dots into exactly
                    // five parts, e.g. "1.13.25.37.49"; names are joined with no separator.
                    if (v.getNums().split("\\.").length == 5) {
                        logs.append(v.getAnimal());
                    }

                }
        );
        return logs.toString();
    }

    public static String adminTypeTranslate(Admin admin) throws Exception {
        StringBuffer logs = new StringBuffer();

        if (admin.getNickname() != null) {
            logs.append("，昵称：" + admin.getNickname());
        }
        if (admin.getType() != null) {
            // ADMIN and ZZH match case-insensitively; any other type is appended raw, without the
            // 类型 prefix.
            if (admin.getType().equalsIgnoreCase("ADMIN")) {
                logs.append("，类型：超级管理员");
            } else if (admin.getType().equalsIgnoreCase("ZZH")) {
                logs.append("，类型：子账号");
            } else {
                logs.append(admin.getType());
            }
        }
        if (admin.getRoleId() != null) {
            // Resolves the group name with one role lookup by id.
            Role role = roleService.getRoleById(admin.getRoleId());
            logs.append("，分组：" + role.getRoleName());
        }
        if (admin.getUserLevel() != null) {
            logs.append("，层级权限：" + admin.getUserLevel());
        }
        if (admin.getPhone() != null) {
            logs.append("，手机号：" + admin.getPhone());
        }
        if (admin.getEmail() != null) {
            logs.append("，邮箱：" + admin.getEmail());
        }
        return logs.toString();
    }


    /**
     * Keeps only the last four characters, e.g. 6222021234567890 becomes ***7890.
     */
    public static String encryptCardNo(String cardNo) {
        return encrypt(cardNo, 4);
    }

    private static String encrypt(String cardNo, int tailLength) {
        // A null value, or one no longer than the tail, is returned unchanged, since it has
        // nothing to hide in front of the tail.
        if (cardNo == null || cardNo.length() <= tailLength) {
            return cardNo;
        }
        return String.format("***%s", cardNo.substring(cardNo.length() - tailLength));
    }
}
