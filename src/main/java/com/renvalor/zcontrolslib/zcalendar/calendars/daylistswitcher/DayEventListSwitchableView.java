/*
 * Shows one day's events in a full-size list and moves one day back or forward on horizontal
 * swipes. The constructors run init, which fills the frame with a DayEventListView and forwards
 * its new-event, press and long-press callbacks to the calendar manager. setCurrentDatetime looks
 * up that day's data in the calendar manager and hands it to the list together with the current
 * comparator. Touch events go to a GestureDetector, whose listener turns horizontal flings and
 * scrolls into switchViews calls.
 */
package com.renvalor.zcontrolslib.zcalendar.calendars.daylistswitcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

import com.renvalor.commoninterfaces.calendar.IZCalendarEvent;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;
import com.renvalor.commonobjects.calendar.EventsComparator;
import com.renvalor.zcontrolslib.zcalendar.CalendarManager;
import com.renvalor.zcontrolslib.zcalendar.SwitchableView;
import com.renvalor.zcontrolslib.zcalendar.minidaylist.DayEventListView;

import java.util.Comparator;

@SuppressWarnings("unused")
public class DayEventListSwitchableView extends SwitchableView implements CalendarManager.CalendarManagerHolder {

    private GestureDetector mGestureDetector;
    private DayEventListView dayView;
    /**
     * Default ordering handed to the list; setListEventsComparator replaces it.
     */
    private Comparator<IZCalendarEvent> listEventsComparator = new EventsComparator();


    public DayEventListSwitchableView(Context context) {
        super(context);
        init(context, null);
    }

    public DayEventListSwitchableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DayEventListSwitchableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setStatusAreaType(int type) {
        dayView.setStatusAreaType(type);
    }

    public void setMiniListType(int type) {
        dayView.setViewType(type);
    }

    public void setMapStartingPoint(IMapPoint point) {
        dayView.setMapStartingPoint(point);
    }

    /**
     * The list is not refreshed here, so the new comparator only shows at the next
     * setCurrentDatetime, for example after onEventLoadSuccess.
     */
    public void setListEventsComparator(Comparator<IZCalendarEvent> comparator) {
        this.listEventsComparator = comparator;
    }

    @Override
    public void setCurrentDatetime(IHRDateTime dt) {
        super.setCurrentDatetime(dt);
        // Only the date part of dt picks the day data; dayView is created in init, so this relies
        // on init having run.
        dayView.setDayData(calendarManager.getDayDataByDate(dt.getDate()), listEventsComparator);

    }

    @Override
    protected IHRDateTime getNextDateSwipeForward() {
        // A forward swipe targets the next day and a backward swipe the previous one.
        return getCurrentDateTime().addDays(1);
    }

    @Override
    protected IHRDateTime getNextDateSwipeBackward() {
        return getCurrentDateTime().addDays(-1);
    }

    @Override
    public void onEventLoadSuccess() {
        // Re-applies the same date so the list fetches the freshly loaded day data.
        setCurrentDatetime(getCurrentDateTime());
    }

    @Override
    public void onEventLoadError() {
        clearCachedEvents();
    }

    private void init(Context context, AttributeSet attrs) {

        // Fills a FrameLayout parent in both directions.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        SwipeOnGestureListener onGestureListener = new SwipeOnGestureListener();
        mGestureDetector = new GestureDetector(getContext(), onGestureListener);
        dayView = new DayEventListView(context);
        // Each list action is forwarded to the calendar manager; a new-event request first turns
        // the date into a date-time.
        dayView.setOnEventActionListener(new DayEventListView.OnEventActionListener() {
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
        });

        this.addView(dayView);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs on every MotionEvent, moves included, before the detector sees it; the detector's
        // result decides whether the touch is consumed.
        performClick();
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private class SwipeOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only swipes that are mostly horizontal switch, e.g. velocityX -1200 with velocityY
            // 300; the flag is true when the finger moved leftward, that is, the start x is
            // greater than the end x.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                switchViews(e1.getX() > e2.getX(), 0, getMeasuredWidth(), velocityX);
                return true;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // A temporary tracker built from just the down event and the current event
                // estimates x velocity in pixels per second (units of 1000 ms); it is recycled
                // after use.
                VelocityTracker vt = VelocityTracker.obtain();
                vt.addMovement(e1);
                vt.addMovement(e2);
                vt.computeCurrentVelocity(1000);
                // Every mostly-horizontal scroll callback reaches switchViews, not only the first
                // one.
                switchViews(e1.getX() > e2.getX(), 0, getMeasuredWidth(), vt.getXVelocity());
                vt.recycle();
                return true;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector delivers scroll and fling callbacks only if onDown returns true.
            return true;
        }
    }
}
