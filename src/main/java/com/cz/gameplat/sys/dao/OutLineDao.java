/*
 * Updates, finds and deletes rows of wx_outline_config, matching a row by id or by dl_account.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.OutLine;

import org.springframework.stereotype.Repository;

@Repository
public class OutLineDao extends MysqlBaseDaoImpl<OutLine, Long> {

    public void modify(OutLine outLine) {
        // The statement is built from fragments, so it depends on the comma after out_line and the
        // spaces around where; edits must keep them.
        buildSQL("UPDATE `wx_outline_config` SET ")
                .addSqlAndArgs(" out_line = ?,", outLine.getOutLine())
                .addSqlAndArgs(" dl_account = ? ", outLine.getDlAccount())
                .addSqlAndArgs(" where id = ?", outLine.getId())
                .execSQL();
    }

    public OutLine queryByDlAccount(String account) {
        return buildSelect().addSqlAndArgs(" where dl_account = ?", account)
                .queryOne();
    }

    /**
     * Only the id of outLine is read.
     */
    public void delete(OutLine outLine) {
        buildSQL("DELETE FROM wx_outline_config")
                .addSqlAndArgs(" where id = ?", outLine.getId())
                .execSQL();
    }
}
