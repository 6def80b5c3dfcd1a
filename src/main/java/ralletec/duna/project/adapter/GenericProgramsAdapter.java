/*
 * Abstract RecyclerView adapter for one row of programs. It passes holder creation and binding to
 * the subclass and counts items from the list it was given, and, unlike the channel column, it
 * leaves every size to the subclass.
 */
package ralletec.duna.project.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of one row of programs. Apps supply the views and size each item to its duration.
 */
public abstract class GenericProgramsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> list;

    public GenericProgramsAdapter(List<T> list) {
        this.list = list;
    }

    public abstract RecyclerView.ViewHolder setViewHolder(ViewGroup parent);

    public abstract void onBindData(RecyclerView.ViewHolder holder, int position);

    public abstract T getItem(int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No size is set here, so each program's width comes entirely from the subclass.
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
