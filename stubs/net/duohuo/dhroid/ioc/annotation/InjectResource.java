/* Stand-in for dhroid's ioc.annotation.InjectResource (the dhroid library is not served by any
 * registry): InjectUtil.inject sets such a String field to the string resource given. */
package net.duohuo.dhroid.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectResource {

	/** A string resource id (R.string.x). */
	int string();
}
