/*
 * Abstract RecyclerView adapter for the channel column. Subclasses create, bind and expose the
 * items, while the base counts rows from the list it was given and forces every row to one fixed
 * height.
 */
package ralletec.duna.project.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ralletec.duna.project.R;

import java.util.List;

/**
 * Base of the channel column. Apps supply the views; every row gets the height of a program row,
 * so channels stay level with their programs.
 */
public abstract class GenericChannelsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only its size is read here, and the list is held by reference, so a change to it shows once
     * the adapter is notified.
     */
    private final List<T> list;

    public GenericChannelsAdapter(List<T> list) {
        this.list = list;
    }

    public abstract RecyclerView.ViewHolder setViewHolder(ViewGroup parent);

    public abstract void onBindData(RecyclerView.ViewHolder holder, int position);

    public abstract T getItem(int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = setViewHolder(parent);
        // Overwrites whatever height the subclass's view asked for, after setViewHolder returns.
        // The item view must already carry layout params, since they are read here and never
        // created.
        holder.itemView.getLayoutParams().height =
                parent.getResources().getDimensionPixelSize(R.dimen.epg_item_container_height);
        return holder;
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
