/*
 * Shows a patient's appointments as cards in a RecyclerView, kept in scheduled-time order by a
 * SortedList whose callbacks forward each insert, removal, move and change to the adapter. The
 * constructor's type picks the order and whether a request-appointment footer may follow the last
 * card. Binding a card fills its date, name and avatar at once, then fetches the practitioner's
 * practice and writes its name only if the row still shows that practice.
 */
package com.zalnoza.patients.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.activity.RequestAppointmentActivity;
import com.zalnoza.patients.events.PrepareAppointmentEvent;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.model.Appointment;
import com.zalnoza.patients.transport.Api;

import de.greenrobot.event.EventBus;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

public class AppointmentsAdapter extends BaseSortedRecyclerAdapter<Appointment, RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * Type 0 means ascending order and allows a footer; any other value sorts newest first and
     * never shows one.
     */
    public final int type;
    /**
     * Month, day, weekday in parentheses and 12-hour time, in the device's default locale.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd(EEE) hh:mm a", Locale.getDefault());
    /**
     * View type ids returned by getItemViewType; onCreateViewHolder rejects any other value.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_REQUEST_APPOINTMENT = 2;
    /**
     * Optional; the start button checks it for null on each click.
     */
    public AppointmentsAdapter.OnStartAppointment listener;
    public String practiceNameForRequestAppointment;

    public boolean asc = false;

    public boolean canRequestAppointment = false;

    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    public AppointmentsAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        // Set after the SortedList already exists; this works because compare reads asc afresh on
        // each call rather than capturing it.
        asc = type == 0;
    }

    public void setCanRequestAppointment(boolean canRequestAppointment, String practiceName) {
        this.canRequestAppointment = canRequestAppointment;
        this.practiceNameForRequestAppointment = practiceName;
        // A full refresh is needed because the flag can add or drop the footer, which changes
        // getItemCount.
        notifyDataSetChanged();
    }

    public String getPracticeNameForRequestAppointment() {
        return practiceNameForRequestAppointment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appointment, parent, false);
                return new AppointmentsAdapter.ViewHolder(view);

            case VIEW_TYPE_REQUEST_APPOINTMENT:
                return new AppointmentsAdapter.FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request_appointment, parent, false));

            default:
                throw new IllegalStateException("Unknown view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position has no Appointment behind it, so it must be switched off here before
        // getObjects().get is reached.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ITEM:
                AppointmentsAdapter.ViewHolder appointmentHolder = (ViewHolder) holder;
                final Appointment appointment = getObjects().get(position);
                // Past appointments are dimmed to half opacity.
                appointmentHolder.cardView.setAlpha(appointment.isFuture() ? 1f: 0.5f);
                appointmentHolder.date.setText(dateFormat.format(appointment.getScheduledDate()));
                appointmentHolder.name.setText(appointment.getPractionerFullName());

                // Uses the placeholder drawable when there is no practitioner or the avatar is
                // empty.
                Glide.with(context).load(appointment.practitioner != null && !TextUtils.isEmpty(appointment.practitioner.getAvatar())
                        ? appointment.practitioner.getAvatar()
                        : R.drawable.ic_user_placeholder)
                        .into(appointmentHolder.appontmentImage);

                // Both branches set every state because holders are recycled; without the else, a
                // row reused for an inactive appointment would keep the selected look and the
                // visible button.
                if (appointment.isActive()) {
                    appointmentHolder.date.setSelected(true);
                    appointmentHolder.imagecontainer.setSelected(true);
                    appointmentHolder.startAppointment.setVisibility(View.VISIBLE);
                } else {
                    appointmentHolder.date.setSelected(false);
                    appointmentHolder.imagecontainer.setSelected(false);
                    appointmentHolder.startAppointment.setVisibility(View.GONE);
                }

                // The event goes out on the default bus whether or not a listener is set; the
                // listener, if any, is called after it.
                appointmentHolder.startAppointment.setOnClickListener(v -> {
                    EventBus.getDefault().post(new PrepareAppointmentEvent(appointment));
                    if (listener != null) {
                        listener.onStartAppointment(v, appointment);
                    }
                });

                if(appointment.practitioner != null) {
                    // The tag marks which practice this recycled row currently shows, so late responses are ignored
                    appointmentHolder.email.setTag(appointment.practitioner.practiceId);
                    // Cleared now so a recycled row never shows the previous appointment's
                    // practice while the request is in flight.
                    appointmentHolder.email.setText("");
                    // Reset so the appointment carries no practice until this fetch answers.
                    appointment.practice = null;
                    // Each bind issues a fresh fetch, even for a practice already loaded, and adds
                    // its subscription to compositeDisposable.
                    compositeDisposable.add(Api.getPracticeService().getPractice(PreferenceHelper.getToken(appointmentHolder.itemView.getContext()), appointment.practitioner.practiceId)
                            .subscribeOn(RxSchedulers.network()).observeOn(RxSchedulers.ui()).subscribe(practiceContainer -> {
                        // Example: a row bound for practice 7 is recycled for practice 9; when 7's
                        // answer arrives the tag is 9, so it is dropped and only 9's answer fills
                        // the row.
                        if(Objects.equals(appointmentHolder.email.getTag(), appointment.practitioner.practiceId)) {
                            if(practiceContainer != null) {
                                appointmentHolder.email.setText(practiceContainer.content.name);
                                appointment.practice = practiceContainer.content;
                            } else {
                                appointmentHolder.email.setText("");
                                appointment.practice = null;
                            }
                        }
                    }, e -> {
                        // On failure the row is cleared only if it still belongs to this practice,
                        // by the same tag check.
                        if(Objects.equals(appointmentHolder.email.getTag(), appointment.practitioner.practiceId)) {
                            appointmentHolder.email.setText("");
                            appointment.practice = null;
                        }
                    }));
                } else {
                    // No practice to show, and no pending fetch may fill this row.
                    appointmentHolder.email.setTag(null);
                    appointmentHolder.email.setText("");
                }
                break;
            case VIEW_TYPE_REQUEST_APPOINTMENT:
                FooterViewHolder footerHolder = (FooterViewHolder) holder;
                // Reads the practice name when clicked, so a later setCanRequestAppointment call
                // takes effect without rebinding.
                footerHolder.sendAppointmentRequest.setOnClickListener(v -> {
                    RequestAppointmentActivity.start(v.getContext(), practiceNameForRequestAppointment);
                });
                break;
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.send_appointment_request)
        public View sendAppointmentRequest;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.card_view)
        public CardView cardView;
        @BindView(R.id.appointment_name)
        public TextView name;
        @BindView(R.id.appointment_email)
        public TextView email;
        @BindView(R.id.appointment_btn_start)
        public Button startAppointment;
        @BindView(R.id.appointment_image)
        public ImageView appontmentImage;
        @BindView(R.id.appointment_date)
        public TextView date;
        @BindView(R.id.appointment_image_container)
        public View imagecontainer;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * True only for type 0 with at least one appointment and requests allowed; an empty list never
     * shows a lone footer.
     */
    public boolean hasFooter() {
        return type == 0 && super.getItemCount() > 0 && canRequestAppointment;
    }

    @Override
    public int getItemCount() {
        // Example: 3 appointments with a footer give 4 rows.
        return super.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits right after the last appointment: with 3 appointments, position 3 is the
        // footer and 0 to 2 are cards.
        if (hasFooter() && position == getObjects().size()) {
            return VIEW_TYPE_REQUEST_APPOINTMENT;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public SortedList<Appointment> createSortedList() {
        return new SortedList<>(Appointment.class, new SortedList.Callback<Appointment>() {
            @Override
            public int compare(Appointment o1, Appointment o2) {
                // The sign flip reverses the order: for times 100 and 200, ascending returns -1
                // and puts 100 first; otherwise it returns 1 and 200 comes first. Equal times
                // compare as 0.
                return (asc ? 1 : -1) * ((o1.getScheduledTime() == o2.getScheduledTime()) ? 0 :
                        (o1.getScheduledTime() > o2.getScheduledTime()) ? 1 : -1);
            }

            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }

            @Override
            public boolean areContentsTheSame(Appointment oldItem, Appointment newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(Appointment item1, Appointment item2) {
                // Identity and contents both use equals, so adding an item equal to one already
                // held replaces it without a change notification.
                return item1.equals(item2);
            }
        });
    }

    /**
     * Callback for the start button, given the clicked view and the row's appointment.
     */
    public interface OnStartAppointment{
        void onStartAppointment(View v, Appointment appointment);
    }
}
