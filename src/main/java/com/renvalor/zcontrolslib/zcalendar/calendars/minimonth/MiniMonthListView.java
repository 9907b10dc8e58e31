/*
 * Adds a day event list below the month grid inherited from MiniMonthView, inside a vertical
 * LinearLayout. An empty spacer view sits above the list, and recalc sets the spacer to the grid's
 * height so that the list starts right under the grid. Setting the date or picking a day reloads
 * the list from the calendar manager using the configured comparator. List actions and full-map
 * requests are passed on to the manager, and swipes move one month at a time.
 */
package com.renvalor.zcontrolslib.zcalendar.calendars.minimonth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvalor.commoninterfaces.calendar.IZCalendarEvent;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;
import com.renvalor.commonobjects.calendar.EventsComparator;
import com.renvalor.zcontrolslib.zcalendar.minidaylist.DayEventListView;

import java.util.Comparator;
import java.util.List;

/**
 * Calendar view which extends mini month view by inherit from MiniMonthView the calendar grid and
 * limits its size. The day list is a separate view from MiniMonthView. The two views are placed
 * vertically into this class: they share a reference to
 * CalendarManager to provide events to DayEventListView
 *
 * @see MiniMonthView
 * @see DayEventListView
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MiniMonthListView extends MiniMonthView implements DayEventListView.OnEventActionListener, DayEventListView.FullMapRequestedListener {

    // Default list ordering; a replacement takes effect only at the next list refresh.
    private Comparator<IZCalendarEvent> listEventsComparator = new EventsComparator();
    private DayEventListView dayListView;
    // A blank View with no content that only reserves the grid's vertical space.
    private View fakeMiniMonthView;

    public MiniMonthListView(Context context) {
        this(context, null);
    }

    public MiniMonthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MiniMonthListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setStatusAreaType(int type) {
        dayListView.setStatusAreaType(type);
    }

    public void setMiniListType(int type) {
        dayListView.setViewType(type);
    }

    public void setMapStartingPoint(IMapPoint point) {
        dayListView.setMapStartingPoint(point);
    }

    public void setListEventsComparator(Comparator<IZCalendarEvent> comparator) {
        this.listEventsComparator = comparator;
    }

    private void init(Context context, AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);
        fakeMiniMonthView = new View(context);
        dayListView = new DayEventListView(context);
        dayListView.setOnEventActionListener(this);
        dayListView.setFullMapRequestedListener(this);
        addView(fakeMiniMonthView);
        addView(dayListView);
    }

    @Override
    protected void recalc() {
        super.recalc();
        // The row height comes from the full six-row grid, and the view is then cut to weekNumber
        // rows; e.g. calendarHeight 700 with headers 40 and 60 gives 600/6 = 100 per row, so 4
        // weeks give 400 + 100 = 500.
        mViewHeight = ((calendarHeight - dayHeaderHeight - monthHeaderHeight) / 6) * weekNumber + dayHeaderHeight + monthHeaderHeight;
        // With the numbers above, (500 - 100) / 4 = 100, so a cell keeps the same height as a row
        // of the six-row grid.
        mCellHeight = (mViewHeight - dayHeaderHeight - monthHeaderHeight) / weekNumber;
        // Changes the height on the params object already attached by addView in init.
        fakeMiniMonthView.getLayoutParams().height = mViewHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-runs the height calculation after the base class has handled the new size.
        recalc();
    }

    @Override
    public void setCurrentDatetime(IHRDateTime dt) {
        super.setCurrentDatetime(dt);
        // The list follows the date part of dt.
        dayListView.setDayData(calendarManager.getDayDataByDate(dt.getDate()), listEventsComparator);
    }

    @Override
    protected void setSelectedDay(int day) {
        super.setSelectedDay(day);
        // After a tap, the list shows the newly selected date.
        dayListView.setDayData(calendarManager.getDayDataByDate(getSelectedDate()), listEventsComparator);
    }

    @Override
    protected int getClickedYIndex(int y) {
        // Divides by cell height plus one pixel; e.g. y 260 with headers totalling 100 and cells
        // of 100 gives 160 / 101 = 1, the second row.
        return ((y - dayHeaderHeight - monthHeaderHeight) / (mCellHeight + 1));
    }

    @Override
    protected IHRDateTime getNextDateSwipeForward() {
        // A forward swipe moves one month forward, and a backward swipe one month back.
        return getCurrentDateTime().addMonths(1);
    }

    @Override
    protected IHRDateTime getNextDateSwipeBackward() {
        return getCurrentDateTime().addMonths(-1);
    }

    /** Event load callbacks **/

    @Override
    public void onEventLoadSuccess() {
        // Only the list is reloaded, for the selected day.
        dayListView.setDayData(calendarManager.getDayDataByDate(getSelectedDate()), listEventsComparator);
    }

    // On a load error the list keeps what it was already showing.
    @Override
    public void onEventLoadError() {
        //Do nothing
    }

    /** Start of methods to implement DayEventListView.OnEventActionListener **/

    @Override
    public void onNewEvent(IHRDate date) {
        calendarManager.dispatchNewEventRequest(date.toDateTime());
    }

    @Override
    public void onEventPress(IZCalendarEvent event) {
        calendarManager.dispatchEventPress(event);
    }

    @Override
    public void onEventLongPress(IZCalendarEvent event) {
        calendarManager.dispatchEventLongPress(event);
    }

    @Override
    public void onFullMapRequested(IMapPoint startingPoint, List<IMapPoint> pointList) {
        // Passes the starting point and the point list on unchanged.
        getCalendarManager().dispatchFullMapRequested(startingPoint, pointList);
    }


}
