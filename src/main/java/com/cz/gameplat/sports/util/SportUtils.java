/*
 * Helpers for sports orders. They delegate validation to a Check, detect half-time from a status
 * text, and set a cookie for a queried match on the current HTTP response. Two methods fill an
 * OrdersBase's display fields from its sport type and bet type codes: setOrdersInfo builds detail
 * text, while setOrderInfo fills record fields including the selection and the runTail flag. Both
 * read the enums from the order's own codes and return the same, mutated order.
 */
package com.cz.gameplat.sports.util;

import com.cz.framework.exception.BusinessException;
import com.cz.framework.web.HttpUtil;
import com.cz.gameplat.sports.constants.BetTypeEnum;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.entity.OrdersBase;
import com.cz.gameplat.sports.interfaces.Check;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SportUtils {
    /**
     * 校验工具类
     *
     * @param check
     * @param object
     * @throws BusinessException
     */
    public static void check(Check check, Object object) throws BusinessException {
        // Any BusinessException thrown by the check propagates unchanged to the caller.
        check.check(object);
    }

    /**
     * 是否半场
     *
     * @param retimeset
     * @return
     */
    public static boolean isHalf(String retimeset) {
        boolean isHalf = false;
        // Null or blank text counts as not half-time.
        if (StringUtils.isBlank(retimeset)) {
            return isHalf;
        }
        // Either marker anywhere in the text is enough; for example, a status containing "半场"
        // returns true.
        if ((retimeset.contains("中场") || retimeset.contains("半场"))) {
            isHalf = true;
        }
        return isHalf;
    }


    /**
     * 体育娱乐，通常用于订单详情
     *
     * @param o
     * @return
     */
    public static OrdersBase setOrdersInfo(OrdersBase o) throws BusinessException {
        SportTypeEnum sportTypeEnum = SportTypeEnum.getSportType(o.getSportsType());

        // Sport name and type description go into two separate fields here, whereas setOrderInfo
        // joins them into typeSport.
        o.setTypeSport(sportTypeEnum.getSport());
        o.setTypeOdds(sportTypeEnum.getDesc());

        BetTypeEnum betType = BetTypeEnum.getBetType(o.getBetType());
        // Home-side codes get "<desc> <home team>" with one space. For example, desc D and team_h
        // A give "D A".
        switch (betType) {
            case ior_RH:
            case ior_MH:
            case ior_HRH:
            case ior_HMH:
                o.setOptionInfo(String.format("%s %s", betType.getDesc(), o.getTeam_h()));
                break;
            // Away-side codes use the same format with the away team.
            case ior_HMC:
            case ior_RC:
            case ior_HRC:
            case ior_MC:
                o.setOptionInfo(String.format("%s %s", betType.getDesc(), o.getTeam_c()));
                break;
            // Over/under codes append the ratio, so a ratio of 2.5 gives "<desc> 2.5".
            case ior_HOUH:
            case ior_HOUC:
            case ior_OUH:
            case ior_OUC:
                o.setOptionInfo(String.format("%s %s", betType.getDesc(), o.getRatio()));
                break;
            // Any other code shows only the bet type description.
            default:
                o.setOptionInfo(betType.getDesc());
                break;
        }
        return o;
    }

    /**
     * 体育娱乐,通常用于记录
     *
     * @param o
     * @return
     */
    public static OrdersBase setOrderInfo(OrdersBase o) {
        SportTypeEnum sportTypeEnum = SportTypeEnum.getSportType(o.getSportsType());
        // Sport and description are joined with no separator, for example S and T give "ST".
        o.setTypeSport(String.format("%s%s", sportTypeEnum.getSport(), sportTypeEnum.getDesc()));

        BetTypeEnum betType = BetTypeEnum.getBetType(o.getBetType());
        String optionInfo = "";
        // Reset first so that only the four handicap codes (RH, HRH, RC, HRC) end with runTail
        // true.
        o.setRunTail(false);//默认非跑马灯
        switch (betType) {
            case ior_RH: //让球 主队投注
                // Every branch, including default, sets typeOdds to the bet type's category. Team
                // codes copy the same team name into both typeSelection and optionInfo.
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection(o.getTeam_h());
                o.setOptionInfo(o.getTeam_h());
                //TODO needTail
                o.setRunTail(true);
                break;
            case ior_MH:
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection(o.getTeam_h());
                o.setOptionInfo(o.getTeam_h());
                break;
            case ior_HRH: //半场让球 主队投注
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection(o.getTeam_h());
                o.setOptionInfo(o.getTeam_h());
                //TODO needTail
                o.setRunTail(true);
                break;
            case ior_HMH:
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection(o.getTeam_h());
                o.setOptionInfo(o.getTeam_h());
                break;
            case ior_HMC:
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection(o.getTeam_c());
                o.setOptionInfo(o.getTeam_c());
                break;
            case ior_RC: //让球 客人投注
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection(o.getTeam_c());
                o.setOptionInfo(o.getTeam_c());
                //TODO needTail
                o.setRunTail(true);
                break;
            case ior_HRC: //半场让球 客人投注
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection(o.getTeam_c());
                o.setOptionInfo(o.getTeam_c());
                //TODO needTail
                o.setRunTail(true);
                break;
            case ior_MC:
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection(o.getTeam_c());
                o.setOptionInfo(o.getTeam_c());
                break;
            case ior_HOUH: //半场 大
                // For over/under codes, typeSelection is the marker plus the ratio with no spaces,
                // while optionInfo pads the marker with spaces. For example, ratio 2.5 gives
                // "大2.5" and " 大 2.5".
                optionInfo = o.getRatio();
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection("大" + optionInfo);
                o.setOptionInfo(" 大 " + optionInfo);
                break;
            case ior_HOUC: //半场 小
                optionInfo = o.getRatio();
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection("小" + optionInfo);
                o.setOptionInfo(" 小 " + optionInfo);
                break;
            case ior_OUH:  //大小 大
                optionInfo = o.getRatio();
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection("大" + optionInfo);
                o.setOptionInfo(" 大 " + optionInfo);
                break;
            case ior_OUC: //大小 小
                optionInfo = o.getRatio();
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection("小" + optionInfo);
                o.setOptionInfo(" 小 " + optionInfo);
                break;
            // Codes not listed use the description for both selection and option text.
            default:
                o.setTypeOdds(betType.getCategory());
                o.setTypeSelection(betType.getDesc());
                o.setOptionInfo(betType.getDesc());
                break;
        }
        return o;
    }


    /**
     * @description:保存cookie
     *
     * @param gid
     * @return void
     */
    public static void setCookie(long gid) {
        // Needs a thread bound to a servlet request; otherwise getRequestAttributes returns null
        // and this line throws NullPointerException.
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = sra.getRequest();
        HttpServletResponse response = sra.getResponse();
        // 记录查询过的 gid，有效期 1800 秒
        HttpUtil.setCookie(request, response, "match_result_" + gid, gid + "", 1800);
    }




}
