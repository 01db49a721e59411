/*
 * Host shadows that put the real Android framework back where Robolectric fakes it:
 * SdkSandboxActivityAuthority (a tab's activity is no sandbox activity), TabHost, TabSpec, ActivityGroup and
 * TabActivity (the real ones start a tab's activity), Activity.getParent (the real parent), and
 * ContextImpl.bindService (builds the real service and hands its onBind binder to the connection).
 */
package com.dradetor.mobileim.stubs;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Unlike Android, this ignores the flags: the service is built and created even without
 * Context.BIND_AUTO_CREATE, which Android needs before it will create a service for a binding.
 */
public class FrameworkShadows {
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandboxActivityAuthorityShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@RealObject
		Activity activity;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(activity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityShadow {
	}

	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ContextImplShadow extends ShadowContextImpl {
		static final Map<ServiceConnection, ServiceController<?>> bound = new WeakHashMap<ServiceConnection, ServiceController<?>>();

		@Implementation
		protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
			ComponentName name = intent.getComponent();
			Class<? extends Service> cls;
			try {
				cls = Class.forName(name.getClassName()).asSubclass(Service.class);
			} catch (ClassNotFoundException e) {
				return false;
			}
			ServiceController<?> controller = Robolectric.buildService(cls, intent).create();
			bound.put(connection, controller);
			IBinder binder = controller.get().onBind(intent);
			new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, binder));
			return true;
		}

		@Implementation
		protected void unbindService(ServiceConnection connection) {
			ServiceController<?> controller = bound.remove(connection);
			if (controller != null)
				controller.destroy();
		}
	}
}
