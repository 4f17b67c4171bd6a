/*
 * Wraps a NumberPicker in an AlertDialog that has positive and negative buttons. The constructors
 * set the picker's bounds and start value with wrapping turned off. Pressing the positive button
 * hands the picker's value to the listener. The bounds and current value are saved into the
 * instance state and put back on restore, so the picker keeps them when the dialog is recreated.
 */
package linh.nguyenthaitung.dota2livewallpapers.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import linh.nguyenthaitung.dota2livewallpapers.R;

public class NumberPickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	/**
	 * Receives the chosen value only after the positive button is pressed.
	 */
	public static interface OnNumberPickedListener {
		void onNumberPicked(NumberPicker view, int pickedNumber);
	}

	private final NumberPicker numberPicker;
	private final OnNumberPickedListener callBack;

	private static final String MAX_VALUE = "maxValue";
	private static final String MIN_VALUE = "minValue";
	private static final String CUR_VALUE = "curValue";

	/**
	 * @param context
	 * @param callBack
	 *            How you get the value
	 */
	public NumberPickerDialog(Context context,
			OnNumberPickedListener callBack, int maxValue, int minValue,
			int curValue, String title) {
		// A theme of 0 makes AlertDialog use the default dialog theme.
		this(context, 0, callBack, maxValue, minValue, curValue, title);
	}

	public NumberPickerDialog(Context context,
			OnNumberPickedListener callBack, int maxValue, int minValue,
			int curValue, CharSequence title) {
		// The title must actually be a String, or this cast fails at runtime.
		this(context, 0, callBack, maxValue, minValue, curValue,
				(String) title);
	}

	@SuppressLint("InflateParams")
	public NumberPickerDialog(Context context, int theme,
			OnNumberPickedListener callBack, int maxValue, int minValue,
			int curValue, String title) {
		super(context, theme);
		this.callBack = callBack;

		this.setIcon(0);
		this.setButton(DialogInterface.BUTTON_POSITIVE,
				context.getText(R.string.dialog_number_picker_button_positive), this);
		this.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getText(R.string.dialog_number_picker_button_negative), this);
		this.setTitle(title);

		// Inflated without a parent because the dialog has no view hierarchy yet; setView attaches
		// it.
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_number_picker, null);
		this.setView(view);
		numberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
		numberPicker.setMaxValue(maxValue);
		numberPicker.setMinValue(minValue);
		numberPicker.setValue(curValue);
		// Stops the wheel from wrapping from max around to min.
		numberPicker.setWrapSelectorWheel(false);
	}

	public void onClick(DialogInterface dialog, int which) {
		// The negative button also lands here but does nothing, and the dialog closes on its own.
		switch (which) {
		case BUTTON_POSITIVE:
			if (callBack != null) {
				// Clearing focus commits any number typed into the picker's text field, so
				// getValue reflects it.
				numberPicker.clearFocus();
				callBack.onNumberPicked(numberPicker, numberPicker.getValue());
			}
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();

		// These keys must match the ones read back in onRestoreInstanceState.
		state.putInt(MAX_VALUE, numberPicker.getMaxValue());
		state.putInt(MIN_VALUE, numberPicker.getMinValue());
		state.putInt(CUR_VALUE, numberPicker.getValue());

		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// A missing key reads as 0 with getInt.
		int maxValue = savedInstanceState.getInt(MAX_VALUE);
		int minValue = savedInstanceState.getInt(MIN_VALUE);
		int curValue = savedInstanceState.getInt(CUR_VALUE);

		numberPicker.setMaxValue(maxValue);
		numberPicker.setMinValue(minValue);
		numberPicker.setValue(curValue);
		// Wrapping is turned off again after the bounds are reset, the same as in the constructor.
		numberPicker.setWrapSelectorWheel(false);
	}
}
