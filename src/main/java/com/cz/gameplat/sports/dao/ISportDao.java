/*
 * Declares the data-access contract for sport matches. It covers loading one match by id, paged
 * match queries by sport type, play entry type and keyword, counting matches, listing leagues,
 * paging the details of an order, and three removal methods keyed by a ToDaySport record.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.sports.bean.CurOrderDetailBean;
import com.cz.gameplat.sports.entity.SportEntityBase;
import com.cz.gameplat.sports.entity.ToDaySport;

import java.util.List;

public interface ISportDao {

  /**
   * 获取赛事
   */
  public SportEntityBase getMatch(Long matchid);

  public List<SportEntityBase> queryMatch(int sportType, String gtype, int pageIndex, int pageSize,
      int playEntryType, String keyword);

  public List<SportEntityBase> queryMatchForNumber(int type);

  /**
   * Returns a count rather than rows, and takes dateType and league as filters in place of paging
   * arguments.
   */
  int queryMatchCountByWebConfig(int sportType, String dateType, String league, int playEntryType);

  public List<String> queryAllLeague();
  
  public PageData<CurOrderDetailBean> queryCurOrderDetailPageData(PageBean pageBean, String orderId);
  
  public void removeFtMatchByToDaySport(ToDaySport toDaySport);
  
  public void removeFtHalfPdMatchByToDaySport(ToDaySport toDaySport);
  
  public void removeBkMatchByToDaySport(ToDaySport toDaySport);
}
