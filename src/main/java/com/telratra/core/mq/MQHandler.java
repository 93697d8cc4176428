/*
 * Processes a received message object and reports the integer message type it handles.
 */
package com.telratra.core.mq;

public interface MQHandler {

	void process(Object msg);

	Integer getMsgType();

}
