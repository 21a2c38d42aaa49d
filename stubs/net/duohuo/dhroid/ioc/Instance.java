/* Stand-in for dhroid's ioc.Instance (the dhroid library is not served by any registry): one
 * binding of IocContainer, as BaiduMapApplication writes it:
 * bind(Impl.class).to(Interface.class).scope(Instance.InstanceScope.SCOPE_SINGLETON).
 * The bound class is made once, with its no-arg constructor, and shared by every caller. */
package net.duohuo.dhroid.ioc;

import java.lang.reflect.Constructor;

public class Instance {

	public enum InstanceScope {
		SCOPE_SINGLETON
	}

	private final IocContainer container;
	private final Class<?> clazz;
	private InstanceScope scope = InstanceScope.SCOPE_SINGLETON;
	private Object instance;

	Instance(IocContainer container, Class<?> clazz) {
		this.container = container;
		this.clazz = clazz;
	}

	/** Also serves this binding for the given type (an interface or superclass of the bound class). */
	public Instance to(Class<?> type) {
		container.register(type, this);
		return this;
	}

	public Instance scope(InstanceScope scope) {
		this.scope = scope;
		return this;
	}

	synchronized Object get() {
		if (instance == null) {
			try {
				Constructor<?> constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
				instance = constructor.newInstance();
			} catch (Exception e) {
				throw new RuntimeException("cannot create " + clazz.getName(), e);
			}
		}
		return instance;
	}
}
