/*
 * MyBatis executor plugin that stops query and update calls whose SQL leaves out the column
 * configured for the table it touches. setProperties parses the requiredTableColumns property into
 * a map from table to column. On each call, before the statement runs, intercept builds the bound
 * SQL, parses it with JSqlParser and dispatches by statement type. That gives a table name and a
 * text to search: the WHERE clause for select and update, the column list for insert. When the
 * table has a required column that the text lacks as a whole word, RequiredColumnException aborts
 * the call. Statement types it does not recognise pass through.
 */
package com.jd.common.orm.mybatis.plugin;

import com.jd.common.exception.RequiredColumnException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拦截数据库操作，检测是否包含必填字段
 */
@Intercepts({@Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
public class RequiredColumnCheckInterceptor implements Interceptor {

    private static final Logger logger = LoggerFactory.getLogger(RequiredColumnCheckInterceptor.class);

    // Kept from setProperties, but the checks read only requiredTableColumns.
    private Properties properties = null;

    /**
     * 必填字段列表
     */
    private Map<String, String> requiredTableColumns = new HashMap<>();

    // Positions in Invocation.getArgs. Both intercepted signatures put the MappedStatement first
    // and the parameter second, so the first two indexes hold for query and update alike.
    private static int MAPPED_STATEMENT_INDEX = 0;
    private static int PARAMETER_INDEX = 1;
    private static int ROWBOUNDS_INDEX = 2;
    private static int RESULT_HANDLER_INDEX = 3;

    // The check runs before invocation.proceed, so a failing check throws before anything reaches
    // the database.
    @Override
    public Object intercept(Invocation invocation) throws Throwable {

        //拦截sql并执行必填字段检查
        this.executeRequiredColumnCheck(invocation);

        //执行数据库操作
        return invocation.proceed();
    }

    @Override
    public Object plugin(Object o) {
        return Plugin.wrap(o, this);
    }

    @Override
    public void setProperties(Properties properties) {
        this.properties = properties;

        String requiredColumnsProp = properties.getProperty("requiredTableColumns");

        this.initRequiredTableColumns(requiredColumnsProp);
    }

    /**
     * 初始化成map
     * @param tableColumns
     */
    protected void initRequiredTableColumns(String tableColumns) {
        if(StringUtils.isBlank(tableColumns)) {
            logger.warn("initRequiredTableColumns: tableColumns is blank,return!");
            return;
        }

        logger.info("initRequiredTableColumns: tableColumns[" + tableColumns + "]");

        // Example: "t_order:user_id, t_log : org_id" yields t_order→user_id and t_log→org_id. Each
        // table keeps one column, and a table listed twice keeps the later one.
        String[] tableColumnsArr = tableColumns.split(",");
        for(String item : tableColumnsArr) {
            if(StringUtils.isBlank(item)) {
                continue;
            }
            // Entries that do not split into exactly two parts are skipped, such as "a", "a:b:c"
            // or "a:" (split drops the trailing empty part).
            String[] mapperArr = item.split(":");
            if(mapperArr == null || mapperArr.length != 2) {
                continue;
            }
            requiredTableColumns.put(mapperArr[0].trim(), mapperArr[1].trim());
            logger.info("initRequiredTableColumns: requiredTableColumns.put(" + mapperArr[0] + ","+mapperArr[1]+")");
        }
    }

    /**
     * 检测必填字段
     * @param invocation Invocation
     * @throws JSQLParserException JSQLParserException
     */
    protected void executeRequiredColumnCheck(Invocation invocation) throws JSQLParserException {
        Object [] args = invocation.getArgs();


        MappedStatement mappedStatement = (MappedStatement)args[MAPPED_STATEMENT_INDEX];
        // 获取参数对象，即 mapper 中 paramsType 的实例
        Object parameter = args[PARAMETER_INDEX];

        //SqlId
        String statementId = mappedStatement.getId();

        // Passing the real parameter resolves the dynamic SQL, so the check sees the final
        // statement text with its column names.
        BoundSql boundSql = mappedStatement.getBoundSql(parameter);

        //检查
        boolean isIntercept = this.isInterceptSql(boundSql.getSql());
        if(isIntercept) {
            throw new RequiredColumnException("statementId[" + statementId + "]数据库读写时，缺少必填字段！");
        }
    }

    /**
     * 检测是否包含必填字段
     * @param sql String
     * @return boolean
     * @throws JSQLParserException JSQLParserException
     */
    protected boolean isInterceptSql(String sql) throws JSQLParserException {
        // SQL the parser cannot read throws JSQLParserException, which leaves intercept and aborts
        // the call.
        Statement statement = CCJSqlParserUtil.parse(sql);
        if(statement instanceof Select) {
            //select语句
            Select selectStatement = (Select)statement;
            return this.isInterceptSelect(selectStatement);
        } else if (statement instanceof Update) {
            //update语句
            Update updateStatement = (Update)statement;
            return this.isInterceptUpdate(updateStatement);
        } else if (statement instanceof Insert) {
            //insert语句
            Insert insertStatement = (Insert)statement;
            return this.isInterceptInsert(insertStatement);
        }

        //不能识别，默认不拦截
        return false;
    }

    /**
     * 检测是否包含必填字段（select）
     * @param selectStatement Select
     * @return boolean
     */
    protected boolean isInterceptSelect(Select selectStatement) {
        SelectBody selectBody = selectStatement.getSelectBody();
        // Only a plain select whose FROM item is a table is checked; unions and a subquery in FROM
        // pass unchecked.
        if(selectBody instanceof PlainSelect && ((PlainSelect) selectBody).getFromItem() instanceof Table) {
            PlainSelect plainSelect = (PlainSelect) selectBody;
            //查询的表
            Table table = (Table)plainSelect.getFromItem();
            //查询的Where条件
            Expression where = plainSelect.getWhere();
            // A missing WHERE gives null text, which is intercepted whenever the table has a
            // required column.
            String whereSql =  (where == null ? null : where.toString());

            return this.isInterceptTableAndWhere(table.getName(), whereSql);
        }
        //不能识别，默认不拦截
        return false;
    }

    /**
     * 检测是否包含必填字段
     * @param updateStatement Update
     * @return boolean
     */
    protected boolean isInterceptUpdate(Update updateStatement) {
        // Only the first table of the update is checked.
        Table table = updateStatement.getTables().get(0);
        //查询的Where条件
        Expression where = updateStatement.getWhere();
        String whereSql =  (where == null ? null : where.toString());

        return this.isInterceptTableAndWhere(table.getName(), whereSql);
    }
    // Searches the column list in place of a WHERE clause: columns a and b become "a,b,", and the
    // whole-word match finds the required name there. An insert with no explicit column list
    // yields empty text and is intercepted if its table has a required column.
    protected boolean isInterceptInsert(Insert insertStatement) {
        Table table = insertStatement.getTable();
        List<Column>  table_column = insertStatement.getColumns();
        StringBuilder str_column = new StringBuilder();
        for(int i = 0; table_column != null && i < table_column.size(); ++i){
            str_column.append(String.valueOf(table_column.get(i))).append(",");
        }
        return this.isInterceptTableAndWhere(table.getName(), str_column.toString());
    }

    /**
     * 检测是否包含必填字段
     * @param tableName String表名
     * @param whereSql String查询条件
     * @return boolean
     */
    protected boolean isInterceptTableAndWhere(String tableName, String whereSql) {

        // The lookup is exact and case-sensitive, so a table written in a different case from the
        // configured key is not checked.
        String requiredColumns = requiredTableColumns.get(tableName);
        //表不包含必填字段
        if(StringUtils.isEmpty(requiredColumns)) {
            return false;
        }
        // The column must stand as a whole word: a longer column name that holds it does not count.
        //包含必填字段,成功
        if(!StringUtils.isEmpty(whereSql) && Pattern.compile("(?<!\\w)" + Pattern.quote(requiredColumns) + "(?!\\w)").matcher(whereSql).find()) {
            // Pattern.quote makes the configured column match literally. With user_id required,
            // "user_id = ?" and "a.user_id = ?" pass, while "old_user_id = ?" fails because '_'
            // counts as a word character.
            return false;
        }

        // Reached when the where text is empty or lacks the column as a whole word.
        logger.warn("isInterceptTableAndWhere: 表[" + tableName + "]没有字段["+requiredColumns+"],Where条件["+whereSql+"]");
        //不包含必填字段，拦截
        return true;
    }

}
