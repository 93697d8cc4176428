/*
 * Subclasses receive Redis pub/sub messages through onMessage, and this base class wires itself
 * into a listener container without XML. Spring first injects the topics, connection factory and
 * task executor through the setters, then calls afterPropertiesSet. That method wraps this
 * instance in a MessageListenerAdapter using MdRedisSerializer and maps the adapter to the
 * configured topics. It then registers a new RedisMessageListenerContainer bean, under a random
 * UUID name, with those three values as properties.
 */
package com.telratra.core.redis.listener;

import com.telratra.core.redis.MdRedisSerializer;
import com.telratra.core.spring.SpringContextHolder;
import com.telratra.util.UUIDUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.task.TaskExecutor;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.listener.adapter.MessageListenerAdapter;

public abstract class AbstractRedisMessageListener implements MessageListener, InitializingBean {

	//消息监听器的属性名
	private static final String DEFAULT_MESSAGE_LISTENERS = "messageListeners";
	//连接工厂的Bean名
	private static final String DEFAULT_CONNECTION_FACTORY = "connectionFactory";
	//任务执行器的Bean名
	private static final String DEFAULT_TASKEXECUTOR = "taskExecutor";

	/**
	 * Topics this listener subscribes to; must be set before afterPropertiesSet, because a null
	 * value makes the ConcurrentHashMap put throw NullPointerException.
	 */
	private List<ChannelTopic> channelTopics;

	private TaskExecutor taskExecutor;

	private JedisConnectionFactory connectionFactory;

	public void setChannelTopics(List<ChannelTopic> channelTopics) {
		this.channelTopics = channelTopics;
	}

	public void setConnectionFactory(JedisConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public void setTaskExecutor(TaskExecutor taskExecutor) {
		this.taskExecutor = taskExecutor;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		//默认配置
		Map<MessageListenerAdapter, Collection<ChannelTopic>> messageListeners = new ConcurrentHashMap<MessageListenerAdapter, Collection<ChannelTopic>>();
		// The adapter forwards incoming messages to this instance as its delegate.
		MessageListenerAdapter mla = new MessageListenerAdapter();
		mla.setDelegate(this);
		mla.setSerializer(new MdRedisSerializer<>());
		messageListeners.put(mla, channelTopics);
		//注册配置
		Map<String, Object> properties = new HashMap<String, Object>();
		// These keys match the RedisMessageListenerContainer property names messageListeners,
		// connectionFactory and taskExecutor, so the container receives the listener map, factory
		// and executor.
		properties.put(DEFAULT_MESSAGE_LISTENERS, messageListeners);
		properties.put(DEFAULT_CONNECTION_FACTORY, connectionFactory);
		properties.put(DEFAULT_TASKEXECUTOR, taskExecutor);
		//注册Spring Bean
		SpringContextHolder.registerBean(UUIDUtils.getUUID(), RedisMessageListenerContainer.class, properties);
	}
	
}
