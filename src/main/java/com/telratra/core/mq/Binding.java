package com.telratra.core.mq;

public class Binding {

	public Binding(String destination, String exchange, String routingKey) {
		org.springframework.amqp.core.Binding binding = new org.springframework.amqp.core.Binding(destination,
				org.springframework.amqp.core.Binding.DestinationType.QUEUE, exchange, routingKey, null);
	}
}
