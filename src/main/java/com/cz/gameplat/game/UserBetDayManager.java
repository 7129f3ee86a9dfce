/*
 * Queues a daily bet report rebuild for one game on a static queue shared by every instance, keyed
 * by a code built from today's date and the game id. The queued task rebuilds the report for that
 * day and game. For a game whose code is "lhc" it then calls insertHis with the turn number. The
 * key is removed in a finally block once the task ends.
 */
package com.cz.gameplat.game;

import com.cz.framework.DateUtil;
import com.cz.framework.task.RequestApiQueue1;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.service.ImmediateBetsService;
import com.cz.gameplat.game.service.UserBetReportService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserBetDayManager {
    private static final Logger logger = LoggerFactory.getLogger(UserBetDayManager.class);
    @Autowired
    UserBetReportService userBetReportService;
    @Autowired
    ImmediateBetsService immediateBetsService;

    /**
     * Static, so every instance of this component queues onto the same queue and key space.
     */
    private static final RequestApiQueue1 queue1 = new RequestApiQueue1();

    public void makeUserBetDayReport(final Game game,final String turnNum) {
        // The day is fixed when the task is queued, not when it runs. A task queued just before
        // midnight still reports the earlier day.
        final String day = DateUtil.dateToYMD(new Date());
        final String code = "user_bet_day_report_" + day + "_" + game.getId();
        queue1.add(code, new Runnable() {
            @Override
            public void run() {
                try {
                    userBetReportService.makeUserBetDayReport(day, game.getId());
                    if("lhc".equals(game.getCode())){
                        immediateBetsService.insertHis(game.getId(),turnNum);
                    }
                }
                catch (Exception ex) {
                    // Failures are logged and swallowed, so the caller never sees them.
                    logger.error("", ex);
                }
                finally {
                    // Runs on success or failure, so the key is always released when the task
                    // finishes.
                    queue1.remove(code);
                }
            }
        });
    }
}
