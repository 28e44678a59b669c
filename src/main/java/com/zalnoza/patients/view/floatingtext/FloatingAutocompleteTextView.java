package com.zalnoza.patients.view.floatingtext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An autocomplete text field whose hint names it.
 */
public class FloatingAutocompleteTextView extends AppCompatAutoCompleteTextView {

    public FloatingAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
