/*
 * Reads esports orders for admin pages and changes order status. Current and history pages come
 * from the order DAO. Let-points rows that lack bet data or the strong flag are filled from the
 * matching competition record. History rows also get their match result, and rounds-type rows get
 * valid rounds, at the cost of extra DAO calls per row. updateOrderStatus loads an order and, by
 * status code, reverts it for resettlement or cancels it.
 */
package com.cz.gameplat.esports.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.esports.bean.EsportsOrderQueryVO;
import com.cz.gameplat.esports.bean.ImEsportsOrder;
import com.cz.gameplat.esports.constants.EsportsCompetitionTypeEnum;
import com.cz.gameplat.esports.dao.ESportsOrderDao;
import com.cz.gameplat.esports.dao.EsportsCompetitionDao;
import com.cz.gameplat.esports.dao.EsportsMatchResultDao;
import com.cz.gameplat.esports.entity.EsportsCompetition;
import com.cz.gameplat.esports.entity.EsportsMatchResult;
import com.cz.gameplat.esports.entity.EsportsOrders;
import com.cz.gameplat.sports.bean.HistoryParams;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class EsportsOrdersService {

    @Resource
    private ESportsOrderDao esportsOrderDao;

    @Resource
    private EsportsMatchResultDao matchResultDao;

    @Resource
    private EsportsCompetitionDao esportsCompetitionDao;


    /**
     * key and val go to the DAO as a filter pair; only the let-points repair is applied here, not
     * the result lookups done for history pages.
     */
    public PageData<EsportsOrders> slaveQueryEsportsOrders(PageBean pageBean, Integer key, Object val, HistoryParams historyParams) {
        PageData<EsportsOrders> pageData = esportsOrderDao.queryEsportsOrders(pageBean, key, val, historyParams);
        List<EsportsOrders> list = pageData.getData();
        if(list!=null && !list.isEmpty()){
            for(EsportsOrders e : list) {
                setLetPoint(e);
            }
        }
        return pageData;
    }

    private void setLetPoint(EsportsOrders e){
        //让分玩法缺少下注数据或强弱标识时，从玩法数据补全
        if(e.getCompetitionType().intValue() == EsportsCompetitionTypeEnum.KG_LET_POINTS.getType() && (StringUtils.isEmpty(e.getBetData()) || StringUtils.isEmpty(e.getStrong()))){
            EsportsCompetition com = esportsCompetitionDao.queryForLetPoint(e.getResultId(), e.getCompetitionType());
            // When no competition record matches, the order keeps its empty fields.
            if(com!=null){
                e.setBetData(com.getBetData());
                e.setStrong(com.getStrong());
            }
        }
    }

    public PageData<EsportsOrders> slaveQueryHisEsportsOrders(PageBean pageBean, HistoryParams params) {
        PageData<EsportsOrders> pageData = esportsOrderDao.queryHisEsportsOrders(pageBean, params);
        List<EsportsOrders> list = pageData.getData();
        if(list!=null && !list.isEmpty()){
            for(EsportsOrders e : list) {
                // For rounds-type orders, bo is set to what getValidRounds returns for the order's
                // result id.
                if(e.getCompetitionType().intValue() == EsportsCompetitionTypeEnum.KG_ROUNDS.getType()){
                    e.setBo(matchResultDao.getValidRounds(e.getResultId()));
                }
                setLetPoint(e);
                EsportsMatchResult result = matchResultDao.get(e.getResultId());
                e.setMatchResult(result);
            }
        }
        return pageData;
    }

    /**
     * Status 26 reverts the order's data so it can be settled again, status 1 cancels it, and any
     * other value does nothing. A missing id throws BusinessException asking the user to refresh
     * and query again.
     */
    public void updateOrderStatus(int status, Long id) throws BusinessException {
        EsportsOrders order = esportsOrderDao.get(id);
        if (null == order) {
            throw new BusinessException("该注单状态不是已结算注单无法重新结算，请刷新页面或点击查询重试!");
        }
        if (status == 26) {
            settledByOrder(order);
        } else if (status == 1){
            esportsOrderDao.cancelOrder(order);
        }
    }

    public void settledByOrder(EsportsOrders orders) {
        esportsOrderDao.revertOrderData(orders);
    }

    public PageData<ImEsportsOrder> slaveQueryImEsportsOrder(Integer competitionType, PageBean pageBean) {
        return esportsOrderDao.queryImEsportsOrder(competitionType, pageBean);
    }


    public PageData<EsportsOrders> slaveQueryOrderDetail(PageBean pageBean, EsportsOrderQueryVO esportsOrder) {
        return esportsOrderDao.queryOrderDetail(pageBean, esportsOrder);
    }
}
