/*
 * Lets the user pick the drag-rotate speed in a NumberPickerDialog. The bounds come from integer
 * resources, the picker starts at the stored speed, and the confirmed value is saved through
 * PrefsProvider.
 */
package linh.nguyenthaitung.dota2livewallpapers.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.NumberPicker;

import linh.nguyenthaitung.dota2livewallpapers.R;
import linh.nguyenthaitung.dota2livewallpapers.providers.PrefsProvider;

public class DragRotateSpeedDialog extends DialogFragment implements
		NumberPickerDialog.OnNumberPickedListener {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int max = getResources().getInteger(
				R.integer.dialog_drag_rotate_speed_max);
		int min = getResources().getInteger(
				R.integer.dialog_drag_rotate_speed_min);
		int cur = PrefsProvider.getDragRotateSpeed(getActivity());

		// The arguments go max first, then min, matching the order of the NumberPickerDialog
		// constructor.
		return new NumberPickerDialog(getActivity(), this, max, min, cur,
				getString(R.string.title_drag_rotate_speed));
	}

	@Override
	public void onNumberPicked(NumberPicker view, int pickedNumber) {
		// Called only on the positive button.
		PrefsProvider.setDragRotateSpeed(getActivity(), pickedNumber);
	}
}
