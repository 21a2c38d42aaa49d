/*
 * Field annotation kept at run time, so reflection can read it, describing how a JSON field maps
 * onto another property.
 */
package com.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注一个json字段映射到另一个属性：format 为子对象的类型，to 为存放子对象的属性，
 * key 为子对象在该字段中的键，childNode 为 comperJson2Object 读取的数组节点。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BeanReflect {
	Class<?> format();

	String to();

	String key() default "";

	String childNode() default "";
}
