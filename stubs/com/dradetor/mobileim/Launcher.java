package com.dradetor.mobileim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobileim.model.AccountManager;
import com.dradetor.mobileim.stubs.ImEngine;
import com.dradetor.mobileim.stubs.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Android's home screen: starts the manifest's launcher activity under Robolectric,
 * with the engine and update-server stand-ins running, plays the steps given in the system
 * property "steps" as a user would, follows every activity the app starts, then prints the texts
 * the screen shows and saves it as a PNG (system property "shot", default target/screen.png).
 *
 * Steps, separated by ';': type ID TEXT, click ID, item ID POSITION (a list row), child ID GROUP
 * CHILD (an expandable list row), rowclick ID POSITION VIEW_ID (a view in a list row; POSITION is
 * GROUP,CHILD in an expandable list), longitem ID POSITION (then its context menu, if any), fling ID DX, tab N, menu
 * ID, back, dialog N (the latest dialog's button: -1 positive, -2 negative), choose N (the latest dialog's list row N), pref KEY (a tap
 * on the setting KEY of a preference screen), notification TEXT (a tap on the shown notification whose
 * title holds TEXT), result (answers the last intent for a device
 * app with RESULT_OK and a small one-colour picture, as the camera and gallery return one), wait MS (also on
 * the app's clock, for its delayed posts), other ACCOUNT PASSWORD (the account logs in on another phone),
 * say ACCOUNT TO TEXT (that phone sends TEXT to TO), leave ACCOUNT (that phone logs out), netloss ACCOUNT
 * (the network of the account's connection goes down). IDs are the names in R.id. The start also starts the update server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	public Activity current;
	/** The last intent for an app of the device (camera, gallery, browser), which no activity here answers. */
	public Intent deviceIntent;
	private ActivityController<? extends Activity> controller;
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** The accounts logged in on other phones. */
	private final Map<String, AccountManager> others = new HashMap<>();

	@Test
	public void start() throws Exception {
		UpdateServer.start();
		open();
		play(System.getProperty("steps", ""));
		print();
		save(System.getProperty("shot", "target/screen.png"));
	}

	/** Starts the manifest's launcher activity, as the home screen does. */
	public Launcher open() throws Exception {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(home, 0);
		Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(cls, home).setup();
		current = controller.get();
		settle();
		return this;
	}

	/** Plays the steps, separated by ';', each followed by what Android would then run. */
	public Launcher play(String steps) throws Exception {
		for (String step : steps.split(";")) {
			String[] w = step.trim().split(" +", 3);
			if (w[0].length() == 0)
				continue;
			System.out.println("> " + step.trim());
			run(w);
			settle();
		}
		return this;
	}

	public void run(String[] w) throws Exception {
		switch (w[0]) {
		case "type": ((TextView) view(w[1])).setText(w.length > 2 ? w[2] : ""); break;
		case "click": view(w[1]).performClick(); break;
		case "item": {
			AdapterView<?> list = (AdapterView<?>) view(w[1]);
			int pos = Integer.parseInt(w[2]);
			View row = list.getAdapter().getView(pos, null, list);
			if (row.hasOnClickListeners()) // a row (e.g. a list's header) that takes its own taps
				row.performClick();
			else
				list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
			break;
		}
		case "longitem": {
			AdapterView<?> list = (AdapterView<?>) view(w[1]);
			int pos = Integer.parseInt(w[2]);
			View row = list.getChildAt(pos - list.getFirstVisiblePosition());
			if (row == null)
				row = list.getAdapter().getView(pos, null, list);
			// as Android does: a long press no listener takes opens the row's context menu (a dialog)
			AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
			if (listener == null || !listener.onItemLongClick(list, row, pos, list.getAdapter().getItemId(pos)))
				list.showContextMenuForChild(row);
			break;
		}
		case "child": {
			ExpandableListView list = (ExpandableListView) view(w[1]);
			String[] gc = w[2].split(" ");
			int g = Integer.parseInt(gc[0]), c = Integer.parseInt(gc[1]);
			list.expandGroup(g);
			int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
			list.performItemClick(null, flat, 0);
			break;
		}
		case "rowclick": {
			AdapterView<?> list = (AdapterView<?>) view(w[1]);
			String[] pv = w[2].split(" "), gc = pv[0].split(",");
			View row = gc.length == 2 ? ((ExpandableListView) list).getExpandableListAdapter().getChildView(Integer.parseInt(gc[0]),
					Integer.parseInt(gc[1]), false, null, list) : list.getAdapter().getView(Integer.parseInt(gc[0]), null, list);
			row.findViewById(id(pv[1])).performClick();
			break;
		}
		case "fling": {
			// a quick horizontal swipe of DX px across the view's middle
			View v = view(w[1]);
			float dx = Float.parseFloat(w[2]), x = v.getWidth() / 2f - dx / 2, y = v.getHeight() / 2f;
			long t = android.os.SystemClock.uptimeMillis();
			for (int i = 0; i < 3; i++)
				v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, i == 0 ? 0 : i == 1 ? 2 : 1, x + dx * i / 2, y, 0));
			break;
		}
		case "tab": ((android.app.TabActivity) current).getTabHost().setCurrentTab(Integer.parseInt(w[1])); break;
		case "menu": shadowOf(top()).clickMenuItem(id(w[1])); break;
		case "back": top().onBackPressed(); break;
		case "dialog": ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Integer.parseInt(w[1])).performClick(); break;
		case "choose": {
			ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			if (list == null) // the app's own AlertDialog sets its list as the dialog's view
				list = firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
			int pos = Integer.parseInt(w[1]);
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
			break;
		}
		case "pref": {
			PreferenceScreen screen = ((PreferenceActivity) top()).getPreferenceScreen();
			screen.findPreference(w[1]).performClick(screen);
			break;
		}
		case "notification": {
			NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			for (Notification n : shadowOf(manager).getAllNotifications()) {
				if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).contains(w[1])) {
					n.contentIntent.send();
					break;
				}
			}
			break;
		}
		case "result": {
			Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.rgb(255, 160, 60)); // one solid, visible colour
			Intent picture = new Intent().putExtra("data", bitmap);
			shadowOf(current).receiveResult(deviceIntent, Activity.RESULT_OK, picture);
			break;
		}
		case "other": others.put(w[1], Peer.login(w[1], w[2])); break;
		case "say": {
			String[] to = w[2].split(" ", 2);
			Peer.send(others.get(w[1]), to[0], to[1]);
			break;
		}
		case "leave": others.remove(w[1]).CleanUp(); Thread.sleep(300); break;
		case "netloss": ImEngine.loseNetwork(w[1]); break;
		case "wait": Thread.sleep(Long.parseLong(w[1])); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(w[1]))); break;
		default: throw new IllegalArgumentException("unknown step " + w[0]);
		}
	}

	/**
	 * Runs what is posted, starts the activities the app asked for and, when the one in front
	 * finishes, goes back to the one below with its result, as Android would.
	 */
	public void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (current.isFinishing() && !stack.isEmpty()) {
				Activity finished = current;
				ShadowActivity done = shadowOf(finished);
				controller.pause().stop().destroy();
				controller = stack.pop();
				current = controller.get();
				try {
					shadowOf(current).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
				} catch (RuntimeException notStartedForResult) {
				}
				controller.restart().resume();
				continue;
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null)
				return;
			if (next.getComponent() == null) {
				deviceIntent = next;
				System.out.println("-> for a device app: " + next.toUri(0));
				return;
			}
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && (cls.isInstance(current) || stack.stream().anyMatch(c -> cls.isInstance(c.get())))) {
				// as Android does: the screens above the one of that class close, and it gets the intent
				if (!cls.isInstance(current)) {
					controller.pause().stop().destroy();
					while (!cls.isInstance((controller = stack.pop()).get()))
						controller.destroy();
					current = controller.get();
					controller.newIntent(next).restart().resume();
				} else {
					controller.newIntent(next);
				}
				continue;
			}
			if (!current.isFinishing()) {
				controller.pause().stop();
				stack.push(controller);
			}
			controller = Robolectric.buildActivity(cls, next).setup();
			current = controller.get();
		}
	}

	/** The activity the user sees: a tab's activity inside the main screen, or the screen itself. */
	public Activity top() {
		if (current instanceof ActivityGroup && ((ActivityGroup) current).getCurrentActivity() != null)
			return ((ActivityGroup) current).getCurrentActivity();
		return current;
	}

	private int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}

	public View view(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View v = null;
		if (dialog != null && dialog.isShowing())
			v = dialog.findViewById(id(name));
		if (v == null)
			v = top().findViewById(id(name));
		if (v == null)
			v = current.findViewById(id(name));
		if (v == null)
			throw new IllegalArgumentException("no view " + name + " on " + top().getClass().getSimpleName());
		return v;
	}

	private View screen() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			return dialog.getWindow().getDecorView();
		return current.getWindow().getDecorView();
	}

	private void print() {
		System.out.println("== " + top().getClass().getSimpleName());
		texts(screen());
	}

	private static ListView firstList(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView list = firstList(((ViewGroup) v).getChildAt(i));
			if (list != null)
				return list;
		}
		return null;
	}

	private void texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i));
	}

	private void save(String file) throws Exception {
		View root = screen();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + file);
	}
}
