/*
 * Drives MainActivity under Robolectric and checks what it leaves behind as files: mode and toggle
 * markers under /sdcard/.gamebooster, and boot scripts, tuned values and su.log under the folder
 * named by GAMEBOOSTER_DEVICE. Each test starts from emptied folders, plants markers with create,
 * launches the activity, clicks its views and reads files back through read. Delays in the app's
 * dialogs are awaited with real sleeps followed by running the main looper, so some tests take
 * several seconds.
 */
package com.valsalor.gamebooster2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** What the screen does, through MainActivity, SuperUser and stubs/su. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final File GAMEBOOSTER = new File("/sdcard/.gamebooster");
	/**
	 * The environment variable must be set: a null from getenv makes the File constructor throw,
	 * and the class then fails to load.
	 */
	private static final File DEVICE = new File(System.getenv("GAMEBOOSTER_DEVICE"));

	/**
	 * Clearing both folders before every test keeps markers and scripts from an earlier test from
	 * changing which mode or toggles show at launch.
	 */
	@Before
	public void clean() {
		delete(GAMEBOOSTER);
		delete(DEVICE);
	}

	@Test
	public void startShowsTabsAndTheModeAndTogglesWhoseMarkersExist() throws IOException {
		// At launch the markers decide the screen: gmodel3file selects Hard Gaming Mode, and
		// extra/lmk turns only the lmk toggle on.
		create(GAMEBOOSTER, "active/gmodel3file");
		create(GAMEBOOSTER, "extra/lmk");
		MainActivity activity = launch();

		// Tabs are looked up by their tags tab1 to tab4, and each spec's indicator label gives the
		// title.
		ShadowTabHost tabs = shadowOf((TabHost) activity.findViewById(R.id.tabhost));
		String[] titles = new String[4];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = shadowOf(tabs.getSpecByTag("tab" + (i + 1))).getIndicatorLabel();
		}
		assertArrayEquals(new String[] { "MODES", "INFO", "EXTRA", "ABOUT" }, titles);
		assertMode(activity, R.drawable.level3, "Hard Gaming Mode");
		assertTrue(toggle(activity, R.id.lmktoggle).isChecked());
		assertFalse(toggle(activity, R.id.allcputoggle).isChecked());
		assertFalse(toggle(activity, R.id.sdboosttoggle).isChecked());
	}

	@Test
	public void launchRewritesTheBootResetScriptAndMakesTheMarkerFolders() throws IOException {
		// Launching twice and still finding each script line once shows that the boot script is
		// overwritten rather than appended to.
		launch();
		launch();

		assertEquals("#!/system/bin/sh\n" + "rm -rf /sdcard/.gamebooster/active\n"
				+ "rm -R /sdcard/.gamebooster/active\n" + "rm -r /sdcard/.gamebooster/active\n",
				read("system/etc/init.d/S52secure"));
		assertTrue(new File(GAMEBOOSTER, "active").isDirectory());
		assertTrue(new File(GAMEBOOSTER, "extra").isDirectory());
	}

	@Test
	public void profileWritesItsValuesLeavesOnlyItsMarkerAndShowsItself() throws Exception {
		// Starting from gmodel4file checks that applying profile 2 removes the other mode marker,
		// leaving gmodel2file alone in active.
		create(GAMEBOOSTER, "active/gmodel4file");
		MainActivity activity = launch();

		activity.findViewById(R.id.gmodel2button).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Applying...", shadowOf(dialog).getTitle());
		assertEquals("Tuning CPU, RAM and system for Balanced Gaming...", shadowOf(dialog).getMessage());
		assertEquals(R.drawable.level2i, shadowOf(dialog).getIconId());
		assertEquals("45\n", read("sys/devices/system/cpu/cpufreq/ondemand/up_threshold"));
		assertEquals("200\n", read("proc/sys/vm/vfs_cache_pressure"));
		assertArrayEquals(new String[] { "gmodel2file" }, new File(GAMEBOOSTER, "active").list());
		assertMode(activity, R.drawable.level2, "Balanced Mode");

		// The progress dialog is expected to have closed itself within 5.5 seconds.
		waitAndIdle(5500);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void togglesWriteTheirScriptValuesAndMarkerAndRemoveThem() throws IOException {
		MainActivity activity = launch();

		// Each toggle is checked against its init.d script, its extra marker, the device file it
		// tunes and the exact text written there.
		assertToggle(toggle(activity, R.id.allcputoggle), "S18allcpu", "allcpu", "sys/devices/system/cpu/online",
				"0-1-2-3\n");
		assertToggle(toggle(activity, R.id.lmktoggle), "S19lmk", "lmk", "sys/module/lowmemorykiller/parameters/minfree",
				"2048,4096,8192,16384,24576,32768\n");
		assertToggle(toggle(activity, R.id.sdboosttoggle), "S20sd", "sdboost",
				"sys/devices/virtual/bdi/default/read_ahead_kb", "256\n");
	}

	@Test
	public void helpButtonsOpenTheirDialogsAndTheirCloseButtonsCloseThem() {
		MainActivity activity = launch();

		assertHelp(activity, R.id.gmodel1hbutton, R.id.dialogl1hbutton, "Light / Longer Mode");
		assertHelp(activity, R.id.gmodel2hbutton, R.id.dialogl2hbutton, "Balanced Mode");
		assertHelp(activity, R.id.gmodel3hbutton, R.id.dialogl3hbutton, "Hard Gaming Mode");
		assertHelp(activity, R.id.gmodel4hbutton, R.id.dialogl4hbutton, "ULTRA Gaming Mode");
		// The help dialogs for the extras all close through the same view id, dialogl1hbutton.
		assertHelp(activity, R.id.tdefaultbuttonh, R.id.dialogl1hbutton, "Tweaked Disable");
		assertHelp(activity, R.id.sdboosth, R.id.dialogl1hbutton, "SD-Card Boost");
		assertHelp(activity, R.id.allcpuh, R.id.dialogl1hbutton, "Force All CPU's Online");
		assertHelp(activity, R.id.lmkh, R.id.dialogl1hbutton, "RAM-Free Tweak");
		assertHelp(activity, R.id.emergencyth, R.id.dialogl1hbutton, "Emergency Restart");
	}

	@Test
	public void emergencyRestartRemovesMarkersAndToggleScriptsThenReboots() throws Exception {
		// One marker of each kind and all three toggle scripts are planted, so the test can show
		// the restart removes every one of them and keeps only S52secure.
		create(GAMEBOOSTER, "active/gmodel1file");
		create(GAMEBOOSTER, "extra/lmk");
		for (String script : new String[] { "S18allcpu", "S19lmk", "S20sd" }) {
			create(DEVICE, "system/etc/init.d/" + script);
		}
		MainActivity activity = launch();

		activity.findViewById(R.id.emergencyt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Checking Problems", shadowOf(dialog).getTitle());
		assertArrayEquals(new String[0], new File(GAMEBOOSTER, "active").list());
		assertArrayEquals(new String[0], new File(GAMEBOOSTER, "extra").list());
		assertArrayEquals(new String[] { "S52secure" }, new File(DEVICE, "system/etc/init.d").list());
		// Right after the click, su.log holds no reboot line yet, so the reboot must come later.
		assertFalse(Arrays.asList(read("su.log").split("\n")).contains("reboot"));

		// After 9.5 seconds and a run of the main looper, the delayed reboot has reached su and
		// the dialog is gone.
		waitAndIdle(9500);
		assertTrue(Arrays.asList(read("su.log").split("\n")).contains("reboot"));
		assertFalse(dialog.isShowing());
	}

	/**
	 * setup takes the activity through create, start, resume and visible, so its views are laid
	 * out and its launch work has run.
	 */
	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ToggleButton toggle(MainActivity activity, int id) {
		return activity.findViewById(id);
	}

	/**
	 * The image is compared by the resource id its drawable was made from, e.g. R.drawable.level3
	 * for Hard Gaming Mode.
	 */
	private static void assertMode(MainActivity activity, int image, String text) {
		assertEquals(image, shadowOf(((ImageView) activity.findViewById(R.id.currentImg)).getDrawable())
				.getCreatedFromResId());
		assertEquals(text, ((TextView) activity.findViewById(R.id.currentText)).getText().toString());
	}

	/**
	 * Runs one toggle through a whole cycle: on, a replay of its script as at boot, then off.
	 */
	private static void assertToggle(ToggleButton toggle, String script, String marker, String value, String written)
			throws IOException {
		File scriptFile = new File(DEVICE, "system/etc/init.d/" + script);
		File markerFile = new File(GAMEBOOSTER, "extra/" + marker);
		// The value file is created empty first, so the read after the click shows only what the
		// toggle wrote, e.g. 256 and a newline for sdboost.
		create(DEVICE, value);
		toggle.performClick();
		assertTrue(toggle.isChecked());
		assertTrue(read("system/etc/init.d/" + script).startsWith("#!/system/bin/sh\n"));
		assertEquals(written, read(value));
		assertNotWorldWritable(value);
		assertTrue(markerFile.exists());
		// a boot runs the script as root: it writes the value again, still not for every app
		SuperUser.executeSU(Files.readAllLines(scriptFile.toPath()).toArray(new String[0]));
		assertEquals(written, read(value));
		assertNotWorldWritable(value);
		// The second click turns the toggle off and must delete both its boot script and its
		// marker.
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertFalse(scriptFile.exists());
		assertFalse(markerFile.exists());
	}

	private static void assertNotWorldWritable(String devicePath) throws IOException {
		assertFalse(Files.getPosixFilePermissions(new File(DEVICE, devicePath).toPath())
				.contains(PosixFilePermission.OTHERS_WRITE));
	}

	/**
	 * The click is expected to open a new dialog, so getLatestDialog returns the one this button
	 * showed.
	 */
	private static void assertHelp(MainActivity activity, int button, int close, String title) {
		activity.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle());
		dialog.findViewById(close).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Sleeps in real time, then runs everything queued on the main looper, so work posted while
	 * the test slept has taken effect before the asserts.
	 */
	private static void waitAndIdle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Paths are relative to the GAMEBOOSTER_DEVICE folder, and bytes are decoded with the
	 * platform's default charset.
	 */
	private static String read(String devicePath) throws IOException {
		return new String(Files.readAllBytes(new File(DEVICE, devicePath).toPath()));
	}

	/**
	 * Makes any missing parent folders; a file that already exists is left as it is.
	 */
	private static void create(File folder, String path) throws IOException {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		file.createNewFile();
	}

	/**
	 * Deletes children before their folder, because File.delete fails on a folder that is not
	 * empty; a missing path gives no children and no error.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
