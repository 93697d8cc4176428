/*
 * Publishes an MQMessage; RabbitMQSender does so through a RabbitTemplate.
 */
package com.telratra.core.mq;

public interface MQSender {

    void send(MQMessage mqMessage);

}
