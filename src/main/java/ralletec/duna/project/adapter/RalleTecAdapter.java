/*
 * Vertical adapter in which each row holds a horizontal RecyclerView of programs, and all rows
 * share one view pool. Subclasses supply a row's adapter and the lookups by time, and placeRow
 * combines them with the Subject's current time to scroll a row into line with the grid. Holders
 * are registered as Subject observers while attached and removed on detach, so only rows on screen
 * follow the scroll steps.
 */
package ralletec.duna.project.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ralletec.duna.project.R;
import ralletec.duna.project.observable.Observer;
import ralletec.duna.project.observable.Subject;
import ralletec.duna.project.utils.Utils;

/**
 * Vertical list of program rows, one horizontal list per channel. Rows do not scroll on their own:
 * each attached row follows the timeline's scroll steps from the Subject, and a row coming into
 * view is placed at the Subject's current time.
 */
public abstract class RalleTecAdapter extends RecyclerView.Adapter<RalleTecAdapter.RowViewHolder> {

    /**
     * Stays null until setSubject runs, and until then rows are bound without being placed and are
     * never registered for steps.
     */
    private Subject subject;
    /**
     * With one shared pool, a program view recycled in one row can be reused in any other row.
     */
    private final RecyclerView.RecycledViewPool viewPool;

    /**
     * @param viewPool pool shared by the rows' program lists; null makes the adapter create one.
     */
    public RalleTecAdapter(@Nullable RecyclerView.RecycledViewPool viewPool) {
        this.viewPool = viewPool != null ? viewPool : new RecyclerView.RecycledViewPool();
    }

    /** Adapter of the programs of one row. */
    protected abstract RecyclerView.Adapter<?> createRowAdapter(int position);

    /** Index of the item of a row that is on air at time (the nearest one when none is). */
    protected abstract int findRowItem(int position, long time);

    /** Start, in epoch milliseconds, of an item of a row. */
    protected abstract long getRowItemStart(int position, int item);

    /**
     * Rows bound before the Subject arrives are placed again, at the Subject's time.
     */
    public void setSubject(Subject subject) {
        this.subject = subject;
        // Rebinds every row, and each row gets a new adapter from createRowAdapter.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vrecycler_view_item, parent, false);
        // Rows get the same fixed height as the channel rows.
        view.getLayoutParams().height = parent.getResources().getDimensionPixelSize(R.dimen.epg_item_container_height);
        return new RowViewHolder(view, viewPool);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        // A new row adapter is made on every bind, because a recycled holder may have shown
        // another channel.
        holder.recyclerView.setAdapter(createRowAdapter(position));
        placeRow(holder, position);
    }

    /**
     * A row that was off screen missed the scroll steps, so it is placed again when it returns.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RowViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (subject != null) {
            // attach ignores a holder that is already registered, so attaching it again never
            // makes a row move twice per step.
            subject.attach(holder);
            // While the adapter is changing the position can be NO_POSITION, and the row is then
            // left where it is.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                placeRow(holder, position);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RowViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (subject != null) {
            subject.detach(holder);
        }
    }

    private void placeRow(RowViewHolder holder, int position) {
        // Without a Subject there is no time to place at, and a row with no items has nothing to
        // scroll to.
        if (subject == null || holder.recyclerView.getAdapter() == null
                || holder.recyclerView.getAdapter().getItemCount() == 0) {
            return;
        }
        // Example: with the current time 30 minutes past the found program's start and 4 px per
        // minute, offsetPx is 120. Scrolling to that item at -120 puts the left edge 120 px into
        // it.
        long time = (long) subject.getCurrentTime();
        int item = findRowItem(position, time);
        int offsetPx = Utils.getInitialProgramOffsetPx(getRowItemStart(position, item), time,
                holder.recyclerView.getContext());
        // A time before the item's start gives a negative offsetPx, and the item then begins that
        // far to the right of the edge.
        holder.layoutManager.scrollToPositionWithOffset(item, -offsetPx);
    }

    /**
     * Each holder is registered in the Subject as itself, so detach removes exactly the row that
     * attach added.
     */
    public static class RowViewHolder extends RecyclerView.ViewHolder implements Observer {
        private final RecyclerView recyclerView;
        private final LinearLayoutManager layoutManager;

        public RowViewHolder(View view, RecyclerView.RecycledViewPool viewPool) {
            super(view);
            recyclerView = view.findViewById(R.id.horizontal_recycler_view);
            layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setRecycledViewPool(viewPool);
            // Drags are swallowed: the timeline gets the same touch and moves every row, so a row
            // scrolling by itself would move twice. Taps still reach the programs.
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    return e.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
        }

        @Override
        public void update(int dx) {
            // Moves the row's content by the same pixel step as the timeline, and a positive dx
            // reveals later programs.
            recyclerView.scrollBy(dx, 0);
        }
    }
}
