/*
 * Reads and writes the third-party payment interface table and keeps the `tp_interface` cache in
 * step with it. `get(String)` caches one interface per code. Every write method evicts that whole
 * cache, because writes are keyed by id, field or raw SQL, so the code-keyed entry they touch
 * cannot be worked out. `batchSaveData` replaces every interface and pay-type row in one batch. It
 * builds each INSERT as literal SQL text through `escapeSql` and a `MessageFormat` pattern, then
 * clears the interface, pay-type and pay-channel caches.
 */
package com.cz.gameplat.payment.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.payment.bean.InterfacesDataBean;
import com.cz.gameplat.payment.entity.TpInterface;
import com.cz.gameplat.payment.entity.TpPayType;
import com.cz.gameplat.payment.vo.TpInterfaceVO;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 在线支付的第三方接口
 * 
 */
@Repository
public class TpInterfaceDao extends MysqlBaseDaoImpl<TpInterface, Long> {

    /**
     * 缓存接口 {@link TpInterfaceDao#get(String)}
     */
    @Cacheable(value = "tp_interface", key = "#code")
    public TpInterface get(String code) {

        // The result is cached under the code itself, so a second call with the same code returns
        // the cached entity without a query until any write below clears the cache.
        return this.getObjectByFieldName("code", code);

    }

    public List<TpInterface> get(TpInterface pvo) throws Exception {
        return super.getByExample(pvo);
    }


    public PageData<TpInterface> getWithPage(TpInterface pvo, PageBean page)
            throws Exception {

        return super.getByExample(pvo, page);
    }


    public PageData<TpInterface> getByIdsWithPage(List<Long> ids, PageBean page)
            throws Exception {
        // A null or empty id list returns an empty page without querying, since an `IN` clause
        // with no values is not valid SQL.
        if (CollectionUtils.isEmpty(ids)) {
            return new PageData<TpInterface>();
        }
        return super.getByFieldIn("id", ids, page);
    }

    public PageData<TpInterface> getByGroupCodesWithPage(List<String> ids, PageBean page, int serviceType)
            throws Exception {

        // `where 1=1` lets each optional filter below start with `and`, whichever of them is
        // added.
        SQLUtil sqlUtil = buildSelect().addSql(" where 1=1");

        // Unlike `getByIdsWithPage`, an empty group-code list adds no filter here, so every group
        // is returned rather than none.
        if (!CollectionUtils.isEmpty(ids)) {
            sqlUtil.addSqlIn(" and group_code in ", ids);
        }

        // A service type of 3 skips the type condition, so rows of every type match; any other
        // value must equal the `type` column.
        if (serviceType != 3) {
            sqlUtil.addSqlAndArgs(" and type=?", serviceType);
        }

        return sqlUtil.queryPage(page);
    }

    /**
     * 缓存接口 {@link TpInterfaceDao#save(TpInterface)}
     */
    @Override
    @CacheEvict(value = "tp_interface", allEntries = true)
    public Long save(TpInterface pvo) {

        // `allEntries` is used because `get(String)` caches by code while this entity may carry no
        // code known to the key, so one entry cannot be picked out.
        return super.save(pvo);
    }

    /**
     * 缓存接口 {@link TpInterfaceDao#delete(Long)}
     */
    @Override
    @CacheEvict(value = "tp_interface", allEntries = true)
    public int delete(Long id) {

        return super.delete(id);
    }

    /**
     * 缓存接口 {@link TpInterfaceDao#deleteByFieldName}
     */
    @Override
    @CacheEvict(value = "tp_interface", allEntries = true)
    public int deleteByFieldName(String fieldName, Object val) throws DataAccessException {

        return super.deleteByFieldName(fieldName, val);
    }

    /**
     * 缓存接口 {@link TpInterfaceDao#deleteAll}
     */
    @CacheEvict(value = "tp_interface", allEntries = true)
    @Override
    public int deleteAll() throws DataAccessException {

        return super.deleteAll();
    }

    /**
     * 缓存接口 {@link TpInterfaceDao#updateObject}
     */
    @CacheEvict(value = "tp_interface", allEntries = true)
    @Override
    public void updateObject(TpInterface tpInterface) throws SQLException {

        super.updateObject(tpInterface);
    }

    /**
     * 缓存接口 {@link TpInterfaceDao#updateField}
     */
    @CacheEvict(value = "tp_interface", allEntries = true)
    @Override
    public int updateField(String fieldName, Object val, Long id) throws DataAccessException {

        return super.updateField(fieldName, val, id);
    }

    /**
     * 缓存接口 {@link TpInterfaceDao#update}
     */
    @CacheEvict(value = "tp_interface", allEntries = true)
    @Override
    public void update(String sql) {
        super.update(sql);

    }

    /**
     * 缓存接口 {@link TpInterfaceDao#update}
     */
    @CacheEvict(value = "tp_interface", allEntries = true)
    public void update(TpInterface pvo) throws SQLException {

        // Calls `super.updateObject` directly, so the eviction comes from this method's own
        // annotation and not from the overridden `updateObject` above.
        super.updateObject(pvo);
    }

