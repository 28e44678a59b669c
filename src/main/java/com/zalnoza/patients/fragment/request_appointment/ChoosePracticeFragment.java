/*
 * When the view is created, loads the user's practices, filters them through
 * RequestAppointmentHelper and lists them as single-choice rows. A tap stores the practice,
 * enables confirm and tells the host at once; confirm hands over the stored practice. The host
 * must implement OnPracticeSelected, because both paths cast getActivity to it.
 */
package com.zalnoza.patients.fragment.request_appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.trello.rxlifecycle4.android.FragmentEvent;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.fragment.base.BaseFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.helpers.RequestAppointmentHelper;
import com.zalnoza.patients.model.Practice;
import com.zalnoza.patients.transport.Api;

/**
 * Practice step: lists the user's practices that take appointment requests; confirm sends the request to the picked one.
 */
public class ChoosePracticeFragment extends BaseFragment {

    public static final String TAG = ChoosePracticeFragment.class.getSimpleName();

    public interface OnPracticeSelected {
        void onPracticeSelected(Practice practice);

        void onPracticeConfirmed(Practice practice);
    }

    @BindView(R.id.practices)
    public ListView practices;
    @BindView(R.id.confirm)
    public View confirm;

    /**
     * Null until a row is tapped; it lasts only as long as the fragment instance.
     */
    public Practice selectedPractice;

    public static ChoosePracticeFragment newInstance() {
        return new ChoosePracticeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_practice, container, false);
        ButterKnife.bind(this, view);
        // Each tap replaces the selection and reports it, so the host sees every change, not just
        // the final one.
        practices.setOnItemClickListener((parent, item, position, id) -> {
            selectedPractice = (Practice) parent.getItemAtPosition(position);
            confirm.setEnabled(true);
            ((OnPracticeSelected) getActivity()).onPracticeSelected(selectedPractice);
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress view from BaseFragment stays up until the request succeeds or fails.
        showProgress();
        Api.getRequestAppointmentService().getPractices(PreferenceHelper.getToken(getContext()))
                .subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(practicesContainer -> {
                    hideProgress();
                    // ArrayAdapter shows each practice using its toString.
                    practices.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice,
                            RequestAppointmentHelper.getRequestPractices(practicesContainer.getPractices())));
                }, e -> {
                    hideProgress();
                    // On failure the list stays empty and an error dialog appears.
                    showError(getString(R.string.req_appt_practices_failed));
                });
    }

    /**
     * Hands over the practice from the last tap.
     */
    @OnClick(R.id.confirm)
    public void onConfirmClick() {
        ((OnPracticeSelected) getActivity()).onPracticeConfirmed(selectedPractice);
    }
}
