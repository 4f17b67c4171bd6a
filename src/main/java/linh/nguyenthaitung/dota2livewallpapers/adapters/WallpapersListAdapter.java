/*
 * Feeds a list with one row per wallpaper, reading names, thumbnails and enabled flags from
 * WallpapersProvider's parallel arrays by position. The thumbnail height is worked out once in the
 * constructor from the screen size and orientation. A disabled row shows a notice image in place
 * of the settings button. Tapping a settings button stores the row index through PrefsProvider and
 * then opens that wallpaper's settings activity. Rows are recycled, and their child views are
 * cached as tags keyed by their own ids.
 */
package linh.nguyenthaitung.dota2livewallpapers.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import linh.nguyenthaitung.dota2livewallpapers.R;
import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;
import linh.nguyenthaitung.dota2livewallpapers.providers.WallpapersProvider;
import linh.nguyenthaitung.dota2livewallpapers.settings.CrystalMaidenSettings;
import linh.nguyenthaitung.dota2livewallpapers.settings.EmberSettings;
import linh.nguyenthaitung.dota2livewallpapers.settings.International2015Settings;
import linh.nguyenthaitung.utility.CommonUtils;

public class WallpapersListAdapter extends BaseAdapter {
	/**
	 * Fixed at construction, so this adapter instance does not follow a later change of
	 * orientation.
	 */
	private final int height;
	private final Context context;

	public WallpapersListAdapter(Context context) {
		this.context = context;

		// In portrait the width is divided by the screen ratio; otherwise the height is multiplied
		// by it. For example, a width of 1080 with a ratio of 2 gives 540, and the cast truncates
		// any fraction.
		if (CommonUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
			this.height = (int) (CommonUtils.getScreenWidthInPixel(context) * (1f / CommonUtils
					.getScreenRatio(context)));
		} else {
			this.height = (int) (CommonUtils.getScreenHeightInPixel(context) * CommonUtils
					.getScreenRatio(context));
		}
	}

	@Override
	public int getCount() {
		// The row count comes from COUNT, so names, resourceIds and enables must each hold at
		// least that many entries.
		return WallpapersProvider.COUNT;
	}

	@Override
	public Object getItem(int position) {
		// Rows are built straight from the position, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		// Safe because each id is just the position in a fixed-length list.
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Needed because isEnabled varies per row.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return WallpapersProvider.enables[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A final copy lets the click listener capture the position this row was bound to.
		final int index = position;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wallpaper, parent, false);

			// Caching the children as tags lets recycled rows skip the findViewById lookups.
			convertView.setTag(R.id.wallpaper_image,
					convertView.findViewById(R.id.wallpaper_image));
			convertView.setTag(R.id.wallpaper_name,
					convertView.findViewById(R.id.wallpaper_name));
			convertView.setTag(R.id.wallpaper_notice,
					convertView.findViewById(R.id.wallpaper_notice));
			convertView.setTag(R.id.wallpaper_setting,
					convertView.findViewById(R.id.wallpaper_setting));
		}

		ImageView imageViewThumbnail = (ImageView) convertView
				.getTag(R.id.wallpaper_image);
		TextView textViewName = (TextView) convertView
				.getTag(R.id.wallpaper_name);
		ImageView imageViewComingSoon = (ImageView) convertView
				.getTag(R.id.wallpaper_notice);
		ImageView imageViewSettingsButton = (ImageView) convertView
				.getTag(R.id.wallpaper_setting);

		textViewName.setText(WallpapersProvider.names[position]);
		imageViewThumbnail
				.setImageResource(WallpapersProvider.resourceIds[position]);
		ViewGroup.LayoutParams layoutParamsThumbnail = imageViewThumbnail
				.getLayoutParams();
		// Only writes new params when the height differs, so a recycled row that is already sized
		// does not trigger another layout pass.
		if (layoutParamsThumbnail.height != height) {
			layoutParamsThumbnail.height = height;
			imageViewThumbnail.setLayoutParams(layoutParamsThumbnail);
		}

		imageViewComingSoon
				.setVisibility(WallpapersProvider.enables[position] ? View.GONE
						: View.VISIBLE);
		// The notice is resized only when it is shown.
		if (imageViewComingSoon.getVisibility() == View.VISIBLE) {
			ViewGroup.LayoutParams layoutParamsComingSoon = imageViewComingSoon
					.getLayoutParams();
			if (layoutParamsComingSoon.height != height) {
				layoutParamsComingSoon.height = height;
				imageViewComingSoon.setLayoutParams(layoutParamsComingSoon);
			}
		}

		imageViewSettingsButton
				.setVisibility(WallpapersProvider.enables[position] ? View.VISIBLE
						: View.GONE);
		// The listener is replaced on every bind, so a recycled view always acts for its current
		// position. Positions other than 0 to 2 do nothing.
		imageViewSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (index) {
				case 0:
					PrefsProvider.setSelectedWallpaper(context, 0);
					context.startActivity(new Intent(context,
							EmberSettings.class));
					break;
				case 1:
					PrefsProvider.setSelectedWallpaper(context, 1);
					context.startActivity(new Intent(context,
							International2015Settings.class));
					break;
				case 2:
					PrefsProvider.setSelectedWallpaper(context, 2);
					context.startActivity(new Intent(context,
							CrystalMaidenSettings.class));
					break;
				}
			}
		});

		return convertView;
	}
}
