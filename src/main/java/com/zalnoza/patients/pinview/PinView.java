/*
 * A numeric edit text limited to four characters that reports every text change to two optional
 * listeners: first a plain change notice, then the completion state with the current text. The
 * limit is enforced by an input filter, so typing or pasting past four characters is cut off, and
 * the completion check only needs an exact length comparison.
 */
package com.zalnoza.patients.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A 4-digit PIN entry that reports each change and whether the PIN is complete.
 */
public class PinView extends AppCompatEditText {

    public static final int PIN_LENGTH = 4;

    public interface OnCompleteListener {
        void onComplete(boolean completed, String pin);
    }

    public interface OnChangeListener {
        void onChange();
    }

    private OnCompleteListener onCompleteListener;
    private OnChangeListener onChangeListener;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters set from XML, such as a maxLength attribute, so the
        // limit here always wins.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Fires after every edit, including deletions and setText calls, so removing a digit
            // reports completion as false again.
            @Override
            public void afterTextChanged(Editable s) {
                if (onChangeListener != null) {
                    onChangeListener.onChange();
                }
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(isCompleted(), getPinResults());
                }
            }
        });
    }

    public boolean isCompleted() {
        // Because of the length filter, the length equals PIN_LENGTH only when all four characters
        // are entered; "123" gives false.
        return getPinResults().length() == PIN_LENGTH;
    }

    public String getPinResults() {
        // getText can be null before the editable exists; returning an empty string saves callers
        // a null check.
        return getText() == null ? "" : getText().toString();
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
}
