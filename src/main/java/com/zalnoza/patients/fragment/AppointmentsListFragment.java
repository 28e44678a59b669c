/*
 * Shows one tab of appointments, either upcoming (type 0) or past (type 1), chosen by a fragment
 * argument. A load asks the API for the user's appointments within a date window, keeps those
 * whose isFuture() matches the tab, and pairs them with the practice list. The practice list
 * decides whether the request-appointment action is offered. The first load starts once the view
 * exists and a visibility hint has arrived, in whichever order those happen; swipe-to-refresh
 * starts later loads. The loading flag blocks overlapping loads until hideProgress clears it. The
 * empty view cross-fades with the list whenever the adapter reports a full change.
 */
package com.zalnoza.patients.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.App;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.activity.RequestAppointmentActivity;
import com.zalnoza.patients.adapters.AppointmentFooterDecoration;
import com.zalnoza.patients.adapters.AppointmentsAdapter;
import com.zalnoza.patients.events.AppointmentCompletedEvent;
import com.zalnoza.patients.fragment.base.BaseEventFragment;
import com.zalnoza.patients.helpers.AnimationHelper;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.helpers.RequestAppointmentHelper;
import com.zalnoza.patients.model.AppointmentListContainer;
import com.zalnoza.patients.transport.Api;

import io.reactivex.rxjava3.core.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppointmentsListFragment extends BaseEventFragment {

    public static final String TAG = AppointmentsListFragment.class.getSimpleName();

    @BindView(android.R.id.empty)
    public View emptyView;

    @BindView(R.id.what_time)
    public TextView emptyViewMessage;

    @BindView(R.id.empty_view_request_appointment)
    public View emptyViewRequestAppointment;

    @BindView(R.id.swipe_refresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    public RecyclerView.LayoutManager recyclerLayoutManager;
    /**
     * A new adapter is made on each view creation, so earlier rows are not kept across view
     * recreation.
     */
    public AppointmentsAdapter recyclerAdapter;
    /**
     * Set when the request is subscribed and used only to log how long the load took, in
     * milliseconds.
     */
    public long timestamp = 0L;

    /**
     * True from the start of loadData until hideProgress; a loadData call made while it is true
     * returns at once.
     */
    public boolean loading;
    /**
     * Holds the last value passed to setUserVisibleHint, so onViewCreated can start a load that
     * was requested before the view existed.
     */
    public boolean visibleToUser = false;
    /**
     * Set in onViewCreated; loads started from setUserVisibleHint wait for it, because they touch
     * the bound views.
     */
    public boolean created = false;
    /**
     * Set by the first hideProgress; after that, later visibility hints no longer start a load.
     */
    public boolean loaded = false;

    public static AppointmentsListFragment newInstance(int type) {
        AppointmentsListFragment instance = new AppointmentsListFragment();
        Bundle args = new Bundle();
        // Read back under the same key by onCreateView and getAppointmentType.
        args.putInt("arg_appointments_type", type);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointments_list, container, false);
        ButterKnife.bind(this, view);

        recyclerLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(recyclerLayoutManager);

        // 0 = upcoming appointments, 1 = past appointments
        final int type = getArguments().getInt("arg_appointments_type", 0);
        // The same type also picks the adapter mode, the date window and the isFuture filter.
        emptyViewMessage.setText(type == 0 ? R.string.you_have_no_upcoming_appointments : R.string.you_have_no_past_appointments);
        recyclerAdapter = new AppointmentsAdapter(getContext(), type);
        // Only whole-set changes (onChanged) recheck the empty state through this observer.
        recyclerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkAdapterIsEmpty();
            }
        });
        recyclerView.setAdapter(recyclerAdapter);

        // The adapter starts out empty, so the empty view is shown until data arrives.
        checkAdapterIsEmpty();
        recyclerView.addItemDecoration(new AppointmentFooterDecoration());

        // Refreshes pass false because the swipe spinner already shows progress.
        swipeRefreshLayout.setOnRefreshListener(() -> loadData(false));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        created = true;

        // Covers a visible hint that came before the view was created.
        if (visibleToUser) {
            loadData(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;

        // Covers a hint that comes after view creation but before the first load ends. The load
        // starts whatever value the hint carries.
        if (created && !loaded) {
            loadData(true);
        }
    }

    public final void checkAdapterIsEmpty() {
        // Passing true shows the empty view in place of the list.
        AnimationHelper.applyCrossFade(recyclerView, emptyView, recyclerAdapter.getItemCount() == 0);
    }

    /**
     * The token and user id are read on each call, so every reload uses the values stored at that
     * moment.
     */
    public final Observable<AppointmentListContainer> getLoadObservable() {
        // DateUtils.YEAR_IN_MILLIS is 364 days. If the 14-day fallback also fails, its error
        // reaches the subscriber.
        if (getAppointmentType() == 0) {
            // from one day ago up to 364 days ahead
            return Api.getAppointmentService().searchUserAppointments(
                                PreferenceHelper.getToken(App.getInstance()),
                                PreferenceHelper.getUserId(App.getInstance()),
                                searchFilter(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS), new Date(System.currentTimeMillis() + DateUtils.YEAR_IN_MILLIS)));
        } else {
            // past 1456 days, falling back to the past 14 days on error
            return Api.getAppointmentService()
                        .searchUserAppointments(
                                PreferenceHelper.getToken(App.getInstance()),
                                PreferenceHelper.getUserId(App.getInstance()),
                                searchFilter(new Date(System.currentTimeMillis() - 4 * DateUtils.YEAR_IN_MILLIS), new Date(System.currentTimeMillis())))
                            .onErrorResumeNext(e ->
                                    Api.getAppointmentService()
                                            .searchUserAppointments(
                                                    PreferenceHelper.getToken(App.getInstance()),
                                                    PreferenceHelper.getUserId(App.getInstance()),
                                                    searchFilter(new Date(System.currentTimeMillis() - 2 * DateUtils.WEEK_IN_MILLIS), new Date(System.currentTimeMillis()))));
        }
    }

    @NonNull
    public final String searchFilter(Date start, Date end) {
        // Dates are written as "yyyy-MM-dd HH:mm:ss" with a 24-hour clock in the device's time
        // zone, and the two dates are joined by " - " to form one range string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return String.format("%s - %s", sdf.format(start), sdf.format(end));
    }

    public final void loadData(final boolean hasProgress) {
        // A refresh made while a load is in progress is dropped.
        if (loading) {
            return;
        }
        loading = true;

        if (hasProgress) {
            // Only the automatic first load shows the fragment's own progress indicator.
            showProgress();
        }

        // The subscribe hook records the start time, and the next hook logs the number of rows
        // received, the type and the elapsed time.
        Observable<AppointmentListContainer> observable = getLoadObservable()
                .doOnSubscribe(d -> timestamp = System.currentTimeMillis())
                .doOnNext(container -> Log.d(TAG, String.format("complete load appointments[%d]:%d %d", container.appointments.size(), getAppointmentType(), (System.currentTimeMillis() - timestamp))));

        // Appointments and practices are fetched together, and the result arrives only when both
        // succeed; either failure goes to the error callback. loading is set above and on
        // subscribe, and cleared by hideProgress.
        observable
            .flatMap(container -> Observable.fromIterable(container.appointments))
            .filter(value -> {
                // The upcoming window starts one day back, so appointments already past are
                // removed here. An unknown type keeps no rows.
                switch (getAppointmentType()) {
                    case 0:
                        return value.isFuture();
                    case 1:
                        return !value.isFuture();
                    default:
                        return false;
                }
            })
            .toList()
            .zipWith(Api.getRequestAppointmentService().getPractices(PreferenceHelper.getToken(getContext())), Pair::create)
            .toObservable()
            .doOnSubscribe(d -> loading = true)
            .subscribeOn(RxSchedulers.network())
            .observeOn(RxSchedulers.ui())
            .compose(bindToLifecycle())
            .doOnComplete(this::hideProgress)
            .subscribe(
                appointmentsAndPractices -> {
                    swipeRefreshLayout.setRefreshing(false);
                    // first holds the filtered appointment list and second holds the practices
                    // response.
                    if (appointmentsAndPractices.first == null){
                        return;
                    }
                    recyclerAdapter.setObjects(appointmentsAndPractices.first);
                    // The adapter also keeps the practice name, which onRequestAppointmentClick
                    // later reads back.
                    recyclerAdapter.setCanRequestAppointment(RequestAppointmentHelper.canRequestAppointment(appointmentsAndPractices.second.getPractices()), RequestAppointmentHelper.getPracticeNameForRequestAppointment(appointmentsAndPractices.second.getPractices()));
                    // Shows the request button inside the empty view only when requesting an
                    // appointment is allowed.
                    emptyViewRequestAppointment.setVisibility(RequestAppointmentHelper.canRequestAppointment(appointmentsAndPractices.second.getPractices()) ? View.VISIBLE : View.GONE);
                    Log.d(TAG, String.format("complete add appointments[%d]: %d", getAppointmentType(), (System.currentTimeMillis() - timestamp)));
                }, e -> {
                    hideProgress();
                    Log.e(TAG, "failure: ", e);
                    swipeRefreshLayout.setRefreshing(false);
                });
        // Runs right after subscribing, before results come in; the onChanged observer therefore
        // rechecks the empty view straight away.
        recyclerAdapter.notifyDataSetChanged();
    }

    /** The rows' practice-name requests end with the list. */
    @Override
    public void onDestroyView() {
        recyclerAdapter.compositeDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void hideProgress() {
        // Clearing loading allows the next refresh. Setting loaded stops any further automatic
        // loads from visibility hints.
        loading = false;
        loaded = true;
        super.hideProgress();
    }

    public final int getAppointmentType() {
        // Bundle.getInt gives 0 when the key is missing, so a fragment with no argument acts as
        // the upcoming tab.
        return getArguments().getInt("arg_appointments_type");
    }

    @SuppressWarnings("unused")
    public void onEvent(AppointmentCompletedEvent event){
        // Removes the finished appointment from whichever list is showing it.
        recyclerAdapter.removeObject(event.getAppointment());
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_appointments);
    }

    @OnClick(R.id.send_appointment_request)
    public void onRequestAppointmentClick(){
        // Uses the practice name the adapter received with the last successful load.
        RequestAppointmentActivity.start(getContext(), recyclerAdapter.getPracticeNameForRequestAppointment());
    }
}
