/*
 * Returns the history rows of a trace order by passing its trace order number to the trace-turn
 * history DAO.
 */
package com.cz.gameplat.game.service;

import com.cz.gameplat.game.dao.TraceTurnInfoHisDao;
import com.cz.gameplat.game.entity.TraceTurnInfoHis;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TraceOrderInfoHisService {
    @Resource
    private TraceTurnInfoHisDao traceTrunInfoHisDao;

    /**
     * 查询历史追号
     */
    public List<TraceTurnInfoHis> query(String traceOrderNo) {
        return traceTrunInfoHisDao.query(traceOrderNo);
    }
}
