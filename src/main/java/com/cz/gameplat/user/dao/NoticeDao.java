/*
 * Manages notices: filtered listing (paged or full) through one shared query builder, writes that
 * reset the cached summary, and two maps keyed by notice type built from notices with status 0.
 * save sets status 0 on every saved notice, which is the status both maps read. getNoticeJson is
 * cached under the single key 'name' in the "notice" cache, and save, updateObject and delete
 * evict that key, so the next call rebuilds it. getNoticeListJson is not cached and queries each
 * time.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.bean.QueryNotice;
import com.cz.gameplat.user.entity.Notice;
import com.cz.gameplat.user.enums.MessageEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class NoticeDao extends MysqlBaseDaoImpl<Notice, Long> {

    public PageData<Notice> queryPage(QueryNotice queryNotice, PageBean pageBean) throws DataAccessException {
        return getBuilderSql(queryNotice).queryPage(pageBean);
    }

    public List<Notice> queryAll(QueryNotice queryNotice) throws DataAccessException{
    	return getBuilderSql(queryNotice).queryList();
    }
    
    private SQLUtil getBuilderSql(QueryNotice queryNotice) {
    	SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1");
    	
    	sqlUtil.addSqlLikeAll(" and notice_title like ?", queryNotice. getNoticeTitle());
        sqlUtil.addSqlAndArgs(" and notice_type = ?", queryNotice.getNoticeType());
        sqlUtil.addSqlAndArgs(" and update_time between ? and ?", DateUtil.getDateStart(queryNotice.getBeginDate()), DateUtil.getDateEnd(queryNotice.getEndDate()));
        //只查询当前时间处于开始和截止时间之内的公告
    	if(queryNotice.getEffectiveFlag() != null) {
    		// Any non-null effectiveFlag turns this window filter on, whatever its value. Both
    		// sides are formatted to the same fixed-width text, so comparing the strings orders
    		// them like times, to the second.
    		sqlUtil.addSqlAndArgs(" and DATE_FORMAT(begin_date,'%Y-%m-%d %H:%i:%S') <= DATE_FORMAT(?,'%Y-%m-%d %H:%i:%S')", new Date());
    		sqlUtil.addSqlAndArgs(" and DATE_FORMAT(end_date,'%Y-%m-%d %H:%i:%S') >= DATE_FORMAT(?,'%Y-%m-%d %H:%i:%S')", new Date());
    	}
        sqlUtil.addSql(" order by update_time desc");
        return sqlUtil;
	}

    @Override
    @CacheEvict(value = "notice", key = "'name'")
    public Long save(Notice notice) throws DataAccessException {
        notice.setStatus(0);
        return super.save(notice);
    }

    @Override
    @CacheEvict(value = "notice", key = "'name'")
    public void updateObject(Notice notice) throws SQLException {
        super.updateObject(notice);
    }

    @Override
    @CacheEvict(value = "notice", key = "'name'")
    public int delete(Long id) throws DataAccessException {
        return super.delete(id);
    }

    /**
     *  按状态查询，按更新时间倒序
     */
    public List<Notice> findByStatus(Integer status) throws DataAccessException {
        return this.buildSelect().addSqlAndArgs(" WHERE status = ? ORDER BY update_time DESC", status).queryList();
    }

    /**
     * 获取公告列表，每类公告只取最新的一条
     */
    @Cacheable(value = "notice", key = "'name'")
    public Map<String, Object> getNoticeJson() throws DataAccessException {
        Map<String, Object> map = new HashMap<>();
        List<Notice> notices = this.findByStatus(0);
        // Rows arrive newest update first, so keeping only the first notice per key leaves the
        // latest notice of each type.
        notices.forEach(n -> {
            String key = this.typeToKey(n.getNoticeType());
            if (!map.containsKey(key)) {
                map.put(key, n);
            }
        });

        // 补上没有公告的类型
        MessageEnum.NOTICE_TYPE_TO_KEY_MAP.entrySet().stream().filter(e -> !map.containsKey(e.getValue())).forEach(e -> {
            map.put(e.getValue(), "");
        });
        return map;
    }

    private String typeToKey(String noticeType) {
        return MessageEnum.NOTICE_TYPE_TO_KEY_MAP.get(noticeType);
    }

    /**
     *  获取公告列表，按类型分组
     */
    public Map<String, Object> getNoticeListJson() throws DataAccessException {
    	Map<String, Object> typeKeyList = new HashMap<>();
        Map<String, Object> list = new HashMap<>();
        List<Notice> notices = this.findByStatus(0);
        
        // Keys are seeded from the mapping, so each mapped type gets a list, which is empty when
        // it has no notices.
        MessageEnum.NOTICE_TYPE_TO_KEY_MAP.forEach((e, v) -> {
        	typeKeyList.put(v, "");
        });
        
        typeKeyList.forEach((k,v) -> {
        	List<Notice> typeList = new ArrayList<>();
        	notices.forEach(n -> {
        		// A notice whose type the mapping lacks matches no key and is left out; kept
        		// notices stay in newest-first order. The loop compares every key with every
        		// notice, so 5 keys and 40 notices take 200 checks.
        		if(k.equals(this.typeToKey(n.getNoticeType()))) {
        			typeList.add(n);
        		}
        	});
        	list.put(k, typeList);
        });
        
    	return list;
    }
}
