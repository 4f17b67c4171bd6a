/*
 * Robolectric tests of the launcher screen. Each test reads rows straight from the list's adapter
 * and checks the intent that the activity started through the activity's shadow. Together they
 * cover what each row shows, the row's settings button, a row tap and the FAQ menu item.
 */
package linh.nguyenthaitung.dota2livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;
import linh.nguyenthaitung.dota2livewallpapers.services.International2015Service;
import linh.nguyenthaitung.dota2livewallpapers.settings.International2015Settings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit makes a new instance for each test method, so these initializers give each test a
	 * newly created, started and resumed activity.
	 */
	private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
	private final ListView list = (ListView) activity.findViewById(R.id.listViewWallpapers);

	/**
	 * Passing null asks the adapter for a new row view rather than a recycled one, so the row
	 * shows only what the adapter binds for that position.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listShowsTheThreeWallpapersWithTheDisabledOneComingSoon() {
		String[] names = { "Ember", "International 2015", "Crystal Maiden" };
		// Rows 0 and 1 are enabled, so they hide the notice and show the settings button. Row 2 is
		// the reverse.
		for (int i = 0; i < 3; i++) {
			View row = row(i);
			boolean enabled = i < 2;
			assertEquals(names[i], ((TextView) row.findViewById(R.id.wallpaper_name)).getText().toString());
			assertEquals(enabled ? View.GONE : View.VISIBLE, row.findViewById(R.id.wallpaper_notice).getVisibility());
			assertEquals(enabled ? View.VISIBLE : View.GONE, row.findViewById(R.id.wallpaper_setting).getVisibility());
		}
	}

	@Test
	public void settingsButtonSavesTheSelectionAndOpensItsSettings() {
		// The test clicks the settings button inside row 1, not the row itself. This shows that
		// the button stores the selection itself before starting the settings screen.
		row(1).findViewById(R.id.wallpaper_setting).performClick();

		assertEquals(1, PrefsProvider.getSelectedWallpaper(activity));
		assertEquals(new ComponentName(activity, International2015Settings.class),
				shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void rowTapSavesTheSelectionAndOpensThePreviewOfItsService() {
		// performItemClick calls the listener set in MainActivity with position 1, as a real tap
		// would.
		list.performItemClick(row(1), 1, 1);

		// getNextStartedActivity takes the intent off the shadow's queue, so each started intent
		// can be read only once.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, PrefsProvider.getSelectedWallpaper(activity));
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		assertEquals(new ComponentName(activity, International2015Service.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	@Test
	public void faqMenuItemOpensTheFaq() {
		shadowOf(activity).clickMenuItem(R.id.action_faq);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(activity, FAQActivity.class), intent.getComponent());
		// The FAQ activity is built from the very intent the menu item started. The check then
		// expects the first child of the content's first view to be the text that begins with the
		// first question.
		FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();
		ViewGroup scroll = (ViewGroup) ((ViewGroup) faq.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("How do I set a wallpaper?"));
	}
}
