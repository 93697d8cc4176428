/*
 * Checks that an AbstractRedisMessageListener subclass receives messages published on its channel
 * through a Redis server on localhost. The subclass is given a connection factory and channel
 * topics as bean properties.
 */
package com.telratra.core.redis.listener;

import static org.junit.Assert.assertEquals;

import com.telratra.core.spring.SpringContextHolder;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.listener.ChannelTopic;

import redis.clients.jedis.Jedis;

public class RedisMessageListenerTest {

    private static final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

    public static class TestListener extends AbstractRedisMessageListener {
        @Override
        public void onMessage(Message message, byte[] pattern) {
            received.add(new String(message.getBody()));
        }
    }

    @Test
    public void listenerBeanReceivesMessagesPublishedOnItsChannel() throws Exception {
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(SpringContextHolder.class);
        context.registerBean("connectionFactory", JedisConnectionFactory.class);
        context.registerBean(TestListener.class, bd -> bd.getPropertyValues()
                .add("connectionFactory", new RuntimeBeanReference("connectionFactory"))
                .add("channelTopics", Collections.singletonList(new ChannelTopic("test.channel"))));
        context.refresh();
        try (Jedis jedis = new Jedis("localhost")) {
            // publish returns the number of subscribers it reached. The subscription starts
            // asynchronously after refresh, and Redis keeps no message nobody received, so this
            // republishes every 100 ms, up to 50 times, until one subscriber gets it.
            for (int i = 0; i < 50 && jedis.publish("test.channel", "notice") == 0; i++) {
                Thread.sleep(100);
            }
            // The bounded wait makes a missing delivery fail instead of hang; closing in finally
            // stops the subscription either way.
            assertEquals("notice", received.poll(10, TimeUnit.SECONDS));
        } finally {
            context.close();
        }
    }
}
