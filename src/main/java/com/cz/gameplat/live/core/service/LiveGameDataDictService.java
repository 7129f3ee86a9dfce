/*
 * Thin service that passes paged queries, inserts, updates and deletes of game data dictionary
 * entries straight to GameDataDictDao, with no checks of its own.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.entity.GameDataDict;

import javax.annotation.Resource;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class LiveGameDataDictService {

  @Resource private GameDataDictDao gameDataDictDao;

  /**
   * 获取查询列表
   */
  public PageData<GameDataDict> slaveGameList(GameDataDict po, PageBean pageBean) {
    return gameDataDictDao.queryPage(po, pageBean);
  }
  /**
   * 新增
   */
  public Long save(GameDataDict po) throws DataAccessException {
    return gameDataDictDao.save(po);
  }
  /**
   * 更新
   */
  public void update(GameDataDict po) throws Exception {
    gameDataDictDao.update(po);
  }
  /**
   * 删除
   */
  public int delete(Long id) {
    // Returns the DAO's int result unchanged; the id is not checked here.
    return gameDataDictDao.delete(id);
  }
}
