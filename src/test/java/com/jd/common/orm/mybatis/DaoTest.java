/*
 * Tests the MyBatis DAO classes against H2 databases built by session, which fills a users table
 * with two rows named after the database and loads the mapper files user.xml and UserDao.xml. The
 * tests cover the plain SqlSessionDao, the routing DAO that picks a session from
 * DataSourceContext, counting through PageHelper, proxies built from @Statement interfaces, and
 * the interceptor that refuses SQL lacking a required column. tearDown clears DataSourceContext so
 * a data source name set in one test does not reach the next.
 */
package com.jd.common.orm.mybatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.github.pagehelper.PageInterceptor;
import com.jd.common.annotation.Statement;
import com.jd.common.exception.RequiredColumnException;
import com.jd.common.orm.mybatis.plugin.RequiredColumnCheckInterceptor;
import com.jd.common.sql.context.DataSourceContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.After;
import org.junit.Test;

public class DaoTest {

    public interface UserDao {
        @Statement(type = "selectOne")
        String selectName(int id);

        @Statement(namespace = "user", sqlId = "selectNames", type = "selectList")
        List<String> names();

        @Statement(namespace = "user", sqlId = "count", type = "selectCount")
        int count();

        /**
         * argsIndex = 1 passes the map, not the leading String, as the statement parameter.
         */
        @Statement(namespace = "user", type = "insert", argsIndex = 1)
        int insert(String ignored, Map<String, Object> user);

        String plain();
    }

