/*
 * Draws one day as a row of 48 half-hour cells, each selected or not, under a title and a
 * generated summary and above fixed time labels, and lets the user change cells by touch. The
 * constructor reads themed attributes, then initSlots and initPaints set up state. onSizeChanged
 * lays out the title, header, grid and footer rectangles, and onDraw recomputes the cell width
 * from the current width before painting. Touch input maps x to a slot index and either toggles
 * cells or paints them with one drag value, each cell at most once per gesture as tracked in
 * touchedSlots. setSchedule clears the slots of a scheduler's no-alarm window, and getSchedules
 * reports runs of unselected slots as start and end times.
 */
package com.weldenor.qbeecamera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weldenor.commonutilityandroid.utils.FontUtils;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.model.CameraScheduler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A week day scheduler view.
 * Shows 48 half hour time slots that are changed by touch.
 */
@SuppressWarnings("deprecation")
public class ScheduleView extends View
{
    //region Fields

    //region Themeable Fields
    protected Context context;
    /**
     * Required: the constructor throws when the attribute is absent, and onSizeChanged measures it
     * to size the title column.
     */
    protected String title;
    protected int selectedColor;
    protected int unselectedColor;
    protected int textColor;
    protected int titleColor;
    /**
     * When true each touched cell flips; when false every touched cell gets the inverse of the
     * cell first pressed in the gesture.
     */
    protected boolean toggleMode;
    protected boolean showTitle;
	/**
	 * Whole-number sizes scaled by display density into titleTextPx and labelTextPx; titleTextPx
	 * goes to textPaint (summary and time labels) and labelTextPx to titlePaint.
	 */
	protected float titleSize;
	protected float labelSize;
    //endregion

    //region paint fields
    protected Paint selectedPaint;
    protected Paint unselectedPaint;
    protected Paint textPaint;
    protected Paint titlePaint;
    protected Paint strokePaint;
	protected float density;
	protected float titleTextPx;
	protected float labelTextPx;
    //endregion

    //region size indexing fields
    private float touchSlop = 20;
    private float rowHeight = 40;
    /**
     * Initializers run in declaration order, so each of these sees the one before it: titleHeight
     * 40, gridTop 80 - 10 = 70, footerBottom 70 + 80 = 150.
     */
    private float titleHeight = rowHeight;
    private float gridTop = (titleHeight*2)-titleHeight/4;
    private float footerBottom = gridTop + rowHeight*2;
    protected float gutterWidth;
    protected float cellWidth;
    /**
     * 48 slots of minutesPerSlot (30) minutes cover the 1440 minutes of a day.
     */
    private int slotCount = 48;
    protected RectF gridRect,headerRect,titleRect, footerRect;
    protected float scaleFactor;
    //endregion

    //region Selection fields
    protected boolean dragValue;
    /**
     * Slot i covers minutes i*30 to i*30+30 of the day; every slot starts selected.
     */
    protected boolean[] selectedSlots;
    /**
     * Marks cells already changed in the current gesture so dragging back and forth over a cell
     * changes it once; replaced by a fresh array at ACTION_UP or ACTION_CANCEL.
     */
    protected boolean[] touchedSlots;
    //endregion

    //region Time fields
    private SimpleDateFormat timeFormat;
    private int minutesPerSlot;
    /**
     * Rebuilt by updateSummary on each drawTitle.
     */
    protected String summaryText;
    //endregion

    //region Inner classes
    protected ScheduleChangeListener onScheduleChangedListener;
    public enum Weekday {MON, TUE, WED, THU, FRI, SAT, SUN}
    /**
     * Passed back in both listener callbacks; null until setScheduleName is called.
     */
    private Weekday scheduleName;
    public void setScheduleName(Weekday scheduleName)
    {
        this.scheduleName = scheduleName;
    }
    /**
     * onDayPressed fires at ACTION_DOWN inside the grid band, before the touched cell changes;
     * onDayReleased fires at ACTION_UP or ACTION_CANCEL.
     */
    public interface ScheduleChangeListener {
        public void onDayPressed(Weekday DayName);
        public void onDayReleased (View view, Weekday dayName);
    }
    /**
     * Both fields hold "HH:mm" text from formatSlotTime; end is the time at which the last slot of
     * the span ends.
     */
    public class TimeSpan
    {
        public String start;
        public String end;
        TimeSpan(String start, String end)
        {
            this.start = start;
            this.end = end;
        }
    }
    //endregion