    /**
     * 根据接口ID 查询出VO
     *
     * @param id
     *            接口ID
     * @return
     */
    public TpInterfaceVO getVO(Long id) {
        // The id must match a row: with no row, `get(0)` on the empty list throws
        // `IndexOutOfBoundsException`. This result is not cached, unlike `get(String)`.
        return buildSelect().addSqlAndArgs(" WHERE id = ?", id)
                .queryList(TpInterfaceVO.class).get(0);
    }

    /**
     * Pay-channel entries are cleared too, because the channel VO query joins `tp_interface` and
     * `tp_pay_type`, so cached channels would otherwise keep the replaced rows.
     */
    @Caching(evict = {
            @CacheEvict(value = "tp_interface", allEntries = true),
            @CacheEvict(value = "tp_pay_type", allEntries = true),
            @CacheEvict(value = "tp_pay_channel", allEntries = true) })
    public void batchSaveData(InterfacesDataBean interfacesDataBean) {
        // 删除已存在的数据
        String deleteInterfaceSql = " DELETE FROM tp_interface ";
        // Both tables are emptied with no WHERE clause, so the inserts that follow, which carry
        // explicit ids, do not collide with old rows.
        String deletePayTypeSql = " DELETE FROM tp_pay_type ";

        String tpInterfaceSql = aquireTpInterfaceSql(
                interfacesDataBean.getTpInterfaces());

        String tpPayTypesSql = aquireTpPayTypeSql(
                interfacesDataBean.getTpPayTypes());

        // The statements run in array order: both deletes, then the interface insert, then the
        // pay-type insert.
        this.batchUpdate(new String[] {deleteInterfaceSql, deletePayTypeSql,
                tpInterfaceSql, tpPayTypesSql });
    }

