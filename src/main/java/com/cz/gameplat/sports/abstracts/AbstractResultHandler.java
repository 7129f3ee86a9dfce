/*
 * Fetches and stores match results for football or basketball. Each product method builds a dated
 * result URL, starts new update, insert and cancel collections, and calls execute(), which fills
 * them. dataCovert turns a result entity into a row of values through the inherited list of getter
 * methods.
 */
package com.cz.gameplat.sports.abstracts;

import com.cz.framework.DateUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.interfaces.Result;
import com.cz.gameplat.sports.manager.SettleManager;
import com.cz.gameplat.sports.manager.SportManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 赛事结果入库处理类
 *
 */
public abstract class AbstractResultHandler<T> extends AbstractHandler<T> implements Result<T> {

    //初始化cache缓存
    @Autowired
    SportCache sportCache;
    @Resource
    protected SettleManager settleManager;

    /**
     * A set, so an update statement added more than once is kept only once.
     */
    Set<String> sqlsUpadte;// 结果处理中的更新sql
    List<Object[]> sqlResultInsert;// 结果入库数据
    List<Orders> cancelOrders = new ArrayList<>();
    //用于封装爬虫url
    private static String baseUrl = SportManager.getApiBaseUrl();

    /**
     * 移除结果缓存
     * param:boolean 移除的缓存类型
     */
    protected void deleteDisableCache(boolean type) {
        // The boolean argument is passed straight to the cache and chooses which result cache is
        // removed.
        sportCache.deleteResultCache(type);
    }

    /**
     * 获取当期赛事结果
     *
     * @throws BusinessException
     */
    public void productNowUrl() throws BusinessException {
        Date datetime = new Date();
        String date = DateUtil.getDateToString(datetime);
        //足球结果处理
        if (name.equals("ft_result")) {
            url = String.format("%s/sports/api/ftResults?gameDate=%s", baseUrl, date);
        }
        //篮球结果处理
        else {
            url = String.format("%s/sports/api/bkResults?gameDate=%s", baseUrl, date);
        }
        // The collections are replaced before execute(), so data from an earlier run never carries
        // into this one.
        sqlsUpadte = new HashSet<>();
        sqlResultInsert = new ArrayList<>();
        cancelOrders = new ArrayList<>();
        execute();
    }

    /**
     * 获取昨日赛事结果
     *
     * @throws BusinessException
     */
    public void productYesterdayUrl() throws BusinessException {
        Date datetime = new Date();
        // Subtracts 86,400,000 ms, which is exactly 24 hours, then formats that instant as
        // yesterday's date.
        datetime.setTime(datetime.getTime() - 86400000);
        String yesterday = DateUtil.getDateToString(datetime);
        //足球结果处理
        if (name.equals("ft_result")) {
            url = String.format("%s/sports/api/ftResults?gameDate=%s", baseUrl, yesterday);
        }
        //篮球结果处理
        else {
            url = String.format("%s/sports/api/bkResults?gameDate=%s", baseUrl, yesterday);
        }
        sqlsUpadte = new HashSet<>();
        sqlResultInsert = new ArrayList<>();
        cancelOrders = new ArrayList<>();
        execute();
    }

    /**
     * Builds one value per getter, in the order of dataValueMethodList, so the array lines up with
     * the insert's column order.
     */
    protected Object[] dataCovert(T data) throws BusinessException {
        try {
            Object[] values = new Object[dataValueMethodList.size()];
            for (int i = 0; i < values.length; i++) {
                Method method = dataValueMethodList.get(i);
                // A null entry in the getter list stops the conversion with a BusinessException.
                if (method == null) {
                    throw new BusinessException("数据对象转换异常!");
                }
                if (method.getName().equals("getId")) {
                    // The id column is sent as null, so the database assigns the value.
                    values[i] = null;
                    continue;
                }
                values[i] = method.invoke(data);
            }
            return values;
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are wrapped in an unchecked RuntimeException instead of a
            // BusinessException.
            throw new RuntimeException(e);
        }
    }

    public Set<String> getSqlsUpadte() {
        return sqlsUpadte;
    }

    public void setSqlsUpadte(Set<String> sqlsUpadte) {
        this.sqlsUpadte = sqlsUpadte;
    }

    public List<Object[]> getSqlResultInsert() {
        return sqlResultInsert;
    }

    public void setSqlResultInsert(List<Object[]> sqlResultInsert) {
        this.sqlResultInsert = sqlResultInsert;
    }

    public List<Orders> getCancelOrders() {
        return cancelOrders;
    }

    public void setCancelOrders(List<Orders> cancelOrders) {
        this.cancelOrders = cancelOrders;
    }
}
