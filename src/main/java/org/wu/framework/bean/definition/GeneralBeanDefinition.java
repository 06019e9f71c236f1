/*
 * Concrete definition that adds nothing to the inherited accessors.
 */
package org.wu.framework.bean.definition;

/**
 * 通用bean 定义
 *
 */
public class GeneralBeanDefinition extends AbstractBeanDefinition {

	public GeneralBeanDefinition() {
	}

}
