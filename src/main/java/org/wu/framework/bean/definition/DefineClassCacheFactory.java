/*
 * Builds and caches one bean definition per class by reflecting over its single public constructor
 * and its members annotated with Injecting or Init. cacheBeanDefinition is the entry point. On a
 * miss it checks the constructor count, then fills a GeneralBeanDefinition from injectingFields,
 * injectingMethods and initMethods. It stores the result in a static map, so later lookups of the
 * same class skip the scan.
 */
package org.wu.framework.bean.definition;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.wu.framework.bean.Init;
import org.wu.framework.bean.Injecting;

/**
 * bean 定义缓存工厂
 *
 */
public class DefineClassCacheFactory {

    /**
     * Static, so every instance of this factory adds to the same set; insertion order is kept and
     * a class added twice is stored once.
     */
    private final static LinkedHashSet<Class<?>> beanClasses = new LinkedHashSet<>();

    /**
     * Holds one definition per class, filled lazily by cacheBeanDefinition and never cleared here.
     */
    private final static ConcurrentHashMap<Class<?>, BeanDefinition> BEAN_DEFINITION_CONCURRENT_HASH_MAP = new ConcurrentHashMap<>();

    public void cache(Class<?> clazz) {
        beanClasses.add(clazz);
    }

    public void cache(Collection<Class<?>> clazzList) {
        beanClasses.addAll(clazzList);
    }

    /**
     * Returns the stored definition when present, otherwise scans the class and stores the result.
     * A class without exactly one public constructor is rejected with IllegalArgumentException.
     */
    public static BeanDefinition cacheBeanDefinition(Class<?> clazz) {
        if (BEAN_DEFINITION_CONCURRENT_HASH_MAP.containsKey(clazz)) {
            return BEAN_DEFINITION_CONCURRENT_HASH_MAP.get(clazz);
        }
        // 获取所有构造函数
        Constructor<?>[] constructors = clazz.getConstructors();
        // 有且仅有 一个public 的构造函数
        if (constructors.length != 1) {
            throw new IllegalArgumentException("the bean of " + clazz.getName() + " must has on public " +
                    " Constructor " + " but found " + constructors.length);
        }
        // 仅有一个时
        Constructor<?> constructor = constructors[0];
        // Filled here: bean class, constructor, parameter types and the three annotated member lists.
        GeneralBeanDefinition generalBeanDefinition = new GeneralBeanDefinition();
        generalBeanDefinition.setBeanClass(clazz);
        generalBeanDefinition.setConstructor(constructor);
        // BeanFactory reads these to look up one bean per constructor parameter, in declaration
        // order.
        generalBeanDefinition.setParameterTypes(constructor.getParameterTypes());
        List<Field> injectingFields = injectingFields(clazz);
        generalBeanDefinition.setInjectingFields(injectingFields);
        List<Method> injectingMethods = injectingMethods(clazz);
        generalBeanDefinition.setInjectingMethods(injectingMethods);
        List<Method> initMethods = initMethods(clazz);
        generalBeanDefinition.setInitMethods(initMethods);

        //=== save
        BEAN_DEFINITION_CONCURRENT_HASH_MAP.put(clazz, generalBeanDefinition);
        return generalBeanDefinition;
    }

    /**
     * getDeclaredFields covers fields of any access declared on this class, and getFields adds
     * public ones from superclasses and interfaces. A non-public annotated field of a superclass
     * is in neither array and is never injected. Example: a class declaring private A a and public
     * B b, both annotated, whose parent has a public annotated C c, yields a, b and c, with b
     * listed once.
     */
    public static List<Field> injectingFields(Class<?> clazz) {
        List<Field> injectingFields = new ArrayList<>();
        Field[] declaredFields = clazz.getDeclaredFields();
        //=== 包括继承过来的
        Field[] fields = clazz.getFields();
        Field[] fieldsArray = new Field[declaredFields.length + fields.length];
        // copy to fieldsArray
        System.arraycopy(declaredFields, 0, fieldsArray, 0, declaredFields.length);
        System.arraycopy(fields, 0, fieldsArray, declaredFields.length, fields.length);
        for (Field field : fieldsArray) {
            boolean annotationPresent = field.isAnnotationPresent(Injecting.class);
            // a public field declared here is in both arrays
            if (annotationPresent && !injectingFields.contains(field)) {
                injectingFields.add(field);
            }
        }
        return injectingFields;
    }

    /**
     * Uses the same merge as injectingFields. Annotations on methods are not inherited, so a
     * public override without Injecting is skipped even when the method it overrides carries the
     * annotation.
     */
    public static List<Method> injectingMethods(Class<?> clazz) {
        List<Method> injectingMethods = new ArrayList<>();
        Method[] declaredMethods = clazz.getDeclaredMethods();
        //=== 包括继承
        Method[] methods = clazz.getMethods();
        Method[] methodArray = new Method[declaredMethods.length + methods.length];
        System.arraycopy(declaredMethods, 0, methodArray, 0, declaredMethods.length);
        System.arraycopy(methods, 0, methodArray, declaredMethods.length, methods.length);

        for (Method method : methodArray) {
            boolean annotationPresent = method.isAnnotationPresent(Injecting.class);
            // a public method declared here is in both arrays
            if (annotationPresent && !injectingMethods.contains(method)) {
                injectingMethods.add(method);
            }
        }
        return injectingMethods;
    }

    /**
     * Only public methods, own or inherited, are scanned, so a private or protected Init method is
     * ignored. BeanFactory runs these in the order getMethods returns them, which the platform
     * does not fix, and passes no arguments, so each must take no parameters.
     */
    private static List<Method> initMethods(Class<?> clazz) {
        List<Method> initMethods = new ArrayList<>();
        // 仅包括所有public 方法 包括继承来的
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            boolean annotationPresent = method.isAnnotationPresent(Init.class);
            if (annotationPresent) {
                initMethods.add(method);
            }
        }
        return initMethods;
    }

}
