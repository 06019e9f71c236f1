package org.wu.framework.bean.definition;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Read-only view of what BeanFactory needs to build a bean: constructor, its parameter types,
 * injection points and init methods.
 */
public interface BeanDefinition {

	/**
	 * get beanClass
	 */
	Class<?> getBeanClass();

	/**
	 * get constructor
	 */
	Constructor<?> getConstructor();

	/**
	 * get parameterTypes
	 */
	Class<?>[] getParameterTypes();

	/**
	 * 字段
	 */
	List<Field> getInjectingFields();

	/**
	 * 注解方法
	 */
	List<Method> getInjectingMethods();

	/**
	 * init 方法
	 */
	List<Method> getInitMethods();

	/**
	 * 依赖类型
	 */
	Class<?>[] getDependsOn();


}
