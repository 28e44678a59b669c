/*
 * Collects a star rating and an optional comment about an appointment, and sends them to Segment
 * analytics when the view is torn down. buildArguments stores the practitioner name and the
 * appointment ids that the analytics event later reads. Confirm, or an editor action in the
 * comment box, leaves the screen only once a star is set, and otherwise shakes the rating bar.
 * onDestroyView then calls completeSurvey, which tracks the event only for a completed rating that
 * is not zero.
 */
package com.zalnoza.patients.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.fragment.base.BaseFragment;
import com.zalnoza.patients.helpers.AnimationHelper;
import com.zalnoza.patients.model.Appointment;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

public class PatientSurveyFragment extends BaseFragment {

    public static final String TAG = PatientSurveyFragment.class.getSimpleName();

    @BindView(R.id.rating_bar)
    public RatingBar ratingBar;
    @BindView(R.id.message)
    public TextView message;
    @BindView(R.id.confirm)
    public View confirm;

    /**
     * Set only by the rating listener, and true means the rating is above zero.
     */
    public boolean surveyCompleted = false;

    public PatientSurveyFragment() {
        // mandatory empty constructor
    }

    public static Bundle buildArguments(Appointment appointment) {
        Bundle args = new Bundle();
        args.putString("practitioner", appointment.getPractionerFullName());
        args.putString("appointment_id", appointment.id);
        args.putString("appointment_global_id", appointment.globalId);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_patient_survey, container, false);
        ButterKnife.bind(this, root);
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            surveyCompleted = rating > 0;
            // Confirm is dimmed to 60% opacity until a rating is set, but it stays clickable.
            confirm.animate().alpha(surveyCompleted ? 1f : 0.6f);
        });
        // Any editor action in the comment field counts as a confirm click.
        message.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            onConfirmClick(confirm);
            return true;
        });
        return root;
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_survey);
    }

    @OnClick(R.id.confirm)
    public void onConfirmClick(View view) {
        if (isSurveyCompleted())
            getActivity().onBackPressed();
    }


    @Override
    public void onDestroyView() {
        // Each teardown of the view tries to report the survey, whether the user confirmed it or
        // left another way.
        completeSurvey();
        super.onDestroyView();
    }

    public void completeSurvey() {
        // Math.round turns the float rating into whole stars, so 3.5 becomes 4 and 0.4 becomes 0,
        // and a result of zero is not reported.
        int stars = Math.round(ratingBar.getRating());
        String comment = message.getText().toString();
        if (surveyCompleted && ratingBar != null && stars != 0) {
            Log.d(TAG, "complete the survey: " + Math.round(ratingBar.getRating()));
            Analytics.with(getContext()).track("Survey-Android",
                    new Properties()
                            .putValue("Practitioner", getArguments().getString("practitioner"))
                            .putValue("Comment", comment)
                            .putValue("Stars", stars)
                            .putValue("AppointmentId", getArguments().getString("appointment_id"))
                            .putValue("GlobalId", getArguments().getString("appointment_global_id")));
        } else {
            Log.d(TAG, "survey not completed ");
        }
    }

    public boolean isSurveyCompleted() {
        if (!surveyCompleted) AnimationHelper.applyShakeAnimation(ratingBar);
        return surveyCompleted;
    }
}
