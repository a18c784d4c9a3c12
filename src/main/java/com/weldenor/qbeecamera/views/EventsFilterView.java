/*
 * Dialog that collects an event filter (a date range, one trigger type and a set of cameras) and
 * hands it to a FilterListener when applied. Focusing the from or to field switches the dialog
 * into calendar mode, where only the calendar shows. Picking a day writes it into the active
 * field, narrows the calendar's bounds for the other field and switches back. The camera list is
 * built from the device controller when the dialog is created. Apply, no-filter and back clicks
 * report to the listener, and the first two also dismiss the dialog.
 */
package com.weldenor.qbeecamera.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.adapters.CameraFilterAdapter;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.model.retrofit.QBeeEvent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventsFilterView extends Dialog implements OnDateSelectedListener {

	protected QBeeDeviceController cameraSource;
	protected CalendarDay minDate;
	protected CalendarDay maxDate;
	/**
	 * Set only by calendar picks; applyFilter gets a date string only when both the field text and
	 * this value are set.
	 */
	protected Date fromDateValue;
	protected Date toDateValue;
	/**
	 * The date field that the next calendar pick writes into; set by the focus handlers and
	 * compared by identity in onDateSelected and setFilterMode.
	 */
	protected EditText activeDateField;

	@BindView(R.id.selectCameraTextView)
	protected TextView selectCameraTextView;
	@BindView(R.id.noFilterButton)
	protected Button noFilterButton;
	@BindView(R.id.applyButton)
	protected Button applyButton;
	@BindView(R.id.camerasList)
	protected ListView camerasList;
	@BindView(R.id.calendarView)
	protected MaterialCalendarView calendarView;
	@BindView(R.id.fromDate)
	protected EditText fromDate;
	@BindView(R.id.toDate)
	protected EditText toDate;
	@BindView(R.id.manual)
	protected RadioButton manual;
	@BindView(R.id.events)
	protected RadioButton events;
	@BindView(R.id.audio)
	protected RadioButton audio;
	@BindView(R.id.backImageView)
	protected ImageView back;

	public interface FilterListener {
		void applyFilter(String fromData, String toData, QBeeEvent.EventTrigger trigger, List<Camera> filterCameras);
		void clearFilter();
		void goBack();
	}
	/**
	 * May stay null; each click handler checks it before calling.
	 */
	public FilterListener listener;

	@OnClick
	protected void backButton() {
		if (this.listener != null) {
			this.listener.goBack();
		}
	}

	@OnClick
	protected void applyButton() {
		if (this.listener != null) {
			String fromDate = this.fromDate.getText().toString();
			String toDate = this.toDate.getText().toString();
			// Checks manual first, then audio, then events (mapped to MOTION); if none is checked
			// the trigger stays null.
			QBeeEvent.EventTrigger trigger = null;
			if (manual.isChecked()) {
				trigger = QBeeEvent.EventTrigger.MANUAL;
			} else if (audio.isChecked()) {
				trigger = QBeeEvent.EventTrigger.AUDIO;
			} else if (events.isChecked()) {
				trigger = QBeeEvent.EventTrigger.MOTION;
			}
			this.listener.applyFilter(fromDate.isEmpty() || this.fromDateValue == null ? null : fromDate,
					toDate.isEmpty() || this.toDateValue == null ? null : toDate,
					trigger,
					this.camerasAdapter.getSelectedCameras());
		}
		// Dismisses even when no listener is set.
		this.dismiss();
	}

	@OnClick
	protected void noFilterButton() {
		if (this.listener != null) {
			this.listener.clearFilter();
		}
		this.dismiss();
	}

	@OnFocusChange
	protected void fromDateSelected() {
		this.activeDateField = this.fromDate;
		// Runs on losing focus as well as gaining it, because the binding calls it for any focus
		// change.
		this.setFilterMode(true);
	}

	@OnFocusChange
	protected void toDateSelected() {
		this.activeDateField = this.toDate;
		this.setFilterMode(true);
	}

    private CameraFilterAdapter camerasAdapter;

	public EventsFilterView(Context context, QBeeDeviceController cameraSource) {
		super(context);
		this.cameraSource = cameraSource;
		// The title feature must be requested before setContentView, and binding needs the
		// inflated layout, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.qbee_events_filter);
		ButterKnife.bind(this);
		final Window window = this.getWindow();
		window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setupViews();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A restored dialog always comes back in list mode, not calendar mode.
		this.setFilterMode(false);
	}

	protected void setupViews() {
		this.setFilterMode(false);

		// TYPE_NULL keeps the soft keyboard from opening, so dates are entered only through the
		// calendar.
		this.fromDate.setInputType(InputType.TYPE_NULL);
		this.toDate.setInputType(InputType.TYPE_NULL);

		// The calendar's starting bounds are saved so that setFilterMode can restore a bound that
		// a pick narrowed.
		this.minDate = this.calendarView.getMinimumDate();
		this.maxDate = this.calendarView.getMaximumDate();
		this.calendarView.setOnDateChangedListener(this);

		// The values of the controller's camera map become a Camera[] for the adapter; copyOf with
		// Camera[].class performs the cast of each element.
		Object[] tmp = this.cameraSource.getCameras().values().toArray();
		camerasAdapter = new CameraFilterAdapter(this.getContext(), Arrays.copyOf(tmp, tmp.length, Camera[].class));
		this.camerasList.setAdapter(camerasAdapter);
	}

	@Override
	public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
		Date newDate = date.getDate();
		Calendar cal = Calendar.getInstance();
		cal.setTime(newDate);
		// Formats as year-month-day with a two-digit month and day; Calendar months start at 0, so
		// the first month prints as 01.
		this.activeDateField.setText(String.format("%d-%02d-%02d",
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
		// A from pick becomes the calendar's minimum, so the to date cannot precede it, and a to
		// pick becomes the maximum.
		if (this.activeDateField == this.fromDate) {
			this.fromDateValue = newDate;
			this.calendarView.state().edit().setMinimumDate(newDate).commit();
		} else if (this.activeDateField == this.toDate) {
			this.toDateValue = newDate;
			this.calendarView.state().edit().setMaximumDate(newDate).commit();
		}
		this.setFilterMode(false);
	}

	protected void setFilterMode(boolean enabled) {
		if (enabled) {
			// The limit that the field's own pick narrowed goes back to the calendar's original one.
			if (this.activeDateField == this.fromDate) {
				this.calendarView.state().edit().setMinimumDate(this.minDate).commit();
			} else if (this.activeDateField == this.toDate) {
				this.calendarView.state().edit().setMaximumDate(this.maxDate).commit();
			}
		}
		// INVISIBLE rather than GONE keeps the hidden controls' space, so the layout does not
		// shift between modes.
		this.calendarView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		this.selectCameraTextView.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
		this.noFilterButton.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
		this.applyButton.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
		this.camerasList.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
		this.fromDate.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
		this.toDate.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
		this.manual.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
		this.events.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
		this.back.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
	}
}
