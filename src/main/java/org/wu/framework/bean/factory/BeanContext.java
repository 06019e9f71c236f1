/*
 * Static lookup point that delegates to BeanFactory.getInstance by type.
 */
package org.wu.framework.bean.factory;

public class BeanContext {

    public static <T> T getBean(Class<T> requiredType) {
        return BeanFactory.getInstance(requiredType);
    }

}