    private static SqlSession session(String db, Interceptor... plugins) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes,
        // so the data source below sees the same tables and rows.
        String url = "jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1";
        try (Connection connection = DriverManager.getConnection(url)) {
            // drop all objects resets the schema, so a database name used again by a later call
            // starts over.
            connection.createStatement().execute("drop all objects;"
                    + "create table users (id int primary key, name varchar(20), tenant_id int);"
                    + "create table other (id int)");
            // The names are db + "-1" and db + "-2", so each result shows which database answered.
            // Both rows have tenant_id 1.
            PreparedStatement insert = connection.prepareStatement("insert into users values (?, ?, 1), (?, ?, 1)");
            insert.setInt(1, 1);
            insert.setString(2, db + "-1");
            insert.setInt(3, 2);
            insert.setString(4, db + "-2");
            insert.execute();
        }
        Configuration configuration = new Configuration(new Environment(db, new JdbcTransactionFactory(),
                new UnpooledDataSource("org.h2.Driver", url, null, null)));
        for (Interceptor plugin : plugins) {
            configuration.addInterceptor(plugin);
        }
        for (String mapper : new String[] {"mapper/user.xml", "mapper/UserDao.xml"}) {
            new XMLMapperBuilder(Resources.getResourceAsStream(mapper), configuration, mapper,
                    configuration.getSqlFragments()).parse();
        }
        // openSession(true) opens an auto-commit session, so inserts and updates need no commit.
        return new SqlSessionFactoryBuilder().build(configuration).openSession(true);
    }

    /**
     * tenantId may be null, to build a row with no tenant.
     */
    private static Map<String, Object> user(int id, String name, Integer tenantId) {
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("id", id);
        user.put("name", name);
        user.put("tenantId", tenantId);
        return user;
    }

    @After
    public void tearDown() {
        DataSourceContext.setDataSource(null);
    }

    @Test
    public void sqlSessionDaoRunsItsStatements() throws Exception {
        SqlSessionDao dao = new SqlSessionDao();
        dao.setSqlSession(session("plain"));
        // Inserting id 3 makes three rows, so selectCount gives 3. After the delete, only the two
        // setup rows are left to list.
        assertEquals(1, dao.insert("user.insert", user(3, "c", 1)));
        assertEquals(1, dao.update("user.update", user(3, "cc", 1)));
        assertEquals("cc", dao.selectOne("user.selectName", 3));
        assertEquals(3, dao.selectCount("user.count", null));
        assertEquals(1, dao.delete("user.delete", 3));
        assertEquals(Arrays.asList("plain-1", "plain-2"), dao.selectList("user.selectNames", null));
    }

    @Test
    public void routingDaoFollowsTheDataSourceContext() throws Exception {
        RoutingSqlSessionDao dao = new RoutingSqlSessionDao();
        dao.setSqlSession(session("main"));
        Map<String, SqlSession> targets = new HashMap<String, SqlSession>();
        targets.put("db2", session("db2"));
        dao.setTargetSqlSessions(targets);
        // With no data source in the context, the default session answers with "main-1". The name
        // "db2" routes to the session in the targets map.
        assertEquals("main-1", dao.selectOne("user.selectName", 1));
        DataSourceContext.setDataSource("db2");
        assertEquals("db2-1", dao.selectOne("user.selectName", 1));
        // With setDisable(true), the context is ignored and the default session is used.
        dao.setDisable(true);
        assertEquals("main-1", dao.selectOne("user.selectName", 1));
        dao.setDisable(false);
        // A name missing from the targets map raises IllegalStateException, and its message
        // contains that name.
        DataSourceContext.setDataSource("unknown");
        try {
            dao.selectOne("user.selectName", 1);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("unknown"));
        }
    }

    @Test
    public void pageHelperCountsAnySelect() throws Exception {
        // PageInterceptor is given an empty Properties before it is added to the session.
        PageInterceptor pageInterceptor = new PageInterceptor();
        pageInterceptor.setProperties(new Properties());
        PageHelperSqlSessionDao dao = new PageHelperSqlSessionDao();
        dao.setSqlSession(session("paged", pageInterceptor));
        // selectCount counts the rows of any select: selectNames yields 2 and selectName with id 2
        // yields 1.
        assertEquals(2, dao.selectCount("user.selectNames", null));
        assertEquals(1, dao.selectCount("user.selectName", 2));
    }

    @Test
    public void statementMethodsRunThroughTheDaoOthersReachTheTarget() throws Exception {
        SqlSessionDao dao = new SqlSessionDao();
        dao.setSqlSession(session("proxied"));
        SqlSessionProxyFactoryBean<UserDao> factoryBean = new SqlSessionProxyFactoryBean<UserDao>();
        factoryBean.setTargetInterface(UserDao.class);
        factoryBean.setProxy(dao);
        factoryBean.setTarget(new UserDao() {
            public String selectName(int id) {
                return null;
            }

            public List<String> names() {
                return null;
            }

            public int count() {
                return -1;
            }

            public int insert(String ignored, Map<String, Object> user) {
                return -1;
            }

            public String plain() {
                return "target";
            }
        });
        UserDao userDao = factoryBean.getObject();
        // selectName(2) goes through the DAO and reads "proxied-2". Had the target been reached,
        // its null or -1 would show instead.
        assertEquals("proxied-2", userDao.selectName(2));
        assertEquals(1, userDao.insert("x", user(3, "c", 1)));
        // After the insert through the proxy, names returns three names, ending with "c".
        assertEquals(Arrays.asList("proxied-1", "proxied-2", "c"), userDao.names());
        assertEquals(3, userDao.count());
        assertEquals("target", userDao.plain());
    }

    /**
     * MyBatis wraps the interceptor's RequiredColumnException in a PersistenceException, so the
     * check looks at the cause.
     */
    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail();
        } catch (PersistenceException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof RequiredColumnException);
        }
    }

    @Test
    public void requiredColumnIsCheckedBeforeRunning() throws Exception {
        RequiredColumnCheckInterceptor interceptor = new RequiredColumnCheckInterceptor();
        Properties properties = new Properties();
        // Requires column tenant_id on table users. The list also holds an entry without a colon,
        // and setProperties must accept it.
        properties.setProperty("requiredTableColumns", "users:tenant_id, bad");
        interceptor.setProperties(properties);
        final SqlSession session = session("checked", interceptor);
        // Which statements pass depends on their SQL in user.xml. Here selectName, update and
        // insertNoTenant are refused before they run, while selectByTenant, updateByTenant and
        // insert go through.
        assertRefused(() -> session.selectOne("user.selectName", 1));
        assertRefused(() -> session.update("user.update", user(1, "x", 1)));
        assertRefused(() -> session.insert("user.insertNoTenant", user(3, "x", null)));
        assertEquals(Arrays.asList("checked-1", "checked-2"), session.selectList("user.selectByTenant", user(0, null, 1)));
        assertEquals(1, session.update("user.updateByTenant", user(1, "y", 1)));
        assertEquals(1, session.insert("user.insert", user(3, "z", 1)));
        // countOther returns 0, which matches the empty table other.
        assertEquals(Integer.valueOf(0), session.selectOne("user.countOther"));
        // insertValues is refused even though the parameter carries tenantId 1.
        assertRefused(() -> session.insert("user.insertValues", user(4, "x", 1)));
        assertEquals(1, session.insert("user.insertOther", user(1, null, null)));
        // countSubSelect with tenant 1 counts the two setup rows, and plusOne with 2 returns 3.
        assertEquals(Integer.valueOf(2), session.selectOne("user.countSubSelect", 1));
        assertEquals(Integer.valueOf(3), session.selectOne("user.plusOne", 2));
    }
}
