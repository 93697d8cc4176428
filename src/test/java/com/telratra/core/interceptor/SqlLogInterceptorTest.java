/*
 * Wires SqlLogInterceptor into a MyBatis session over an in-memory H2 database. It checks that an
 * update run through a mapper puts a SQL monitor log on a RabbitMQ queue, while statements in an
 * ignored package and selects put none. The setup order matters: the queue and sender exist before
 * the interceptor is initialised, the table is created next, and the log that step may send is
 * drained before any test runs.
 */
package com.telratra.core.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telratra.core.mq.MQMessage;
import com.telratra.core.mq.RabbitMessageConverter;
import com.telratra.core.mq.RabbitMQTest;
import com.telratra.core.mq.rabbitmq.RabbitMQSender;
import com.telratra.util.JSONUtils;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;

public class SqlLogInterceptorTest {

    /**
     * MyBatis names each statement by this interface's full name plus the method name, and the
     * log's monitorName is expected to equal it.
     */
    public interface AccountMapper {
        @Update("create table if not exists account (id int primary key, name varchar(32))")
        void createTable();

        @Insert("insert into account (id, name) values (#{id}, #{name})")
        int insert(@Param("id") int id, @Param("name") String name);

        @Update("update account set name = #{name} where id = #{id}")
        int rename(@Param("id") int id, @Param("name") String name);

        @Select("select name from account where id = #{id}")
        String name(int id);
    }

    private static CachingConnectionFactory connectionFactory;

    private static RabbitTemplate template;

    private static SqlLogInterceptor interceptor;

    private static SqlSession session;

    @BeforeClass
    public static void setUp() throws Exception {
        // Needs a RabbitMQ broker on localhost; the queue is non-durable and auto-delete, so it
        // goes away once no longer used.
        connectionFactory = new CachingConnectionFactory("localhost");
        connectionFactory.setPublisherConfirms(true);
        new RabbitAdmin(connectionFactory).declareQueue(new Queue("test.sql.log", false, false, true));
        template = new RabbitTemplate(connectionFactory);
        // The tests rely on this converter to read MQMessage objects back from the queue.
        template.setMessageConverter(new RabbitMessageConverter());
        RabbitMQSender sender = new RabbitMQSender();
        // Type 3 is what the test expects on every SQL monitor message.
        sender.setMsgType(3);
        sender.setQueue("test.sql.log");
        sender.setRoutingKey("test.sql.log");
        sender.setRabbitTemplate(template);

        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, since
        // the unpooled data source opens a new connection each time.
        Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(),
                new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:sqllog;DB_CLOSE_DELAY=-1", "sa", "")));
        configuration.addMapper(AccountMapper.class);
        SqlSessionFactory sqlSessionFactory = new SqlSessionFactoryBuilder().build(configuration);
        interceptor = new SqlLogInterceptor();
        interceptor.setSqlSessionFactory(sqlSessionFactory);
        // The interceptor is given itself as its only plugin before afterPropertiesSet, and the
        // first test expects to find it among the configuration's interceptors.
        interceptor.setPlugins(new Interceptor[] { interceptor });
        interceptor.setSqlMonitorLogMQSender(sender);
        interceptor.afterPropertiesSet();
        // Auto-commit session, so each update is committed without an explicit commit.
        session = sqlSessionFactory.openSession(true);
        session.getMapper(AccountMapper.class).createTable();
        // Drains the log the create-table update may have sent, so it cannot be mistaken for a
        // test's message.
        template.receiveAndConvert("test.sql.log");
    }

    @AfterClass
    public static void tearDown() {
        session.close();
        connectionFactory.destroy();
    }

    @Test
    public void updateThroughAMapperSendsItsSqlMonitorLog() throws Exception {
        assertTrue(session.getConfiguration().getInterceptors().contains(interceptor));
        // One inserted row, so the mapper returns an update count of 1.
        assertEquals(1, session.getMapper(AccountMapper.class).insert(1, "zhang san"));
        MQMessage message = (MQMessage) RabbitMQTest.receive(template, "test.sql.log");
        assertEquals(Integer.valueOf(3), message.getMsgType());
        SqlMonitorLog log = JSONUtils.toBean(message.getBody(), SqlMonitorLog.class);
        assertEquals(AccountMapper.class.getName() + ".insert", log.getMonitorName());
        assertEquals("insert into account (id, name) values (?, ?)", log.getSqlText());
        // Parameters are logged as JSON holding the named parameters, here id and name.
        assertTrue(log.getSqlParams(), log.getSqlParams().contains("\"name\":\"zhang san\""));
        // The elapsed time must be exactly end minus start.
        assertEquals(log.getEndTime() - log.getStartTime(), log.getExecuteMesc().longValue());
    }

    @Test
    public void ignoredStatementsAndSelectsSendNothing() throws Exception {
        AccountMapper mapper = session.getMapper(AccountMapper.class);
        mapper.insert(2, "li si");
        // Consumes this insert's log so the queue is empty before the rename and select below.
        RabbitMQTest.receive(template, "test.sql.log");
        // The mapper interface is nested in this package, so ignoring it suppresses the rename's
        // log; the finally resets the setting so later statements log again even if the assertion
        // fails.
        interceptor.setIgnorePackageName(new String[] { "com.telratra.core.interceptor" });
        try {
            assertEquals(1, mapper.rename(2, "wang wu"));
        } finally {
            interceptor.setIgnorePackageName(null);
        }
        // A select must send nothing even with no package ignored.
        assertEquals("wang wu", mapper.name(2));
        // The pause gives a late log time to arrive before the queue is checked for emptiness.
        Thread.sleep(500);
        assertNull(template.receiveAndConvert("test.sql.log"));
    }
}
