package harness;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import standin.StandInServer;

/**
 * Host side of the tests and the start (not part of the app). Robolectric 4.18.1 on SDK 35 can't
 * launch embedded activities (ActivityGroup, TabHost tabs with Intent content): the SDK-sandbox
 * check in ActivityThread.performLaunchActivity reads the thread's system context, which is null,
 * and asks the package manager for the sandbox package name, which Robolectric's proxy refuses.
 * allowEmbeddedActivities fills both gaps before an activity starts.
 */
public class Host {

	public static void allowEmbeddedActivities(Application app) throws Exception {
		Class<?> threadClass = Class.forName("android.app.ActivityThread");
		Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
		Context base = app.getBaseContext();
		Field systemContext = field(threadClass, "mSystemContext");
		if (systemContext.get(thread) == null)
			systemContext.set(thread, base);

		Class<?> pmInterface = Class.forName("android.content.pm.IPackageManager");
		Field staticPm = field(threadClass, "sPackageManager");
		final Object original = threadClass.getMethod("getPackageManager").invoke(null);
		if (Proxy.isProxyClass(original.getClass()) && Proxy.getInvocationHandler(original) instanceof Answer)
			return;
		Object proxy = Proxy.newProxyInstance(pmInterface.getClassLoader(), new Class<?>[] { pmInterface }, new Answer(original));
		staticPm.set(null, proxy);
		PackageManager pm = base.getPackageManager();
		field(pm.getClass(), "mPM").set(pm, proxy);
	}

	/** Starts (once) the stand-in server on the data folder given. */
	public static void serve(File data) throws Exception {
		StandInServer.serve(data);
	}

	static Field field(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static class Answer implements java.lang.reflect.InvocationHandler {
		final Object original;

		Answer(Object original) {
			this.original = original;
		}

		public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
			if (method.getName().equals("getSdkSandboxPackageName"))
				return "com.android.sdksandbox";
			try {
				return method.invoke(original, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
