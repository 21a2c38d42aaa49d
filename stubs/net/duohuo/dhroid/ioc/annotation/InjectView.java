/* Stand-in for dhroid's ioc.annotation.InjectView (the dhroid library is not served by any
 * registry): InjectUtil.inject sets such a field to the view with this id, and with click set
 * binds the named public method of the inject target as the view's click handler. */
package net.duohuo.dhroid.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {

	int id();

	/** Name of a public method x(View) or x() of the inject target; "" for none. */
	String click() default "";
}
