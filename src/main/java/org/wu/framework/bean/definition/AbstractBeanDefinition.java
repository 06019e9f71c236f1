package org.wu.framework.bean.definition;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * bean 定义
 */
@Getter
@Setter
public abstract class AbstractBeanDefinition implements BeanDefinition {

    /**
     * 类
     */
    private Class<?> beanClass;

    /**
     * 构造函数
     */
    private Constructor<?> constructor;

    /**
     * 构造参数类型
     */
    private Class<?>[] parameterTypes;

    /**
     * 注解字段
     */
    private List<Field> injectingFields;

    /**
     * 注解方法
     */
    private List<Method> injectingMethods;

    /**
     * 初始化方法
     */
    private List<Method> initMethods;

    /**
     * 依赖类型
     */
    private Class<?>[] dependsOn;

}
