/*
 * Abstract RecyclerView adapter for the timeline slots, bound to BaseTimelineModel so that every
 * slot has a start time. It passes creation and binding to the subclass and hands its own list
 * back out, so slots can be looked up by time.
 */
package ralletec.duna.project.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ralletec.duna.project.model.BaseTimelineModel;

import java.util.List;

/**
 * Base of the timeline. The view reads the slots back through getList to place the timeline at a
 * time, so the list handed in must be the one shown.
 */
public abstract class GenericTimelineAdapter<T extends BaseTimelineModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> list;

    public GenericTimelineAdapter(List<T> list) {
        this.list = list;
    }

    public abstract RecyclerView.ViewHolder setViewHolder(ViewGroup parent);

    public abstract void onBindData(RecyclerView.ViewHolder holder, int position);

    /**
     * This is the same instance the item count is read from, so an index found in it is an adapter
     * position of this timeline.
     */
    public List<T> getList() {
        return list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return setViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindData(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
