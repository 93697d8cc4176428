/*
 * main loads example.xml, calls openAccount once through the context's bean, then waits up to ten
 * seconds for the listener to release a one-count latch. The latch lets main go on as soon as the
 * log line is printed, and closing the context in finally stops the listener either way.
 */
package com.telratra.example;

import com.telratra.core.annotation.Business;
import com.telratra.core.mq.MQMessage;
import com.telratra.core.mq.rabbitmq.AbstractRabbitMQListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * An application's use of the library (wired in example.xml): a @Business call is logged by
 * ServiceInterceptor, sent through RabbitMQ and printed by a listener on the operation-log queue.
 */
public class Example {

    /**
     * Static because the container creates the listener instance, not main.
     */
    private static final CountDownLatch logged = new CountDownLatch(1);

    public static class AccountService {
        @Business(businessCode = "A001", businessName = "开户", businessDesc = "开立账户")
        public String openAccount(String userName) {
            return "opened " + userName;
        }
    }

    public static class OperationLogListener extends AbstractRabbitMQListener {
        public void handleMessage(Object messageBody) {
            System.out.println("operation log: " + ((MQMessage) messageBody).getBody());
            logged.countDown();
        }
    }

    public static void main(String[] args) throws Exception {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example.xml");
        try {
            System.out.println(context.getBean(AccountService.class).openAccount("zhangsan"));
            // A timeout only prints a note, and main still returns normally.
            if (!logged.await(10, TimeUnit.SECONDS)) {
                System.out.println("no operation log arrived");
            }
        } finally {
            context.close();
        }
    }
}
