/*
 * Stores domain configuration rows and evicts the all entry of the domain_config cache on save,
 * delete and modify, so whatever reads that entry reloads after a change.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.DomainConfig;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 域名配置
 */
@Repository
public class DomainConfigDao extends MysqlBaseDaoImpl<DomainConfig, Long> {

    @Override
    @CacheEvict(value = "domain_config", key = "'all'")
    public Long save(DomainConfig t) throws DataAccessException {
        return super.save(t);
    }

    @Override
    @CacheEvict(value = "domain_config", key = "'all'")
    public int delete(Long idVal) throws DataAccessException {
        return super.delete(idVal);
    }


    public List<DomainConfig> query(String domain) {
        // A non-blank domain becomes a substring match with % on both sides; blank or null returns
        // every row.
        if (StringUtils.isNotBlank(domain)) {

            return buildSelect().addSqlAndArgs(" where domain like ?", "%" + domain + "%").queryList();
        }
        return this.buildSelect().queryList();
    }

    @CacheEvict(value = "domain_config", key = "'all'")
    public void modify(DomainConfig wxConfig) {
        // Rewrites domain, spread code, spread type and remark for the row whose id is appended to
        // the statement.
        buildSQL("UPDATE `domain_config` SET ").addSqlAndArgs(" domain = ?", wxConfig.getDomain())
                .addSqlAndArgs(" ,spread_code = ? " ,wxConfig.getSpreadCode())
                .addSqlAndArgs(" ,spread_type_id = ? " ,wxConfig.getSpreadTypeId())
                .addSqlAndArgs(" ,remark = ? ",wxConfig.getRemark())
                .addSql(" where id = "+wxConfig.getId())
                    .execSQL();
    }
}
