/*
 * Exercises the RabbitMQ pieces against a broker on localhost. It covers RabbitMQSender delivery,
 * the resending of a message the broker refuses, failure on an unreachable broker, listener and
 * binding beans inside a Spring context, and RabbitMessageConverter's content types and class
 * filter. A shared connection factory and template serve the tests that talk to the broker
 * directly; the context tests build their own. Each test uses its own non-durable, auto-delete
 * queue.
 */
package com.telratra.core.mq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.telratra.core.mq.rabbitmq.AbstractRabbitMQListener;
import com.telratra.core.mq.rabbitmq.RabbitMQSender;
import com.telratra.core.spring.SpringContextHolder;
import com.telratra.util.serialize.SerializeUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.amqp.AmqpException;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.context.support.GenericApplicationContext;

public class RabbitMQTest {

    /**
     * Static because the container creates the TestListener instance; each body is handed over
     * here for the test to wait on.
     */
    private static final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

    private static CachingConnectionFactory connectionFactory;

    private static RabbitTemplate template;

    public static class TestListener extends AbstractRabbitMQListener {
        public void handleMessage(Object messageBody) {
            received.add(messageBody);
        }
    }

    @BeforeClass
    public static void connect() {
        connectionFactory = new CachingConnectionFactory("localhost");
        // Confirms let the broker's refusal of a publish reach the sender as a negative
        // acknowledgement, which the full-queue test relies on.
        connectionFactory.setPublisherConfirms(true);
        template = new RabbitTemplate(connectionFactory);
        // With this converter, receiveAndConvert turns the serialized bytes back into an MQMessage
        // for the casts below.
        template.setMessageConverter(new RabbitMessageConverter());
    }

    @AfterClass
    public static void disconnect() {
        connectionFactory.destroy();
    }

