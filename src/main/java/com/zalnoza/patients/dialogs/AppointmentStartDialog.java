/*
 * Asks the user to confirm the start of an appointment, and shows the practitioner's name, the
 * practice name and the avatar. newInstance stores the appointment as a parcelable argument, and
 * onCreateDialog reads it back before building an AlertDialog. The button listeners are attached
 * in onResume, once the buttons exist. The result goes out on the EventBus: Continue posts a
 * confirmed event, and every other way of closing the dialog posts a canceled event from
 * onDismiss.
 */
package com.zalnoza.patients.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.capital_health.patients.R;
import com.zalnoza.patients.events.StartAppointmentCanceledEvent;
import com.zalnoza.patients.events.StartAppointmentConfirmedEvent;
import com.zalnoza.patients.model.Appointment;

import de.greenrobot.event.EventBus;

public class AppointmentStartDialog extends BaseDialogFragment {
    @BindView(R.id.appointment_name)
    public TextView name;
    @BindView(R.id.appointment_email)
    public TextView email;
    @BindView(R.id.appointment_image)
    public ImageView appontmentImage;

    public Appointment mAppointment;
    /**
     * Tells onDismiss whether the user confirmed; while false, closing the dialog counts as a
     * cancel.
     */
    public boolean start = false;

    public static AppointmentStartDialog newInstance(Appointment appointment) {
        AppointmentStartDialog dialog = new AppointmentStartDialog();

        Bundle args = new Bundle();
        args.putParcelable("appointment", appointment);
        dialog.setArguments(args);

        return dialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mAppointment = getArguments().getParcelable("appointment");
        }
        // A missing or unreadable argument fails at once, because each view below needs the
        // appointment.
        if (mAppointment == null)
            throw new IllegalStateException("wrong initialization of AppointmentStartDialog: appointment is empty");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Null listeners only make the buttons appear; onResume puts the real click handlers on
        // them.
        builder.setPositiveButton(R.string.action_continue, null);
        builder.setNegativeButton(R.string.cancel, null);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_appointment_start, null, false);
        ButterKnife.bind(this, view);

        name.setText(mAppointment.getPractionerFullName());
        email.setText(mAppointment.practice != null ? mAppointment.practice.name : "");
        // Falls back to the placeholder drawable when there is no practitioner or the avatar
        // string is null or empty.
        Glide.with(getContext())
                .load(mAppointment.practitioner != null && !TextUtils.isEmpty(mAppointment.practitioner.getAvatar()) ? mAppointment.practitioner.getAvatar() : R.drawable.ic_user_placeholder)
                .into(appontmentImage);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!start) {
            EventBus.getDefault().post(new StartAppointmentCanceledEvent(mAppointment));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // Listeners set on the buttons themselves replace AlertDialog's automatic close, so
            // each handler calls dismiss itself.
            dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(this::onContinueClick);
            dialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(this::onCancelClick);
        }
    }

    public void onCancelClick(View view) {
        // onDismiss posts the cancel, as start stays false.
        dismiss();
    }

    public void onContinueClick(View view) {
        // Must be set before dismiss, because dismiss leads to onDismiss, which reads this flag to
        // skip the cancel event.
        start = true;
        EventBus.getDefault().post(new StartAppointmentConfirmedEvent(mAppointment));
        dismiss();
    }


}
