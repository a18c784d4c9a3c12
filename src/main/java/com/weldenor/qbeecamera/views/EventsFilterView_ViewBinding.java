/*
 * Binds the dialog's annotated fields and handlers to views found under a source view, in the form
 * ButterKnife's runtime expects. The constructor looks up every required view, casts it to the
 * field's type, and wires clicks and focus changes to the dialog's handler methods, keeping the
 * views that carry listeners. unbind reverses this exactly once: it nulls the fields and removes
 * those listeners.
 */
package com.weldenor.qbeecamera.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.weldenor.qbeecamera.R;

public class EventsFilterView_ViewBinding<T extends EventsFilterView> implements Unbinder {

	/**
	 * Null after unbind; a second unbind sees null and throws.
	 */
	protected T target;

	/**
	 * Held only so that unbind can remove the listeners set on these views.
	 */
	private View noFilterView;
	private View applyView;
	private View backView;
	private View fromDateView;
	private View toDateView;

	public EventsFilterView_ViewBinding(final T target, View source) {
		this.target = target;

		target.selectCameraTextView = Utils.findRequiredViewAsType(source, R.id.selectCameraTextView, "field 'selectCameraTextView'",
				TextView.class);
		// Views that carry both a field and a handler are first found untyped, so the same view
		// gets the listener; the message names the field and method for the error raised when the
		// view is absent.
		View noFilterButtonView = Utils.findRequiredView(source, R.id.noFilterButton, "field 'noFilterButton' and method 'noFilterButton'");
		target.noFilterButton = Utils.castView(noFilterButtonView, R.id.noFilterButton, "field 'noFilterButton'", Button.class);
		this.noFilterView = noFilterButtonView;
		// DebouncingOnClickListener drops a click that arrives too soon after another, so a double
		// tap does not report or dismiss twice.
		noFilterButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.noFilterButton();
			}
		});
		View applyButtonView = Utils.findRequiredView(source, R.id.applyButton, "field 'applyButton' and method 'applyButton'");
		target.applyButton = Utils.castView(applyButtonView, R.id.applyButton, "field 'applyButton'", Button.class);
		this.applyView = applyButtonView;
		applyButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.applyButton();
			}
		});
		target.camerasList = Utils.findRequiredViewAsType(source, R.id.camerasList, "field 'camerasList'", ListView.class);
		target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", MaterialCalendarView.class);
		View fromDateView = Utils.findRequiredView(source, R.id.fromDate, "field 'fromDate' and method 'fromDateSelected'");
		target.fromDate = Utils.castView(fromDateView, R.id.fromDate, "field 'fromDate'", EditText.class);
		this.fromDateView = fromDateView;
		// The handler runs on every focus change, gain or loss alike, because hasFocus is not
		// passed on.
		fromDateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				target.fromDateSelected();
			}
		});
		View toDateView = Utils.findRequiredView(source, R.id.toDate, "field 'toDate' and method 'toDateSelected'");
		target.toDate = Utils.castView(toDateView, R.id.toDate, "field 'toDate'", EditText.class);
		this.toDateView = toDateView;
		toDateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				target.toDateSelected();
			}
		});
		target.manual = Utils.findRequiredViewAsType(source, R.id.manual, "field 'manual'", RadioButton.class);
		target.events = Utils.findRequiredViewAsType(source, R.id.events, "field 'events'", RadioButton.class);
		target.audio = Utils.findRequiredViewAsType(source, R.id.audio, "field 'audio'", RadioButton.class);
		View backImageView = Utils.findRequiredView(source, R.id.backImageView, "field 'back' and method 'backButton'");
		target.back = Utils.castView(backImageView, R.id.backImageView, "field 'back'", ImageView.class);
		this.backView = backImageView;
		backImageView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.backButton();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The target is cleared before its fields, so a repeat call fails at the check above
		// instead of touching views that are already nulled.
		this.target = null;

		target.selectCameraTextView = null;
		target.noFilterButton = null;
		target.applyButton = null;
		target.camerasList = null;
		target.calendarView = null;
		target.fromDate = null;
		target.toDate = null;
		target.manual = null;
		target.events = null;
		target.audio = null;
		target.back = null;

		// Listeners are removed so that the views no longer reach the dialog through its handlers.
		noFilterView.setOnClickListener(null);
		noFilterView = null;
		applyView.setOnClickListener(null);
		applyView = null;
		fromDateView.setOnFocusChangeListener(null);
		fromDateView = null;
		toDateView.setOnFocusChangeListener(null);
		toDateView = null;
		backView.setOnClickListener(null);
		backView = null;
	}
}
