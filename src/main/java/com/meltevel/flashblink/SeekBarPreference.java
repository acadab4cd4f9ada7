/*
 * Wraps the standard preference row in a vertical layout with a seek bar below it, and keeps the
 * number in a field that is persisted as an int. The value moves from storage to the field in
 * onSetInitialValue, from the field to the bar in onBindView, and from the bar back through
 * setValue when the user lets go of the thumb.
 */
package com.meltevel.flashblink;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A preference holding a whole number from 0 to android:max, set with a seek bar under its title.
 * The summary shows the value.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	private static final String ANDROIDNS = "http://schemas.android.com/apk/res/android";
	private int max;
	private int value;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read from the android namespace; 100 when the XML sets no max.
		max = attrs.getAttributeIntValue(ANDROIDNS, "max", 100);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(super.onCreateView(parent));
		SeekBar bar = new SeekBar(getContext());
		// The id lets onBindView find the bar again in the view it is given.
		bar.setId(android.R.id.progress);
		layout.addView(bar);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		SeekBar bar = (SeekBar) view.findViewById(android.R.id.progress);
		// The listener is removed while the bar is set up, so the setProgress below reaches no
		// listener.
		bar.setOnSeekBarChangeListener(null);
		bar.setMax(max);
		bar.setProgress(value);
		bar.setEnabled(isEnabled());
		bar.setOnSeekBarChangeListener(this);
	}

	@Override
	public CharSequence getSummary() {
		return String.valueOf(value);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			// The field's current value is the fallback, 0 for a new object.
			value = getPersistedInt(value);
		} else {
			value = (Integer) defaultValue;
			// Writing the default at once means the key holds a stored int from the first showing.
			persistInt(value);
		}
	}

	/**
	 * Stores the value when the change listener accepts it.
	 */
	public void setValue(int newValue) {
		if (callChangeListener(newValue)) {
			value = newValue;
			persistInt(newValue);
		}
		// notifyChanged runs even when the listener refuses, so the view rebinds and the bar jumps
		// back to the stored value.
		notifyChanged();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The value is stored only when the thumb is released, not on each step of a drag.
		setValue(seekBar.getProgress());
	}
}
