/*
 * Routes dispatch, order-query and callback calls to the ThirdPartyDispatcher bean whose Spring
 * bean name the caller passes. Spring fills the name-to-dispatcher map when it sets the
 * application context, so every lookup depends on that call having happened first. Each public
 * method logs the beanName and the context as JSON, resolves the dispatcher, and delegates. An
 * unknown name throws NoSuchBeanDefinitionException.
 */
package com.cz.gameplat.payment.thirdparty;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * <p>Description: 第三方调度器管理器 </p>
 */
@Component
public class ThirdPartyDispatcherManager implements ApplicationContextAware {

    private static final Logger LOGGER = LoggerFactory.getLogger(ThirdPartyDispatcherManager.class);

    /**
     * Keyed by bean name, as returned by getBeansOfType. It is written once during context setup
     * and only read afterwards.
     */
    private Map<String, ThirdPartyDispatcher> factory;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Collects every bean that implements ThirdPartyDispatcher, including subclasses of the
        // abstract dispatcher.
        this.factory = applicationContext.getBeansOfType(ThirdPartyDispatcher.class);
    }

    /**
     * form和httpClient 调度
     * @param beanName 调度器名字
     * @param context  调度上下文
     * @return 返回view
     */
    public String dispatch(String beanName, ThirdPartyDispatchContext context) throws Exception {
        LOGGER.info("第三方调度<{}>上下文: {}", beanName, JsonUtil.toJson(context));
        return getDispatcher(beanName).dispatch(context);
    }

    /**
     * 查询订单接口
     * @param beanName 调度器名字
     * @param context  上下文
     * @return 查询结果ReturnMessage
     */
    public ReturnMessage queryOnlinePay(String beanName, ThirdPartyDispatchContext context) throws Exception {
        LOGGER.info("第三方调度<{}>上下文: {}", beanName, JsonUtil.toJson(context));
        return getDispatcher(beanName).queryOnlinePay(context);
    }

    /**
     * Unknown names fail with Spring's NoSuchBeanDefinitionException instead of returning null to
     * callers.
     */
    private ThirdPartyDispatcher getDispatcher (String beanName)throws Exception {
        ThirdPartyDispatcher dispatcher = this.factory.get(beanName);
        if (dispatcher == null) {
            throw new NoSuchBeanDefinitionException(beanName);
        }
        return dispatcher;
    }

    public ThirdPartyCallBackResult asyncCallback(String beanName, ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        LOGGER.info("第三方异步回调<{}>上下文: {}", beanName, JsonUtil.toJson(context));
        // Callback parameters and raw body are logged in full before the dispatcher checks them.
        LOGGER.info("回调参数: {}, 请求体: {}", callbackParameters, requestBody);
        return this.getDispatcher(beanName).asyncCallback(context, callbackParameters, requestBody);
    }

    public ThirdPartyCallBackResult syncCallback(String beanName, ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        LOGGER.info("第三方同步回调<{}>上下文: {}", beanName, JsonUtil.toJson(context));
        LOGGER.info("回调参数: {}, 请求体: {}", callbackParameters, requestBody);
        return this.getDispatcher(beanName).syncCallback(context, callbackParameters, requestBody);
    }

}
