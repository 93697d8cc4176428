package com.telratra.core.spring;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Keeps the application context for code that Spring does not inject.
 */
public class SpringContextHolder implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }

    public static <T> T getBean(Class<T> requiredType) {
        return applicationContext.getBean(requiredType);
    }

    /**
     * Registers a bean definition with these property values; a lifecycle bean registered while
     * the context starts is created and started with the others.
     */
    public static void registerBean(String name, Class<?> type, Map<String, Object> properties) {
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(type);
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            builder.addPropertyValue(property.getKey(), property.getValue());
        }
        BeanDefinitionRegistry registry = (BeanDefinitionRegistry) ((ConfigurableApplicationContext) applicationContext)
                .getBeanFactory();
        registry.registerBeanDefinition(name, builder.getBeanDefinition());
    }
}
