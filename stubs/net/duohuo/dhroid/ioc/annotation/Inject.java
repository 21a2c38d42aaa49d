/* Stand-in for dhroid's ioc.annotation.Inject (the dhroid library is not served by any registry):
 * InjectUtil.inject sets such a field to IocContainer's instance of the field's type. */
package net.duohuo.dhroid.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Inject {
}
