/*
 * Reads a comma-separated list of view id names from the tap property, turns each into a resource
 * id and clicks that view on the activity or, failing that, on the newest dialog. After running
 * the main looper, it prints the tab titles, the current mode text, each toggle's state and the
 * newest dialog's title. When that dialog is a progress dialog, it polls until the dialog closes
 * or ten seconds pass.
 */
package com.valsalor.gamebooster2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The start (README): runs MainActivity under Robolectric, taps the views named in the property
 * tap, in order, and prints what the screen then shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String name : System.getProperty("tap", "").split(",")) {
			// With tap unset the default empty string splits into one empty name, which is
			// skipped, so no view is clicked.
			if (name.isEmpty()) {
				continue;
			}
			// An unknown name resolves to id 0, which finds no view on the activity and is then
			// looked up on the newest dialog; with no dialog open, this ends in a
			// NullPointerException.
			int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
			View view = activity.findViewById(id);
			if (view == null) {
				view = ShadowDialog.getLatestDialog().findViewById(id);
			}
			view.performClick();
			System.out.println("tapped " + name);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric keeps a TabHost's tabs as specs, looked up by their tags tab1, tab2, ...
		ShadowTabHost tabHost = shadowOf((TabHost) activity.findViewById(R.id.tabhost));
		StringBuilder titles = new StringBuilder("tabs:");
		// The loop stops at the first missing tag, so the tabs must be tagged tab1, tab2 and so on
		// without a gap.
		for (int i = 1; tabHost.getSpecByTag("tab" + i) != null; i++) {
			titles.append(' ').append(shadowOf(tabHost.getSpecByTag("tab" + i)).getIndicatorLabel());
		}
		System.out.println(titles);
		System.out.println("current mode: " + ((TextView) activity.findViewById(R.id.currentText)).getText());
		for (int toggle : new int[] { R.id.allcputoggle, R.id.lmktoggle, R.id.sdboosttoggle }) {
			System.out.println(activity.getResources().getResourceEntryName(toggle) + ": "
					+ (((ToggleButton) activity.findViewById(toggle)).isChecked() ? "on" : "off"));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle());
			// A progress dialog closes by itself; wait for it, so that what it schedules is done.
			for (int waited = 0; dialog instanceof ProgressDialog && dialog.isShowing() && waited < 10000; waited += 100) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println(dialog.isShowing() ? "dialog still shows" : "dialog closed");
		}
	}
}
