/*
 * Routes payout dispatches and asynchronous callbacks to the ProxyDispatcher bean named by the
 * caller. When Spring supplies the application context, every ProxyDispatcher bean is collected
 * into a map keyed by bean name. dispatch and asyncCallback then log the call, look the bean up
 * through getDispatcher and delegate to it.
 */
package com.cz.gameplat.proxypay.proxyparty;

import com.cz.framework.JsonUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/***
 * 第三方代付调度加载
 */
@Component
public class ProxyDispatcherManager implements ApplicationContextAware {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProxyDispatcherManager.class);

    /**
     * Maps bean name to dispatcher; it is filled once in setApplicationContext and only read
     * afterwards.
     */
    private Map<String, ProxyDispatcher> factory;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        factory = applicationContext.getBeansOfType(ProxyDispatcher.class);
    }


    /**
     * @param beanName 代付调度bean名称
     * @param context  调度上下文
     */
    public String dispatch(String beanName, ProxyDispatchContext context) throws Exception {
        LOGGER.info("第三方代付出款调度<{}>上下文: {}", beanName, JsonUtil.toJson(context));
        return getDispatcher(beanName).dispatch(context);
    }

    private ProxyDispatcher getDispatcher(String beanName) throws Exception {
        ProxyDispatcher dispatcher = factory.get(beanName);
        if (dispatcher == null) {
            // An unknown name fails at once with Spring's NoSuchBeanDefinitionException instead of
            // returning null.
            throw new NoSuchBeanDefinitionException(beanName);
        }
        return dispatcher;
    }

    /**
     * 代付异步回调
     */
    public ProxyPayBackResult asyncCallback(String beanName,
                                            ProxyCallbackContext context,
                                            Map<String, String> callbackParameters,
                                            String requestBody) throws Exception {
        LOGGER.info("第三方代付出款异步回调<{}>上下文: {}", beanName, JsonUtil.toJson(context));
        // The raw callback parameters and body are logged before the bean lookup, so they are
        // recorded even when the name is unknown.
        LOGGER.info("代付回调参数: {}, 代付请求体: {}", callbackParameters, requestBody);
        return getDispatcher(beanName).asyncCallback(context, callbackParameters, requestBody);
    }
}
