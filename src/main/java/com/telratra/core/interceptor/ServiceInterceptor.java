/*
 * Times each method carrying the Business annotation and publishes an operation log for it to
 * RabbitMQ, or writes it to the info log when the sender has no queue or message type. doAround
 * runs the target and then fills an OperationLog from the annotation, the target's class and
 * method name and the serialized first argument. doAfterThrowing builds an ExceptionLog from a
 * join point and a throwable and hands it to a second sender in the same way. Each sender is set
 * from outside, and while a sender is null its log is built but neither sent nor written.
 */
package com.telratra.core.interceptor;

import com.telratra.core.annotation.Business;
import com.telratra.core.mq.MQMessage;
import com.telratra.core.mq.rabbitmq.RabbitMQSender;
import com.telratra.util.JSONUtils;
import com.telratra.util.ObjectUtils;

import lombok.Setter;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class ServiceInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(ServiceInterceptor.class);


    @Setter
    private RabbitMQSender operationLogMQSender;

    @Setter
    private RabbitMQSender exceptionLogMQSender;


    @Pointcut("@annotation(com.telratra.core.annotation.Business)")
    public void serviceAspect() {
    }

    /**
     * The args(object,..) binding matches only methods that take at least one argument and binds
     * the first of them to object, so annotated methods without parameters run with no log.
     */
    @Around("serviceAspect()&&@annotation(business)&&args(object,..)")
    public Object doAround(ProceedingJoinPoint pjp, Business business,Object object) throws Throwable {
        long startTime = System.currentTimeMillis();
        try {
            return pjp.proceed();
        } catch (Throwable e) {
            throw e;
        }finally {

            // This runs in finally, so a log is built whether the call returns or throws, but the
            // outcome is not recorded. An exception thrown while building or sending is only logged,
            // so the method's result or its exception stands.
            try {
                long endTime = System.currentTimeMillis();
                OperationLog operationLog = new OperationLog();
                operationLog.setBusinessCode(business.businessCode());
                operationLog.setBusinessName(business.businessName());
                operationLog.setBusinessDesc(business.businessDesc());

                operationLog.setClazz(pjp.getTarget().getClass().getName());
                operationLog.setMethodName(pjp.getSignature().getName());
                // Only the first argument is recorded, as compressed JSON.
                operationLog.setMethodParams(ObjectUtils.compress(JSONUtils.toJson(object)));
                operationLog.setStartTime(startTime);
                operationLog.setEndTime(endTime);
                // Elapsed milliseconds: a start of 1000 and an end of 1250 are stored as 250.
                operationLog.setExecMesc(endTime - startTime);
                if (operationLogMQSender != null) {
                    MQMessage mqMessage = new MQMessage(operationLogMQSender.msgType,JSONUtils.toJson(operationLog));
                    // A sender with a blank queue or a null msgType falls back to an info log of
                    // the compressed message instead of sending it.
                    if (StringUtils.isNotBlank(operationLogMQSender.queue) && operationLogMQSender.msgType != null) {
                        operationLogMQSender.send(mqMessage);
                    }else{
                        logger.info("待发送的【业务操作日志】："+ ObjectUtils.compress(JSONUtils.toJson(mqMessage)));
                    }
                }
            } catch (Exception logError) {
                logger.error("【业务操作日志】记录失败", logError);
            }
        }
    }


    public void doAfterThrowing(JoinPoint joinPoint, Throwable e){
        try {
            ExceptionLog exceptionLog = new ExceptionLog();
            Object[] params=joinPoint.getArgs();
            // A call without arguments leaves methodParams unset rather than storing an empty
            // array.
            if(null!=params&&params.length>0) {
                exceptionLog.setMethodParams(ObjectUtils.compress(JSONUtils.toJson(params)));
            }
            exceptionLog.setClazz(joinPoint.getTarget().getClass().getName());
            exceptionLog.setMethodName(joinPoint.getSignature().getName());
            exceptionLog.setExceptionCode("");
            exceptionLog.setExceptionName(e.getClass().getName());
            exceptionLog.setDetailMsg(ObjectUtils.compress(e.getMessage()));

            if (exceptionLogMQSender != null) {
                MQMessage mqMessage = new MQMessage(exceptionLogMQSender.msgType,JSONUtils.toJson(exceptionLog));
                if (StringUtils.isNotBlank(exceptionLogMQSender.queue) && exceptionLogMQSender.msgType != null) {
                    exceptionLogMQSender.send(mqMessage);
                }else{
                    logger.info("待发送的【系统异常日志】："+ ObjectUtils.compress(JSONUtils.toJson(mqMessage)));
                }
            }
        } catch (Exception logError) {
            logger.error("【系统异常日志】记录失败", logError);
        }
    }
}
