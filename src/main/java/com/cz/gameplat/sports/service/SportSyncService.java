/*
 * Routes a batch of synced match data to the DAO bean registered for its data type and saves it
 * inside one transaction.
 */
package com.cz.gameplat.sports.service;

import com.cz.gameplat.sports.dao.BaseSportDao;
import com.cz.gameplat.sports.dao.MysqlBatchDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SportSyncService {
    @Resource
    private ApplicationContext applicationContext;

    // One transaction, so that batchSave's temporary table is seen by its later statements.
    @Transactional
    public void batchSave(String dataType, List matchList, List<String> addIds, List<String> deleteIds) {
        // 按数据类型取对应的批量保存DAO
        MysqlBatchDao batchDao = (MysqlBatchDao) applicationContext.getBean(String.format("sport_dao_%s", dataType), BaseSportDao.class);
        // The DAO is the bean named sport_dao_ plus dataType, e.g. "match" gives
        // "sport_dao_match", and it must also be a MysqlBatchDao. It receives the whole list
        // together with the IDs to add and to delete.
        batchDao.batchSave(matchList, addIds, deleteIds);
    }
}
