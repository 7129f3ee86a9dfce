/*
 * Builds a CollectLottery draw record for one game at a given open time. The game's type string
 * picks a JSResult subclass, which is built from a JSParams holding code, step and turn length and
 * then run with process(openTime). The JSInfo it returns supplies the number, time and turn fields
 * copied onto the record. An unknown type or any exception yields null.
 */
package com.cz.gameplat.js.manager;

import com.cz.gameplat.game.entity.CollectLottery;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.enums.CollectStatus;
import com.cz.gameplat.js.bean.JSCQResult;
import com.cz.gameplat.js.bean.JSParams;
import com.cz.gameplat.js.bean.JSResult;
import com.cz.gameplat.js.bean.JSSCResult;
import com.cz.gameplat.js.bean.K3Result;
import com.cz.gameplat.js.bean.LHCResult;
import com.cz.gameplat.js.bean.PCDDResult;
import com.cz.gameplat.js.entity.JSInfo;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class JSManager {

    private static final Logger logger = LoggerFactory.getLogger(JSManager.class);

    public CollectLottery process(Game game, Date openTime) {

        try {

            // 参数
            JSParams params = new JSParams();
            params.setCode(game.getCode());
            // Step is the interval times 60, so an interval of 5 gives a step of 300.
            params.setStep(game.getInterval() * 60);
            params.setTurnLength(game.getTurnLength());

            // 处理
            JSResult result = null;
            // Matching is exact and case-sensitive; any other type leaves result null, and a null
            // type makes the string switch throw, which the catch turns into null.
            switch (game.getType()) {
                case "pk10":
                    result = new JSSCResult(params);
                    break;
                case "ssc":
                    result = new JSCQResult(params);
                    break;
                case "lhc":
                    result = new LHCResult(params);
                    break;
                case "pcdd":
                    result = new PCDDResult(params);
                    break;
                case "k3":
                    result = new K3Result(params);
                    break;
            }

            if (result == null) {
                return null;
            }

            // 处理结果
            JSInfo info = result.process(openTime);

            // 初始赋值
            CollectLottery cl = new CollectLottery();
            // Add and update time both take the current clock, not the open time.
            cl.setAddTime(new Date());
            cl.setCode(game.getCode());
            cl.setGameId(game.getId());
            cl.setOpenNum(info.getOpenNum());
            cl.setOpenTime(info.getOpenTime());
            cl.setTurn(info.getTurn());
            cl.setTurnPrefix(info.getTurnPrefix());
            cl.setTurnNum(info.getTurnNum());
            cl.setUpdateTime(new Date());
            cl.setCheckStatus(CollectStatus.CHECK.getStatus());
            // The id is derived from the game id and this draw's turn number.
            cl.setId(new Long(game.getId() + cl.getTurnNum()));
            return cl;

        } catch (Exception ex) {
            // The error is logged and swallowed, so control falls through to return null.
            logger.error("极速结果异常:", ex);
        }

        return null;
    }

}
