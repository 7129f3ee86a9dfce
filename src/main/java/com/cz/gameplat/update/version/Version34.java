/*
 * Update 34 adds a nullable remark column of up to 255 characters to auth_ip, checking first so
 * that a rerun does not fail.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version34 extends MysqlUpdate {

   @Override
   public int getVersion() {
      return 34;
   }

   @Override
   public void update(JdbcTemplate jdbcTemplate) {
      if (!checkExistsColumn(jdbcTemplate, "auth_ip", "remark")) {
         jdbcTemplate.execute("ALTER TABLE auth_ip ADD COLUMN remark varchar(255) NULL COMMENT '备注'");
      }
   }
}
