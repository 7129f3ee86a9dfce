/*
 * Checks that queryVersionInfo pages the version_info rows that have a description, newest
 * version_code first. It compares a first page of five with the same rows read straight from the
 * table.
 */
package com.cz.gameplat.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.ContextTest;
import com.cz.gameplat.update.service.UpdateService;
import com.cz.gameplat.update.version.VersionInfo;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class UpdateServiceTest extends ContextTest {

    @Resource
    private UpdateService updateService;
    @Resource
    private JdbcTemplate jdbc;

    @Test
    void theVersionHistoryListsTheDescribedVersionsNewestFirst() {
        PageBean page = new PageBean();
        page.setRows(5);

        PageData<VersionInfo> history = updateService.queryVersionInfo(page);

        List<Integer> described = jdbc.queryForList(
                "SELECT version_code FROM version_info WHERE version_desc IS NOT NULL ORDER BY version_code DESC", Integer.class);
        // More than five described rows are needed, otherwise the page would not be cut and the
        // total and order checks would prove little.
        assertTrue(described.size() > 5);
        // The total counts every described row, not only the five on the page.
        assertEquals(described.size(), history.getTotalCount());
        assertEquals(described.subList(0, 5), history.getData().stream().map(VersionInfo::getVersionCode).collect(Collectors.toList()));
    }
}
