/*
 * Marks bean fields with an XML element key, a child node name and an element class; RUNTIME
 * retention keeps it readable through reflection.
 */
package cn.evtalia.trafficmap.data;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlReflect {
	public String key() default "";
	public String childNode() default "";
	public Class<?> format() default String.class;
}
