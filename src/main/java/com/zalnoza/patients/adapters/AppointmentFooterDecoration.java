/*
 * Pads only the bottom edge of the last adapter item, converting a fixed dp amount to pixels for
 * the screen's density.
 */
package com.zalnoza.patients.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives the list's last row room below it.
 */
public class AppointmentFooterDecoration extends RecyclerView.ItemDecoration {

    private static final int BOTTOM_DP = 80;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers views that are being removed; with 5 items, only position 4 gets the
        // space.
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            // Converts dp to pixels: at density 2.0, 80 dp gives 160 px.
            outRect.bottom = (int) (BOTTOM_DP * view.getResources().getDisplayMetrics().density);
        }
    }
}
