package harness;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pridato.fotmob.services.LiveDataService;
import com.pridato.fotmobx.FotMob;

import standin.StandInServer;

/**
 * Host side of the tests and the start (not part of the app). Robolectric 4.18.1 on SDK 35 can't
 * launch embedded activities (ActivityGroup, TabHost tabs with Intent content): the SDK-sandbox
 * check in ActivityThread.performLaunchActivity reads the thread's system context, which is null,
 * and asks the package manager for the sandbox package name, which Robolectric's proxy refuses.
 * allowEmbeddedActivities fills both gaps before an activity starts.
 */
public class Host {

	static final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();
	static int startId;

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

	/**
	 * Prepares the host for the app's start: the stand-in server on the data folder, embedded
	 * activities, and LiveDataService's binder for the app's bindService (Robolectric hands out
	 * a null binder unless it is given the service's own), also for a binding made before.
	 */
	public static Application start(File data) throws Exception {
		serve(data);
		Application app = RuntimeEnvironment.getApplication();
		allowEmbeddedActivities(app);
		services.clear();
		ComponentName name = new ComponentName(app, LiveDataService.class);
		IBinder binder = service(LiveDataService.class).onBind(new Intent(app, LiveDataService.class));
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
		// the app bound while it was created, before this, and got a null binder: hand it the service's
		for (ServiceConnection bound : Shadows.shadowOf(app).getBoundServiceConnections())
			bound.onServiceConnected(name, binder);
		return app;
	}

	/**
	 * The launcher as the system starts it: the splash, then the activity it opens (MainScreen),
	 * set up and returned.
	 */
	public static Activity launch() throws Exception {
		Activity splash = Robolectric.buildActivity(FotMob.class).setup().get();
		idleUntil(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null, 5000);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	/** Host.start on a copy of the data shipped with the start (stubs/data) in the folder given. */
	public static Application startOnShippedData(File data) throws Exception {
		copy(new File("stubs/data"), data);
		return start(data);
	}

	/** The running instance of a service class, created on first use, as the system keeps one. */
	public static <T extends Service> T service(Class<T> type) {
		Service s = services.get(type);
		if (s == null)
			services.put(type, s = Robolectric.setupService(type));
		return type.cast(s);
	}

	/**
	 * Robolectric records startService calls without running them; this hands each recorded
	 * start to the service's running instance, as the system does.
	 */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws ClassNotFoundException {
		Intent started;
		while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (started.getComponent() != null)
				service((Class<? extends Service>) Class.forName(started.getComponent().getClassName())).onStartCommand(started, 0, ++startId);
	}

	/** Copies a data folder (the shipped data, a test's own) into place. */
	public static void copy(File from, File to) throws IOException {
		try (Stream<Path> files = Files.walk(from.toPath())) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.toPath().resolve(from.toPath().relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Runs the main looper, letting background work finish, until done holds or ms pass. */
	public static boolean idleUntil(BooleanSupplier done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			runStartedServices();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean())
				return true;
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** The texts of each row of the first list in the view tree, a row per line. */
	public static List<String> rows(View root) {
		List<String> rows = new ArrayList<String>();
		AdapterView<?> list = first(root, AdapterView.class);
		if (list == null || list.getAdapter() == null)
			return rows;
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			texts(adapter.getView(i, null, list), texts);
			rows.add(String.join(" | ", texts));
		}
		return rows;
	}

	static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString().trim());
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	static <T> T first(View v, Class<T> type) {
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE)
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = first(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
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
