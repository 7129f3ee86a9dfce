/*
 * Merges crawled basketball results into bk_result. noCrawlerHandler first cleans the crawled
 * list: it drops test rows, strips brackets and spaces, and maps names through the convert string.
 * handler then matches each crawled row to a stored row by game date, league and both teams. A
 * match gets an UPDATE that only fills score pairs still empty in the database, plus order-update
 * SQL from SportsService when a half or full score first arrives. Unmatched rows are staged in a
 * temporary table and moved in by the inherited replace statement. A full score of -1/-1 cancels
 * that game's orders.
 */
package com.cz.gameplat.sports.handlers;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.abstracts.AbstractResultHandler;
import com.cz.gameplat.sports.dao.BkResultDao;
import com.cz.gameplat.sports.dao.OrdersChuanDao;
import com.cz.gameplat.sports.dao.OrdersDao;
import com.cz.gameplat.sports.entity.BkResult;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.service.SportsService;
import com.cz.gameplat.sports.settles.BkResultSettle;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class BkResultHandler extends AbstractResultHandler<BkResult> {

	@Resource
	BkResultDao bkResultDao;

	@Resource
	OrdersDao ordersDao;
	
	@Resource
	OrdersChuanDao ordersChuanDao;
	
	@Resource
	BkResultSettle bkResultSettle;
	
	@Resource
	SportsService sportsService;

	@Override
	public void afterHandler() throws BusinessException {
		this.setAfterClearCache(true);
	}

	@Override
	public void beforeHandler() throws BusinessException {

	}

	@Override
	public void handler() throws BusinessException {
		
		String tmpTableName = "tmp_bk_result";
		// If the drop throws, the table is emptied instead, so the CREATE ... IF NOT EXISTS below
		// reuses an empty table.
		try {
			bkResultDao.execSql("DROP TABLE IF EXISTS " + tmpTableName);

		} catch (Exception e) {
			bkResultDao.execSql("delete from  " + tmpTableName);
		}
		// LIKE bk_result gives the staging table the same columns the insert template writes.
		bkResultDao.execSql("CREATE TEMPORARY TABLE IF NOT EXISTS " + tmpTableName + " LIKE bk_result");
		String sqlInsert = sqlInsertTmp.replace("${TEMP_TABLE_NAME}", tmpTableName);
		String sqlReplace = sqlReplaceInto.replace("${TEMP_TABLE_NAME}", tmpTableName);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		// Steps back 86,400,000 ms (24 h) and passes the result to DateUtil.getDateStart; the
		// formatted string is what queryResultByDate receives.
		now.setTime(now.getTime() - 24 * 60 * 60 * 1000);
		Date yesterday = DateUtil.getDateStart(now);
		String yesterdayStr = sdf.format(yesterday);
		
		List<BkResult> dbList = bkResultDao.queryResultByDate(yesterdayStr);
			
		List<BkResult> list = this.getList();
		// Reset for each crawled row; it records whether a stored row matched, which decides
		// update versus insert.
		boolean isUpdate = false;
		if (list != null && !list.isEmpty()) {
			for (Object object : list) {
				isUpdate = false;
				BkResult bkRes = (BkResult) object;
				for (BkResult bkResult : dbList) {
					StringBuilder sb =null;
					// The match key is date, league, home team and away team; the break below
					// makes the first stored match win.
					if (bkResult.getGame_date().equals(bkRes.getGame_date()) && bkResult.getLeague().equals(bkRes.getLeague())
							&& bkResult.getTeam_h().equals(bkRes.getTeam_h())
							&& bkResult.getTeam_c().equals(bkRes.getTeam_c())) {						
	
						StringBuilder sbSql= new StringBuilder();
						sb=new StringBuilder(); 
						// Base SET clause: gid, every *_str text column and update_date are always
						// rewritten, each quoted through escapeSqlLiteral.
						sbSql.append(String.format(" update bk_result set gid=%d,h_first_str='%s',h_second_str='%s',h_half_str='%s',h_third_str='%s',h_forth_str='%s',h_next_str='%s',h_delay_str='%s',h_full_str='%s',c_first_str='%s',c_second_str='%s',c_half_str='%s',c_third_str='%s',c_forth_str='%s',c_next_str='%s',c_delay_str='%s',c_full_str='%s',update_date='%s'",
								bkRes.getGid(), escapeSqlLiteral(bkRes.getH_first_str()), escapeSqlLiteral(bkRes.getH_second_str()),
								escapeSqlLiteral(bkRes.getH_half_str()), escapeSqlLiteral(bkRes.getH_third_str()), escapeSqlLiteral(bkRes.getH_forth_str()),
								escapeSqlLiteral(bkRes.getH_next_str()), escapeSqlLiteral(bkRes.getH_delay_str()), escapeSqlLiteral(bkRes.getH_full_str()),
								escapeSqlLiteral(bkRes.getC_first_str()), escapeSqlLiteral(bkRes.getC_second_str()), escapeSqlLiteral(bkRes.getC_half_str()),
								escapeSqlLiteral(bkRes.getC_third_str()), escapeSqlLiteral(bkRes.getC_forth_str()), escapeSqlLiteral(bkRes.getC_next_str()),
								escapeSqlLiteral(bkRes.getC_delay_str()), escapeSqlLiteral(bkRes.getC_full_str()), escapeSqlLiteral(bkRes.getUpdate_date())));
						// bk_result中的数据如果不为空，以下数据不会被改变

						
						if (bkResult.getH_first() == null && bkResult.getC_first() == null) {
							// A score pair is written only when both stored values are null, so a
							// stored period score is never overwritten. Example: stored null/null
							// and crawled 25/30 append ",h_first =25,c_first=30".
							sb.append(",h_first =").append(bkRes.getH_first()).append(",c_first=").append(bkRes.getC_first());
						}
						if (bkResult.getH_second() == null && bkResult.getC_second() == null) {
							sb.append(",h_second=").append(bkRes.getH_second()).append(",c_second=").append(bkRes.getC_second());
						}
						if (bkResult.getH_half() == null && bkResult.getC_half() == null) {
							sb.append(",h_half=").append(bkRes.getH_half()).append(",c_half=").append(bkRes.getC_half());
						}
						if (bkResult.getH_third() == null && bkResult.getC_third() == null) {
							sb.append(",h_third=").append(bkRes.getH_third()).append(",c_third=").append(bkRes.getC_third());
						}
						if (bkResult.getH_forth() == null && bkResult.getC_forth() == null) {
							sb.append(",h_forth=").append(bkRes.getH_forth()).append(",c_forth=").append(bkRes.getC_forth());
						}
						if (bkResult.getH_next() == null && bkResult.getC_next() == null) {
							sb.append(",h_next=").append(bkRes.getH_next()).append(",c_next=").append(bkRes.getC_next());
						}
						// h_delay,c_delay加进去
						if (bkResult.getH_delay() == null && bkResult.getC_delay() == null) {
							sb.append(",h_delay=").append(bkRes.getH_delay()).append(",c_delay=").append(bkRes.getC_delay());
						}
						if (bkResult.getH_full() == null && bkResult.getC_full() == null) {
							sb.append(",h_full=").append(bkRes.getH_full()).append(",c_full=").append(bkRes.getC_full());
						}

						// 当半场和全场的结果 数据库中有null值
						if ((bkResult.getH_full() == null && bkResult.getC_full() == null)
								|| (bkResult.getH_half() == null && bkResult.getC_half() == null)) {
							// 半场和全场的结果有一项有更新,才需要更新这个单子
							if ((null != bkRes.getH_half() && null != bkRes.getC_half())
									|| (null != bkRes.getH_full() && null != bkRes.getC_full())) {

								// Queued only while the stored half or full pair is empty and the
								// crawled row has a complete half or full pair; the statement is
								// built once with false and once with true.
								getSqlsUpadte().add(sportsService.batchUpdateOrdersBkResult(bkRes,false));
								getSqlsUpadte().add(sportsService.batchUpdateOrdersBkResult(bkRes,true));
							}

						}
						// When every score pair is already stored, sb stays empty and the whole
						// bk_result UPDATE is skipped, text columns included.
						if (StringUtil.isNotBlank(sb.toString())) {
							sbSql.append(sb.toString()).append(" where id=").append(bkResult.getId());
							getSqlsUpadte().add(sbSql.toString());
						}
						isUpdate = true;
						break;
					}
				}
				
				// 全场比分为 -1 时取消该赛事下所有单据
				if (bkRes.getH_full() != null && bkRes.getC_full() != null
						&& bkRes.getH_full() == -1 && bkRes.getC_full() == -1) {
					// Runs whether or not a stored row matched: the game's orders are queried and
					// handed to batchCancelList.
					List<com.cz.gameplat.sports.entity.Orders> olist= sportsService.slaveQueryOrdersByGameCancel(bkRes);
					// 取消退款
					sportsService.batchCancelList(olist); 
				}
				
				if (!isUpdate) {// 新结果集插入结果集
					getSqlResultInsert().add(dataCovert(bkRes));
				}
			}

		}
		// Queued updates run as one batch before the staged inserts.
		if (getSqlsUpadte().size() > 0) {
			bkResultDao.batchUpdate(getSqlsUpadte().toArray(new String[0]));
		}
		if (getSqlResultInsert().size() > 0) {
			// Rows go into the temporary table first; sqlReplace then carries them into the real
			// table.
			bkResultDao.batchUpdate(sqlInsert, getSqlResultInsert());
			bkResultDao.execSql(sqlReplace);
		}

		try {
			// A failed final drop is only logged and does not fail the run.
			bkResultDao.execSql(" DROP TABLE IF EXISTS " + tmpTableName);
		} catch (Exception e) {
			LogUtil.error("删除临时表" + tmpTableName + "失败!");
		}
	}

	/**
	 * Doubles backslashes and single quotes, e.g. O'Neil\ becomes O''Neil\\.
	 */
	private static String escapeSqlLiteral(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}

	@Override
	public void clearCache() {
		super.deleteDisableCache(false);
	}

	@Override
	public void noCrawlerHandler() throws BusinessException {
		super.noCrawlerHandler();
		// 转换字符串对应的map
		Map<String, String> convertListMap = new HashMap<>();
		if (StringUtil.isNotBlank(this.getConvertString())) {
			// The convert string is "from:to" pairs, e.g. "A:B,C:D" gives {A=B, C=D}. A comma at
			// index 0 falls to the single-pair branch. An entry without ':' throws
			// ArrayIndexOutOfBoundsException.
			if (this.getConvertString().indexOf(",") > 0) { // 多个映射以逗号分隔
				String[] convertArray = this.getConvertString().trim().split(",");
				if (convertArray.length > 0) {
					Arrays.stream(convertArray).forEach(e -> {
						// Each entry is trimmed before splitting; a repeated key keeps its last
						// value.
						String[] mapArray1 = e.trim().split(":");
						convertListMap.put(mapArray1[0], mapArray1[1]);
					});
				}
			} else {
				String[] mapArray = this.getConvertString().trim().split(":");
				convertListMap.put(mapArray[0], mapArray[1]);
			}

		}
		// 移除掉联赛或球队中带有 "测试,TEST,test"字样的数据
		Iterator<BkResult> iterator = null;
		List<BkResult> list = getList();
		if (list != null && !list.isEmpty()) {
			// An explicit iterator is used so rows can be removed during the loop.
			iterator = getList().iterator();
		}
		if (iterator != null) {
			while (iterator.hasNext()) {
				// Greedy: everything from the first '[' to the last ']' goes, along with all
				// whitespace, e.g. "NBA [Pre] Cup" becomes "NBACup".
				String regex = "\\[.*]|\\s";// 过滤方括号内容及空白字符
				BkResult bkResult = iterator.next();
				String league = bkResult.getLeague();
				String teamH =bkResult.getTeam_h();
				String teamC = bkResult.getTeam_c();
				// A test marker in either team or the league removes the row, so it is never
				// matched or stored.
				if (bkResult.getTeam_h().contains("测试") || bkResult.getTeam_h().contains("test")
						|| bkResult.getTeam_h().contains("TEST") 
						|| bkResult.getTeam_c().contains("TEST") || bkResult.getTeam_c().contains("测试")
						|| bkResult.getTeam_c().contains("test") 
						|| league.contains("测试") || league.contains("test")
						|| league.contains("TEST")) {
					iterator.remove();
				} else {
					if(league.contains("[") || league.contains("]") || league.contains(" ")){
						//进行正则表达式过滤
						bkResult.setLeague(StringUtil.filterByRegex(league, regex));
					}
					if(teamH.contains("[") || teamH.contains("]") || teamH.contains(" ")){
						//进行正则表达式过滤
						bkResult.setTeam_h(StringUtil.filterByRegex(teamH, regex));
					}
					if(teamC.contains("[") || teamC.contains("]") || teamC.contains(" ")){
						//进行正则表达式过滤
						bkResult.setTeam_c(StringUtil.filterByRegex(teamC, regex));
					}
					// 判断之后转化内容字符串
					bkResult.setLeague(strConvert(bkResult.getLeague(), convertListMap));
					// Mapping runs on the already-filtered names, so convert-string keys must
					// match names without brackets or spaces.
					bkResult.setTeam_h(strConvert(bkResult.getTeam_h(), convertListMap));
					bkResult.setTeam_c(strConvert(bkResult.getTeam_c(), convertListMap));
				}
			}
		}
	}
}