    /**
     * 转义SQL字符串中的反斜杠和单引号
     */
    private static String escapeSql(String value) {
        // A null value returns null. The callers turn null into the bare keyword NULL before this
        // is reached, so only real strings are escaped here.
        if (value == null) {
            return null;
        }
        // Each backslash and each single quote is doubled, so `O'Ha\ra` becomes `O''Ha\\ra`, which
        // stays a single literal inside the surrounding quotes.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 根据tp_interface 实体集合 获取、包装InSert sql语句
     * 
     * @param list
     * @return
     */
    private String aquireTpInterfaceSql(List<TpInterface> list) {
        StringBuilder sb = new StringBuilder();
        StringBuilder formSb = new StringBuilder();
        // The 20 column names must stay in the same order as the 20 placeholders `{0}`–`{19}` and
        // the 20 entries of `args` below. Adding a column means changing all three.
        sb.append("INSERT INTO `tp_interface` ")
                .append(" (`id`, `add_time`, `update_time`, `name`, `code`, `home_page`, `version`, `charset`, `dispatch_type`, `dispatch_url`, ")
                .append("`dispatch_method`, `status`, `parameters`, `order_query_enabled`, `order_query_version`, `order_query_url`, `order_query_method`,  `ip_Flg`, `ip_white_list`  ,`risk_money` ");
        sb.append(" ) VALUES ");

        // Every value arrives as a quoted SQL literal such as '5' or the bare keyword NULL. The
        // trailing comma is cut after formatting.
        formSb.append("({0},{1},{2},{3},{4},{5},{6}")
                .append(",{7},{8},{9},{10},{11},{12},{13},{14},{15},{16},{17},{18},{19},");
        // The pattern holds only placeholders, commas and parentheses, so `MessageFormat` treats
        // nothing in it as quoting. Each String argument is inserted exactly as built.
        MessageFormat form = new MessageFormat(formSb.toString());
        for (TpInterface tpInterface : list) {
        	
        	String addTime = null;
        	String updateTime = null;
        	// A missing add or update time is filled with the current time in `yyyy-MM-dd
        	// HH:mm:ss` form, so neither column is ever written as NULL.
        	if(null != tpInterface.getAddTime()) {
        		addTime = DateUtil.dateToStr(tpInterface.getAddTime(), "yyyy-MM-dd HH:mm:ss");
        	} else {
        		addTime = DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        	}
        	
        	if(null != tpInterface.getUpdateTime()) {
        		updateTime = DateUtil.dateToStr(tpInterface.getUpdateTime(), "yyyy-MM-dd HH:mm:ss");
        	} else {
        		updateTime = DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        	}
        	
            // Numeric fields become text or stay null. A null ipFlg becomes `'0'`, while a null
            // ipWhiteList or riskMoney becomes the empty literal `''` rather than NULL.
            String[] args = {
            		null == tpInterface.getId()?null:tpInterface.getId()+"",
            		addTime,
            		updateTime,
            		tpInterface.getName(),
            		tpInterface.getCode(),
            		tpInterface.getHomePage(),
            		tpInterface.getVersion(),
            		tpInterface.getCharset(),
            		null == tpInterface.getDispatchType()?null:tpInterface.getDispatchType()+"",
            		tpInterface.getDispatchUrl(),
            		tpInterface.getDispatchMethod(),
            		null == tpInterface.getStatus()?null:tpInterface.getStatus()+"",
            		tpInterface.getParameters(),
            		null == tpInterface.getOrderQueryEnabled()?null:tpInterface.getOrderQueryEnabled()+"",
            		tpInterface.getOrderQueryVersion(),
            		tpInterface.getOrderQueryUrl(),
            		tpInterface.getOrderQueryMethod(),
            		null == tpInterface.getIpFlg()?"0":tpInterface.getIpFlg()+"",
            		null == tpInterface.getIpWhiteList()?"":tpInterface.getIpWhiteList(),
            		null == tpInterface.getRiskMoney()?"":tpInterface.getRiskMoney()
            		};
            // Each value is escaped and quoted before formatting; null becomes the keyword NULL.
            for (int i = 0; i < args.length; i++) {
                args[i] = null == args[i] ? "NULL" : "'" + escapeSql(args[i]) + "'";
            }
            // For one row the formatted text ends `...,'0','','',`. Cutting its last comma and
            // appending `) ,` gives `...,'0','','') ,`, ready for the next row.
            String formStr = form.format(args);
            // 去掉最后一个符号
            sb.append(formStr.substring(0,formStr.length()-1)+") ,");
        }
        String sql = sb.toString();
        // Drops the comma after the last row. For two rows the text ends `...) ,(...) ` and is
        // ready to run.
        sql = sql.substring(0, sql.length() - 1);
        return sql;
    }

    /**
     * 根据tp_pay_type 实体集合 获取、包装InSert sql语句
     * 
     * @param list
     * @return
     */
    private String aquireTpPayTypeSql(List<TpPayType> list) {
        StringBuilder sb = new StringBuilder();
        StringBuilder formSb = new StringBuilder();
        // The 16 column names must line up with placeholders `{0}`–`{15}` and the 16 entries of
        // `args` below.
        sb.append("INSERT INTO `tp_pay_type` ")
                .append(" ( `id`, `add_time`, `update_time`, `pay_type`,`interface_code`, `version`, `charset`, `dispatch_type`, ")
                .append(" `dispatch_url`, `dispatch_method`, `transport_required`, `name`, `code`, `view_type`, `banks`, `risk_money`");
        sb.append(" ) VALUES ");

        // Same quoting as the tp_interface insert. The 16 placeholders follow the column list.
        formSb.append("({0},{1},{2},{3},{4},{5},{6}")
                .append(",{7},{8},{9},{10},{11},{12},{13},{14},{15},");
        MessageFormat form = new MessageFormat(formSb.toString());
        for (TpPayType tpPayType : list) {
        	
        	String addTime = null;
        	String updateTime = null;
        	// As in the interface insert, absent times fall back to the current time, so both time
        	// columns always get a formatted value.
        	if(null != tpPayType.getAddTime()) {
        		addTime = DateUtil.dateToStr(tpPayType.getAddTime(), "yyyy-MM-dd HH:mm:ss");
        	} else {
        		addTime = DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        	}
        	
        	if(null != tpPayType.getUpdateTime()) {
        		updateTime = DateUtil.dateToStr(tpPayType.getUpdateTime(), "yyyy-MM-dd HH:mm:ss");
        	} else {
        		updateTime = DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        	}
        	
            // A null transportRequired defaults to 0.
            String[] args = {
            		null == tpPayType.getId()?null:tpPayType.getId()+"",
            		addTime, 
            		updateTime, 
            		tpPayType.getPayType(),
            		tpPayType.getInterfaceCode(),
            		tpPayType.getVersion(),
            		tpPayType.getCharset(),
            		null == tpPayType.getDispatchType()?null:tpPayType.getDispatchType()+"",
            		tpPayType.getDispatchUrl(),
            		tpPayType.getDispatchMethod(),
            		null == tpPayType.getTransportRequired()?"0":tpPayType.getTransportRequired()+"",
            		tpPayType.getName(),
            		tpPayType.getCode(),
            		null == tpPayType.getViewType()?null:tpPayType.getViewType()+"",
            		tpPayType.getBanks(),
            		null == tpPayType.getRiskMoney()?"":tpPayType.getRiskMoney()
            		};
            for (int i = 0; i < args.length; i++) {
                // Same quoting rule: null becomes NULL, and anything else is escaped and wrapped
                // in single quotes.
                args[i] = null == args[i] ? "NULL" : "'" + escapeSql(args[i]) + "'";
            }
            String formStr = form.format(args);
            // 去掉最后一个符号
            sb.append(formStr.substring(0,formStr.length()-1)+") ,");
        }
        String sql = sb.toString();
        // Drops the final comma so the statement ends after the last row's closing parenthesis.
        sql = sql.substring(0, sql.length() - 1);
        return sql;
    }

}
