/*
 * Shows a card with the practitioner while the user waits for an appointment to start. setStarted
 * then hides the card and turns the background black. The appointment comes from the arguments; if
 * it is absent, onCreateDialog dismisses at once and onCreateView leaves the views empty.
 * Otherwise onCreateView loads the practice name over the network with the stored token, keeps
 * that request in the base class's composite disposable, and registers on the EventBus;
 * onDestroyView unregisters. A StartAppointmentCanceledEvent closes this dialog, and closing it
 * before setStarted posts that event.
 */
package com.zalnoza.patients.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.events.StartAppointmentCanceledEvent;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.model.Appointment;
import com.zalnoza.patients.transport.Api;

import de.greenrobot.event.EventBus;

public class AppointmentWaitingDialog extends BaseDialogFragment {
    public static final String TAG = AppointmentWaitingDialog.class.getSimpleName();

    @BindView(R.id.appointment_name)
    public TextView name;
    @BindView(R.id.appointment_email)
    public TextView email;
    @BindView(R.id.appointment_image)
    public ImageView appointmentImage;
    @BindView(R.id.appontment_message)
    public TextView appointmentMessage;
    @BindView(R.id.card)
    public View card;
    @BindView(R.id.background)
    public View background;

    public Appointment mAppointment;
    /**
     * Stays false until setStarted runs, and onDismiss posts a cancel only while it is false.
     */
    public boolean startedFlag = false;

    public static AppointmentWaitingDialog newInstance(Appointment appointment) {
        AppointmentWaitingDialog dialog = new AppointmentWaitingDialog();

        Bundle args = new Bundle();
        args.putParcelable("appointment", appointment);
        dialog.setArguments(args);
        // The style is set before the dialog is shown, so the dialog is built with the card theme
        // and no title.
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CardViewDialog_Primary);

        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before the window's content is set, so it runs here on the new
        // dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (getArguments() != null) {
            mAppointment = getArguments().getParcelable("appointment");
        }
        if (mAppointment == null) {
            Log.e(TAG, "no appointment... dismiss");
            // dismissAllowingStateLoss also works once the state has been saved. The dialog is
            // still returned, because this method is marked NonNull.
            dismissAllowingStateLoss();
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_appointment_waiting, container, false);
        ButterKnife.bind(this, view);
        // Without an appointment the dialog is already being dismissed: nothing to show.
        if (mAppointment == null) {
            return view;
        }
        name.setText(mAppointment.getPractionerFullName());
        // The message string is formatted with the practitioner's short name.
        appointmentMessage.setText(getString(R.string.waiting_for_appointment_dialog, mAppointment.getPractionerShortName()));
        Glide.with(getContext())
                .load(mAppointment.practitioner != null && !TextUtils.isEmpty(mAppointment.practitioner.getAvatar()) ? mAppointment.practitioner.getAvatar() : R.drawable.ic_user_placeholder)
                .into(appointmentImage);

        // the practice name can only be looked up through the practitioner
        if (mAppointment.practitioner != null) {
            // The request is added to the composite disposable, which BaseDialogFragment clears in
            // onDestroy. On an error the failure is only logged, and email keeps the text from its
            // layout.
            getCompositeDisposable().add(Api.getPracticeService()
                    .getPractice(PreferenceHelper.getToken(getContext()), mAppointment.practitioner.practiceId)
                    .subscribeOn(RxSchedulers.network())
                    .observeOn(RxSchedulers.ui())
                    .subscribe(practiceContainer -> email.setText(practiceContainer.content.name),
                            (Throwable e) -> Log.e(TAG, "error getPracticeService:", e)
                    ));
        }

        // The early return above skips this line, so only a dialog that shows an appointment
        // receives cancel events.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!startedFlag) {
            EventBus.getDefault().post(new StartAppointmentCanceledEvent(mAppointment));
        }
    }

    /**
     * Meant to be called once the appointment starts. It sets the flag first so that a later
     * dismissal posts no cancel. It uses the bound views, so it needs onCreateView to have run.
     */
    public void setStarted() {
        startedFlag = true;
        card.setVisibility(View.GONE);
        background.setBackgroundColor(getResources().getColor(R.color.black));
    }

    /**
     * EventBus calls this for each posted StartAppointmentCanceledEvent. dismissAllowingStateLoss
     * is used because the event may arrive after the state has been saved.
     */
    public void onEvent(StartAppointmentCanceledEvent event) {
        dismissAllowingStateLoss();
    }
}
