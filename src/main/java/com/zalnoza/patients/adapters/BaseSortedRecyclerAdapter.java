/*
 * Base adapter over a SortedList whose ordering and change callbacks come from the subclass's
 * createSortedList.
 */
package com.zalnoza.patients.adapters;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import java.util.List;

public abstract class BaseSortedRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Created while this class is constructed, before subclass fields are set, so the subclass's
     * callback may read its state only when it is called.
     */
    public SortedList<T> data = createSortedList();

    public abstract SortedList<T> createSortedList();

    public SortedList<T> getObjects() {
        return data;
    }

    public void setObjects(List<T> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void removeObject(T item) {
        data.remove(item);
        notifyDataSetChanged();
    }
}
