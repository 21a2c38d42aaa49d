/* Stand-in for dhroid's ioc.InjectUtil (the dhroid library is not served by any registry):
 * inject(target) fills the annotated fields of an Activity (after setContentView), a support
 * Fragment (from onViewCreated; views come from getView()), a Service or any other object, walking
 * from the target's class up to the first android/java class:
 * - @Inject: IocContainer's instance of the field's type;
 * - @InjectView(id, click): the view with that id; click binds the target's public method
 *   click(View), or else click(), as the view's OnClickListener;
 * - @InjectResource(string): the string resource. */
package net.duohuo.dhroid.ioc;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectResource;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class InjectUtil {

	public static void inject(Object target) {
		for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Inject.class)) {
					set(field, target, IocContainer.getShare().get(field.getType()));
				}
				InjectView injectView = field.getAnnotation(InjectView.class);
				if (injectView != null) {
					View view = findView(target, injectView.id());
					set(field, target, view);
					if (view != null && injectView.click().length() > 0) {
						bindClick(target, view, injectView.click());
					}
				}
				InjectResource injectResource = field.getAnnotation(InjectResource.class);
				if (injectResource != null) {
					set(field, target, context(target).getString(injectResource.string()));
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.")
				|| name.startsWith("javax.");
	}

	private static void set(Field field, Object target, Object value) {
		try {
			field.setAccessible(true);
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static View findView(Object target, int id) {
		if (target instanceof Activity) {
			return ((Activity) target).findViewById(id);
		}
		if (target instanceof Fragment) {
			View root = ((Fragment) target).getView();
			return root == null ? null : root.findViewById(id);
		}
		return null;
	}

	private static Context context(Object target) {
		if (target instanceof Context) {
			return (Context) target;
		}
		if (target instanceof Fragment) {
			return ((Fragment) target).getActivity();
		}
		return IocContainer.getShare().getApplication();
	}

	private static void bindClick(final Object target, View view, String name) {
		Method method;
		boolean withView = true;
		try {
			method = target.getClass().getMethod(name, View.class);
		} catch (NoSuchMethodException e) {
			try {
				method = target.getClass().getMethod(name);
				withView = false;
			} catch (NoSuchMethodException e2) {
				throw new IllegalStateException("no public method " + name + "(View) or " + name
						+ "() in " + target.getClass().getName());
			}
		}
		method.setAccessible(true);
		final Method handler = method;
		final boolean passView = withView;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (passView) {
						handler.invoke(target, v);
					} else {
						handler.invoke(target);
					}
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw new RuntimeException(cause);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
