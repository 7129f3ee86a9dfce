/*
 * Plugs the OG bet record into the shared staging-and-merge DAO with vendor_id as its extra
 * column, and supports pulling records step by step. getMaxVendorId reads the highest stored
 * vendor id. batchSaveTempT turns the API rows that were pulled into entities and stages them,
 * stamping them all with one batch time.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.gameplat.live.core.api.og.bean.OgBetRecordRep;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.OgBetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * OG注单, staged and merged by bill_no through BaseBetRecordDao.
 */
@Repository
public class OgBetRecordDao extends BaseBetRecordDao<OgBetRecord, String> implements BetRecordDao {

    @Override
    protected String getLiveCode() {
        return LiveGame.OG.getCode();
    }

    @Override
    protected String[] getSaveFields() {
        return betSaveFields("vendor_id");
    }

    @Override
    protected String[] toStringArray(OgBetRecord bean) {
        return betValues(bean.getBillNo(), bean, text(bean.getVendorId()));
    }

    /**
     * 最大vendorId of the stored records, where the next pull from the OG API starts; null for an
     * empty table.
     */
    public Long getMaxVendorId() {
        // Takes MAX over the whole table with no account or date filter, and queryColVal maps the
        // single result to a Long.
        return buildSQL("SELECT MAX(vendor_id) FROM live_og_bet_record").queryColVal(Long.class);
    }

    /**
     * Stages records pulled from the OG API itself.
     */
    public void batchSaveTempT(List<OgBetRecordRep> list) {
        List<OgBetRecord> records = new ArrayList<>();
        Date now = new Date();
        for (OgBetRecordRep rep : list) {
            OgBetRecord record = new OgBetRecord();
            // The product id becomes the bill number, so two rows with the same product id share
            // one bill number.
            record.setBillNo(String.valueOf(rep.getProductID()));
            record.setAccount(rep.getUserName());
            record.setGameType(text(rep.getGameNameID()));
            record.setGameKind(rep.getGameKind());
            record.setBetAmount(rep.getBettingAmount());
            record.setValidAmount(rep.getValidAmount());
            record.setWinAmount(rep.getWinLoseAmount());
            record.setSettle(rep.getSettle());
            // The API's add time is used as both the bet time and the GMT bet time, with no
            // time-zone shift applied here.
            record.setBetTime(rep.getAddTime());
            record.setGmtBetTime(rep.getAddTime());
            record.setAmesTime(rep.getAmesTime());
            record.setStatTime(rep.getStatTime());
            record.setRebateTime(rep.getRebateTime());
            record.setAddTime(now);
            // addTime and updateTime both take the one batch time, not values from the API.
            record.setUpdateTime(now);
            record.setVendorId(rep.getVendorId());
            records.add(record);
        }
        batchSaveTemp(records);
    }
}