    /**
     * Polls up to 50 times, 100 ms apart, about five seconds in all, because receiveAndConvert
     * returns null at once on an empty queue. A null result means nothing arrived, and the
     * caller's cast or assertion then fails.
     */
    public static Object receive(RabbitTemplate template, String queue) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Object message = template.receiveAndConvert(queue);
            if (message != null) {
                return message;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void sentMessageLandsInTheSendersQueue() throws Exception {
        // Declared before sending so the published message has a queue to land in.
        new RabbitAdmin(connectionFactory).declareQueue(new Queue("test.sender", false, false, true));
        RabbitMQSender sender = new RabbitMQSender();
        sender.setRabbitTemplate(template);
        sender.setQueue("test.sender");
        sender.setRoutingKey("test.sender");
        sender.send(new MQMessage(7, "hello"));
        MQMessage message = (MQMessage) receive(template, "test.sender");
        assertEquals(Integer.valueOf(7), message.getMsgType());
        assertEquals("hello", message.getBody());
    }

    @Test
    public void messageTheBrokerRejectsIsTheOneSentAgain() throws Exception {
        Map<String, Object> oneMessageOnly = new HashMap<String, Object>();
        oneMessageOnly.put("x-max-length", 1);
        // With room for one message and reject-publish, the broker keeps first and refuses second,
        // instead of dropping the oldest.
        oneMessageOnly.put("x-overflow", "reject-publish");
        RabbitAdmin admin = new RabbitAdmin(connectionFactory);
        // Deleted first because redeclaring an existing queue with other arguments fails, and
        // messages left from an earlier run would already fill it.
        admin.deleteQueue("test.full");
        admin.declareQueue(new Queue("test.full", false, false, true, oneMessageOnly));
        RabbitMQSender sender = new RabbitMQSender();
        sender.setRabbitTemplate(template);
        sender.setQueue("test.full");
        sender.setRoutingKey("test.full");
        MQMessage first = new MQMessage(1, "first");
        MQMessage second = new MQMessage(1, "second");
        sender.send(first);
        sender.send(second);
        // Waits up to about five seconds for the resends of second, and stops early once its count
        // reaches MAX_SENDNUM.
        for (int i = 0; i < 50 && second.getSendNum() < MQMessage.MAX_SENDNUM; i++) {
            Thread.sleep(100);
        }
        assertEquals(MQMessage.MAX_SENDNUM, second.getSendNum());
        // first was accepted, so its count stays zero; the counts are read on the very objects
        // that were passed to send.
        assertEquals(0, first.getSendNum());
    }

    @Test
    public void sendFailureReachesTheCaller() {
        // Nothing listens on port 1, so the connection is refused when send publishes, and the
        // AmqpException must reach the caller.
        CachingConnectionFactory closedPort = new CachingConnectionFactory("localhost", 1);
        RabbitMQSender sender = new RabbitMQSender();
        sender.setRabbitTemplate(new RabbitTemplate(closedPort));
        sender.setRoutingKey("test.sender");
        try {
            sender.send(new MQMessage(7, "hello"));
            fail();
        } catch (AmqpException expected) {
        } finally {
            closedPort.destroy();
        }
    }

    @Test
    public void listenerBeanReceivesMessagesOfItsQueue() throws Exception {
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(SpringContextHolder.class);
        // The listener is given only its queue name below; RabbitAdmin declares the queue bean
        // with the broker when the context connects, so the queue exists before the send.
        context.registerBean("connectionFactory", CachingConnectionFactory.class, "localhost");
        context.registerBean(RabbitAdmin.class);
        context.registerBean("queue", Queue.class, () -> new Queue("test.listener", false, false, true));
        context.registerBean(TestListener.class, bd -> bd.getPropertyValues().add("queueNames", "test.listener"));
        context.refresh();
        try {
            // This form of convertAndSend uses the default exchange, which routes by queue name
            // straight to test.listener.
            template.convertAndSend("test.listener", "to the listener");
            assertEquals("to the listener", received.poll(10, TimeUnit.SECONDS));
        } finally {
            context.close();
        }
    }

    @Test
    public void bindingBeanBindsItsQueueToTheExchange() throws Exception {
        // Deleting the queue clears leftover messages and bindings, so the message received below
        // can only come through the binding this context creates.
        new RabbitAdmin(connectionFactory).deleteQueue("test.bound");
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(CachingConnectionFactory.class, "localhost");
        context.registerBean(RabbitAdmin.class);
        context.registerBean("queue", Queue.class, () -> new Queue("test.bound", false, false, true));
        context.registerBean("exchange", DirectExchange.class, () -> new DirectExchange("test.exchange", false, true));
        // Binding is this package's bean, built from the queue, exchange and routing key names.
        context.registerBean("binding", Binding.class, "test.bound", "test.exchange", "test.key");
        context.refresh();
        RabbitTemplate contextTemplate = new RabbitTemplate(context.getBean(CachingConnectionFactory.class));
        // Sent to the exchange with the key, not to the queue, so delivery proves that the binding
        // exists.
        contextTemplate.convertAndSend("test.exchange", "test.key", "bound");
        assertEquals("bound", receive(contextTemplate, "test.bound"));
        context.close();
    }

    @Test
    public void converterKeepsStringsSerializablesAndBytes() {
        RabbitMessageConverter converter = new RabbitMessageConverter();
        // A non-ASCII string checks that the text itself survives the round trip, not only the
        // content type.
        Message text = converter.toMessage("短信", new MessageProperties());
        assertEquals("text/plain", text.getMessageProperties().getContentType());
        assertEquals("短信", converter.fromMessage(text));

        Message object = converter.toMessage(new MQMessage(1, "body"), new MessageProperties());
        assertEquals("application/x-java-serialized-object", object.getMessageProperties().getContentType());
        assertEquals("body", ((MQMessage) converter.fromMessage(object)).getBody());

        Message bytes = converter.toMessage(new byte[] { 1, 2 }, new MessageProperties());
        assertEquals("application/octet-stream", bytes.getMessageProperties().getContentType());
        assertArrayEquals(new byte[] { 1, 2 }, bytes.getBody());
        assertArrayEquals(new byte[] { 1, 2 }, (byte[]) converter.fromMessage(bytes));
    }

    @Test(expected = IllegalArgumentException.class)
    public void converterRefusesClassesOutsideTheTrustedPackages() throws Exception {
        MessageProperties properties = new MessageProperties();
        properties.setContentType("application/x-java-serialized-object");
        // URI is serializable but lies outside the converter's trusted packages, so reading it
        // back is refused with IllegalArgumentException rather than deserialized.
        new RabbitMessageConverter().fromMessage(new Message(SerializeUtils.serialize(new URI("sms:6222")), properties));
    }
}
