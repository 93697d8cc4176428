/*
 * Binds a named queue to an exchange under a routing key, with no extra arguments.
 */
package com.telratra.core.mq;

public class Binding extends org.springframework.amqp.core.Binding {

	public Binding(String destination, String exchange, String routingKey) {
		super(destination,
				org.springframework.amqp.core.Binding.DestinationType.QUEUE, exchange, routingKey, null);
	}
}
