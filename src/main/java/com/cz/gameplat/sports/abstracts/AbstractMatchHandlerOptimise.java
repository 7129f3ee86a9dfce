/*
 * Supplies match entries from a JSON string set through setOptData instead of fetching them from
 * the API. queryList parses that string into a list of clazz objects, and the inherited match
 * handling then processes the list.
 */
package com.cz.gameplat.sports.abstracts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.util.JSONTransformUtils;

import java.util.List;

/**
 * 赛事数据取自optData
 * 不从接口中取数据
 *
 */
public class AbstractMatchHandlerOptimise<T> extends AbstractMatchHandler {

    private String optData;

    /**
     * Returns null when optData is unset, empty or an empty JSON array. A reflection failure is
     * thrown as an IllegalStateException.
     */
    @Override
    protected List queryList(String name) throws BusinessException {
        if (optData == null || optData.isEmpty()) {
            return null;
        }

        JSONArray jsonArray = JSON.parseArray(optData);
        List<T> data;

        if (jsonArray == null || jsonArray.size() == 0) {
            return null;
        }
        data = null;
        try {
            // Each element of the JSON array is turned into an instance of the inherited clazz by
            // reflection.
            data = JSONTransformUtils.jsonArrayTransform(jsonArray, clazz);
        } catch (InstantiationException e) {
            throw new IllegalStateException("Failed to convert optData to " + clazz, e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Failed to convert optData to " + clazz, e);
        }
        return data;
    }

    public String getOptData() {
        return optData;
    }

    public void setOptData(String optData) {
        this.optData = optData;
    }
}
