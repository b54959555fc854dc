package com.qx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qx.QuxueAppActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in its host, Robolectric. It launches the launcher com.qx.QuxueAppActivity,
 * opens each screen the app starts, as Android would, lets the app's requests to its server (system
 * property qx.server) finish, and prints the screen it reaches: activity, visible texts, dialog, toast.
 * -Dqx.steps="id=text;id" types text into, or clicks, the views of that name on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() {
		hostTasks();
		Activity activity = follow(Robolectric.buildActivity(QuxueAppActivity.class).setup().get());
		System.out.println(screen(activity));
		for (String step : System.getProperty("qx.steps", "").split(";")) {
			if (step.trim().length() > 0) {
				String[] parts = step.split("=", 2);
				View view = activity.findViewById(activity.getResources().getIdentifier(parts[0].trim(), "id", "com.qx"));
				if (parts.length == 2) {
					((TextView) view).setText(parts[1]);
				} else {
					view.performClick();
				}
				activity = follow(activity);
				System.out.println("> " + step + "\n" + screen(activity));
			}
		}
	}

	private static final AtomicInteger pending = new AtomicInteger();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	/** Runs the app's AsyncTasks one at a time, as AsyncTask does by default, counting those not done. */
	public static void hostTasks() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			pending.incrementAndGet();
			worker.execute(() -> {
				try {
					task.run();
				} finally {
					pending.decrementAndGet();
				}
			});
		});
	}

	/** Lets the app's background work finish and delivers its answers on the main thread. */
	public static void settle() {
		long end = System.currentTimeMillis() + 20000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pending.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Settles, then opens each screen of the app that was started since, and returns the last one. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity activity) {
		settle();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null || !next.getComponent().getClassName().startsWith("com.qx.")) {
				System.out.println("(the app asks Android for: " + next + ")");
				continue;
			}
			try {
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				activity = Robolectric.buildActivity(type, next).setup().get();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			settle();
		}
		return activity;
	}

	/** The screen as a person sees it: activity, visible texts, the dialog on top and the last toast. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName()
				+ (activity.isFinishing() ? ", closed" : "") + "] " + texts(activity.getWindow().getDecorView()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("\n  dialog: ").append(texts(dialog.getWindow().getDecorView()));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
		}
		return out.toString();
	}

	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				texts.add(text.getText().toString());
			} else if (text.getHint() != null) {
				texts.add("(" + text.getHint() + ")");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
