/*
 * Thin service that lists all live game kinds and inserts, updates or deletes single ones, passing
 * each call straight to LiveGameKindDao with no validation.
 */
package com.cz.gameplat.live.core.service;

import com.cz.gameplat.live.core.dao.LiveGameKindDao;
import com.cz.gameplat.live.core.entity.LiveGameKind;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class LiveGameKindService {

  @Resource private LiveGameKindDao liveGameKindDao;

  /**
   * 获取查询列表
   */
  public List<LiveGameKind> slaveAll() {
    // Unpaged, so every kind is loaded at once.
    return liveGameKindDao.queryAll();
  }
  /**
   * 新增
   */
  public Long save(LiveGameKind po) throws DataAccessException {
    return liveGameKindDao.save(po);
  }
  /**
   * 更新
   */
  public void update(LiveGameKind po) throws Exception {
    liveGameKindDao.update(po);
  }
  /**
   * 删除
   */
  public int delete(Long id) {
    return liveGameKindDao.delete(id);
  }
}
