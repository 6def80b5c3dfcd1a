/*
 * Shows a row of EpgDay items in a RecyclerView, drawing each day's title and an underline under
 * the selected one. Selection is stored in the EpgDay objects themselves. previousSelectedDay
 * tracks the day currently marked, so updateSelected can clear it before marking the new one.
 * Clicks are only reported to the DaysListener, which decides whether the selection moves.
 */
package ralletec.duna.project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ralletec.duna.project.R;
import ralletec.duna.project.listener.DaysListener;
import ralletec.duna.project.model.EpgDay;

import java.util.List;

public class EpgDaysAdapter extends RecyclerView.Adapter<EpgDaysAdapter.ViewHolder> {

    private DaysListener listener;
    List<EpgDay> days;
    EpgDay previousSelectedDay;
    private final String type;

    public EpgDaysAdapter(List<EpgDay> data, String type, DaysListener listener) {
        this.days = data;
        this.type = type;
        this.listener = listener;

        // Records the first day already marked selected. If none is, previousSelectedDay stays
        // null until a selected day is bound.
        for (int i = 0; i < data.size(); i++){
            if (data.get(i).isSelected()) {
                previousSelectedDay = data.get(i);
                break;
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView dayTitle;
        private final View dayUnderline;

        public ViewHolder(View view) {
            super(view);
            dayTitle = view.findViewById(R.id.item_day_name);
            dayUnderline = view.findViewById(R.id.item_day_underline);
        }
    }

    @NonNull
    @Override
    public EpgDaysAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_weekday_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EpgDay day = days.get(position);

        // In "horizontalPast" mode, positions 0, 1 and 2 show the day-before-yesterday, yesterday
        // and today strings whatever the EpgDay title is, and later positions fall back to the
        // title. A null type takes the plain-title path.
        if (type != null && type.equals("horizontalPast")) {
            if (position == 0) {
                holder.dayTitle.setText(holder.dayTitle.getContext().getString(R.string.day_before_yesterday));
            } else if (position == 1) {
                holder.dayTitle.setText(holder.dayTitle.getContext().getString(R.string.yesterday));
            } else if (position == 2) {
                holder.dayTitle.setText(holder.dayTitle.getContext().getString(R.string.today));
            } else {
                holder.dayTitle.setText(day.getTitle());
            }
        } else {
            holder.dayTitle.setText(day.getTitle());
        }

        if (day.isSelected()) {
            // Binding a selected day also re-records it, so the tracked day follows whichever
            // selected day was bound last.
            previousSelectedDay = day;
            holder.dayUnderline.setVisibility(View.VISIBLE);
        } else {
            holder.dayUnderline.setVisibility(View.GONE);
        }

        // The click only reports the day; the underline moves only once the listener calls
        // updateSelected.
        holder.itemView.setOnClickListener(view -> listener.onDayClicked(day));
    }

    /**
     * Clears the old flag before setting the new one, so passing the already selected day leaves
     * it selected. notifyDataSetChanged rebinds every row so that every underline is redrawn.
     */
    public void updateSelected(EpgDay day) {
        previousSelectedDay.setSelected(false);
        day.setSelected(true);
        previousSelectedDay = day;
        notifyDataSetChanged();
    }

    public void setListener(DaysListener listener) {
        this.listener = listener;
    }

    public List<EpgDay> getData() {
        return days;
    }

    public EpgDay getSelected() {
        return previousSelectedDay;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

}
