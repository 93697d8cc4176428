/*
 * A MyBatis plugin that wraps Executor.update, the call behind inserts, updates and deletes, and
 * reports each statement's mapped id, parameter, SQL text and duration to RabbitMQ, or to the info
 * log when the sender lacks a queue or message type. intercept runs the statement first and builds
 * the record in finally, so failed statements are reported too, and a failure while reporting is
 * only logged. Statement ids starting with a configured prefix are skipped. As a Spring bean,
 * afterPropertiesSet adds the interceptors in plugins to the SqlSessionFactory configuration.
 */
package com.telratra.core.interceptor;

import com.telratra.core.mq.MQMessage;
import com.telratra.core.mq.rabbitmq.RabbitMQSender;
import com.telratra.util.JSONUtils;
import com.telratra.util.ObjectUtils;

import java.util.Properties;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

@Intercepts({ @Signature(type = Executor.class, method = "update", args = { MappedStatement.class, Object.class }) })
public class SqlLogInterceptor implements Interceptor, InitializingBean, DisposableBean {

    private static final Logger logger = LoggerFactory.getLogger(SqlLogInterceptor.class);
    // Positions in the argument array of update(MappedStatement, Object).
    private static int MAPPED_STATEMENT_INDEX = 0;
    private static int PARAMETER_INDEX = 1;

    private Interceptor[] plugins; //启用日志时注册到 SqlSessionFactory 的插件。
    // Gates only plugin registration in afterPropertiesSet, which unboxes it, so a null value
    // makes startup throw NullPointerException; intercept reports regardless of this flag.
    @Setter
    private Boolean enableLog = true;
    @Getter @Setter
    private SqlSessionFactory sqlSessionFactory;

    @Setter
    private String[] ignorePackageName;

    @Setter
    private RabbitMQSender sqlMonitorLogMQSender;

    public Interceptor[] getPlugins() {
        return plugins;
    }

    public void setPlugins(Interceptor[] plugins) {
        this.plugins = plugins;
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        logger.debug("monitor of sql log interceptor is starting");
        long startTime=System.currentTimeMillis();
        SqlMonitorLog smLog = new SqlMonitorLog();
        smLog.setStartTime(startTime);
        Object result = null;
        try {

            result = invocation.proceed();

        }catch(Exception e){
            // The exception is printed, logged and rethrown unchanged, so callers see the original
            // failure while the finally block still reports the statement.
            e.printStackTrace();
            logger.error("sql invocation  Exception:"+e.getMessage());
            throw e;
        }finally{
            try {
                Object queryArgs[] = invocation.getArgs();
                Object parameter = queryArgs[PARAMETER_INDEX];
                String monitorName = getSqlId(queryArgs);
                // With the prefix com.a.log, the id com.a.log.LogMapper.insert is not reported,
                // while com.a.user.UserMapper.insert is.
                if(!ignorePackageName(monitorName)) {
                    smLog.setMonitorName(monitorName);
                    smLog.setSqlParams(ObjectUtils.compress(JSONUtils.toJson(parameter)));
                    smLog.setSqlText(getSqlStr(queryArgs));
                    // endTime is read after the parameter has been serialized, so the recorded
                    // time also includes that JSON work.
                    long endTime=System.currentTimeMillis();
                    smLog.setEndTime(endTime);
                    smLog.setExecuteMesc(endTime-startTime);
                    if (sqlMonitorLogMQSender != null) {
                        MQMessage mqMessage = new MQMessage(sqlMonitorLogMQSender.msgType,JSONUtils.toJson(smLog));
                        if (StringUtils.isNotBlank(sqlMonitorLogMQSender.queue) && sqlMonitorLogMQSender.msgType != null) {
                            sqlMonitorLogMQSender.send(mqMessage);
                        }else{
                            logger.info("待发送的【sql监控日志】："+ ObjectUtils.compress(JSONUtils.toJson(mqMessage)));
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("sql log interceptor Exception:"+e.getMessage());
            }

        }

        // Reached only when the statement succeeded, since failures are rethrown from the catch.
        logger.debug("monitor of sql log interceptor is ended");
        return result;
    }

    /**
     * 判断监控名（sql id）是否以需要忽略的包名开头
     * @return
     */
    private boolean ignorePackageName(String monName) {
        boolean ignore=false;
        // When no prefixes are configured, nothing is ignored.
        if(null==ignorePackageName||0>=ignorePackageName.length) {
            return ignore;
        }
        for(String item:ignorePackageName) {
            ignore=monName.startsWith(item);
            if(ignore) {
                ignore=true;
                break;
            }
        }
        return ignore;
    }

    protected String getSqlStr(Object[] queryArgs){
        MappedStatement ms = (MappedStatement) queryArgs[MAPPED_STATEMENT_INDEX];
        //获取参数
        Object parameter = queryArgs[PARAMETER_INDEX];
        //BoundSql对象
        BoundSql boundSql = ms.getBoundSql(parameter);
        // getSql returns the statement text with ? placeholders; the bound values appear only in
        // the separately logged parameter.
        return ObjectUtils.compress(boundSql.getSql());
    }

    protected String getSqlId(Object[] queryArgs){
        MappedStatement ms = (MappedStatement) queryArgs[MAPPED_STATEMENT_INDEX];
        return ms.getId();
    }

    @Override
    public void setProperties(Properties properties) {

    }

    @Override
    public Object plugin(Object target) {
        // Plugin.wrap returns a proxy only for targets whose type matches the Intercepts
        // signature, here Executor, and returns the target itself otherwise.
        return Plugin.wrap(target, this);
    }

    @Override
    public void destroy() throws Exception {

    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Only the interceptors in plugins are added; this instance is added only if it is listed
        // in that array.
        if (enableLog && null != sqlSessionFactory && null != plugins) {
            for (Interceptor interceptor : plugins) {
                sqlSessionFactory.getConfiguration().addInterceptor(interceptor);
            }
        }
    }

}
