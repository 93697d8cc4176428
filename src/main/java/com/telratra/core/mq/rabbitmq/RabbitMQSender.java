/*
 * Publishes MQMessage objects through a RabbitTemplate supplied by setter, resending messages the
 * broker rejects. Each send first writes this sender's queue, exchange and routing key onto the
 * template, then publishes the message together with an MQCorrelationData wrapping it. A confirm
 * callback installed on the template unwraps that message on a negative ack, raises its send
 * count, and republishes it on a new thread while MQMessage.isAgainSend allows, otherwise logging
 * it as JSON.
 */
package com.telratra.core.mq.rabbitmq;

import com.telratra.core.mq.MQMessage;
import com.telratra.core.mq.MQSender;
import com.telratra.util.JSONUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.support.CorrelationData;

public class RabbitMQSender implements MQSender {

    private Logger logger = LoggerFactory.getLogger(RabbitMQSender.class);

    public Integer msgType;

    public String exchange;

    public String routingKey;

    public String queue;

    public RabbitTemplate rabbitTemplate;

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setRoutingKey(String routingKey) {
        this.routingKey = routingKey;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public void setRabbitTemplate(RabbitTemplate rabbitTemplate) {
        this.rabbitTemplate = rabbitTemplate;
    }

    @Override
    public void send(final MQMessage mqMessage) {
        try {
            rabbitTemplate.setQueue(queue);
            rabbitTemplate.setExchange(exchange);
            rabbitTemplate.setRoutingKey(routingKey);
            rabbitTemplate.setChannelTransacted(false);
            rabbitTemplate.setImmediate(true);
            // The callback is installed only when isConfirmListener reports false, so a template
            // keeps the first callback it receives.
            if (!rabbitTemplate.isConfirmListener()) {
                rabbitTemplate.setConfirmCallback(new RabbitTemplate.ConfirmCallback() {
                    public void confirm(CorrelationData correlationData, boolean ack) {
                        // Positive acks and correlation data of any other type are ignored.
                        if (!ack && correlationData instanceof MQCorrelationData) {
                            final MQMessage mqMessage = ((MQCorrelationData) correlationData).mqMessage;
                            // The count is raised before isAgainSend is consulted, so every
                            // rejection, the first included, counts toward the limit.
                            mqMessage.addSendNum();
                            // Resending with the same correlation data lets a further rejection
                            // reach this callback with the same message and its accumulated count.
                            if (mqMessage.isAgainSend()) {
                                // 回调运行于连接线程, 在此发送可能要等该线程自己开通道而卡死, 故另起线程重发
                                new Thread(() -> rabbitTemplate.correlationconvertAndSend(mqMessage, correlationData)).start();
                            } else {
                                logger.error("队列【" + queue + "】MQ消息连续发送" + MQMessage.MAX_SENDNUM + "次失败，报文："
                                        + JSONUtils.toJson(mqMessage));
                            }
                        }
                    }
                });
            }
            rabbitTemplate.correlationconvertAndSend(mqMessage, new MQCorrelationData(mqMessage));
        } catch (Exception e) {
            logger.error("队列【" + queue + "】MQ消息发送失败", e);
            // Exceptions thrown while publishing are logged with the queue name and rethrown; only
            // broker rejections reach the resend path.
            throw e;
        }
    }

    /**
     * 随消息发送的关联数据，确认回调由此取得被拒绝的那条消息
     */
    private static class MQCorrelationData extends CorrelationData {

        private final MQMessage mqMessage;

        MQCorrelationData(MQMessage mqMessage) {
            // No correlation id is passed; the wrapped message alone identifies the send to the
            // callback.
            super(null);
            this.mqMessage = mqMessage;
        }
    }
}
