package com.cz.framework.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Repository;

/** The base DAO's rules, against the real MariaDB database, with the DAO wired by Spring as the program does. */
class MysqlBaseDaoImplTest {

    private static AnnotationConfigApplicationContext ctx;

    private static ItemDao dao;

    @BeforeAll
    static void start() {
        ctx = new AnnotationConfigApplicationContext(Config.class, ItemDao.class);
        dao = ctx.getBean(ItemDao.class);
        dao.getJdbcTemplate().execute("DROP TABLE IF EXISTS fw_dao_test");
        dao.getJdbcTemplate().execute("CREATE TABLE fw_dao_test (id BIGINT AUTO_INCREMENT PRIMARY KEY, "
                + "item_name VARCHAR(32) NOT NULL, status INT, note VARCHAR(32))");
    }

    @AfterAll
    static void stop() {
        dao.getJdbcTemplate().execute("DROP TABLE IF EXISTS fw_dao_test");
        ctx.close();
    }

    @BeforeEach
    void clean() {
        dao.deleteAll();
    }

    private static Item item(String name, Integer status, String note) {
        Item i = new Item();
        i.setName(name);
        i.setStatus(status);
        i.setNote(note);
        return i;
    }

    @Test
    void saveReturnsAndSetsTheGeneratedIdInTheDaoKeyType() {
        Item a = item("a", 1, "x");
        Long id = dao.save(a);

        assertEquals(id.intValue(), a.getId());
        Item read = dao.get(id);
        assertEquals("a", read.getName());
        assertEquals("x", read.getNote());
    }

    @Test
    void updateObjectWritesOnlyTheNonNullColumns() throws Exception {
        Long id = dao.save(item("a", 1, "keep"));
        Item change = new Item();
        change.setId(id.intValue());
        change.setStatus(2);

        dao.updateObject(change);

        Item read = dao.get(id);
        assertEquals("a", read.getName());
        assertEquals("keep", read.getNote());
        assertEquals(2, read.getStatus());
    }

    @Test
    void aFragmentWithANullArgumentIsSkippedAndNoRowGivesNull() {
        dao.save(item("a", 1, null));
        dao.save(item("b", 2, null));

        assertEquals(2, dao.byStatus(null).size());
        assertEquals(Arrays.asList("b"), names(dao.byStatus(2)));
        assertNull(dao.buildSelect().addSqlAndArgs(" WHERE status = ?", 9).queryOne());
        assertNull(dao.buildSQL("SELECT note FROM fw_dao_test WHERE status = ?").addArg(9).queryColVal(String.class));
        assertEquals(0, dao.buildSelect().addSqlIn(" WHERE 1=1 AND id IN ", Arrays.asList(-1L, -2L)).queryCount());
    }

    @Test
    void pagingAndCountingGiveTheSliceAndTheTotal() {
        for (String n : new String[] {"a", "b", "c", "d", "e"}) {
            dao.save(item(n, 1, null));
        }
        PageBean page = new PageBean();
        page.setPage(2);
        page.setRows(2);

        PageData<Item> data = dao.buildSelect().addSqlAndArgs(" WHERE status = ?", 1).addSqlAndArgs(" AND note = ?",
                (Object) null).addOrderBy("id", null, "ASC").queryPage(page);

        assertEquals(5, data.getTotalCount());
        assertEquals(Arrays.asList("c", "d"), names(data.getData()));
        assertEquals(5, dao.buildSelect().queryCount());
        assertEquals(5, dao.buildSQL("SELECT COUNT(1) FROM fw_dao_test").queryCount());
        assertEquals(1, dao.buildSQL("SELECT status FROM fw_dao_test GROUP BY status").queryCount());
        assertEquals(0, dao.buildSelect().addSql(" WHERE status = 3").queryPage(page).getTotalCount());
    }

    private static List<String> names(List<Item> items) {
        return items.stream().map(Item::getName).collect(Collectors.toList());
    }

    static class Config {
        @Bean
        DataSource dataSource() {
            return new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/gameplat", "gameplat", "gameplat");
        }

        @Bean
        JdbcTemplate jdbcTemplate(DataSource ds) {
            return new JdbcTemplate(ds);
        }
    }

    @Repository
    static class ItemDao extends MysqlBaseDaoImpl<Item, Long> {
        List<Item> byStatus(Integer status) {
            return buildSelect().addSql(" WHERE 1=1").addSqlAndArgs(" AND status = ?", status).addOrderBy("id", null, "ASC")
                    .queryList();
        }
    }

    /** The id is an int under the DAO's Long key, and the name property maps to column item_name. */
    @Table(name = "fw_dao_test")
    public static class Item implements Serializable {
        private int id;
        private String name;
        private Integer status;
        private String note;

        @Column(name = "id")
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Column(name = "item_name")
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Column(name = "status")
        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        @Column(name = "note")
        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
