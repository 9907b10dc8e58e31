/*
 * Wraps a calendar event with its drawing rectangle and its Julian start and end days, for
 * placement in a grid. Subclasses supply the text through getText, and getTextLayout turns it into
 * a StaticLayout as wide as a background rect, reusing an entry from a caller-owned array when the
 * width still matches. The edge setters create the rectangle on first use, and the getters and the
 * intersection test treat a missing rectangle as zero or no hit. Sorting is delegated to
 * EventsComparator applied to the wrapped events.
 */
package com.renvalor.zcontrolslib.zcalendar.grideventholders;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import com.renvalor.commoninterfaces.calendar.IZCalendarEvent;
import com.renvalor.commonobjects.calendar.EventsComparator;
import com.renvalor.zcontrolslib.utlis.ColorHelper;

import java.util.regex.Pattern;

/**
 * Wrapper for a IZCalendarEvent to display it within the grid
 *
 */
abstract public class GridEventHolder implements Comparable<GridEventHolder> {

    /**
     * Upper limit on characters placed in a text layout.
     */
    private final static int MAX_EVENT_TEXT_LENGTH = 500;

    public Context getContext() {
        return context;
    }

    protected Context context;

    /**
     * Until a setter runs, all four edge getters return 0.
     */
    public float getLeft() {
        return eventRect != null ? eventRect.left : 0;
    }

    public float getRight() {
        return eventRect != null ? eventRect.right : 0;
    }

    public float getTop() {
        return eventRect != null ? eventRect.top : 0;
    }

    public float getBottom() {
        return eventRect != null ? eventRect.bottom : 0;
    }

    /**
     * The first setter call creates the rectangle, so the edges not yet set start at 0.
     */
    public void setLeft(float left) {
        if (eventRect == null) {
            eventRect = new RectF();
        }
        eventRect.left = left;
    }

    public void setRight(float right) {
        if (eventRect == null) {
            eventRect = new RectF();
        }
        eventRect.right = right;
    }

    public void setTop(float top) {
        if (eventRect == null) {
            eventRect = new RectF();
        }
        eventRect.top = top;
    }

    public void setBottom(float bottom) {
        if (eventRect == null) {
            eventRect = new RectF();
        }
        eventRect.bottom = bottom;
    }

    public int getStartDay() {
        return julianStartDay;
    }

    public int getEndDay() {
        return julianEndDay;
    }

    public void setEvent(IZCalendarEvent event) {
        this.event = event;
        // Caches the Julian days once; the event and both of its dates must be non-null.
        julianStartDay = (event.getStartDate().getJulianDay());
        julianEndDay = (event.getEndDate().getJulianDay());
    }

    public IZCalendarEvent getEvent() {
        return event;
    }

    protected IZCalendarEvent event;
    private RectF eventRect;
    private int julianStartDay, julianEndDay;
    /**
     * Matches a tab or newline directly before a comma, e.g. "a\t,b" becomes "a,b"; a newline with
     * no comma after it stays.
     */
    private Pattern drawTextSanitizerFilter = Pattern.compile("[\t\n],");

    GridEventHolder(Context context) {
        this.context = context;
    }

    private String sanitizeText(String text) {
        // Null text becomes empty, and the result is cut to the first 500 characters.
        String bText = text == null ? "" : text;
        String aText=drawTextSanitizerFilter.matcher(bText).replaceAll(",");
        if(aText.length() > MAX_EVENT_TEXT_LENGTH) {
            aText = aText.substring(0, MAX_EVENT_TEXT_LENGTH);
        }
                return aText;
    }

    public int getEventColor(Context context) {
        return getEvent().getEventColor(context);
    }

    public int getTextColor(Context context) {
       // The text color is chosen from the event's background color by ColorHelper.
       return ColorHelper.getTextColorForBackground(getEventColor(context),context);
    }

    public StaticLayout getTextLayout(StaticLayout[] layouts, int ix, Paint eventTextPaint, Rect bgRect, boolean centerText) {
        // An out-of-range index yields null rather than an exception.
        if (ix < 0 || ix >= layouts.length) {
            return null;
        }
        StaticLayout res = layouts[ix];
        // Rebuilds when nothing is cached or the width changed, e.g. cached at 120 px while bgRect
        // is now 150 px; the rebuilt layout is returned and not stored in the array, so the caller
        // has to store it for reuse.
        if (res == null || bgRect.width() != res.getWidth()) {

            SpannableStringBuilder builder = new SpannableStringBuilder();

            //Append Text
            String text = getText();
            if (text != null) {
                builder.append(sanitizeText(text));
                //set text style
                builder.setSpan(new StyleSpan(eventTextPaint.getTypeface().getStyle()), 0, builder.length(), 0);
            }
            // Copies the paint into a new TextPaint, uses normal line spacing with padding, and
            // has no ellipsizing.
            res = new StaticLayout(builder, 0, builder.length(), new TextPaint(eventTextPaint), bgRect.width(), centerText ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true, null, bgRect.width());

        }
        return res;
    }

    public boolean eventAreaIntersectRectangle(Rect rect) {
        // Strict comparisons make rectangles that only touch count as intersecting; with no
        // rectangle the result is false.
        return eventRect != null && !(eventRect.left > rect.right || eventRect.right < rect.left
                || eventRect.top > rect.bottom || eventRect.bottom < rect.top);
    }

    protected abstract String getText();

    @Override
    public int compareTo(GridEventHolder eventHolder) {
        // Order follows the wrapped events alone, not the rectangles.
        return new EventsComparator().compare(this.event, eventHolder.event);
    }
}
