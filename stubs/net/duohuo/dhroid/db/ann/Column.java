/* Stand-in for dhroid's db.ann.Column (the dhroid library is not served by any registry): marks an
 * entity field as a table column. */
package net.duohuo.dhroid.db.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	boolean pk() default false;

	String name() default "";
}
