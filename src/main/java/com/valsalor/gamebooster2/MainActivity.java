/*
 * Builds a four-tab screen whose buttons tune CPU, memory and storage settings by handing batches
 * of shell commands to SuperUser.executeSU, and records the chosen settings as marker files on the
 * SD card. Profile buttons delete and recreate /sdcard/.gamebooster/active and write one marker
 * there. The three toggles write or remove an init.d script under /system together with a marker
 * under /sdcard/.gamebooster/extra. check() reads those markers to redraw the current-profile
 * image, text and toggle states, and is called after each action. rebootReset installs a boot
 * script that clears the active folder, so a profile marker only describes what was chosen since
 * the last boot.
 */
package com.valsalor.gamebooster2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity keeps no fields: all state lives in marker files and views, so each handler looks
 * up its views again or rebuilds its File paths.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadTabs and check, because both look up views in it with
		// findViewById.
		setContentView(R.layout.activity_main);

		loadTabs();
		check();
		check();
		// Runs on every creation of the activity and rewrites the S52secure boot script each time.
		rebootReset();

		// These toggles are also looked up inside check(), which sets them from the extra markers;
		// the listeners below change the markers and then call check() again.
		final ToggleButton sdboosttoggle = findViewById(R.id.sdboosttoggle);
		final ToggleButton allcputoggle = findViewById(R.id.allcputoggle);
		final ToggleButton lmktoggle = findViewById(R.id.lmktoggle);
		// The buttons whose ids end in h only open help dialogs; the others send command batches
		// and show a progress dialog.
		Button gmodel1 = findViewById(R.id.gmodel1button);
		Button gmodel2 = findViewById(R.id.gmodel2button);
		Button gmodel3 = findViewById(R.id.gmodel3button);
		Button gmodel4 = findViewById(R.id.gmodel4button);
		Button defaultbutton = findViewById(R.id.defaultbutton);
		Button tdefaultbutton = findViewById(R.id.tdefaultbutton);
		Button gmodel1h = findViewById(R.id.gmodel1hbutton);
		Button gmodel2h = findViewById(R.id.gmodel2hbutton);
		Button gmodel4h = findViewById(R.id.gmodel4hbutton);
		Button gmodel3h = findViewById(R.id.gmodel3hbutton);
		Button tdefaulth = findViewById(R.id.tdefaultbuttonh);
		Button emergencyt = findViewById(R.id.emergencyt);
		Button emergencyth = findViewById(R.id.emergencyth);
		Button sdboosth = findViewById(R.id.sdboosth);
		Button allcpuh = findViewById(R.id.allcpuh);
		Button lmkh = findViewById(R.id.lmkh);

		// Forces CPUs online now and on later boots, through an init.d script plus a marker file
		// that check() reads back.
		allcputoggle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A ToggleButton flips its checked state before calling onClick, so isChecked
				// already holds the state the user just chose.
				boolean on = ((ToggleButton) v).isChecked();
				// The S18allcpu script is built line by line with >>, so its content relies on the
				// file being absent first; the disable branch and the emergency button remove it.
				// The same sysfs writes are then applied directly, so the change takes effect
				// without a reboot. chmod 755 on init.d makes the scripts executable at boot.
				if (on) {
					// Enable all CPU
					SuperUser
							.executeSU(new String[] {
									"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
									"echo \"#!/system/bin/sh\" >> /system/etc/init.d/S18allcpu",
									"echo \"chmod 664 /sys/devices/system/cpu/online\" >> /system/etc/init.d/S18allcpu",
									"echo \"echo 0-1-2-3 > /sys/devices/system/cpu/online\" >> /system/etc/init.d/S18allcpu",
									"echo \"chmod 664 /sys/devices/system/cpu/offline\" >> /system/etc/init.d/S18allcpu",
									"echo \"echo \"\" > /sys/devices/system/cpu/offline\" >> /system/etc/init.d/S18allcpu",
									"echo \"exit\" >> /system/etc/init.d/S18allcpu",
									"chmod 664 /sys/devices/system/cpu/online",
									"echo 0-1-2-3 > /sys/devices/system/cpu/online",
									"chmod 664 /sys/devices/system/cpu/offline",
									"echo \" \" > /sys/devices/system/cpu/offline",
									"chmod -R 755 /system/etc/init.d",
									"echo 1 > /sdcard/.gamebooster/extra/allcpu" });
					// check() now finds the allcpu marker and keeps the toggle checked, matching
					// the file on disk.
					check();
				} else {
					// Disable all CPU
					SuperUser
							.executeSU(new String[] {
									"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
									"rm -f /system/etc/init.d/S18allcpu",
									"rm -f /sdcard/.gamebooster/extra/allcpu" });
					// check() only ever sets toggles to checked, so the unchecked state shown here
					// comes from the click itself and not from check().
					check();
				}
			}
		});
		// Same enable/disable pattern as the CPU toggle, using script S19lmk and marker extra/lmk.
		// The enable branch writes the six comma-separated values both into the boot script and
		// straight into the lowmemorykiller minfree parameter.
		lmktoggle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean on = ((ToggleButton) v).isChecked();
				if (on) {
					// Enable LMK
					SuperUser
							.executeSU(new String[] {
									"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
									"echo \"#!/system/bin/sh\" >> /system/etc/init.d/S19lmk",
									"echo \"chmod 664 /sys/module/lowmemorykiller/parameters/adj\" >> /system/etc/init.d/S19lmk",
									"echo \"chmod 664 /sys/module/lowmemorykiller/parameters/minfree\" >> /system/etc/init.d/S19lmk",
									"echo \"echo \"2048,4096,8192,16384,24576,32768\" > /sys/module/lowmemorykiller/parameters/minfree\" >> /system/etc/init.d/S19lmk",
									"echo \"exit\" >> /system/etc/init.d/S19lmk",
									"chmod 664 /sys/module/lowmemorykiller/parameters/adj",
									"chmod 664 /sys/module/lowmemorykiller/parameters/minfree",
									"echo \"2048,4096,8192,16384,24576,32768\" > /sys/module/lowmemorykiller/parameters/minfree",
									"chmod -R 755 /system/etc/init.d",
									"echo 1 > /sdcard/.gamebooster/extra/lmk" });
					check();
				} else {
					// Disable LMK
					SuperUser
							.executeSU(new String[] {
									"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
									"rm -f /system/etc/init.d/S19lmk",
									"rm -f /sdcard/.gamebooster/extra/lmk" });
					check();
				}
			}
		});
		// Same pattern again, using script S20sd and marker extra/sdboost. The enable branch
		// writes 256 to read_ahead_kb now and at each boot.
		sdboosttoggle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean on = ((ToggleButton) v).isChecked();
				if (on) {
					// Enable SD BOOST
					SuperUser
							.executeSU(new String[] {
									"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
									"echo \"#!/system/bin/sh\" >> /system/etc/init.d/S20sd",
									"echo \"echo 256 > /sys/devices/virtual/bdi/default/read_ahead_kb\" >> /system/etc/init.d/S20sd",
									"echo \"exit\" >> /system/etc/init.d/S20sd",
									"echo 256 > /sys/devices/virtual/bdi/default/read_ahead_kb",
									"chmod -R 755 /system/etc/init.d",
									"echo 1 > /sdcard/.gamebooster/extra/sdboost" });
					check();
				} else {
					// Disable SD BOOST
					SuperUser
							.executeSU(new String[] {
									"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
									"rm -f /system/etc/init.d/S20sd",
									"rm -f /sdcard/.gamebooster/extra/sdboost" });
					check();
				}
			}
		});

		// Inside the anonymous listeners `this` means the listener, so the activity is captured
		// here for the Dialog constructors.
		final Activity activity = this;

		// Each help button builds a fresh Dialog from its own layout on every click, then wires
		// that layout's close button to dismiss it.
		tdefaulth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.setContentView(R.layout.tdefaulth);
				dialog.setTitle("Tweaked Disable");

				// The lookup runs on the dialog, not the activity, because the close button
				// belongs to the dialog's layout. The same id, dialogl1hbutton, is reused by
				// several help layouts.
				Button dialogButton = dialog
						.findViewById(R.id.dialogl1hbutton);
				// if button is clicked, close the custom dialog
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		sdboosth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.setContentView(R.layout.sdboosth);
				dialog.setTitle("SD-Card Boost");

				Button dialogButton = dialog
						.findViewById(R.id.dialogl1hbutton);
				// if button is clicked, close the custom dialog
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		allcpuh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.setContentView(R.layout.allcpuh);
				dialog.setTitle("Force All CPU's Online");

				Button dialogButton = dialog
						.findViewById(R.id.dialogl1hbutton);
				// if button is clicked, close the custom dialog
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		lmkh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.setContentView(R.layout.lmkh);
				dialog.setTitle("RAM-Free Tweak");

				Button dialogButton = dialog
						.findViewById(R.id.dialogl1hbutton);
				// if button is clicked, close the custom dialog
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		emergencyth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.setContentView(R.layout.emergencyth);
				dialog.setTitle("Emergency Restart");
				
				Button dialogButton = dialog
						.findViewById(R.id.dialogl1hbutton);
				// if button is clicked, close the custom dialog
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		// The Light / Longer Mode help dialog uses layout gmodel1hdialog and close id
		// dialogl1hbutton.
		gmodel1h.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.setContentView(R.layout.gmodel1hdialog);
				dialog.setTitle("Light / Longer Mode");
				
				Button dialogButton = dialog
						.findViewById(R.id.dialogl1hbutton);
				// if button is clicked, close the custom dialog
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		// gmodel1h is assigned a listener again here. A View holds a single click listener, so
		// this one replaces the previous one; both show the same layout and title.
		gmodel1h.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.setContentView(R.layout.gmodel1hdialog);
				dialog.setTitle("Light / Longer Mode");
				
				Button dialogButton = dialog
						.findViewById(R.id.dialogl1hbutton);
				// if button is clicked, close the custom dialog
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		gmodel2h.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.setContentView(R.layout.gmodel2hdialog);
				dialog.setTitle("Balanced Mode");
				
				// Each mode help dialog has its own close-button id (l2, l3 and l4 for the other
				// modes), which must match the id inside that dialog's layout.
				Button dialogButton = dialog
						.findViewById(R.id.dialogl2hbutton);
				// if button is clicked, close the custom dialog
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		gmodel3h.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.setContentView(R.layout.gmodel3hdialog);
				dialog.setTitle("Hard Gaming Mode");
				
				Button dialogButton = dialog
						.findViewById(R.id.dialogl3hbutton);
				// if button is clicked, close the custom dialog
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		gmodel4h.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.setContentView(R.layout.gmodel4hdialog);
				dialog.setTitle("ULTRA Gaming Mode");
				
				Button dialogButton = dialog
						.findViewById(R.id.dialogl4hbutton);
				// if button is clicked, close the custom dialog
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		// Applies the Tweaked Disable settings and leaves the tdefault marker, which check() shows
		// as the tweaked disable mode.
		tdefaultbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final ProgressDialog progresstdefault = new ProgressDialog(
						MainActivity.this);
				// Because the dialog cannot be cancelled, the only thing that closes it is the
				// timer task below.
				progresstdefault.setCancelable(false);
				progresstdefault.setTitle("Applying...");
				progresstdefault
						.setMessage("Tweaked Disable Mode");
				progresstdefault.setIcon(R.drawable.tdefaulti);
				progresstdefault.show();

				// Deleting and recreating the active folder before writing the marker means this
				// marker is the only one left in the folder. All four CPUs then get the ondemand
				// governor with up_threshold 70, followed by the shared memory and kernel
				// settings.
				SuperUser
						.executeSU(new String[] {
								"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
								"rm -rf /sdcard/.gamebooster/active/",
								"rm -R /sdcard/.gamebooster/active/",
								"mkdir /sdcard/.gamebooster/active/",
								"echo gmodel1 > /sdcard/.gamebooster/active/tdefault",
								"echo ondemand > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu1/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu2/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu3/cpufreq/scaling_governor",
								"echo 20000 > /sys/devices/system/cpu/cpufreq/ondemand/sampling_rate",
								"echo 70 > /sys/devices/system/cpu/cpufreq/ondemand/up_threshold",
								"echo 0 > /sys/devices/system/cpu/cpufreq/ondemand/powersave_bias",
								"echo 0 > /sys/devices/system/cpu/cpufreq/ondemand/powersave_bias",
								"echo 1 > /proc/sys/vm/oom_kill_allocating_task",
								"echo 1 > /proc/sys/vm/dirty_ratio",
								"setprop ENFORCE_PROCESS_LIMIT false",
								"echo 0 > /proc/sys/vm/panic_on_oom",
								"echo 0 > /proc/sys/kernel/panic",
								"echo 0 > /proc/sys/kernel/panic_on_oops",
								"echo 200 > /proc/sys/vm/vfs_cache_pressure",
								"echo 2000 > /proc/sys/vm/dirty_writeback_centisecs",
								"echo 1000 > /proc/sys/vm/dirty_expire_centisecs",
								"echo 10 > /proc/sys/fs/lease-break-time", });
				// Closes the progress dialog after 5000 ms. t.cancel() inside the task stops the
				// Timer's background thread once its single task has run.
				Timer t = new Timer();
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						progresstdefault.dismiss();
						t.cancel();
					}
				}, 5000);
				// check() runs as soon as the timer is scheduled; it does not wait for the 5
				// seconds to pass.
				check();
			}
		});
		// The Light profile uses the same command set as Tweaked Disable but with up_threshold 65,
		// ends by remounting /system read-only, and leaves marker gmodel1file.
		gmodel1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final ProgressDialog progressl1 = new ProgressDialog(
						MainActivity.this);
				progressl1.setCancelable(false);
				progressl1.setTitle("Applying...");
				progressl1
						.setMessage("Tuning CPU and RAM for Lighter / Longer Gaming... Angry Birds addict!?");
				progressl1.setIcon(R.drawable.level1i);
				progressl1.show();

				// Under the ondemand governor, up_threshold is the CPU load percentage above which
				// the frequency is raised. The profiles lower it step by step (65 here, 45 for
				// Balanced, 11 for Hard), so the CPU speeds up at ever lower load.
				SuperUser
						.executeSU(new String[] {
								"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
								"rm -rf /sdcard/.gamebooster/active/",
								"rm -R /sdcard/.gamebooster/active/",
								"mkdir /sdcard/.gamebooster/active/",
								"echo gmodel1 > /sdcard/.gamebooster/active/gmodel1file",
								"echo ondemand > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu1/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu2/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu3/cpufreq/scaling_governor",
								"echo 20000 > /sys/devices/system/cpu/cpufreq/ondemand/sampling_rate",
								"echo 65 > /sys/devices/system/cpu/cpufreq/ondemand/up_threshold",
								"echo 0 > /sys/devices/system/cpu/cpufreq/ondemand/powersave_bias",
								"echo 0 > /sys/devices/system/cpu/cpufreq/ondemand/powersave_bias",
								"echo 1 > /proc/sys/vm/oom_kill_allocating_task",
								"echo 1 > /proc/sys/vm/dirty_ratio",
								"setprop ENFORCE_PROCESS_LIMIT false",
								"echo 0 > /proc/sys/vm/panic_on_oom",
								"echo 0 > /proc/sys/kernel/panic",
								"echo 0 > /proc/sys/kernel/panic_on_oops",
								"echo 200 > /proc/sys/vm/vfs_cache_pressure",
								"echo 2000 > /proc/sys/vm/dirty_writeback_centisecs",
								"echo 1000 > /proc/sys/vm/dirty_expire_centisecs",
								"echo 10 > /proc/sys/fs/lease-break-time",
								"mount -o ro,remount -t yaffs2 /dev/block/mtdblock1 /system", });
				Timer t = new Timer();
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						progressl1.dismiss();
						t.cancel();
					}
				}, 5000);
				check();
			}
		});
		// The Balanced profile uses up_threshold 45 and leaves marker gmodel2file, which check()
		// maps to the Balanced Mode image and text.
		gmodel2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final ProgressDialog progressl2 = new ProgressDialog(
						MainActivity.this);
				progressl2.setCancelable(false);
				progressl2.setTitle("Applying...");
				progressl2
						.setMessage("Tuning CPU, RAM and system for Balanced Gaming...");
				progressl2.setIcon(R.drawable.level2i);
				progressl2.show();

				SuperUser
						.executeSU(new String[] {
								"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
								"rm -rf /sdcard/.gamebooster/active/",
								"rm -R /sdcard/.gamebooster/active/",
								"mkdir /sdcard/.gamebooster/active/",
								"echo gmodel1 > /sdcard/.gamebooster/active/gmodel2file",
								"echo ondemand > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu1/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu2/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu3/cpufreq/scaling_governor",
								"echo 20000 > /sys/devices/system/cpu/cpufreq/ondemand/sampling_rate",
								"echo 45 > /sys/devices/system/cpu/cpufreq/ondemand/up_threshold",
								"echo 0 > /sys/devices/system/cpu/cpufreq/ondemand/powersave_bias",
								"echo 1 > /proc/sys/vm/oom_kill_allocating_task",
								"echo 1 > /proc/sys/vm/dirty_ratio",
								"setprop ENFORCE_PROCESS_LIMIT false",
								"echo 0 > /proc/sys/vm/panic_on_oom",
								"echo 0 > /proc/sys/kernel/panic",
								"echo 0 > /proc/sys/kernel/panic_on_oops",
								"echo 200 > /proc/sys/vm/vfs_cache_pressure",
								"echo 2000 > /proc/sys/vm/dirty_writeback_centisecs",
								"echo 1000 > /proc/sys/vm/dirty_expire_centisecs",
								"echo 10 > /proc/sys/fs/lease-break-time",
								"mount -o ro,remount -t yaffs2 /dev/block/mtdblock1 /system", });
				Timer t = new Timer();
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						progressl2.dismiss();
						t.cancel();
					}
				}, 5000L);
				check();
			}
		});
		// The Hard profile uses up_threshold 11 and leaves marker gmodel3file. Its batch ends with
		// an extra exit command after the read-only remount.
		gmodel3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final ProgressDialog progressl3 = new ProgressDialog(
						MainActivity.this);
				progressl3.setCancelable(false);
				progressl3.setTitle("Applying...");
				progressl3
						.setMessage("Tuning CPU, RAM and system for Hard Gaming...");
				progressl3.setIcon(R.drawable.level3i);
				progressl3.show();

				SuperUser
						.executeSU(new String[] {
								"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
								"rm -rf /sdcard/.gamebooster/active/",
								"rm -R /sdcard/.gamebooster/active/",
								"mkdir /sdcard/.gamebooster/active/",
								"echo gmodel1 > /sdcard/.gamebooster/active/gmodel3file",
								"echo ondemand > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu1/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu2/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu3/cpufreq/scaling_governor",
								"echo 20000 > /sys/devices/system/cpu/cpufreq/ondemand/sampling_rate",
								"echo 11 > /sys/devices/system/cpu/cpufreq/ondemand/up_threshold",
								"echo 0 > /sys/devices/system/cpu/cpufreq/ondemand/powersave_bias",
								"echo 0 > /sys/devices/system/cpu/cpufreq/ondemand/powersave_bias",
								"echo 1 > /proc/sys/vm/oom_kill_allocating_task",
								"echo 1 > /proc/sys/vm/dirty_ratio",
								"setprop ENFORCE_PROCESS_LIMIT false",
								"echo 0 > /proc/sys/vm/panic_on_oom",
								"echo 0 > /proc/sys/kernel/panic",
								"echo 0 > /proc/sys/kernel/panic_on_oops",
								"echo 200 > /proc/sys/vm/vfs_cache_pressure",
								"echo 2000 > /proc/sys/vm/dirty_writeback_centisecs",
								"echo 1000 > /proc/sys/vm/dirty_expire_centisecs",
								"echo 10 > /proc/sys/fs/lease-break-time",
								"mount -o ro,remount -t yaffs2 /dev/block/mtdblock1 /system",
								"exit" });
				Timer t = new Timer();
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						progressl3.dismiss();
						t.cancel();
					}
				}, 5000L);
				check();
			}
		});
		// The ULTRA profile switches all four CPUs to the performance governor, so no ondemand
		// tunables are written. It leaves marker gmodel4file.
		gmodel4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final ProgressDialog progressl4 = new ProgressDialog(
						MainActivity.this);
				progressl4.setCancelable(false);
				progressl4.setTitle("Applying...");
				progressl4
						.setMessage("ULTRA Gaming Mode... Looks like someone looking for INSANE FPS?");
				progressl4.setIcon(R.drawable.level4i);
				progressl4.show();

				// Unlike the other profiles, the read-only remount here comes right after the
				// governor writes. The /proc/sys writes that follow do not depend on /system being
				// writable.
				SuperUser
						.executeSU(new String[] {
								"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
								"rm -rf /sdcard/.gamebooster/active/",
								"rm -R /sdcard/.gamebooster/active/",
								"mkdir /sdcard/.gamebooster/active/",
								"echo gmodel1 > /sdcard/.gamebooster/active/gmodel4file",
								"echo performance > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor",
								"echo performance > /sys/devices/system/cpu/cpu1/cpufreq/scaling_governor",
								"echo performance > /sys/devices/system/cpu/cpu2/cpufreq/scaling_governor",
								"echo performance > /sys/devices/system/cpu/cpu3/cpufreq/scaling_governor",
								"mount -o ro,remount -t yaffs2 /dev/block/mtdblock1 /system",
								"echo 1 > /proc/sys/vm/oom_kill_allocating_task",
								"echo 1 > /proc/sys/vm/dirty_ratio",
								"setprop ENFORCE_PROCESS_LIMIT false",
								"echo 0 > /proc/sys/vm/panic_on_oom",
								"echo 0 > /proc/sys/kernel/panic",
								"echo 0 > /proc/sys/kernel/panic_on_oops",
								"echo 200 > /proc/sys/vm/vfs_cache_pressure",
								"echo 2000 > /proc/sys/vm/dirty_writeback_centisecs",
								"echo 1000 > /proc/sys/vm/dirty_expire_centisecs",
								"echo 10 > /proc/sys/fs/lease-break-time",
								"exit" });
				Timer t = new Timer();
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						progressl4.dismiss();
						t.cancel();
					}
				}, 5000);
				check();
			}
		});

		// Returns the CPUs to ondemand with a slower setup: sampling_rate 100000, up_threshold 95,
		// powersave_bias 17. It writes marker disabledfile.
		defaultbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final ProgressDialog progressdb = new ProgressDialog(
						MainActivity.this);
				progressdb.setCancelable(false);
				progressdb.setTitle("Disabling Profile");
				progressdb.setMessage("See you again!");
				progressdb.setIcon(R.drawable.disabled);
				progressdb.show();

				// No /proc/sys values are written here, so the memory and kernel settings from an
				// earlier profile stay as they were.
				SuperUser
						.executeSU(new String[] {
								"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
								"rm -rf /sdcard/.gamebooster/active/",
								"rm -R /sdcard/.gamebooster/active/",
								"mkdir /sdcard/.gamebooster/active/",
								"echo gmodel1 > /sdcard/.gamebooster/active/disabledfile",
								"echo ondemand > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu1/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu2/cpufreq/scaling_governor",
								"echo ondemand > /sys/devices/system/cpu/cpu3/cpufreq/scaling_governor",
								"echo 100000 > /sys/devices/system/cpu/cpufreq/ondemand/sampling_rate",
								"echo 95 > /sys/devices/system/cpu/cpufreq/ondemand/up_threshold",
								"echo 17 > /sys/devices/system/cpu/cpufreq/ondemand/powersave_bias",
								"mount -o ro,remount -t yaffs2 /dev/block/mtdblock1 /system",
								"exit" });
				Timer t = new Timer();
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						progressdb.dismiss();
						t.cancel();
					}
				}, 5000L);
				check();
			}
		});
		// Wipes every marker and all three init.d scripts, then reboots the device after a delay.
		emergencyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final ProgressDialog progressemergency = new ProgressDialog(
						MainActivity.this);
				progressemergency.setCancelable(false);
				progressemergency.setTitle("Checking Problems");
				progressemergency.setMessage("If you still have a problem, send us an email about it. Rebooting...");
				progressemergency.show();

				// Removing the whole .gamebooster tree also removes the extra markers, so the
				// toggles' records go along with their init.d scripts. Each script is removed both
				// with and without -f.
				SuperUser
						.executeSU(new String[] {
								"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
								"rm -rf /sdcard/.gamebooster/",
								"rm -R /sdcard/.gamebooster/",
								"mkdir /sdcard/.gamebooster/",
								"rm /system/etc/init.d/S19lmk",
								"rm /system/etc/init.d/S18allcpu",
								"rm /system/etc/init.d/S20sd",
								"rm -f /system/etc/init.d/S19lmk",
								"rm -f /system/etc/init.d/S18allcpu",
								"rm -f /system/etc/init.d/S20sd", "sleep 1" });
				// The 9000 ms delay gives the user time to read the message before the reboot
				// command is sent from the timer's thread.
				Timer t = new Timer();
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						SuperUser.executeSU(new String[] { "reboot" });
						progressemergency.dismiss();
						t.cancel();
					}
				}, 9000L);
				// By this point the marker files have been removed, so this check() call finds
				// none of them and leaves the views unchanged; check() only sets views for files
				// that exist.
				check();
			}
		});
	}

	/**
	 * Installs a boot script that clears the profile folder at each start-up, so no profile marker
	 * survives a reboot. Extra markers stay, matching their init.d scripts, which also survive.
	 */
	private void rebootReset() {
		// The first echo uses > so the script is truncated and rebuilt on each call, rather than
		// growing by one copy per launch. The script needs the chmod 755 at the end to run at
		// boot.
		SuperUser
				.executeSU(new String[] {
						"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
						"echo \"#!/system/bin/sh\" > /system/etc/init.d/S52secure",
						"echo \"rm -rf /sdcard/.gamebooster/active\" >> /system/etc/init.d/S52secure",
						"echo \"rm -R /sdcard/.gamebooster/active\" >> /system/etc/init.d/S52secure",
						"echo \"rm -r /sdcard/.gamebooster/active\" >> /system/etc/init.d/S52secure",
						"mkdir /sdcard/.gamebooster/active",
						"chmod -R 755 /system/etc/init.d" });
	}

	/**
	 * Syncs the UI with the marker files. Profile markers set the current image and text, extra
	 * markers check the toggles, and the folders are then created for later writes. The lint
	 * suppression covers the hard-coded /sdcard paths.
	 */
	@SuppressLint("SdCardPath")
	private void check() {
		final ToggleButton sdboosttoggle = findViewById(R.id.sdboosttoggle);
		ToggleButton allcputoggle = findViewById(R.id.allcputoggle);
		ToggleButton lmktoggle = findViewById(R.id.lmktoggle);
		ImageView currentImg = findViewById(R.id.currentImg);
		TextView currentText = findViewById(R.id.currentText);
		// These paths must match the ones the handlers write to: profile markers under active/,
		// toggle markers under extra/.
		File gmodel1file = new File(
				"/sdcard/.gamebooster/active/gmodel1file");
		File gmodel2file = new File(
				"/sdcard/.gamebooster/active/gmodel2file");
		File gmodel3file = new File(
				"/sdcard/.gamebooster/active/gmodel3file");
		File gmodel4file = new File(
				"/sdcard/.gamebooster/active/gmodel4file");
		File disabledfile = new File(
				"/sdcard/.gamebooster/active/disabledfile");
		File lmk = new File(
				"/sdcard/.gamebooster/extra/lmk");
		File allcpu = new File(
				"/sdcard/.gamebooster/extra/allcpu");
		File sdboost = new File(
				"/sdcard/.gamebooster/extra/sdboost");
		File tdefault = new File(
				"/sdcard/.gamebooster/active/tdefault");
		// These are separate ifs, not else-if, so when several markers exist the last match wins.
		// For example, with both gmodel2file and tdefault present, the screen ends up showing the
		// tweaked disable image and text. When none exist, the layout's defaults stay.
		if (gmodel1file.exists()) {
			currentImg.setImageResource(R.drawable.level1);
			currentText.setText("Light - Longer Mode");
		}
		if (gmodel2file.exists()) {
			currentImg.setImageResource(R.drawable.level2);
			currentText.setText("Balanced Mode");
		}
		if (gmodel3file.exists()) {
			currentImg.setImageResource(R.drawable.level3);
			currentText.setText("Hard Gaming Mode");
		}
		if (gmodel4file.exists()) {
			currentImg.setImageResource(R.drawable.level4);
			currentText.setText("ULTRA Gaming Mode");
		}
		if (disabledfile.exists()) {
			currentImg.setImageResource(R.drawable.disabled);
			currentText.setText("Gaming Mode is not active.");
		}
		if (tdefault.exists()) {
			currentImg.setImageResource(R.drawable.tdefault);
			currentText.setText("Tweaked disable mode is active.");
		}
		// Toggles are only ever set to checked here; a missing marker leaves a toggle in whatever
		// state it already had.
		if (lmk.exists()) {
			lmktoggle.setChecked(true);
		}
		if (allcpu.exists()) {
			allcputoggle.setChecked(true);
		}
		if (sdboost.exists()) {
			sdboosttoggle.setChecked(true);
		}

		// The folders are created after the file checks. On a first launch every exists() call
		// therefore returns false, and the folders are ready for the handlers that write into
		// them.
		SuperUser
				.executeSU(new String[] {
						"mount -o remount,rw -t yaffs2 /dev/block/mtdblock1 /system",
						"mkdir /sdcard/.gamebooster/",
						"mkdir /sdcard/.gamebooster/active",
						"mkdir /sdcard/.gamebooster/extra" });
	}

	/**
	 * Registers four tabs, MODES, INFO, EXTRA and ABOUT, each showing the child view with the
	 * matching id.
	 */
	private void loadTabs() {
		TabHost th = findViewById(R.id.tabhost);
		// A TabHost found with findViewById needs setup() before addTab, or adding a tab fails.
		th.setup();
		// Each spec ties a tag to a content view id and a label; the tags tab1 to tab4 only need
		// to be distinct within this host.
		TabSpec specs = th.newTabSpec("tab1");
		specs.setContent(R.id.tab1);
		specs.setIndicator("MODES");
		th.addTab(specs);
		th.setup();
		specs = th.newTabSpec("tab2");
		specs.setContent(R.id.tab2);
		specs.setIndicator("INFO");
		th.addTab(specs);
		th.setup();
		specs = th.newTabSpec("tab3");
		specs.setContent(R.id.tab3);
		specs.setIndicator("EXTRA");
		th.addTab(specs);
		th.setup();
		specs = th.newTabSpec("tab4");
		specs.setContent(R.id.tab4);
		specs.setIndicator("ABOUT");
		th.addTab(specs);
	}
}
