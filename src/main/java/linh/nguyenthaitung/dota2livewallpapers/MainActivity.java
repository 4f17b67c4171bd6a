/*
 * Shows the wallpaper list and, when a row is tapped, stores the row's position as the selected
 * wallpaper and asks the system to open the live wallpaper preview for the service class at that
 * position. The position indexes both the adapter's rows and the services array, so the two must
 * keep the same order and length. A row past the array's end would throw
 * ArrayIndexOutOfBoundsException. The options menu has one handled item, which opens the FAQ
 * screen.
 */
package linh.nguyenthaitung.dota2livewallpapers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import linh.nguyenthaitung.dota2livewallpapers.adapters.WallpapersListAdapter;
import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;
import linh.nguyenthaitung.dota2livewallpapers.services.CrystalMaidenService;
import linh.nguyenthaitung.dota2livewallpapers.services.EmberService;
import linh.nguyenthaitung.dota2livewallpapers.services.International2015Service;

/**
 * Launcher screen: the list of wallpapers. Tapping a row opens the system's live wallpaper preview
 * for it; disabled rows take no taps, as the adapter says.
 */
public class MainActivity extends Activity {
	// Indexed by position, in the order of WallpapersProvider.
	private static final Class<?>[] services = new Class<?>[] {
			EmberService.class,
			International2015Service.class,
			CrystalMaidenService.class
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		ListView listViewWallpapers = (ListView) findViewById(R.id.listViewWallpapers);
		listViewWallpapers.setAdapter(new WallpapersListAdapter(this));
		listViewWallpapers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is stored before the preview starts. For example, tapping row 1
				// stores 1 and names International2015Service, as the tests check.
				PrefsProvider.setSelectedWallpaper(MainActivity.this, position);

				Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				// The extra names the component to preview. It is built from this package and the
				// service class at the tapped position.
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(MainActivity.this, services[position]));
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the FAQ item is handled here. Any other id goes to the default handling, and its
		// result is returned.
		if (item.getItemId() == R.id.action_faq) {
			startActivity(new Intent(this, FAQActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
