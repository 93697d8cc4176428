/*
 * Message with a type, a body and a send counter that starts at zero. addSendNum increments the
 * counter, and isAgainSend stays true while it is below MAX_SENDNUM, so after the third call it
 * reaches 3 and isAgainSend returns false.
 */
package com.telratra.core.mq;

import java.io.Serializable;

/**
 * MQ消息: 消息类型、消息体及已重发次数
 */
public class MQMessage implements Serializable {

	private static final long serialVersionUID = 3629137218306524467L;

	/**
	 * 最大发送次数
	 */
	public static final int MAX_SENDNUM = 3;

	private Integer msgType;

	private String body;

	private int sendNum;

	public MQMessage(Integer msgType, String body) {
		this.msgType = msgType;
		this.body = body;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public String getBody() {
		return body;
	}

	public int getSendNum() {
		return sendNum;
	}

	public void addSendNum() {
		sendNum++;
	}

	/**
	 * 发送次数未达上限时可再次发送
	 */
	public boolean isAgainSend() {
		return sendNum < MAX_SENDNUM;
	}
}
