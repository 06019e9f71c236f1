/*
 * Deprecated static accessor that forwards each lookup by type to BeanContext.getBean.
 */
package org.wu.framework.bean;

import org.wu.framework.bean.factory.BeanContext;

@Deprecated
public class SpringContextHolder {

    /**
     * get bean
     */
    public static <T> T getBean(Class<T> requiredType) {
        return BeanContext.getBean(requiredType);
    }

}
