/*
 * Maintains the live blacklist rows that bar user accounts from live categories, leaving all
 * storage to LiveBlacklistDao. The read methods pass straight through to the DAO. addBlackList
 * upserts one user's rows, matched by black type. insertBlacklist takes several comma-separated
 * accounts for one black type and replaces their rows: it merges old and new categories, deletes
 * the old rows and batch-saves the new ones.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.bean.LiveBlackReq;
import com.cz.gameplat.live.core.dao.LiveBlacklistDao;
import com.cz.gameplat.live.core.entity.LiveBlacklist;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LiveBlacklistService {
  private static final Logger logger = LoggerFactory.getLogger(LiveBlacklistService.class);
  @Resource LiveBlacklistDao liveBlacklistDao;

  public PageData<LiveBlacklist> slaveLiveBlacklist(LiveBlackReq liveBlackReq, PageBean pageBean) {
    return liveBlacklistDao.getLiveBlacklist(liveBlackReq, pageBean);
  }

  public List<LiveBlacklist> slaveLiveBlackList(LiveBlacklist black) throws Exception {
    return liveBlacklistDao.queryLiveBlackList(black);
  }

  /**
   * Stamps each row with the admin's account, one shared timestamp and a fixed remark. A row whose
   * black type matches an existing row of this user (ignoring case) reuses that stored row, so it
   * is updated rather than inserted. An empty or null list returns before any query.
   */
  public void addBlackList(List<LiveBlacklist> allNeedBlackList, UserInfo userInfo, Admin admin)
      throws Exception {
    if (CollectionUtils.isEmpty(allNeedBlackList)) {
      return;
    }
    LiveBlacklist example = new LiveBlacklist();
    example.setUserAccount(userInfo.getAccount());
    // Loads the user's existing rows once, so the loop matches against this list instead of
    // querying per item.
    List<LiveBlacklist> allExistBlackList = slaveLiveBlackList(example);

    Date operateDate = new Date();
    LiveBlacklist oldBlack = null;
    for (LiveBlacklist toSaveBlack : allNeedBlackList) {
      if (CollectionUtils.isNotEmpty(allExistBlackList)) {
        String blackType = toSaveBlack.getBlackType();
        oldBlack =
            allExistBlackList
                .stream()
                .filter(e -> StringUtils.equalsIgnoreCase(e.getBlackType(), blackType))
                .findFirst()
                .orElse(null);
      }
      // Swapping in the stored row keeps its id and other fields and only overwrites the live
      // category, which sends it down the update branch below.
      if (oldBlack != null) {
        oldBlack.setLiveCategory(toSaveBlack.getLiveCategory());
        toSaveBlack = oldBlack;
      }

      toSaveBlack.setOperatorAccount(admin.getAccount());
      toSaveBlack.setUpdateTime(operateDate);
      toSaveBlack.setRemarks("禁止所有真人");
      // A null id marks a new row, which also gets the add time and is saved; otherwise the stored
      // add time is left as it is.
      if (toSaveBlack.getId() == null) {
        toSaveBlack.setAddTime(operateDate);
        liveBlacklistDao.save(toSaveBlack);
      } else {
        liveBlacklistDao.update(toSaveBlack);
      }
    }
  }

  public void updateBlacklist(LiveBlacklist liveBlacklist) throws BusinessException {

    liveBlacklistDao.update(liveBlacklist);
  }

  public void deleteBlacklist(LiveBlacklist liveBlacklist) throws BusinessException {
    liveBlacklistDao.delete(liveBlacklist);
  }

  /**
   * Builds one fresh row per account and replaces old rows instead of editing them in place; a
   * null argument does nothing.
   */
  public void insertBlacklist(LiveBlacklist liveBlacklist, String admin) throws BusinessException {
    if (liveBlacklist != null) {

      // userAccount holds several accounts joined by commas, so "u1,u2" yields two rows; a
      // repeated account yields repeated rows.
      List<String> account = Arrays.asList(liveBlacklist.getUserAccount().split(","));
      List<Long> id = new ArrayList<>();
      Map<String, String> map = new HashMap<>();
      // Existing rows of the same black type for these accounts: their ids are gathered for
      // deletion and their categories are kept per account, with the last row winning if one
      // account has several.
      List<LiveBlacklist> accountList =
          liveBlacklistDao.getByInAccount(liveBlacklist.getBlackType(), account);
      accountList
          .forEach(
              item -> {
                id.add(item.getId());
                map.put(item.getUserAccount(), item.getLiveCategory());
              });
      List<LiveBlacklist> lists = new ArrayList<>();
      account
          .forEach(
              item -> {
                LiveBlacklist liveBlack = new LiveBlacklist();
                liveBlack.setUpdateTime(liveBlacklist.getUpdateTime());
                liveBlack.setAddTime(liveBlacklist.getAddTime());
                liveBlack.setOperatorAccount(admin);
                liveBlack.setBlackType(liveBlacklist.getBlackType());
                liveBlack.setRemarks(liveBlacklist.getRemarks());
                liveBlack.setUserAccount(item);
                if (map.get(item) != null) {
                  final String[] liveType1 = {new String()};

                  // Merges old and new categories as a set union. For example, old "1,2" and new
                  // "2,3" give {1,2,3}, written back as "1,2,3," with a trailing comma and in
                  // HashSet iteration order.
                  Set set = new HashSet<>(Arrays.asList(map.get(item).split(",")));
                  Set set1 = new HashSet<>(Arrays.asList(liveBlacklist.getLiveCategory().split(",")));

                  set.addAll(set1);

                  set.forEach(
                      q ->
                      {
                        liveType1[0] = liveType1[0] + q + ",";
                      });

                  liveBlack.setLiveCategory(liveType1[0]);

                } else {
                  liveBlack.setLiveCategory(liveBlacklist.getLiveCategory());
                }

                lists.add(liveBlack);
              });
      // Old rows are deleted first, so each account ends up with only its newly built row; if none
      // existed, only the batch save runs.
      if (id != null && id.size() > 0) liveBlacklistDao.deleteByInId(id);
      liveBlacklistDao.batchSave(lists);
    }
  }
}
