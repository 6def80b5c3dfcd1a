/*
 * Builds an EPG screen from four RecyclerViews: a day strip, a horizontal time ruler, a vertical
 * channel list and a vertical program grid. Horizontal timeline scrolling is converted from pixels
 * to milliseconds and accumulated in a Subject that setEpgAdapter shares with the program adapter.
 * That time drives an HH:mm label and, when it crosses into another calendar day, moves the day
 * selection by one. dispatchTouchEvent intercepts every touch and re-dispatches it, with shifted
 * coordinates, to the lists it lands on. Adapters are attached through the setters after
 * construction, and setTimelineAdapter positions the ruler at nowTime.
 */
package ralletec.duna.project.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ralletec.duna.project.FastLinearLayoutManager;
import ralletec.duna.project.R;
import ralletec.duna.project.adapter.EpgDaysAdapter;
import ralletec.duna.project.adapter.GenericChannelsAdapter;
import ralletec.duna.project.adapter.RalleTecAdapter;
import ralletec.duna.project.adapter.GenericTimelineAdapter;
import ralletec.duna.project.model.BaseTimelineModel;
import ralletec.duna.project.model.EpgDay;
import ralletec.duna.project.model.EpgTimeline;
import ralletec.duna.project.observable.Subject;
import ralletec.duna.project.utils.DateTimeParser;
import ralletec.duna.project.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class EpgCustomView extends RelativeLayout {

    private RecyclerView epgRecyclerViewDays;
    private RecyclerView epgRecyclerView;
    private RecyclerView timelineRecyclerView;
    private RecyclerView channelsRecyclerView;
    private EpgDaysAdapter epgDaysAdapter;
    /**
     * Shared time state holding a system time and the scrolled current time. The program adapter
     * reads it once setEpgAdapter has passed it on.
     */
    private final Subject subject = new Subject();
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Reference "now" in epoch milliseconds. It is set at construction and replaced by
     * setBeginning, and it is used to place the initial timeline position and to recognise today.
     */
    private double nowTime;
    private LinearLayoutManager horizontalLayoutManager;
    private FastLinearLayoutManager daysLinearLayoutManager;
    private final int[] location = new int[2];
    /**
     * While false, timeline scrolling does not change the selected day. scrollTimeline clears it
     * before a programmatic scroll, and the scroll listener sets it again once scrolling goes
     * idle.
     */
    private boolean trigger = true;
    /**
     * Created in init on the constructing thread's Looper; day-selection changes are posted to it
     * from the scroll callback.
     */
    private Handler handler;
    private TextView currentTimeTextView;

    public EpgCustomView(Context context) {
        super(context);
        init();
    }

    public EpgCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void init() {
        inflate(getContext(), R.layout.epg_layout, this);
        handler = new Handler();

        epgRecyclerViewDays = findViewById(R.id.epg_recycler_view_days);
        epgRecyclerView = findViewById(R.id.epg_recycler_view);
        timelineRecyclerView = findViewById(R.id.timeline_recycler_view);
        channelsRecyclerView = findViewById(R.id.channels_recycler_view);
        currentTimeTextView = findViewById(R.id.current_time);

        // The Calendar was created with the view, so nowTime is the construction time unless
        // setBeginning changes it.
        nowTime = calendar.getTimeInMillis();
        subject.setSystemTime(nowTime);
        LinearLayoutManager epgLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager channelsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        daysLinearLayoutManager = new FastLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        epgRecyclerViewDays.setLayoutManager(daysLinearLayoutManager);
        timelineRecyclerView.setLayoutManager(horizontalLayoutManager);
        epgRecyclerView.setLayoutManager(epgLayoutManager);
        channelsRecyclerView.setLayoutManager(channelsLayoutManager);

        timelineRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last computed timeline time. 0 means no scroll has happened yet, and updateDays
            // skips the day comparison in that case.
            long prev = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trigger = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                subject.setState(dx);
                double currentTime = subject.getCurrentTime();
                // Only the magnitude is converted and the sign picks the direction. For example,
                // dx = -120 converts 120 px to milliseconds and subtracts them. A dx of zero takes
                // the subtract branch with a zero-pixel delta.
                double delta = (dx > 0 ? dx : -dx);
                double milliseconds = Utils.convertPxToMilliseconds(delta, getContext());
                if (dx > 0) {
                    currentTime += milliseconds;
                } else {
                    currentTime -= milliseconds;
                }
                subject.setCurrentTime(currentTime);
                // Truncated to whole milliseconds for formatting and for the calendar-day
                // comparison.
                long milliTime = (long) currentTime;
                updateCurrentTime(milliTime);
                // Skipped during a scroll started by scrollTimeline, because scrollToClickedDay
                // has already set the selection for that scroll.
                if (trigger) {
                    if (epgDaysAdapter != null) {
                        updateDays(prev, milliTime);
                    }
                }
                // Updated even when the day check is skipped, so the next comparison starts from
                // this frame's time.
                prev = milliTime;
            }

            private void updateCurrentTime(long milliTime) {
                Date date = new Date(milliTime);
                // 24-hour pattern formatted in the default time zone; Locale.US keeps the digits
                // ASCII.
                DateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
                currentTimeTextView.setText(format.format(date));
            }
        });
        // Set after the listener is attached, so scroll deltas accumulate from nowTime.
        subject.setCurrentTime(nowTime);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            handleEpgDaysTouchEvents(ev);
            handleEpgProgramsTouchEvents(ev);
        } catch (Exception e) {
            System.out.println("dispatchTouchEvent catch " + e);
        }
        return true;
    }

    private void handleEpgProgramsTouchEvents(MotionEvent ev) {
        // getHitRect gives each child's bounds in this layout's coordinates, which matches the
        // event's coordinates. The location array is filled but not used for the hit tests.
        epgRecyclerView.getLocationInWindow(location);
        Rect hitRectHorizontalRecycler = new Rect();
        epgRecyclerView.getHitRect(hitRectHorizontalRecycler);

        timelineRecyclerView.getLocationInWindow(location);
        Rect hitRectTimelineRecycler = new Rect();
        timelineRecyclerView.getHitRect(hitRectTimelineRecycler);

        channelsRecyclerView.getLocationInWindow(location);
        Rect hitRectChannelRecycler = new Rect();
        channelsRecyclerView.getHitRect(hitRectChannelRecycler);

        // A touch inside any of the three lists sends one rewritten event to all three, so
        // channels and programs scroll vertically together and the timeline and programs scroll
        // horizontally together.
        if (hitRectHorizontalRecycler.contains((int) ev.getX(), (int) ev.getY())
                || hitRectTimelineRecycler.contains((int) ev.getX(), (int) ev.getY())
                || hitRectChannelRecycler.contains((int) ev.getX(), (int) ev.getY())) {
            timelineRecyclerView.getLocationInWindow(location);
            // Moves y up by the day strip and timeline heights. For example, with a 60 px strip
            // and a 40 px timeline, a touch at y = 300 is delivered at y = 200.
            int heightToSubtract = timelineRecyclerView.getHeight() + epgRecyclerViewDays.getHeight();

            float xMotionEvent;
            // Inside the channel list x stays raw. Elsewhere it is shifted left by the channel
            // list width: a 200 px list turns x = 500 into 300.
            if (hitRectChannelRecycler.contains((int) ev.getX(), (int) ev.getY())) {
                xMotionEvent = ev.getX();
            } else {
                xMotionEvent = ev.getX() - channelsRecyclerView.getWidth();
            }

            MotionEvent newEvent = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(),
                    xMotionEvent, ev.getY() - heightToSubtract, ev.getMetaState());
            timelineRecyclerView.dispatchTouchEvent(newEvent);
            channelsRecyclerView.dispatchTouchEvent(newEvent);
            epgRecyclerView.dispatchTouchEvent(newEvent);
        }
    }

    private void handleEpgDaysTouchEvents(MotionEvent ev) {
        // The day strip gets the original, unshifted event, and only when the touch lies inside
        // its bounds.
        epgRecyclerViewDays.getLocationInWindow(location);
        Rect hitRectDays = new Rect();
        epgRecyclerViewDays.getHitRect(hitRectDays);
        // check if the DaysRecyclerView is touched
        if (hitRectDays.contains((int) ev.getX(), (int) ev.getY())) {
            epgRecyclerViewDays.dispatchTouchEvent(ev);
        }
    }

    public void setDaysAdapter(EpgDaysAdapter daysAdapter) {
        epgRecyclerViewDays.setAdapter(daysAdapter);
        epgDaysAdapter = daysAdapter;
        // Replaces any listener already on the adapter, so day clicks now drive the timeline
        // scroll.
        daysAdapter.setListener(this::scrollToClickedDay);
    }

    public void setEpgAdapter(RalleTecAdapter epgAdapter) {
        epgRecyclerView.setAdapter(epgAdapter);
        // Gives the program adapter the same Subject the scroll listener writes to.
        epgAdapter.setSubject(subject);
    }

    public void setChannelsAdapter(GenericChannelsAdapter channelsAdapter) {
        channelsRecyclerView.setAdapter(channelsAdapter);
    }

    public void setTimelineAdapter(GenericTimelineAdapter adapter) {
        timelineRecyclerView.setAdapter(adapter);

        // Reads the list back from the adapter that was just attached. startPosition is the slot
        // for nowTime, and the negative offset shifts that slot left by the pixels between its
        // start and nowTime, so the view opens partway into it. This needs a non-empty list.
        ArrayList<BaseTimelineModel> timelineList = (ArrayList<BaseTimelineModel>)
                ((GenericTimelineAdapter) timelineRecyclerView.getAdapter()).getList();
        int startPosition = Utils.getInitialPositionInTimelineList(nowTime, timelineList);
        int programOffsetPx = Utils.getInitialProgramOffsetPx(
                timelineList.get(startPosition).getTime(), nowTime, getContext());
        horizontalLayoutManager.scrollToPositionWithOffset(startPosition, -programOffsetPx);
    }

    public void scrollToClickedDay(EpgDay clickedDay) {
        // get current day's timeline and find exact the 1:30 timeline instance, if found - scroll to it
        ArrayList<EpgTimeline> programTimelineList =
                (ArrayList<EpgTimeline>) ((GenericTimelineAdapter) timelineRecyclerView.getAdapter()).getList();
        EpgTimeline epgTimeline;
        ScrollAction scrollAction;
        // Acts on the first slot, in list order, for which shouldScrollTimelineOnDay is not NONE.
        // For today that is any slot of today; for another day it is that day's 01:30 slot. If no
        // slot matches, neither the timeline nor the selection changes.
        if (programTimelineList != null) {
            for (int i = 0; i < programTimelineList.size(); i++) {
                epgTimeline = programTimelineList.get(i);
                Date epgTimelineTime = new Date(epgTimeline.getTimeInstance());
                scrollAction = shouldScrollTimelineOnDay(clickedDay, epgTimeline, epgTimelineTime);
                if (scrollAction.equals(ScrollAction.BEGINNING_DAY)) {
                    // scrollTimeline clears trigger, so the scroll listener does not shift the
                    // selection again while this scroll runs.
                    scrollTimeline(i);
                    // update days adapter items selection
                    epgDaysAdapter.updateSelected(clickedDay);
                    // Scrolls the day strip so the newly selected day is visible, using the day's
                    // stored position as its index.
                    daysLinearLayoutManager.scrollToPosition(clickedDay.getPosition());
                    break;
                } else if (scrollAction.equals(ScrollAction.CURRENT)) {
                    ArrayList<EpgTimeline> epgTimeLineList = (ArrayList<EpgTimeline>)
                            ((GenericTimelineAdapter) timelineRecyclerView.getAdapter()).getList();
                    // The target is recomputed from nowTime rather than taken from i; the matched
                    // slot only shows that today appears in the timeline.
                    int scrollToCurrentPosition = Utils.getInitialPositionInTimelineList(nowTime, epgTimeLineList);
                    scrollTimeline(scrollToCurrentPosition);
                    // update days adapter items selection
                    epgDaysAdapter.updateSelected(clickedDay);
                    daysLinearLayoutManager.scrollToPosition(clickedDay.getPosition());
                    break;
                }
            }
        }
    }

    /**
     * Checks timeline instance time
     * should scroll if:
     * - epg.date same as the current day && timeline day and time are current day's && time
     * - epg.date and timeline time are NOT same as the current day && timeline instance time is 1:30
     */
    private ScrollAction shouldScrollTimelineOnDay(EpgDay clickedDay, EpgTimeline timeline, Date timelineTime) {
        // Any slot of today matches: the scroll then goes to the slot holding nowTime.
        if (DateTimeParser.isSameDay(clickedDay.getDate().getTime(), (long) nowTime)) {
            if (DateTimeParser.isSameDay(clickedDay.getDate().getTime(), timeline.getTimeInstance())) {
                return ScrollAction.CURRENT;
            }
        } else if (DateTimeParser.isSameDay(clickedDay.getDate().getTime(), timeline.getTimeInstance())
                && timelineTime.getHours() == 1 && timelineTime.getMinutes() == 30) {
            // Hours and minutes come from Date getters, which read the default time zone, so 01:30
            // is local time.
            return ScrollAction.BEGINNING_DAY;
        }
        // Also returned for today when the slot lies on another day, so the loop keeps looking.
        return ScrollAction.NONE;
    }

    enum ScrollAction {
        BEGINNING_DAY,
        CURRENT,
        NONE
    }

    /**
     * Smooth-scrolls the timeline to a slot with day tracking paused; trigger comes back when the
     * scroll goes idle.
     */
    public void scrollTimeline(int position) {
        trigger = false;
        Objects.requireNonNull(timelineRecyclerView.getLayoutManager()).smoothScrollToPosition(timelineRecyclerView, null, position);
    }

    public void updateDays(long prevTime, long milliTime) {
        // prevTime 0 means the first scroll frame, with nothing to compare against.
        if (prevTime != 0) {
            if (!DateTimeParser.isSameDay(prevTime, milliTime)) {
                // Posted to the handler so the adapter update runs after the current scroll
                // callback instead of during it.
                handler.post(() -> {
                    // Treats the selected EpgDay's position as its index in the adapter list.
                    int position = epgDaysAdapter.getSelected().getPosition();
                    List<EpgDay> epgDays = epgDaysAdapter.getData();
                    if (epgDays != null && !epgDays.isEmpty()) {
                        // Moves exactly one day whatever the jump size. For example, with position
                        // 3 selected, scrolling forward past midnight selects 4, and nothing
                        // changes if 4 is not below the list size.
                        if (milliTime > prevTime) {
                            position++;
                        } else {
                            position--;
                        }
                        if (position >= 0 && position < epgDays.size()) {
                            EpgDay day = epgDays.get(position);
                            epgDaysAdapter.updateSelected(day);
                            Objects.requireNonNull(epgRecyclerViewDays.getLayoutManager()).scrollToPosition(day.getPosition());
                        }
                    }
                });
            }
        }
    }

    public void setBeginning(long milliseconds) {
        // Replaces the reference time and resets both Subject times. The timeline is not
        // rescrolled, so setTimelineAdapter uses this value only if it is called after this
        // method.
        nowTime = milliseconds;
        subject.setSystemTime(milliseconds);
        subject.setCurrentTime(milliseconds);
    }
}
