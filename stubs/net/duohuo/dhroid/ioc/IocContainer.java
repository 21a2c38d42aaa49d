/* Stand-in for dhroid's IocContainer (the dhroid library is not served by any registry): the
 * process-wide container of singletons. The application binds types in onCreate; get(type) and
 * @Inject fields receive the same instance of each bound type. */
package net.duohuo.dhroid.ioc;

import android.app.Application;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class IocContainer {

	private static final IocContainer share = new IocContainer();

	private Application application;
	private final Map<Class<?>, Instance> instances = new HashMap<Class<?>, Instance>();

	public static IocContainer getShare() {
		return share;
	}

	public void initApplication(Application application) {
		this.application = application;
	}

	/** The application given to initApplication (used by Perference and NetworkUtils). */
	public Application getApplication() {
		return application;
	}

	/** Binds clazz to itself; a new binding of a type replaces the old one (and its instance). */
	public Instance bind(Class<?> clazz) {
		Instance instance = new Instance(this, clazz);
		register(clazz, instance);
		return instance;
	}

	synchronized void register(Class<?> type, Instance instance) {
		instances.put(type, instance);
	}

	/**
	 * The singleton bound to type (directly or through to(type)). An unbound concrete class is
	 * bound to itself on first use; an unbound interface or abstract class gives null.
	 */
	public <T> T get(Class<T> type) {
		Instance instance;
		synchronized (this) {
			instance = instances.get(type);
			if (instance == null) {
				if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
					return null;
				}
				instance = bind(type);
			}
		}
		return type.cast(instance.get());
	}
}
