/*
 * Builds per-user bet report views by matching report rows from the report DAO against the full
 * game list from GameService. It also triggers day report generation through the day report DAO.
 * The dated report lists every game and fills in blank rows for games without bets, while the
 * types list keeps only games that have report rows.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.gameplat.game.bean.UserPlayLotteryTypes;
import com.cz.gameplat.game.dao.UserBetDayReportDao;
import com.cz.gameplat.game.dao.UserBetReportDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.UserBetHisRep;
import com.cz.gameplat.game.entity.UserBetReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserBetReportService {

    private static final Logger logger = LoggerFactory.getLogger(UserBetReportService.class);

    @Resource
    private UserBetReportDao userBetReportDao;

    @Resource
    private UserBetDayReportDao userBetDayReportDao;

    @Resource
    private GameService gameService;

    public List<UserBetHisRep> queryReportByUserId(Long userId) {
        List<UserBetHisRep> list = userBetReportDao.queryByUserId(userId);
       return list;
    }
    
    public List<UserPlayLotteryTypes> queryReportTypesByUserId (Long userId) {
        List<UserBetHisRep> reps = userBetReportDao.queryUserBetHisRepsByUserId(userId);
        List<UserPlayLotteryTypes> lotteryTypes = new ArrayList<>();

        List<Game> games = gameService.queryAll();

        // The nested scan compares every rep against the games until a match is found, and the
        // first game with an equal id wins. Reps whose game id matches no game are dropped, and
        // Objects.equals treats two null ids as equal.
        for (UserBetHisRep rep:reps) {
            for (Game game:games) {
                String name = "";
                if (Objects.equals(game.getId(), rep.getGameId())) {
                    name = game.getName();
                    UserPlayLotteryTypes userPlayLotteryTypes = new UserPlayLotteryTypes();
                    userPlayLotteryTypes.setGameId(rep.getGameId());
                    userPlayLotteryTypes.setGameName(name);
                    userPlayLotteryTypes.setUserId(rep.getUserId());
                    lotteryTypes.add(userPlayLotteryTypes);
                    break;
                }
            }
        }
        return lotteryTypes;
    }
    
    
    public List<UserBetHisRep> queryReportByUserId(Long userId, Date curTime) {
        String sDate = DateUtil.dateToYMD(curTime);
        List<UserBetHisRep> list = userBetReportDao.queryByUserId(userId, sDate);
        // Starts as an empty map so that games with no report row still get a blank entry. It is
        // looked up by game id below.
        Map<Integer, UserBetHisRep> map = new HashMap<>();
        if(list != null && !list.isEmpty()){
            map = CollectionUtils.changeListToMap(list, "gameId");
        }
        // 查所有游戏
        List<Game> gameList = gameService.queryAll();
        List<UserBetHisRep> result = new ArrayList<>();
        // Output follows gameList order with exactly one row per game. For example, 5 games with
        // bets on 2 give 5 rows, 3 of them new blank rows carrying only the name, id and date.
        for(Game g : gameList){
            UserBetHisRep rep = map.get(g.getId());
            if(rep == null){
                rep = new UserBetHisRep();
            }
            // Rows returned by the DAO are modified here as well. Their name, id and statTime are
            // overwritten with the game's values and the day string of curTime.
            rep.setGameName(g.getName());
            rep.setGameId(g.getId());
            rep.setStatTime(sDate);
            result.add(rep);
        }
        return result;
    }

    public void makeUserBetDayReport(String date) {
        userBetDayReportDao.makeUserDayReports(date);
    }

    /**
     * Same as the one-argument form, but limited to one game, and it logs the elapsed
     * milliseconds.
     */
    public void makeUserBetDayReport(String date,Integer gameId) {
        long time = System.currentTimeMillis();
        userBetDayReportDao.makeUserDayReports(date,gameId);
        logger.info("end makeUserBetDayReport...gameId="+gameId+",耗时="+(System.currentTimeMillis() -time ));
    }

    @Deprecated
    public List<UserBetReport> queryOt(Long dlId){
        return userBetReportDao.quertOt(dlId);
    }

    public List<String> slaveGetStatTime(Date startDate,Date endTime){
        return userBetReportDao.queryStatTime(startDate,endTime);
    }
}
