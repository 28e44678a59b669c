/*
 * Base adapter over a plain list: setObjects stores the given list itself rather than a copy and
 * refreshes every row, and getItem and getItemCount read whatever list is current.
 */
package com.zalnoza.patients.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public List<T> data = new ArrayList<>();

    public void setObjects(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getObjects() {
        return data;
    }

    public T getItem(int i) {
        return data.get(i);
    }
    
    @Override
    public int getItemCount() {
        return data.size();
    }
}
