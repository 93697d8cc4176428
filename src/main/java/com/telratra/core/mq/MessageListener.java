/*
 * Receives the converted body of a message; AbstractRabbitMQListener connects implementations to
 * queues.
 */
package com.telratra.core.mq;

public interface MessageListener {

    void handleMessage(Object messageBody);
}
