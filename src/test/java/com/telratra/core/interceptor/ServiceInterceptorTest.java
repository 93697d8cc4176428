/*
 * Starts one Spring context from interceptor.xml for the whole class, and empties the
 * exception-log queue before each test so that a message left by an earlier test cannot be
 * received. AccountService proxies come either from that context or from AspectJProxyFactory with
 * a ServiceInterceptor built by hand.
 */
package com.telratra.core.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.telratra.core.annotation.Business;
import com.telratra.core.mq.MQMessage;
import com.telratra.core.mq.RabbitMQTest;
import com.telratra.core.mq.rabbitmq.RabbitMQSender;
import com.telratra.util.JSONUtils;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * doAround's operation log through RabbitMQ is tested by ExampleTest, which wires it as an
 * application does; here doAfterThrowing wired as XML after-throwing advice, a log that cannot be
 * built, and the no-queue branch.
 */
public class ServiceInterceptorTest {

    private static ClassPathXmlApplicationContext context;

    private static RabbitTemplate template;

    /**
     * Each method has its own business code; freeze and close throw, and statement and close take
     * a LocalDate, which feeds the cases where a log cannot be built.
     */
    public static class AccountService {
        @Business(businessCode = "B01")
        public String transfer(Map<String, Object> order) {
            return "done";
        }

        @Business(businessCode = "B02")
        public void freeze(String account) {
            // The message holds a newline followed by a space; the test expects detailMsg on one
            // line with single spaces, the form ObjectUtils.compress gives.
            throw new IllegalStateException("账户 " + account + "\n 已冻结");
        }

        @Business(businessCode = "B03")
        public String statement(LocalDate day) {
            return "statement " + day;
        }

        @Business(businessCode = "B04")
        public void close(LocalDate day) {
            throw new IllegalStateException("账户已于 " + day + " 销户");
        }
    }

    @BeforeClass
    public static void startContext() {
        context = new ClassPathXmlApplicationContext("interceptor.xml");
        template = context.getBean(RabbitTemplate.class);
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    @Before
    public void purge() {
        // Emptying the queue here keeps a log from another test from being read as this test's
        // message.
        context.getBean(RabbitAdmin.class).purgeQueue("test.exception.log", false);
    }

    @Test
    public void throwingBusinessCallSendsItsExceptionLogAndStillThrows() throws Exception {
        try {
            context.getBean(AccountService.class).freeze("6222");
            fail();
        } catch (IllegalStateException expected) {
        }
        MQMessage message = (MQMessage) RabbitMQTest.receive(template, "test.exception.log");
        // The test expects type 2 on the exception-log message.
        assertEquals(Integer.valueOf(2), message.getMsgType());
        ExceptionLog log = JSONUtils.toBean(message.getBody(), ExceptionLog.class);
        assertEquals(AccountService.class.getName(), log.getClazz());
        assertEquals("freeze", log.getMethodName());
        // Parameters are logged as a JSON array of the call's arguments.
        assertEquals("[\"6222\"]", log.getMethodParams());
        assertEquals(IllegalStateException.class.getName(), log.getExceptionName());
        assertEquals("账户 6222 已冻结", log.getDetailMsg());
    }

    @Test
    public void logThatCannotBeBuiltLeavesTheCallsOutcome() {
        // An interceptor with no MQ senders set must still let the call return its own result for
        // a LocalDate argument.
        AspectJProxyFactory factory = new AspectJProxyFactory(new AccountService());
        factory.addAspect(new ServiceInterceptor());
        AccountService service = factory.getProxy();
        assertEquals("statement 2026-12-16", service.statement(LocalDate.of(2026, 12, 16)));
        try {
            // Through the context, the throwing call must still surface its own
            // IllegalStateException, not an error raised while building the log.
            context.getBean(AccountService.class).close(LocalDate.of(2026, 12, 16));
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void senderWithoutQueueOnlyLogs() throws Exception {
        // This sender has a routing key but no queue, which is the no-queue branch, so the call
        // must succeed and the queue must stay empty.
        RabbitMQSender sender = new RabbitMQSender();
        sender.setMsgType(1);
        sender.setRoutingKey("test.exception.log");
        sender.setRabbitTemplate(template);
        ServiceInterceptor interceptor = new ServiceInterceptor();
        interceptor.setOperationLogMQSender(sender);
        AspectJProxyFactory factory = new AspectJProxyFactory(new AccountService());
        factory.addAspect(interceptor);
        AccountService service = factory.getProxy();
        assertEquals("done", service.transfer(Collections.<String, Object>emptyMap()));
        // The pause gives any send that happens in the background time to arrive before the queue
        // is checked for emptiness.
        Thread.sleep(500);
        assertNull(template.receiveAndConvert("test.exception.log"));
    }
}
