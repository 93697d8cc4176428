/*
 * Base for listeners that, once Spring has set their properties, register a
 * SimpleMessageListenerContainer bean consuming from the configured queues. The connection factory
 * is fetched by bean name while each instance is constructed, and the setter can replace it before
 * afterPropertiesSet runs. MessageListenerAdapter decodes each body with RabbitMessageConverter
 * and hands it to the subclass's handleMessage.
 */
package com.telratra.core.mq.rabbitmq;

import com.telratra.core.mq.MessageListener;
import com.telratra.core.mq.RabbitMessageConverter;
import com.telratra.core.spring.SpringContextHolder;
import com.telratra.util.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.amqp.rabbit.listener.adapter.MessageListenerAdapter;
import org.springframework.beans.factory.InitializingBean;

public abstract class AbstractRabbitMQListener implements MessageListener, InitializingBean {

    /**
     * These three names are property names of SimpleMessageListenerContainer that the registered
     * bean is populated with.
     */
    private static final String DEFAULT_QUEUE_NAMES = "queueNames";

    private static final String DEFAULT_MESSAGE_LISTENER = "messageListener";

    private static final String DEFAULT_CONNECTION_FACTORY = "connectionFactory";

    private String[] queueNames;

    private ConnectionFactory connectionFactory;

    {
        // Instance initializer runs during construction, before any setter, so a bean named
        // connectionFactory must already be obtainable from SpringContextHolder when a subclass is
        // created.
        this.connectionFactory = (ConnectionFactory) SpringContextHolder.getBean(DEFAULT_CONNECTION_FACTORY);
    }

    public void setQueueNames(String[] queueNames) {
        this.queueNames = queueNames;
    }

    public void setConnectionFactory(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public void afterPropertiesSet() throws Exception {
        // The adapter delegates to this object and, by its default method name, calls
        // handleMessage with the converted body.
        MessageListenerAdapter mla = new MessageListenerAdapter(this);
        mla.setMessageConverter(new RabbitMessageConverter());

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(DEFAULT_QUEUE_NAMES, queueNames);
        properties.put(DEFAULT_MESSAGE_LISTENER, mla);
        properties.put(DEFAULT_CONNECTION_FACTORY, connectionFactory);

        // The container is registered under a name from UUIDUtils.getUUID(), so queueNames and any
        // replacement connection factory must be set before this runs; each call registers another
        // container.
        SpringContextHolder.registerBean(UUIDUtils.getUUID(), SimpleMessageListenerContainer.class, properties);
    }
}
