// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.core.StatementCreatorUtils;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.util.StringUtils;

/**
 * Base DAO over JdbcTemplate. The entity T carries {@code @Table} on the class and
 * {@code @Column}/{@code @Id} on public getters (inherited ones included); the id column defaults to "id".
 */
public abstract class MysqlBaseDaoImpl<T, PK extends Serializable> {

    private static final Map<Class<?>, EntityMeta> META = new ConcurrentHashMap<>();

    private static final Map<Class<?>, RowMapper<?>> MAPPERS = new ConcurrentHashMap<>();

    private static final Pattern PLAIN_COUNT = Pattern.compile("^\\s*select\\s+count\\s*\\(", Pattern.CASE_INSENSITIVE);

    private static final Pattern GROUP_OR_UNION = Pattern.compile("\\bgroup\\s+by\\b|\\bunion\\b", Pattern.CASE_INSENSITIVE);

    private static final Pattern SELECT = Pattern.compile("\\s*select\\s", Pattern.CASE_INSENSITIVE);

    private static final Pattern FROM = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE);

    private static final Pattern ORDER_BY = Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE);

    /** Words after which a query has another number of rows than its FROM clause gives, or no plain end. */
    private static final Pattern NOT_PLAIN_ROWS = Pattern.compile("\\b(distinct|distinctrow|group\\s+by|having|union|limit)\\b",
            Pattern.CASE_INSENSITIVE);

    private static final Pattern AGGREGATE = Pattern.compile("\\b(count|sum|avg|min|max|group_concat)\\s*\\(",
            Pattern.CASE_INSENSITIVE);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final Class<T> entityClass;

    private final Class<?> pkClass;

    private final EntityMeta meta;

    @SuppressWarnings("unchecked")
    public MysqlBaseDaoImpl() {
        Class<?>[] types = GenericTypeResolver.resolveTypeArguments(getClass(), MysqlBaseDaoImpl.class);
        entityClass = types == null ? null : (Class<T>) types[0];
        pkClass = types == null ? null : types[1];
        meta = entityClass == null ? null : META.computeIfAbsent(entityClass, EntityMeta::new);
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public String getTableName() {
        return meta == null ? null : meta.table;
    }

    public String getIdName() {
        return meta == null ? "id" : meta.idColumn;
    }

    public String getSqlSelectAll() {
        return "SELECT * FROM " + getTableName();
    }

    public SQLUtil buildSQL() {
        return new SQLUtil();
    }

    public SQLUtil buildSQL(String sql) {
        return new SQLUtil().addSql(sql);
    }

    public SQLUtil buildSelect() {
        return buildSQL(getSqlSelectAll());
    }

    public SQLUtil buildSelect(String... columns) {
        return buildSQL("SELECT " + String.join(",", columns) + " FROM " + getTableName());
    }

    public SQLUtil buildUpdate() {
        return buildSQL("UPDATE " + getTableName() + " SET ");
    }

    public DeleteUtil buildDelete() {
        DeleteUtil d = new DeleteUtil();
        d.addSql("DELETE FROM " + getTableName());
        return d;
    }

    /** Inserts the non-null columns; a null or 0 id is left to auto-increment and the generated key is set on t. */
    @SuppressWarnings("unchecked")
    public PK save(T t) throws DataAccessException {
        Object id = meta.getId(t);
        boolean generate = id == null || (id instanceof Number && ((Number) id).longValue() == 0 && pkClass != String.class);
        List<String> cols = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        meta.collect(t, !generate, cols, vals);
        String sql = insertSql(cols);
        if (!generate) {
            jdbcTemplate.update(sql, vals.toArray());
            return (PK) convert(id, pkClass);
        }
        KeyHolder keys = new GeneratedKeyHolder();
        jdbcTemplate.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < vals.size(); i++) {
                StatementCreatorUtils.setParameterValue(ps, i + 1, SqlTypeValue.TYPE_UNKNOWN, vals.get(i));
            }
            return ps;
        }, keys);
        Object key = keys.getKeyList().isEmpty() ? null : keys.getKeyList().get(0).values().stream().findFirst().orElse(null);
        if (key == null) {
            return null;
        }
        meta.setId(t, key);
        return (PK) convert(key, pkClass);
    }

    /** Inserts the non-null columns, the given id included, without reading a key back. */
    public void saveNoGenerated(T t) throws DataAccessException {
        List<String> cols = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        meta.collect(t, true, cols, vals);
        jdbcTemplate.update(insertSql(cols), vals.toArray());
    }

    private String insertSql(List<String> cols) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < cols.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return "INSERT INTO " + getTableName() + " (" + String.join(",", cols) + ") VALUES (" + marks + ")";
    }

    /** Updates the row with t's id, writing only the columns whose value is not null. */
    public void updateObject(T t) throws SQLException {
        Object id = meta.getId(t);
        if (id == null) {
            throw new SQLException("updateObject on " + getTableName() + " without an id");
        }
        List<String> cols = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        meta.collect(t, false, cols, vals);
        if (cols.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(getTableName()).append(" SET ");
        for (int i = 0; i < cols.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(cols.get(i)).append("=?");
        }
        sql.append(" WHERE ").append(getIdName()).append("=?");
        vals.add(id);
        jdbcTemplate.update(sql.toString(), vals.toArray());
    }

    public int updateField(String fieldName, Object val, PK id) throws DataAccessException {
        return jdbcTemplate.update("UPDATE " + getTableName() + " SET " + fieldName + "=? WHERE " + getIdName() + "=?", val, id);
    }

    public void update(String sql) {
        jdbcTemplate.update(sql);
    }

    /** Sends the statements in order as one JDBC batch on one connection. */
    public int[] batchUpdate(String... sqls) {
        if (sqls == null || sqls.length == 0) {
            return new int[0];
        }
        return jdbcTemplate.batchUpdate(sqls);
    }

    public int[] batchUpdate(String sql, List<Object[]> args) {
        if (args == null || args.isEmpty()) {
            return new int[0];
        }
        return jdbcTemplate.batchUpdate(sql, args);
    }

    public T get(PK id) {
        return buildSelect().addSql(" WHERE " + getIdName() + "=?").addArg(id).queryOne();
    }

    public List<T> getByIds(List<PK> ids) throws DataAccessException {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        return buildSelect().addSqlIn(" WHERE " + getIdName() + " IN ", ids).queryList();
    }

    public List<T> queryAll() throws DataAccessException {
        return buildSelect().queryList();
    }

    public int delete(PK idVal) throws DataAccessException {
        return jdbcTemplate.update("DELETE FROM " + getTableName() + " WHERE " + getIdName() + "=?", idVal);
    }

    public int deleteAll() throws DataAccessException {
        return jdbcTemplate.update("DELETE FROM " + getTableName());
    }

    public int deleteByFieldName(String fieldName, Object val) throws DataAccessException {
        return jdbcTemplate.update("DELETE FROM " + getTableName() + " WHERE " + fieldName + "=?", val);
    }

    public List<T> getByFieldName(String fieldName, Object val) {
        return buildSelect().addSql(" WHERE " + fieldName + "=?").addArg(val).queryList();
    }

    public T getObjectByFieldName(String fieldName, Object val) {
        return buildSelect().addSql(" WHERE " + fieldName + "=?").addArg(val).queryOne();
    }

    public List<T> getByFieldIn(String fieldName, List<?> vals) {
        if (vals == null || vals.isEmpty()) {
            return new ArrayList<>();
        }
        return buildSelect().addSqlIn(" WHERE " + fieldName + " IN ", vals).queryList();
    }

    public PageData<T> getByFieldIn(String fieldName, List<?> vals, PageBean page) {
        if (vals == null || vals.isEmpty()) {
            return new PageData<>(new ArrayList<>(), 0);
        }
        return buildSelect().addSqlIn(" WHERE " + fieldName + " IN ", vals).queryPage(page);
    }

    /** Rows whose columns equal every non-null column value of the example. */
    public List<T> getByExample(T example) {
        return exampleSql(example).queryList();
    }

    public PageData<T> getByExample(T example, PageBean page) {
        return exampleSql(example).queryPage(page);
    }

    private SQLUtil exampleSql(T example) {
        List<String> cols = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        meta.collect(example, true, cols, vals);
        SQLUtil sql = buildSelect().addSql(" WHERE 1=1");
        for (int i = 0; i < cols.size(); i++) {
            sql.addSql(" AND " + cols.get(i) + "=?").addArg(vals.get(i));
        }
        return sql;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || type == null || type.isInstance(value)) {
            return value;
        }
        return DefaultConversionService.getSharedInstance().convert(value, type);
    }

    @SuppressWarnings("unchecked")
    private static <E> RowMapper<E> mapper(Class<E> c) {
        return (RowMapper<E>) MAPPERS.computeIfAbsent(c, k -> {
            if (Map.class.isAssignableFrom(k)) {
                return new ColumnMapRowMapper();
            }
            if (BeanUtils.isSimpleValueType(k)) {
                return new SingleColumnRowMapper<>(k);
            }
            return new ColumnBeanRowMapper<>(k);
        });
    }

    /** A builder of one SQL statement and its bind values, run against this DAO's JdbcTemplate. */
    public class SQLUtil {

        private final StringBuilder sql = new StringBuilder();

        private final List<Object> args = new ArrayList<>();

        /**
         * Appends a fragment. A fragment that starts with a letter right after non-blank text gets a space
         * before it ("1=1" + "ORDER BY"); any other fragment is appended as it is (table + "_3").
         */
        public SQLUtil addSql(String s) {
            if (s == null || s.isEmpty()) {
                return this;
            }
            if (sql.length() > 0 && !Character.isWhitespace(sql.charAt(sql.length() - 1))
                    && Character.isLetter(s.charAt(0))) {
                sql.append(' ');
            }
            sql.append(s);
            return this;
        }

        public SQLUtil addSql(String s, boolean cond) {
            return cond ? addSql(s) : this;
        }

        /** Appends the fragment and binds its values, but only when none of them is null. */
        public SQLUtil addSqlAndArgs(String s, Object... vals) {
            if (vals == null) {
                return this;
            }
            for (Object v : vals) {
                if (v == null) {
                    return this;
                }
            }
            addSql(s);
            Collections.addAll(args, vals);
            return this;
        }

        public SQLUtil addSqlAndArgsList(String s, List<?> vals) {
            addSql(s);
            if (vals != null) {
                args.addAll(vals);
            }
            return this;
        }

        /** Appends {@code prefix(?,?,...)} with one value per element; nothing when vals is null or empty. */
        public SQLUtil addSqlIn(String prefix, Collection<?> vals) {
            if (vals == null || vals.isEmpty()) {
                return this;
            }
            StringBuilder in = new StringBuilder(prefix == null ? "" : prefix).append('(');
            int i = 0;
            for (Object v : vals) {
                in.append(i++ == 0 ? "?" : ",?");
                args.add(v);
            }
            return addSql(in.append(')').toString());
        }

        public SQLUtil addSqlLikeAll(String s, String val) {
            return StringUtils.hasText(val) ? addSqlAndArgs(s, "%" + val + "%") : this;
        }

        public SQLUtil addSqlLikeRight(String s, String val) {
            return StringUtils.hasText(val) ? addSqlAndArgs(s, val + "%") : this;
        }

        /** A null fuzzy flag (callers pass an unset Boolean) compares for equality. */
        public SQLUtil addSqlLikeOrEqualAll(String column, String val, Boolean fuzzy) {
            if (!StringUtils.hasText(val)) {
                return this;
            }
            return Boolean.TRUE.equals(fuzzy) ? addSqlAndArgs(column + " LIKE ?", "%" + val + "%") : addSqlAndArgs(column + " = ?", val);
        }

        public SQLUtil addArg(Object v) {
            args.add(v);
            return this;
        }

        public SQLUtil addArgs(Object... vals) {
            if (vals != null) {
                Collections.addAll(args, vals);
            }
            return this;
        }

        /** {@code ORDER BY col dir}, with defaultCol when col is blank. */
        public SQLUtil addOrderBy(String defaultCol, String col, String dir) {
            String c = StringUtils.hasText(col) ? col : defaultCol;
            if (!StringUtils.hasText(c)) {
                return this;
            }
            return addSql(" ORDER BY " + c.trim() + (StringUtils.hasText(dir) ? " " + dir.trim() : ""));
        }

        public String getSQL() {
            return sql.toString();
        }

        public Object[] getArgs() {
            return args.toArray();
        }

        public int execSQL() {
            return jdbcTemplate.update(getSQL(), getArgs());
        }

        public List<T> queryList() {
            return queryList(entityClass);
        }

        public <E> List<E> queryList(Class<E> c) {
            return jdbcTemplate.query(getSQL(), mapper(c), getArgs());
        }

        /** The first row, or null when there is none. */
        public T queryOne() {
            return first(mapper(entityClass));
        }

        /** The first column of the first row, or null when there is no row. */
        public <E> E queryColVal(Class<E> c) {
            return first(new SingleColumnRowMapper<>(c));
        }

        /** Every row through the mapper. */
        public <R> List<R> queryRowVal(RowMapper<R> m) {
            return jdbcTemplate.query(getSQL(), m, getArgs());
        }

        private <R> R first(RowMapper<R> m) {
            return jdbcTemplate.query(getSQL(), rs -> rs.next() ? m.mapRow(rs, 0) : null, getArgs());
        }

        /**
         * The number of rows the query gives. SQL that is itself a plain {@code SELECT COUNT(..)} (no GROUP BY
         * or UNION outside parentheses) is run as it is; any other query is counted by {@link #queryTotal}.
         */
        public int queryCount() {
            String s = getSQL();
            String top = topLevel(s);
            if (PLAIN_COUNT.matcher(top).find() && !GROUP_OR_UNION.matcher(top).find()) {
                Number n = queryColVal(Long.class);
                return n == null ? 0 : n.intValue();
            }
            return queryTotal(s, getArgs());
        }

        /** The number of rows that sql gives, counted as {@link #countSql} writes it. */
        public int queryTotal(String sql, Object[] args) {
            Long n = jdbcTemplate.queryForObject(countSql(sql), Long.class, args);
            return n == null ? 0 : n.intValue();
        }

        public PageData<T> queryPage(PageBean page) {
            return queryPage(page, entityClass);
        }

        /** Counts the rows, then reads the page with LIMIT; no page query when the count is 0. */
        public <E> PageData<E> queryPage(PageBean page, Class<E> c) {
            return page(queryTotal(getSQL(), getArgs()), page, c);
        }

        /** Like queryPage, but the total is the single value that totalSql gives. */
        public <E> PageData<E> queryPageUnion(SQLUtil totalSql, PageBean page, Class<E> c) {
            Number n = totalSql.queryColVal(Long.class);
            return page(n == null ? 0 : n.intValue(), page, c);
        }

        private <E> PageData<E> page(int total, PageBean page, Class<E> c) {
            PageBean p = page == null ? new PageBean() : page;
            List<E> data = total > 0
                    ? jdbcTemplate.query(getSQL() + " LIMIT " + p.getStart() + "," + p.getRows(), mapper(c), getArgs())
                    : new ArrayList<>();
            return new PageData<>(data, total);
        }
    }

    /**
     * The count of a page query. A plain one (no DISTINCT, GROUP BY, HAVING, UNION or LIMIT, and no aggregate or
     * parameter in its select list, outside parentheses) is counted over its own FROM clause, less a trailing
     * ORDER BY: {@code SELECT COUNT(1) FROM ...}, so that a select list that names a column twice (a {@code *} over a
     * join) counts too. Any other is counted as {@code SELECT COUNT(1) FROM (sql) t}.
     */
    private static String countSql(String sql) {
        String top = topLevel(sql);
        Matcher from = FROM.matcher(top);
        if (!SELECT.matcher(top).lookingAt() || !from.find() || NOT_PLAIN_ROWS.matcher(top).find()
                || AGGREGATE.matcher(top.substring(0, from.start())).find() || sql.lastIndexOf('?', from.start()) >= 0) {
            return "SELECT COUNT(1) FROM (" + sql + ") t";
        }
        Matcher order = ORDER_BY.matcher(top);
        int end = order.find(from.end()) && sql.indexOf('?', order.start()) < 0 ? order.start() : sql.length();
        return "SELECT COUNT(1) " + sql.substring(from.start(), end);
    }

    /** sql with all that stands inside parentheses, quotes or backticks blanked out; positions are kept. */
    private static String topLevel(String sql) {
        char[] c = sql.toCharArray();
        int depth = 0;
        char quote = 0;
        for (int i = 0; i < c.length; i++) {
            char ch = c[i];
            if (quote != 0) {
                c[i] = ' ';
                if (ch == '\\' && quote != '`' && i + 1 < c.length) {
                    c[++i] = ' ';
                } else if (ch == quote) {
                    quote = 0;
                }
            } else if (ch == '\'' || ch == '"' || ch == '`') {
                quote = ch;
                c[i] = ' ';
            } else if (ch == '(') {
                c[i] = depth++ > 0 ? ' ' : ch;
            } else if (ch == ')') {
                c[i] = --depth > 0 ? ' ' : ch;
            } else if (depth > 0) {
                c[i] = ' ';
            }
        }
        return new String(c);
    }

    public class DeleteUtil extends SQLUtil {
    }

    /** Table, columns and id of an entity class, read from its annotated getters. */
    private static final class EntityMeta {

        final String table;

        final Map<String, Method> getters = new LinkedHashMap<>();

        String idColumn = "id";

        Method idGetter;

        Method idSetter;

        EntityMeta(Class<?> c) {
            Table t = null;
            for (Class<?> k = c; k != null && t == null; k = k.getSuperclass()) {
                t = k.getAnnotation(Table.class);
            }
            table = t == null ? null : t.name();
            for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(c)) {
                Method g = pd.getReadMethod();
                if (g == null) {
                    continue;
                }
                Column col = g.getAnnotation(Column.class);
                if (g.isAnnotationPresent(Id.class)) {
                    idColumn = col != null && !col.name().isEmpty() ? col.name() : pd.getName();
                    idGetter = g;
                    idSetter = pd.getWriteMethod();
                }
                if (col != null) {
                    getters.put(col.name().isEmpty() ? pd.getName() : col.name(), g);
                }
            }
            if (idGetter == null) {
                for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(c)) {
                    Method g = pd.getReadMethod();
                    Column col = g == null ? null : g.getAnnotation(Column.class);
                    if (g != null && ("id".equalsIgnoreCase(col != null ? col.name() : null)
                            || (col == null && "id".equals(pd.getName())))) {
                        idColumn = col != null ? col.name() : "id";
                        idGetter = g;
                        idSetter = pd.getWriteMethod();
                        break;
                    }
                }
            }
        }

        Object getId(Object o) {
            return idGetter == null ? null : invoke(idGetter, o);
        }

        void setId(Object o, Object key) {
            if (idSetter != null) {
                try {
                    idSetter.invoke(o, convert(key, idSetter.getParameterTypes()[0]));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /** The columns with a non-null value, the id column only when withId. */
        void collect(Object o, boolean withId, List<String> cols, List<Object> vals) {
            for (Map.Entry<String, Method> e : getters.entrySet()) {
                if (!withId && e.getValue().equals(idGetter)) {
                    continue;
                }
                Object v = invoke(e.getValue(), o);
                if (v != null) {
                    cols.add(e.getKey());
                    vals.add(v);
                }
            }
        }

        private static Object invoke(Method m, Object o) {
            try {
                return m.invoke(o);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * BeanPropertyRowMapper (case-insensitive, snake_case to camelCase, NULL gives a primitive's default) that
     * also maps a column by the {@code @Column} name on a getter.
     */
    private static final class ColumnBeanRowMapper<E> extends BeanPropertyRowMapper<E> {

        private final Map<String, String> columnToProperty = new HashMap<>();

        private final Set<String> properties = new HashSet<>();

        ColumnBeanRowMapper(Class<E> c) {
            for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(c)) {
                properties.add(pd.getName().toLowerCase(Locale.US));
                Column col = pd.getReadMethod() == null ? null : pd.getReadMethod().getAnnotation(Column.class);
                if (col != null && !col.name().isEmpty()) {
                    columnToProperty.put(col.name().toLowerCase(Locale.US), pd.getName().toLowerCase(Locale.US));
                }
            }
            setPrimitivesDefaultedForNullValue(true);
            setMappedClass(c);
        }

        @Override
        protected String lowerCaseName(String name) {
            String lower = name.toLowerCase(Locale.US);
            if (properties.contains(lower)) {
                return lower;
            }
            return columnToProperty.getOrDefault(lower, lower);
        }
    }
}
