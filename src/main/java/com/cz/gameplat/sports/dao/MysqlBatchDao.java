/*
 * Base class for batch writes to match and result tables. The constructor reflects over the entity
 * type's @Column getters once and derives every SQL template from them. The same getter list, in
 * the same order, later turns entities into argument arrays, literal INSERT statements or UPDATEs
 * that set only the changed columns. batchSave drives the main path: it copies incoming rows into
 * a temporary copy of the table, updates matching gids in the real table from it, inserts the
 * listed new gids and deletes the listed stale ones.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.persistence.Column;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.InvalidDataAccessResourceUsageException;

public abstract class MysqlBatchDao<T, FK extends Serializable> extends MysqlBaseDaoImpl<T, FK> {
  private Logger logger = Logger.getLogger(getClass());

  /**
   * The doubled single quotes emit literal quotes, so formatted dates come out already quoted for
   * SQL. SimpleDateFormat is not thread-safe, which is why makeSqlVal locks on it.
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("''yyyy-MM-dd HH:mm:ss''");

  @Resource
  OrdersDao ordersDao;
  
  @Resource
  OrdersChuanDao ordersChuanDao;

  /**
   * 从临时表替换写入正式表的SQL
   */
  protected String sqlReplaceInto;

  /**
   * Parameterised REPLACE whose ${TEMP_TABLE_NAME} placeholder is left unsubstituted in this
   * class.
   */
  protected String sqlInsertTmp;

  /**
   * Holds one %s slot per column, filled with literal values by makeInsertSql.
   */
  private String sqlInsertInto;

  /**
   * Parameterised INSERT into tmp_<table>, which batchSave uses for its batch copy.
   */
  private String sqlTmpInsertIntoSql;

  /**
   * 将临时表中指定gid的数据新增到正式表
   */
  private String sqlTmpInsertIntoMatchTable;

  /**
   * 用临时表数据更新正式表中相同gid的数据
   */
  private String sqlTmpUpdateIntoMatchTable;

  /**
   * 数据值获取方法
   */
  protected List<Method> dataValueMethodList = new ArrayList<>();

  /**
   * A subclass whose direct superclass is not written with type arguments makes the
   * ParameterizedType cast fail here with a ClassCastException.
   */
  public MysqlBatchDao() throws DataAccessException {
    // 使用Class.getGenericSuperclass得到直接父类。
    // 当系统实例化T的子类时，子类指定确定的类型
    Class<T> clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
        .getActualTypeArguments()[0];

    // getMethods returns public methods, including inherited ones, in no fixed order. That order
    // is kept in dataValueMethodList and becomes the column order of every template built below,
    // so values always line up with columns.
    Method[] methods = clazz.getMethods();
    StringBuffer columnNamesBuffer = new StringBuffer();
    StringBuffer insertValueHolderBuffer = new StringBuffer();
    StringBuffer insertValueHolderBuffer2 = new StringBuffer();
    StringBuffer updateValueHolderBuffer = new StringBuffer();
    for (Method method : methods) {
      Column column = method.getAnnotation(Column.class);
      if (column != null) {
        dataValueMethodList.add(method);
        columnNamesBuffer.append(column.name()).append(",");
        insertValueHolderBuffer.append("?,");
        insertValueHolderBuffer2.append("%s,");
        // Each column adds a SET pair for the join update, such as org.gid=tmp.gid.
        updateValueHolderBuffer.append(String.format("org.%s=tmp.%s,", column.name(), column.name()));
      }
    }
    // Without annotated getters no valid SQL can be built, so construction fails.
    if (dataValueMethodList.size() == 0) {
      throw new InvalidDataAccessResourceUsageException(
          "build sql for " + clazz.toString() + " fail!");
    }
    // Trims the trailing comma. For columns a and b this gives "a,b", "?,?" and "%s,%s".
    String columnNames = columnNamesBuffer.substring(0, columnNamesBuffer.length() - 1);
    String insertValueHolder =
            insertValueHolderBuffer.substring(0, insertValueHolderBuffer.length() - 1);
    String insertValueHolder2 =
            insertValueHolderBuffer2.substring(0, insertValueHolderBuffer2.length() - 1);
    String updateValue = updateValueHolderBuffer.substring(0, updateValueHolderBuffer.length() - 1);

    // The two result tables use a fixed column list instead of the reflected one.
    if (getTableName().equals("ft_result")) {
      sqlReplaceInto =
          "REPLACE INTO ft_result(league,gid,team_h,team_c,h_full,c_full,h_half,c_half,h_full_str,c_full_str,h_half_str,c_half_str,game_date,result_type,update_date,entrytype)"
              + " select league,gid,team_h,team_c,h_full,c_full,h_half,c_half,h_full_str,c_full_str,h_half_str,c_half_str,game_date,result_type,update_date,entrytype"
              + " FROM ${TEMP_TABLE_NAME}";
    } else if (getTableName().equals("bk_result")) {
      sqlReplaceInto =
          "REPLACE INTO bk_result(league,gid,team_h,team_c,game_date,result_type,update_date,h_first,h_second,h_half,h_third,h_forth,h_next,h_delay,h_full,c_first,c_second,c_half,c_third,c_forth,c_next,c_delay,c_full,h_first_str,h_second_str,h_half_str,h_third_str,h_forth_str,h_next_str,h_delay_str,h_full_str,c_first_str,c_second_str,c_half_str,c_third_str,c_forth_str,c_next_str,c_delay_str,c_full_str,entryType)"
              + " select league,gid,team_h,team_c,game_date,result_type,update_date,h_first,h_second,h_half,h_third,h_forth,h_next,h_delay,h_full,c_first,c_second,c_half,c_third,c_forth,c_next,c_delay,c_full,h_first_str,h_second_str,h_half_str,h_third_str,h_forth_str,h_next_str,h_delay_str,h_full_str,c_first_str,c_second_str,c_half_str,c_third_str,c_forth_str,c_next_str,c_delay_str,c_full_str,entryType"
              + " FROM ${TEMP_TABLE_NAME}";
    } else {
      sqlReplaceInto = "REPLACE INTO " + getTableName() + "(" + columnNames + ")" + " SELECT "
          + columnNames + " FROM ${TEMP_TABLE_NAME}";
    }
    sqlInsertTmp = "REPLACE INTO ${TEMP_TABLE_NAME}(" + columnNames + ")" + " VALUES ("
        + insertValueHolder + ")";

    sqlInsertInto = "INSERT INTO " + getTableName() + "(" + columnNames + ")" + " VALUES ("
        + insertValueHolder2 + ")";

    sqlTmpInsertIntoSql = "INSERT INTO tmp_" + getTableName() + "(" + columnNames + ")"
        + " VALUES (" + insertValueHolder + ")";

    // The %s is left for the comma-joined gid list that batchSave formats in.
    sqlTmpInsertIntoMatchTable = "INSERT INTO " + getTableName() + "(" + columnNames + ")"
        + " SELECT " + columnNames + " FROM tmp_" + getTableName() + " WHERE gid in (%s)";

    // Joins tmp_ and the real table on gid and copies every column, so only gids present in both
    // tables change.
    sqlTmpUpdateIntoMatchTable = String.format(
        "UPDATE tmp_%s tmp, %s org SET %s WHERE org.gid=tmp.gid", getTableName(), getTableName(),
        updateValue);
  }

  /**
   * Sets SortOrder on every row with gid above 0. For size 5 this gives 1000+(5+1) = 1006.
   */
  public void dataSort(String type, int size) {
    buildSQL(" update " + type + " set   SortOrder= 1000+(?+1)  where gid>0").addArg(size)
        .execSQL();

  }

  public int executeSql(String sql) {
    return buildSQL(sql).execSQL();
  }

  /**
   * bk_rb_re and ft_rb_re drop rows whose LastUpdate is more than two minutes old. bk_ft_all and
   * ft_ft_r drop rows six or more days old. Any other name does nothing.
   */
  public void clearNoUseData(String type) {
    if (type.equals("bk_rb_re")) {
      buildSQL(" delete from bk_rb_re where LastUpdate < now() - interval 2 minute ").execSQL();

    } else if (type.equals("ft_rb_re")) {

      buildSQL(" delete from ft_rb_re where LastUpdate  < now() - interval 2 minute ").execSQL();
    } else if (type.equals("bk_ft_all")) {

      buildSQL(" delete from bk_ft_all where datetime <= now()  - interval 6 day ").execSQL();
    } else if (type.equals("ft_ft_r")) {

      buildSQL(" delete from ft_ft_r where datetime <= now()  - interval 6 day").execSQL();
    }
  }

  /**
   * Builds the positional argument array in dataValueMethodList order. Reflection failures are
   * rethrown unchecked.
   */
  public Object[] dataCovert(T data, String type) {
    try {
      Object[] values = new Object[dataValueMethodList.size()];
      for (int i = 0; i < values.length; i++) {

        // 赛果表不写入id值
        if ((type.equals("ft_result") || type.equals("bk_result"))
            && dataValueMethodList.get(i).getName().equals("getId")) {
          values[i] = null;
        } else {
          values[i] = dataValueMethodList.get(i).invoke(data);

        }

      }
      return values;
    } catch (IllegalAccessException | InvocationTargetException e) {
      throw new RuntimeException(e);
    }

  }

  protected abstract String makeTempTableSql(String tableName);

  /**
   * Deletes all rows, since no condition is added to buildDelete here.
   */
  public void clearData() {
    this.buildDelete().execSQL();
  }

  /**
   * Renders each getter value as a SQL literal and fills sqlInsertInto's %s slots in order,
   * producing a statement with no bind arguments.
   */
  public String makeInsertSql(T data) {
    try {
      String[] argms = new String[dataValueMethodList.size()];
      for (int i = 0; i < argms.length; i++) {
        Method method = dataValueMethodList.get(i);

        Object newVal = method.invoke(data);
        argms[i] = makeSqlVal(newVal);
      }
      return String.format(sqlInsertInto, argms);
    } catch (IllegalAccessException | InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * null becomes NULL, strings are quoted after escapeSql, dates use the quoted pattern under a
   * lock, and anything else uses String.valueOf. For example, 5 gives 5 and O'Neil gives
   * 'O''Neil'.
   */
  private String makeSqlVal(Object val) {
    if (val == null) {
      return "NULL";
    } else if (val instanceof String) {
      return "'" + StringEscapeUtils.escapeSql((String) val) + "'";
    } else if (val instanceof Date) {
      synchronized (dateFormat) {
        return dateFormat.format((Date) val);
      }
    } else {
      return String.valueOf(val);
    }
  }

  /**
   * Only columns whose values differ go into SET, and LastUpdate is not skipped here. It returns
   * null when nothing differs; for example, a changed h_full alone yields UPDATE <table> SET
   * h_full=2 WHERE gid=7.
   */
  public String makeUpdateDataDiffValueSql(Object newData, Object oldData, Long gid) {
    try {
      List<String> updateSetList = new ArrayList<>();
      for (Method method : dataValueMethodList) {
        Object newVal = method.invoke(newData);
        Object oldVal = method.invoke(oldData);
        if (!Objects.equals(newVal, oldVal)) {
          Column column = method.getAnnotation(Column.class);
          updateSetList.add(String.format("%s=%s", column.name(), makeSqlVal(newVal)));
        }
      }
      if (updateSetList.size() == 0) {
        return null;
      }
      String sql = String.format("UPDATE %s SET %s WHERE gid=%d", getTableName(),
          String.join(",", updateSetList), gid);
      updateSetList.clear();
      updateSetList = null;
      return sql;
    } catch (IllegalAccessException | InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * 判断两个实例中的column值是否相等（忽略LastUpdate）
   */
  public boolean isDataValEqual(Object newData, Object oldData) {
    // Stops at the first differing getter. The column-name test ignores case, so lastupdate is
    // skipped too.
    try {
      for (Method method : dataValueMethodList) {
        Object newVal = method.invoke(newData);
        Object oldVal = method.invoke(oldData);
        if (!Objects.equals(newVal, oldVal)) {
          Column column = method.getAnnotation(Column.class);
          if (!"LastUpdate".equalsIgnoreCase(column.name())) {
            return false;
          }
        }
      }
    } catch (IllegalAccessException | InvocationTargetException e) {
      throw new RuntimeException(e);
    }
    return true;
  }

  /**
   * 生成删除赛事的SQL
   */
  public String makeDeleteMatchSql(List<String> gidList) {
    // A null or empty list gives null rather than an empty IN (). Gids are joined exactly as
    // given.
    if (CollectionUtils.isEmpty(gidList)) {
      return null;
    }
    return String.format("DELETE FROM %s WHERE gid IN (%s)", getTableName(),
        String.join(",", gidList));
  }

  /**
   * 批量保存赛事数据（经临时表更新、新增，并删除多余数据）
   */
  public void batchSave(List newList, List<String> insertGids, List<String> deleteGids) {
    // 有赛事全部删除的的情况，只需要操作删除
    if (CollectionUtils.isNotEmpty(newList)) {
      // 创建临时表
      executeSql(String.format("DROP TABLE IF EXISTS tmp_%s", getTableName()));
      // The temporary table copies the real table's structure. Dropping it first clears any rows
      // left by an earlier call on the same connection.
      executeSql(String.format("CREATE TEMPORARY TABLE tmp_%s LIKE %s", getTableName(), getTableName()));

      // 新增数据到临时表
      List<Object[]> dataList = new ArrayList<>();
      for (Object obj : newList) {
        // "tt" is not one of the result table names, so getId values are kept.
        dataList.add(dataCovert((T) obj, "tt"));
      }

      batchUpdate(sqlTmpInsertIntoSql, dataList);

      // 更新数据到正式表
      executeSql(sqlTmpUpdateIntoMatchTable);

      // 新增本次赛事新增的数据到正式表
      if (CollectionUtils.isNotEmpty(insertGids)) {
        // Only gids in insertGids are copied; a new row missing from that list stays in the
        // temporary table only.
        String gids = String.join(",", insertGids);
        executeSql(String.format(sqlTmpInsertIntoMatchTable, gids));
      }
    }

    // 删除多余的数据
    if (CollectionUtils.isNotEmpty(deleteGids)) {
      // Runs after the insert, so a gid listed in both insertGids and deleteGids ends up removed.
      executeSql(String.format("DELETE FROM %s WHERE gid IN (%s)", getTableName(), String.join(",", deleteGids)));
    }
  }

  /**
   * 查询数据条数
   */
  public int queryMatchDataCount() {
    // Counts every row of the table, with no filter.
    return getJdbcTemplate().queryForObject(String.format("SELECT COUNT(1) FROM %s", this.getTableName()), int.class);
  }
  
  /**
   * 查询表中所有数据
   */
  public List<T> queryAllMatch() {
    return buildSelect().queryList();
  }
}
