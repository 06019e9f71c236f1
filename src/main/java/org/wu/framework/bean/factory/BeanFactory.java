/*
 * Creates one instance per class on first request and reuses it afterwards. getInstance0 resolves
 * constructor arguments through getInstance, constructs and stores the bean, fills Injecting
 * fields, calls Injecting methods and finally runs Init methods. getInstance is synchronized, so a
 * whole creation chain runs under one lock, and its recursive calls reenter that lock on the same
 * thread.
 */
package org.wu.framework.bean.factory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.wu.framework.bean.definition.BeanDefinition;
import org.wu.framework.bean.definition.DefineClassCacheFactory;

/**
 * bean 工厂
 *
 */
public class BeanFactory {

    private static final ConcurrentHashMap<Class<?>, Object> INSTANCE_MAP;

    static {
        INSTANCE_MAP = new ConcurrentHashMap<>();
    }

    /**
     * 获取bean实例
     */
    public static synchronized <T> T getInstance(Class<T> clazz) {
        if (INSTANCE_MAP.containsKey(clazz)) {
            return clazz.cast(INSTANCE_MAP.get(clazz));
        }
        return getInstance0(clazz);
    }

    /**
     * getInstance
     */
    private static <T> T getInstance0(Class<T> clazz) {

        try {
            // None or several public constructors fail here with IllegalArgumentException, before
            // anything is created.
            BeanDefinition beanDefinition = DefineClassCacheFactory.cacheBeanDefinition(clazz);
            //=== 构造函数
            Constructor<?> constructor = beanDefinition.getConstructor();
            Class<?>[] parameterTypes = beanDefinition.getParameterTypes();
            Object[] initArgs = new Object[parameterTypes.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                initArgs[i] = getInstance(parameterTypes[i]);
            }
            // a dependency that injects this class back has built it already
            if (INSTANCE_MAP.containsKey(clazz)) {
                return clazz.cast(INSTANCE_MAP.get(clazz));
            }
            Object newInstance = constructor.newInstance(initArgs);
            // save before injection, so beans that inject each other find this instance
            INSTANCE_MAP.put(clazz, newInstance);
            //=== field
            List<Field> injectingFields = beanDefinition.getInjectingFields();
            // Example: A has an Injecting field of type B, and B has one of type A. getInstance(A)
            // builds and stores A and reaches this loop, which builds and stores B. B's own loop
            // then finds A already stored, so each ends up holding the other.
            for (Field injectingField : injectingFields) {
                boolean canAccess = injectingField.canAccess(newInstance);
                if (!canAccess) {
                    // 没有权限时 开启访问
                    injectingField.setAccessible(true);
                }
                Class<?> injectingFieldType = injectingField.getType();
                // The bean is picked by the field's declared type alone, so that type must be a
                // class with exactly one public constructor; an interface type is rejected by
                // DefineClassCacheFactory.
                Object injectingFieldInstance = getInstance(injectingFieldType);
                injectingField.set(newInstance, injectingFieldInstance);
            }
            //=== 注解方法
            List<Method> injectingMethods = beanDefinition.getInjectingMethods();
            for (Method injectingMethod : injectingMethods) {
                if (!injectingMethod.canAccess(newInstance)) {
                    injectingMethod.setAccessible(true);
                }
                Class<?>[] injectingMethodParameterTypes = injectingMethod.getParameterTypes();
                Object[] initInjectingMethodParameterArgs = new Object[injectingMethodParameterTypes.length];
                for (int i = 0; i < injectingMethodParameterTypes.length; i++) {
                    // Each method parameter is filled the same way, by type.
                    initInjectingMethodParameterArgs[i] = getInstance(injectingMethodParameterTypes[i]);
                }
                injectingMethod.invoke(newInstance, initInjectingMethodParameterArgs);
            }
            //=== init 方法
            List<Method> initMethods = beanDefinition.getInitMethods();
            for (Method initMethod : initMethods) {
                // Init methods run last, after all injection, with no arguments.
                initMethod.invoke(newInstance);
            }
            return clazz.cast(newInstance);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // Any failure drops this class's stored instance, including a definition that
            // DefineClassCacheFactory rejects, so a later request starts over. Dependencies
            // already created stay stored. Because a nested failure is rewrapped at each level,
            // callers see a chain of causes.
            INSTANCE_MAP.remove(clazz);
            throw new IllegalArgumentException("Failed to create instance of  type " + clazz.getName(), e);
        }
    }

}
