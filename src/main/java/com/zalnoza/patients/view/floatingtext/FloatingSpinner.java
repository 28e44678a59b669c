/*
 * A text view that opens a dialog on tap, listing the adapter's items and writing the picked
 * item's string form into itself. Until setAdapter is called, taps do nothing.
 */
package com.zalnoza.patients.view.floatingtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A pick-one field: a tap lists the adapter's items, and the chosen one becomes the text.
 */
public class FloatingSpinner extends AppCompatTextView {

    private ListAdapter adapter;

    public FloatingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showChoices());
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    private void showChoices() {
        if (adapter == null) {
            return;
        }
        // A new dialog is built on each tap, and String.valueOf turns a null item into the text
        // "null".
        new AlertDialog.Builder(getContext())
                .setAdapter(adapter, (dialog, which) -> setText(String.valueOf(adapter.getItem(which))))
                .show();
    }
}
