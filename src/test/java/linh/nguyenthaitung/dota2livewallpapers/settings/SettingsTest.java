/*
 * Opens each wallpaper's settings screen after storing the selected wallpaper, then clicks
 * preferences by key. Each test checks both the stored values through PrefsProvider and the
 * widgets on screen. The main looper is idled after every click, so that posted work such as
 * dialogs, listener updates and restarts has run before the checks.
 */
package linh.nguyenthaitung.dota2livewallpapers.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import linh.nguyenthaitung.dota2livewallpapers.R;
import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Opens the settings screen of a wallpaper as its settings button does. */
	@SuppressWarnings("deprecation")
	private <T extends PreferenceActivity> T open(Class<T> settings, int wallpaper) {
		// The selection is stored before the activity is set up, as the settings button does.
		// EmberSettings goes with 0 and International2015Settings with 1.
		PrefsProvider.setSelectedWallpaper(context, wallpaper);
		return Robolectric.setupActivity(settings);
	}

	@SuppressWarnings("deprecation")
	private static void click(PreferenceActivity activity, int key) {
		PreferenceScreen screen = activity.getPreferenceScreen();
		// performClick toggles a checkbox or opens a dialog, the same as a tap on that preference.
		screen.findPreference(activity.getString(key)).performClick(screen);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("deprecation")
	private static CheckBoxPreference checkBox(PreferenceActivity activity, int key) {
		return (CheckBoxPreference) activity.findPreference(activity.getString(key));
	}

	@Test
	public void accelerometerExcludesAutoAndDragRotate() {
		EmberSettings activity = open(EmberSettings.class, 0);
		// The defaults have auto rotate and drag rotate both on.
		assertTrue(PrefsProvider.getEnableAutoRotate(context) && PrefsProvider.getEnableDragRotate(context));

		// Turning the accelerometer on must clear both rotate settings and untick their boxes on
		// screen.
		click(activity, R.string.key_enable_accelerometer);
		assertTrue(PrefsProvider.getEnableAccelerometer(context));
		assertFalse(PrefsProvider.getEnableAutoRotate(context));
		assertFalse(PrefsProvider.getEnableDragRotate(context));
		assertFalse(checkBox(activity, R.string.key_auto_rotate).isChecked());

		// Turning drag rotate back on must in turn clear the accelerometer and untick its box.
		click(activity, R.string.key_drag_rotate);
		assertTrue(PrefsProvider.getEnableDragRotate(context));
		assertFalse(PrefsProvider.getEnableAccelerometer(context));
		assertFalse(checkBox(activity, R.string.key_enable_accelerometer).isChecked());
	}

	@Test
	public void numberDialogSavesOnOkAndNotOnCancel() {
		International2015Settings activity = open(International2015Settings.class, 1);

		click(activity, R.string.key_frame_per_second);
		// The number dialog is a DialogFragment added under the empty tag, so it is looked up by
		// that tag.
		AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();
		NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
		// The picker opens on the stored value, 29 by default, and is bounded by the minimum and
		// maximum integer resources.
		assertEquals(29, picker.getValue());
		assertEquals(context.getResources().getInteger(R.integer.dialog_frame_per_second_min), picker.getMinValue());
		assertEquals(context.getResources().getInteger(R.integer.dialog_frame_per_second_max), picker.getMaxValue());
		picker.setValue(45);
		// OK stores the picker's value, so 45 is read back.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(45, PrefsProvider.getFramePerSecond(context));

		click(activity, R.string.key_frame_per_second);
		dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();
		((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(12);
		// Cancel after moving the picker to 12 leaves 45 stored.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(45, PrefsProvider.getFramePerSecond(context));
	}

	@Test
	public void restoreDefaultsKeepsTheSelectedWallpaperAndRestartsTheScreen() {
		International2015Settings activity = open(International2015Settings.class, 1);
		// One value is changed through the screen and one by a direct write, so restoring must
		// undo both kinds of change.
		click(activity, R.string.key_show_background);
		PrefsProvider.setAutoRotateSpeed(context, 7);
		assertFalse(PrefsProvider.getShowBackground(context));

		click(activity, R.string.key_restore_default_settings);

		// The defaults come back (background shown, speed 50), while the selected wallpaper 1 is
		// kept.
		assertTrue(PrefsProvider.getShowBackground(context));
		assertEquals(50, PrefsProvider.getAutoRotateSpeed(context));
		assertEquals(1, PrefsProvider.getSelectedWallpaper(context));
		// The screen finishes and starts the same settings activity again, so the user sees the
		// defaults.
		assertTrue(activity.isFinishing());
		assertEquals(new ComponentName(activity, International2015Settings.class),
				shadowOf(activity).getNextStartedActivity().getComponent());
		// A new activity built afterwards shows the background box ticked again.
		International2015Settings restarted = Robolectric.setupActivity(International2015Settings.class);
		assertTrue(checkBox(restarted, R.string.key_show_background).isChecked());
	}
}