    //region Fields


    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
          attrs, R.styleable.ScheduleView, 0 , 0);

        // The color defaults are -1.
        try {
            // Reads happen inside try so the TypedArray is recycled even if a read throws; a
            // default color of -1 is 0xFFFFFFFF, opaque white.
            title = a.getString(R.styleable.ScheduleView_title);
            selectedColor = a.getInt(R.styleable.ScheduleView_selectedColor, -1);
            unselectedColor = a.getInt(R.styleable.ScheduleView_unselectedColor, -1);;
            textColor = a.getInt(R.styleable.ScheduleView_textColor, -1);
            titleColor = a.getInt(R.styleable.ScheduleView_titleColor, -1);
            toggleMode = a.getBoolean(R.styleable.ScheduleView_toggleMode, false);
            showTitle = a.getBoolean(R.styleable.ScheduleView_showTitle, true);
		    titleSize = a.getInt(R.styleable.ScheduleView_titleSize, 12);
		    labelSize = a.getInt(R.styleable.ScheduleView_labelSize, 14);
        } finally {
            a.recycle();
		    summaryText = "";
        }

        // Checked after recycling because onSizeChanged and drawTitle both need the title.
        if(title == null)
            throw new IllegalArgumentException("You must define the titleDayName labels via ScheduleView attributes!");

	    // For example titleSize 12 at density 2.0 gives 24 px; these pixel sizes must exist before
	    // initPaints applies them.
	    density = this.context.getResources().getDisplayMetrics().density;
	    titleTextPx = titleSize * density;
	    labelTextPx = labelSize * density;

        // initSlots also sets timeFormat and minutesPerSlot, which setSchedule and formatSlotTime
        // need.
        initSlots();
        initPaints(Paint.Style.FILL, Paint.ANTI_ALIAS_FLAG,
                selectedColor, unselectedColor, textColor, titleColor);
    }


    public void setOnScheduleChangedListener(ScheduleChangeListener listener)
    {
        this.onScheduleChangedListener = listener;
    }
    /**
     * Converts the no-alarm start and end to minutes since midnight and clears slots from start/30
     * up to, not including, end/30; an end of 00:00 means end of day. Example: 22:00 to 00:00
     * gives index 44 and endIndex 48, clearing slots 44 to 47. Start 07:45 gives index 15, and end
     * 07:45 stops before slot 15. Slots outside the window keep their current value, a start later
     * than the end clears nothing, and a ParseException leaves every slot unchanged.
     */
    public void setSchedule(CameraScheduler alarm)
    {
        // setTime replaces the whole calendar value; HOUR_OF_DAY and MINUTE are then read in the
        // default time zone, the same zone the format parsed in.
        GregorianCalendar startTime = new GregorianCalendar(1, 1, 1, 0, 0);
        String startTimeString = alarm.getNoAlarmStartTime();
        String endTimeString = alarm.getNoAlarmEndTime();
        try
        {
            startTime.setTime(timeFormat.parse(startTimeString));
            int slotStart = startTime.get(GregorianCalendar.MINUTE) +
                            startTime.get(GregorianCalendar.HOUR_OF_DAY) * 60;

            GregorianCalendar endTime = new GregorianCalendar(1, 1, 1, 0, 0);
            endTime.setTime(timeFormat.parse(endTimeString));
            int slotEndMinutes = endTime.get(GregorianCalendar.MINUTE);
            int slotEndHours = endTime.get(GregorianCalendar.HOUR_OF_DAY);
            int slotEnd = slotEndMinutes + slotEndHours * 60;

            int index = slotStart / minutesPerSlot;
            int endIndex = slotEnd == 0 ? selectedSlots.length : slotEnd / minutesPerSlot;

            for (; index < endIndex; index++) {
                selectedSlots[index] = false;
            }
            invalidate();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Walks the slots collecting runs of unselected (false) slots: timeStartI marks a run's first
     * index and timeEndI one past its last. A selected slot closes an open run, and a run still
     * open at the end is closed after the loop. Example: slots 2 and 3 false, slot 4 true gives
     * start formatSlotTime(2) = "01:00" and end formatSlotTime(3, false) = 120 minutes = "02:00".
     * All slots false gives one span "00:00" to "00:00", since slot 47 ends at 1440 minutes.
     */
    public List<TimeSpan> getSchedules()
    {
        List<TimeSpan> times = new ArrayList<TimeSpan>();
        String timeStart = null;
        String timeEnd = null;
        int timeStartI = -1;
        int timeEndI = -1;
        for (int i = 0; i < selectedSlots.length; i++)
        {
            if (!selectedSlots[i] && timeStartI != -1 && timeEndI != -1)
            {
                timeEndI++;
            }
            else if(!selectedSlots[i])
            {
                timeStartI = i;
                timeEndI = i+1;

            }
            else if(timeStartI != -1 && timeEndI != -1)
            {
                timeStart = formatSlotTime(timeStartI, true);
                // The pre-decrement turns one-past-the-end into the last index of the run, whose
                // end time formatSlotTime then gives.
                timeEnd = formatSlotTime((--timeEndI), false);
                times.add(new TimeSpan(timeStart, timeEnd));
                timeStartI = -1;
                timeEndI = -1;
                timeStart = null;
                timeEnd = null;
            }

        }
        if (timeStartI != -1 && timeEndI != -1)
        {
            timeStart = formatSlotTime(timeStartI, true);
            timeEnd = formatSlotTime((--timeEndI), false);
            times.add(new TimeSpan(timeStart, timeEnd));
        }
        return times;
    }
    /**
     * Returns the array itself, so caller changes show on the next redraw.
     */
    public boolean[] getSelectedSchedules()
    {
        return this.selectedSlots;
    }
    /**
     * Stores the given array itself. Touch handling indexes touchedSlots, which stays slotCount
     * long, with indices bounded by this array's length, so the array should hold slotCount
     * entries.
     */
    public void setSelectedSchedules(boolean[] selectedSchedules)
    {
        this.selectedSlots = selectedSchedules;
        invalidate();
    }
    private void initSlots()
    {
        selectedSlots = new boolean[slotCount];
        Arrays.fill(selectedSlots, true);
        touchedSlots = new boolean[slotCount];
        // Read as a fraction of base 1.
        this.scaleFactor = getResources().getFraction(R.fraction.schedule_view_scale_factor, 1, 1);
        timeFormat = new SimpleDateFormat("HH:mm");
        minutesPerSlot = 30;
    }
    private void initPaints(Paint.Style style, int paintSettings,
                            int selectedColor, int unselectedColor,
                            int textColor, int titleColor)
    {
        selectedPaint = new Paint(paintSettings);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStyle(style);
        // The stroke paint starts as a copy of selectedPaint, color included.
        strokePaint = new Paint(selectedPaint);
        strokePaint.setStyle(style);
        unselectedPaint = new Paint(paintSettings);
        unselectedPaint.setColor(unselectedColor);
        unselectedPaint.setStyle(style);
        textPaint = new Paint(paintSettings);
        textPaint.setColor(textColor);
        textPaint.setTypeface(FontUtils.getCustomFont());
	    textPaint.setTextSize(titleTextPx);
        titlePaint = new Paint(paintSettings);
        titlePaint.setColor(titleColor);
        titlePaint.setTypeface(FontUtils.getCustomFont());
	    titlePaint.setTextSize(labelTextPx);

    }
    /**
     * gutterWidth is whole-number division of the width by 30, e.g. 1080 px gives 36 and 1000 px
     * gives 33. The title column is as wide as the measured title plus one gutter, and the header
     * takes the rest of the top row up to the right gutter. The grid is one row, y 70 to 110. The
     * footer's top and bottom both come out at 150, so it supplies only a baseline and a
     * horizontal span for the labels.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        Rect titleBounds = new Rect();
        measureText(title, titlePaint, titleBounds);

        // Calculate the gutter (side spaces) from the view width
        gutterWidth = getWidth() / minutesPerSlot;
        // new RectF(left, top, right, bottom)
        titleRect = new RectF(0,0, titleBounds.width() + gutterWidth, titleHeight);
        headerRect = new RectF(titleBounds.width() + gutterWidth,0,
                               getWidth() - gutterWidth, rowHeight);
        gridRect = new RectF(gutterWidth, gridTop,
                             getWidth() - gutterWidth, gridTop + rowHeight);
        footerRect = new RectF(gutterWidth,
                gridTop + rowHeight + rowHeight,
                getWidth() - gutterWidth,
                footerBottom);

    }
    /**
     * Example: width 1080 and gutter 36 give (1008 / 48) - 1 = 20, so cell i spans 36 + 21i to 56
     * + 21i, with a 1 px gap after each cell.
     */
    @Override
    protected void onDraw (Canvas canvas)
    {
        // Calculate the cell width, with each cell having a 1px space between each other.
        //    Reserve gutters for the left and right.
        cellWidth = ((getWidth() - gutterWidth * 2) / selectedSlots.length) - 1f;
        // Adjust if there's not enough cell width.
        if (cellWidth <= 0)
            cellWidth = 1f;
        //Draw the segmented cells.
        for (int rect = 0; rect < selectedSlots.length;++rect)
        {
            // Adding the index shifts each cell right by one pixel per earlier cell, which forms
            // the gaps.
            int padding = rect;
            if (selectedSlots[rect])
            {
                canvas.drawRect(gridRect.left + (cellWidth * rect) + padding,
                                gridRect.top,
                                gridRect.left + (cellWidth * rect) + cellWidth + rect,
                                gridRect.bottom,
                                selectedPaint);
            }
            else
            {
                canvas.drawRect(gridRect.left + (cellWidth * rect) + padding,
                                gridRect.top,
                                gridRect.left + (cellWidth * rect) + cellWidth + rect,
                                gridRect.bottom,
                                unselectedPaint);
            }
        }

        // Title and labels are drawn after the cells, so they paint over any overlap.
        drawTitle(canvas);
        drawTimeLabels(canvas);
    }
    //endregion

    //region Interactivity
    // Interactivity - Positioning detection(?)
    protected int slotAt(float y, float x) {
        int slot = (int) ((x - gutterWidth) / (cellWidth + 1));
        if (slot < 0)
            slot = 0;
        if (slot >= selectedSlots.length)
            slot = selectedSlots.length - 1;
        return slot;
    }
    /**
     * The touchedSlots check limits each cell to one flip per gesture; negative indices are not
     * checked here because slotAt clamps them.
     */
    protected void toggleSlot(int index)
    {
        if (index < selectedSlots.length)
        {
            if (!touchedSlots[index])
            {
                selectedSlots[index] = !selectedSlots[index];
                touchedSlots[index] = true;
            }
            invalidate();
        }
    }
    /**
     * Writes the inverse of dragValue, so a drag that starts on a selected cell clears each cell
     * it crosses, and one that starts on an unselected cell selects them.
     */
    protected void setSlot(int index) {
        if (index < selectedSlots.length) {
            if (!touchedSlots[index]) {
                selectedSlots[index] = !dragValue;
                touchedSlots[index] = true;
            }

            invalidate();
        }
    }
    /**
     * Always returns true, so the view keeps receiving the rest of a gesture. Moves outside the
     * band are dropped. getAction() is compared unmasked, so secondary-pointer events match no
     * case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only the vertical band of the grid, plus touchSlop (20px) above and below, reacts, but a
        // gesture ends wherever the finger lifts or the gesture is cancelled. The x position is
        // not checked.
        if(isWithinGrid(event.getX(), event.getY()) || event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (this.onScheduleChangedListener != null)
                        this.onScheduleChangedListener.onDayPressed(this.scheduleName);
                    applyTouchAt(event, slotAt(event.getY(), event.getX()));
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    applyTouchHistory(event);
                } break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A fresh array lets the next gesture change cells touched in this one.
                    touchedSlots = new boolean[slotCount];
                    if (this.onScheduleChangedListener != null)
                        this.onScheduleChangedListener.onDayReleased(this, this.scheduleName);
                    break;
            }
        }
        return true;
    }
    /**
     * Applies the batched intermediate positions in order before the current one, so each sampled
     * point of a fast drag changes its cell, not just the last point.
     */
    protected void applyTouchHistory(MotionEvent event) {
        final int historySize = event.getHistorySize();

        for(int j = 0; j < historySize; j++)
        {
            final int index = slotAt(event.getHistoricalY(j), event.getHistoricalX(j));

            if (!toggleMode)
                setSlot(index);
            else
                toggleSlot(index);
        }

        int index = slotAt(event.getY(), event.getX());

        if (!toggleMode)
            setSlot(index);
        else
            toggleSlot(index);
    }
    /**
     * In non-toggle mode dragValue is read before setSlot changes the cell, so it holds the value
     * the cell had when pressed.
     */
    protected void applyTouchAt(MotionEvent event, int index)
    {
        if (index < 0)
            index = 0;
        if (index >= selectedSlots.length)
            index = selectedSlots.length - 1;
        if (!toggleMode) {
            dragValue = selectedSlots[index];
            setSlot(index);
        } else
            toggleSlot(index);
    }
    /**
     * Tests only y: with the grid at 70 to 110 and a slop of 20, y from 50 to 130 counts as
     * inside.
     */
    private boolean isWithinGrid(float x, float y)
    {
        if ( (y >= gridRect.top - touchSlop) && (y <= gridRect.bottom + touchSlop))
        {
            return true;
        }
        return false;
    }
    //endregion

    //region Drawing - Text
    protected String formatSlotTime(int slotIndex, boolean start)
    {
        GregorianCalendar cal = new GregorianCalendar(1, 1, 1, 0, 0);
        cal.add(GregorianCalendar.MINUTE, 30 * (start ? slotIndex : (slotIndex + 1)));
        return timeFormat.format(cal.getTime());
    }
    /**
     * Uses one resource string for all false, another for all true, and otherwise a prefix
     * followed by "start:end; " for each run of selected slots. Example: only slots 16 and 17
     * selected gives prefix + "08:00:09:00; ". After a run, selectedIndex jumps to the first slot
     * past it and the loop's ++ skips that slot, which is unselected or past the end. A lone
     * selected last slot takes the first branch.
     */
    void updateSummary()
    {
        if (allSlotsEqual(selectedSlots, false)) {
            summaryText = getResources().getString(R.string.ScheduleInactive);
        } else if (allSlotsEqual(selectedSlots, true)) {
            summaryText = getResources().getString(R.string.ScheduleFullDayActive);
        } else
        {
            summaryText = getResources().getString(R.string.ScheduleActiveBetween);
            for(int selectedIndex = 0; selectedIndex < selectedSlots.length; ++selectedIndex)
            {
                if(selectedSlots[selectedIndex]) {
                    if (selectedIndex == selectedSlots.length - 1)
                    {
                        String evaluator = formatSlotTime(selectedIndex, true);
                        evaluator += ":" + formatSlotTime(selectedIndex, false);
                        evaluator += "; ";
                        summaryText += evaluator;
                    }
                    else
                    {
                        int subIndex = selectedIndex+1;
                        while(subIndex < selectedSlots.length && selectedSlots[subIndex]) ++subIndex;
                        String evaluator = formatSlotTime(selectedIndex, true);
                        evaluator += ":" + formatSlotTime(subIndex-1, false);
                        evaluator += "; ";
                        summaryText += evaluator;
                        selectedIndex = subIndex;
                    }
                }
            }
        }
    }
    /**
     * Returns false at the first slot that differs; an empty array counts as equal and gives true.
     */
    private static boolean allSlotsEqual(boolean[] slots, boolean value)
    {
        boolean result = false;
        for (boolean slotValue : slots)
        {
            if (slotValue != value)
                return result;
        }
        return true;
    }
	/**
	 * The title's baseline is titleRect.bottom (40 px), and the summary is rebuilt and wrapped
	 * into the header on every draw.
	 */
	protected void drawTitle(Canvas canvas)
	{
        if(this.showTitle)
        {
            this.updateSummary();
		    canvas.drawText(title, titleRect.left, titleRect.bottom, titlePaint);
            this.textPaint.setColor(textColor);
            Rect summaryTextBounds= new Rect();
            this.measureText(summaryText, textPaint, summaryTextBounds);
            textPaint.setTextSize(this.titleTextPx);
            drawWrappedText(canvas, textPaint,
                    headerRect.left, headerRect.top,
                    headerRect.width(), headerRect.height(),
                    summaryText);
        }
	}
    /**
     * Each pass refits the text size and recounts lines against the whole text, then draws as many
     * of the remaining characters as fit in maxWidth_. On one line the baseline sits at the middle
     * of the height plus half the text size, e.g. height 40 and size 20 give y_ + 30. With several
     * lines each line's baseline is one line height lower. The paint's size is restored
     * afterwards.
     */
    private void drawWrappedText(Canvas canvas_, Paint textPaint_,
                                 float x_, float y_, float maxWidth_, float maxHeight_, String textStr_)
    {
        // Initial state before testing
        float originalTextSize = textPaint_.getTextSize();

        String remainingText = textStr_;
        // Each pass draws as many characters as fit in maxWidth_ and advances y. The loop ends
        // once the remaining text fits on one line, or when not even one character fits.
        while(true) {
            float textSize = fitTextSize(textPaint_, maxWidth_, maxHeight_, textStr_);
            textPaint_.setTextSize(textSize);

            int lines = countLines(textPaint_, maxWidth_, textStr_);

            float maxHeightLine = maxHeight_ / lines;
            float textHeight = textPaint_.getTextSize();

            int textLen = remainingText.length();
            int charsToDraw = textPaint_.breakText(remainingText.toCharArray(), 0, remainingText.length(), maxWidth_, null);
            String lineStr = remainingText.substring(0, charsToDraw);

            String remaining =  remainingText.substring(charsToDraw,remainingText.length());
            remainingText = remaining;
            if (lines == 1)
            {
                float usedHeight = (maxHeightLine/ 2) + (textHeight / 2);
                canvas_.drawText(lineStr, x_, y_ + usedHeight, textPaint_);
                y_ += textHeight;
            }
            else
            {
                float usedHeight = maxHeightLine;
                canvas_.drawText(lineStr, x_, y_ + usedHeight, textPaint_);
                y_ += maxHeightLine;
            }
            if(charsToDraw >= textLen || charsToDraw == 0)
                break;
        }

        // Reset to initial state
        textPaint_.setTextSize(originalTextSize);

    }
    /**
     * Steps down through whole sizes from the paint's current size and keeps the first whose
     * bounds height times line count fits maxHeight_. Sizes below 2 are never tried, and the
     * original size is returned when none fits.
     */
    private float fitTextSize(Paint paint_, float maxWidth_, float maxHeight_, String textStr_)
    {
        // Fetch initial paint text size
        float originalTextSize = paint_.getTextSize();
        // Falls back to the initial size when no smaller size fits
        float fittedTextSize = originalTextSize;

        int targetTextSize = (int) originalTextSize;
        while(targetTextSize > 1 )
        {
            Rect textBound = new Rect();
            paint_.setTextSize(targetTextSize);
            paint_.getTextBounds(textStr_, 0, textStr_.length(), textBound);
            float lines = countLines(paint_, maxWidth_, textStr_);
            float textHeight = textBound.height();

            // If text fits vertically, return
            if ( (textHeight * lines) <= maxHeight_)
            {
                fittedTextSize = targetTextSize;
                break;
            }

            // Keep testing smaller text sizes
            targetTextSize--;
        }
        // Reset to initial state
        paint_.setTextSize(originalTextSize);

        // Return "best" performing fontSize
        return fittedTextSize;
    }
    /**
     * Rounds text width / maxWidth_ up, with at least 1. Example: 250 px at 100 px gives 2.5, then
     * 3.5, then 3; 200 px gives exactly 2; an empty string gives 1. This is a width estimate, not
     * the exact breakText split.
     */
    private int countLines(Paint paint_, float maxWidth_, String textStr_)
    {
        Rect textBounds = new Rect();
        paint_.getTextBounds(textStr_, 0, textStr_.length(), textBounds);
        float textWidth = textBounds.width();
        float lines = textWidth / maxWidth_;
        if((int)lines != lines)
            lines += 1;
        lines = (lines < 1) ? 1 : lines;

        return (int)lines;
    }
    /**
     * One measured "00:00" width serves every label, since each is five characters. The first
     * label starts at the footer's left edge and the last ends at its right edge. The 06:00, 12:00
     * and 18:00 positions are derived from centerX and shifted left by half that width.
     */
    protected void drawTimeLabels(Canvas canvas)
    {
        Rect drawTextSize = new Rect();
        String fontDrawString = "00:00";
        measureText(fontDrawString, textPaint, drawTextSize);
        canvas.drawText(fontDrawString, footerRect.left, footerRect.bottom, textPaint);
        canvas.drawText("06:00", footerRect.centerX() / 2 - drawTextSize.width()/2 + gutterWidth, footerRect.bottom, textPaint);
        canvas.drawText("12:00", footerRect.centerX() - drawTextSize.width()/2, footerRect.bottom, textPaint);
        canvas.drawText("18:00", footerRect.centerX() + footerRect.centerX() / 2 - drawTextSize.width()/2 - gutterWidth, footerRect.bottom, textPaint);
        canvas.drawText("00:00", footerRect.right - drawTextSize.width(), footerRect.bottom, textPaint );
    }
    /**
     * Fills outputDrawSize_ with the text's bounds at the paint's current settings.
     */
    protected void measureText(String text_, Paint paint_, Rect outputDrawSize_)
    {
        paint_.getTextBounds(text_, 0, text_.length(), outputDrawSize_);
    }
    //endregion
}
