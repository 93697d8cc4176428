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
            if (!rabbitTemplate.isConfirmListener()) {
                rabbitTemplate.setConfirmCallback(new RabbitTemplate.ConfirmCallback() {
                    public void confirm(CorrelationData correlationData, boolean ack) {
                        if (!ack) {
                            mqMessage.addSendNum();
                            if (mqMessage.isAgainSend()) {
                                rabbitTemplate.convertAndSend(mqMessage);
                            } else {
                                logger.error("队列【" + queue + "】MQ消息连续发送" + MQMessage.MAX_SENDNUM + "次失败，报文："
                                        + JSONUtils.toJson(mqMessage));
                            }
                        }
                    }
                });
            }
            rabbitTemplate.convertAndSend(mqMessage);
        } catch (Exception e) {
            logger.error("队列【" + queue + "】MQ消息发送失败：" + e);
        }
    }
}
