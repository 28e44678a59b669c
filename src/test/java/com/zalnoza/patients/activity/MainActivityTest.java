/*
 * Signs a seeded user in through the API and reaches the main screen via the splash screen. It
 * then drives the appointment tabs and the pre-visit check, a chain of screens pushed onto the
 * main container's back stack and ended by a privacy screen. Tests compare what screens show with
 * the server's stored records, read under the store's lock. They cover edit and save flows, card
 * tokenization through a static approval switch, event-bus progress and cancel events, and up
 * navigation.
 */
package com.zalnoza.patients.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braintreepayments.api.CardApproval;
import com.capital_health.patients.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnoza.patients.AppTestBase;
import com.zalnoza.patients.adapters.AppointmentsAdapter;
import com.zalnoza.patients.dialogs.AppointmentWaitingDialog;
import com.zalnoza.patients.dialogs.ErrorDialog;
import com.zalnoza.patients.events.HideProgressEvent;
import com.zalnoza.patients.events.ShowProgressEvent;
import com.zalnoza.patients.events.StartAppointmentCanceledEvent;
import com.zalnoza.patients.fragment.*;
import com.zalnoza.patients.fragment.base.BaseFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.transport.Api;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {
    /**
     * Set by open, and replaced when a test follows a fresh MainActivity start.
     */
    private MainActivity main;

    /**
     * The payer list is synced into the local database before any screen is launched. The splash
     * screen must then start MainActivity.
     */
    private void open(String email, String password) {
        signIn(email, password);
        Api.getPayersAndSync(PreferenceHelper.getToken(app())).blockingFirst();
        launch(SplashActivity.class, null);
        main = follow(MainActivity.class);
    }

    private void alice() {
        open("alice@example.com", "alice-pass-1");
    }

    /** The tab's list once it shows exactly these appointments. */
    private AppointmentsListFragment tab(int type, String... expected) {
        // Type 0 is the upcoming list and 1 the past list.
        AppointmentsListFragment list = appointments(main, type);
        // Waits until loading is done and the ids match exactly and in order. With no expected
        // ids, it waits for an empty loaded list.
        waitFor("appointments " + List.of(expected), () -> {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < list.recyclerAdapter.getObjects().size(); i++) {
                ids.add(list.recyclerAdapter.getObjects().get(i).id);
            }
            return list.loaded && !list.loading && ids.equals(List.of(expected));
        });
        return list;
    }

    private AppointmentsAdapter.ViewHolder row(AppointmentsListFragment list, int position) {
        // Returns null when no view holder is laid out at that position.
        return (AppointmentsAdapter.ViewHolder) list.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        return waitForScreen(main, type);
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private void menu(int id) {
        assertTrue(shadowOf(main).clickMenuItem(id));
    }

    /**
     * Throws NullPointerException if no record has this id.
     */
    private JsonElement stored(Map<String, JsonObject> records, String id, String key) {
        synchronized (server.store()) {
            return records.get(id).get(key);
        }
    }

    /** Start on the first upcoming row, then each check screen's confirm until the given screen shows. */
    private <T extends Fragment> T checkUpTo(Class<T> screen, String... upcoming) {
        // last starts as the appointments screen, so the first wait needs a new fragment on top.
        Fragment last = top();
        // Only the first upcoming row shows a start button.
        row(tab(0, upcoming), 0).startAppointment.performClick();
        while (true) {
            Fragment before = last;
            // A check screen counts as ready once it is new and resumed, and is either the privacy
            // screen or has finished loading with confirm visible.
            waitFor("next check screen", () -> top() != before && top().isResumed() && (top() instanceof PrivacyFragment
                    || (!((BaseFragment) top()).isInProgress() && text(top(), R.id.confirm).getVisibility() == View.VISIBLE)));
            // The cast is sound because isInstance has just passed.
            if (screen.isInstance(last = top())) {
                return (T) last;
            }
            // Confirm moves to the next check screen. The loop ends only on the wanted screen, or
            // when waitFor times out.
            click(last, R.id.confirm);
        }
    }

    @Test
    public void tabsListAppointmentsInOrder() {
        alice();
        AppointmentsListFragment upcoming = tab(0, "101", "102");
        assertEquals(View.VISIBLE, row(upcoming, 0).startAppointment.getVisibility());
        assertEquals(View.GONE, row(upcoming, 1).startAppointment.getVisibility());
        // The practice name is filled in after binding, so it is awaited.
        waitFor("practice name", () -> "Riverside Family Clinic".contentEquals(row(upcoming, 0).email.getText()));
        // Bound again, as a recycled row, to an appointment without a practitioner: no practice shows.
        upcoming.recyclerAdapter.getObjects().get(1).practitioner = null;
        // Rebinding row 0's holder to item 1, which has no practitioner, must clear the practice
        // name left over from item 0.
        AppointmentsAdapter.ViewHolder recycled = row(upcoming, 0);
        upcoming.recyclerAdapter.onBindViewHolder(recycled, 1);
        assertEquals("", recycled.email.getText().toString());

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        AppointmentsListFragment past = tab(1, "103", "104");
        // Past appointments are drawn at exactly half opacity.
        assertEquals(0.5f, row(past, 0).cardView.getAlpha(), 0f);
        assertEquals(0.5f, row(past, 1).cardView.getAlpha(), 0f);
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        alice();
        AppointmentsListFragment upcoming = tab(0, "101", "102");
        // With visit 101 ended on the server, a refresh must leave only 102.
        server.endVisit("101");
        // The refresh listener is private. Calling it directly runs the same path a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(upcoming.swipeRefreshLayout)).onRefresh();
        tab(0, "102");
    }

    @Test
    public void requestFooterOpensRequestScreen() {
        alice();
        AppointmentsListFragment upcoming = tab(0, "101", "102");
        // Position 2, after the two appointments, is the footer holding the request button.
        waitFor("footer", () -> upcoming.recyclerView.findViewHolderForAdapterPosition(2) != null);
        upcoming.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.send_appointment_request).performClick();
        follow(RequestAppointmentActivity.class);
    }

    @Test
    public void noUpcomingShowsRequestButton() {
        // Both visits are ended before sign-in, so the upcoming tab is empty from its first load.
        server.endVisit("101");
        server.endVisit("102");
        alice();
        AppointmentsListFragment upcoming = tab(0);
        assertEquals(View.VISIBLE, upcoming.emptyView.getVisibility());
        assertEquals(View.VISIBLE, upcoming.emptyViewRequestAppointment.getVisibility());
        click(upcoming, R.id.send_appointment_request);
        follow(RequestAppointmentActivity.class);
    }

    @Test
    public void startWalksCheckAndStoresConsent() {
        alice();
        PrivacyFragment privacy = checkUpTo(PrivacyFragment.class, "101", "102");
        // The count is 4 here, and 3 in the next test, where one fewer check screen is shown.
        assertEquals(4, main.getSupportFragmentManager().getBackStackEntryCount());
        click(privacy, R.id.confirm);
        waitForFragment(main, "AppointmentStartDialog");
        // Confirming privacy pops the whole check back stack. The first stored consent must name
        // appointment 101.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        synchronized (server.store()) {
            assertEquals("101", server.store().consents.get(0).get("appointment_id").getAsString());
        }
    }

    @Test
    public void practiceWithoutCardPaymentsSkipsPaymentScreen() {
        open("bob@example.com", "bob-pass-2");
        checkUpTo(PrivacyFragment.class, "201");
        assertEquals(3, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void editNameReachesServerAndViewShowsIt() {
        alice();
        checkUpTo(AccountFragmentView.class, "101", "102");
        menu(R.id.menu_action_edit);
        text(shown(AccountFragmentEdit.class), R.id.user_first_name).setText("Alicia");
        menu(R.id.menu_action_save);
        assertEquals("Alicia", text(shown(AccountFragmentView.class), R.id.user_first_name).getText().toString());
        assertEquals("Alicia", stored(server.store().users, "u1", "first_name").getAsString());
        // Up leaves the check. Walking it again must show the saved name on a new account screen.
        menu(android.R.id.home);
        shown(AppointmentsFragment.class);
        assertEquals("Alicia", text(checkUpTo(AccountFragmentView.class, "101", "102"), R.id.user_first_name).getText().toString());
    }

    /** Signed in as u1: the check's account screen, edit, then change password. */
    private ChangePasswordFragment changePassword() {
        alice();
        checkUpTo(AccountFragmentView.class, "101", "102");
        menu(R.id.menu_action_edit);
        click(shown(AccountFragmentEdit.class), R.id.change_password);
        return shown(ChangePasswordFragment.class);
    }

    /** Types the old password and the new one twice. */
    private static void enterPasswords(ChangePasswordFragment change, String oldPassword, String newPassword) {
        change.oldPassword.setText(oldPassword);
        change.newPassword.setText(newPassword);
        change.confirmPassword.setText(newPassword);
    }

    @Test
    public void changePasswordRefusesShortOneAndStoresGoodOne() {
        ChangePasswordFragment change = changePassword();
        // A five-character new password must set a field error on confirm.
        enterPasswords(change, "alice-pass-1", "short");
        click(change, R.id.confirm);
        assertNotNull(change.newPassword.getError());
        // A wrong old password brings an error dialog in the fragment's child manager, and the
        // screen stays on top.
        enterPasswords(change, "wrong-pass-1", "alice-pass-9");
        click(change, R.id.confirm);
        waitFor("error dialog", () -> change.getChildFragmentManager().findFragmentByTag(ErrorDialog.TAG) != null);
        assertSame(change, top());
        // Only the old password is corrected; the new ones typed before are kept.
        change.oldPassword.setText("alice-pass-1");
        click(change, R.id.confirm);
        shown(AccountFragmentEdit.class);
        // A login with the new password succeeds only if the server stored it.
        assertNotNull(Api.login("alice@example.com", "alice-pass-9").blockingFirst().user);
    }

    @Test
    public void changePasswordNetworkFailureShowsTheError() {
        ChangePasswordFragment change = changePassword();
        enterPasswords(change, "alice-pass-1", "alice-pass-9");
        // With the server stopped, the request fails at the network level and must still end in
        // the error dialog.
        server.stop();
        click(change, R.id.confirm);
        waitFor("error dialog", () -> change.getChildFragmentManager().findFragmentByTag(ErrorDialog.TAG) != null);
        assertSame(change, top());
    }

    @Test
    public void saveDuringAFailingPayerRefreshEnds() {
        synchronized (server.store()) {
            // The policy gets payer id 99 before sign-in. With the server stopped once edit opens,
            // the save must still leave its in-progress state.
            server.store().insurancePolicies.get("ip1").addProperty("payer_id", 99);
        }
        alice();
        checkUpTo(InsuranceFragmentView.class, "101", "102");
        menu(R.id.menu_action_edit);
        server.stop();
        InsuranceFragmentEdit edit = shown(InsuranceFragmentEdit.class);
        edit.insuranceCompany.setText("Aetna");
        menu(R.id.menu_action_save);
        waitFor("the save to end", () -> !edit.isInProgress());
    }

    @Test
    public void expiredTwoDigitExpiryIsRefused() {
        alice();
        checkUpTo(PaymentFragmentView.class, "101", "102");
        menu(R.id.menu_action_edit);
        PaymentFragmentEdit edit = shown(PaymentFragmentEdit.class);
        text(edit, R.id.card_number).setText("5555555555554444");
        text(edit, R.id.card_cvv).setText("123");
        Calendar now = Calendar.getInstance();
        text(edit, R.id.card_month).setText("12");
        // The year is reduced mod 100 and padded to two digits, so a year ending in 07 gives "06".
        text(edit, R.id.card_year).setText(String.format("%02d", (now.get(Calendar.YEAR) - 1) % 100));
        menu(R.id.menu_action_save);
        assertEquals(main.getString(R.string.card_expired), text(edit, R.id.card_year).getError().toString());
        // The month before this one, this year: in January that month is 0, which is refused too.
        text(edit, R.id.card_month).setText(String.valueOf(now.get(Calendar.MONTH)));
        text(edit, R.id.card_year).setText(String.format("%02d", now.get(Calendar.YEAR) % 100));
        menu(R.id.menu_action_save);
        // Calendar.MONTH counts from 0, so its value is last month's number counted from 1. The
        // month field gets the error either way.
        assertNotNull(text(edit, R.id.card_month).getError());
        // No started activity means card tokenization never began.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Fills every insurance field, sets self-pay, saves, and returns the view screen the save
     * leads back to.
     */
    private InsuranceFragmentView saveInsurance(String company, boolean selfPay) {
        menu(R.id.menu_action_edit);
        InsuranceFragmentEdit edit = shown(InsuranceFragmentEdit.class);
        edit.insuranceCompany.setText(company);
        edit.insuranceFirstName.setText("Alice");
        edit.insuranceLastName.setText("Moreno");
        edit.insuranceMemberId.setText("M100");
        edit.insuranceBirthDate.setText("04/12/1986");
        edit.selfPaySwitch.setChecked(selfPay);
        menu(R.id.menu_action_save);
        return shown(InsuranceFragmentView.class);
    }

    @Test
    public void editInsuranceByPayerUnverifiedNameAndSelfPay() {
        alice();
        checkUpTo(InsuranceFragmentView.class, "101", "102");
        InsuranceFragmentView view = saveInsurance("Aetna", false);
        waitFor("Aetna shown", () -> "Aetna".contentEquals(view.insuranceCompany.getText()));
        // A company name matching a synced payer is stored as that payer's id, 2, with no
        // unverified name.
        assertEquals(2, stored(server.store().insurancePolicies, "ip1", "payer_id").getAsInt());
        assertNull(stored(server.store().insurancePolicies, "ip1", "unverified_payer_name"));

        // A name with no matching payer is stored as typed, as the unverified payer name.
        saveInsurance("Acme Health", false);
        waitFor("Acme shown", () -> "Acme Health".contentEquals(view.insuranceCompany.getText()));
        assertEquals("Acme Health", stored(server.store().insurancePolicies, "ip1", "unverified_payer_name").getAsString());

        // Self-pay with no company clears the patient's link to a policy.
        saveInsurance("", true);
        assertTrue(view.selfPaySwitch.isChecked());
        assertEquals(View.VISIBLE, view.selfPayDetails.getVisibility());
        assertNull(stored(server.store().patients, "pt1", "insurance_policy_id"));

        // Turning self-pay off again creates a new policy, links it to the patient, and stores the
        // matched payer id.
        saveInsurance("Aetna", false);
        waitFor("new policy shown", () -> "Aetna".contentEquals(view.insuranceCompany.getText()));
        String created = stored(server.store().patients, "pt1", "insurance_policy_id").getAsString();
        assertEquals(2, stored(server.store().insurancePolicies, created, "payer_id").getAsInt());
    }

    private void saveCard() {
        // Save starts the card screen; runBrainTree runs it and hands its result back to main.
        menu(R.id.menu_action_save);
        runBrainTree(main);
    }

    @Test
    public void editCardDeclinedThenApproved() {
        alice();
        PaymentFragmentView view = checkUpTo(PaymentFragmentView.class, "101", "102");
        menu(R.id.menu_action_edit);
        PaymentFragmentEdit edit = shown(PaymentFragmentEdit.class);
        text(edit, R.id.card_number).setText("5555555555554444");
        text(edit, R.id.card_cvv).setText("123");
        saveCard();
        // Cards are declined while approval is off, which is the default. The save ends with a
        // number error, and the stored card keeps "1111".
        waitFor("number error", () -> text(edit, R.id.card_number).getError() != null);
        assertEquals("1111", stored(server.store().creditCards, "u1", "number").getAsString());

        // The approval switch is static, so finally turns it off again for later tests.
        CardApproval.setApproving(true);
        try {
            saveCard();
            shown(PaymentFragmentView.class);
        } finally {
            CardApproval.setApproving(false);
        }
        // Only the last four digits show, after eight asterisks.
        assertEquals("********4444", text(view, R.id.card_number).getText().toString());
        assertEquals("4444", stored(server.store().creditCards, "u1", "number").getAsString());
    }

    /** Counts the start cancels posted while it is registered. */
    public static class Cancels {
        public int count;

        public void onEvent(StartAppointmentCanceledEvent event) {
            count++;
        }
    }

    @Test
    public void onboardedStartShowsDialogsAndCancelIsPostedOnce() {
        alice();
        // Restarts MainActivity through its start helper with true and appointment 101. The new
        // instance must show both dialogs.
        MainActivity.start(main, true, "101");
        main = follow(MainActivity.class);
        waitForFragment(main, "CompleteOnboardingDialog");
        DialogFragment start = waitForFragment(main, "AppointmentStartDialog");
        Cancels cancels = new Cancels();
        // Registered before the tap so the cancel post is counted. A count of exactly 1 means the
        // negative button posts once.
        EventBus.getDefault().register(cancels);
        click(((AlertDialog) start.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(1, cancels.count);
        // A waiting dialog made with null must be gone after idling.
        AppointmentWaitingDialog.newInstance(null).show(main.getSupportFragmentManager(), AppointmentWaitingDialog.TAG);
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(AppointmentWaitingDialog.TAG));
    }

    @Test
    public void progressEventsAndUpNavigation() {
        alice();
        // Posting on the default bus toggles the progress indicator before post returns, as the
        // checks right after require.
        EventBus.getDefault().post(new ShowProgressEvent());
        assertEquals(View.VISIBLE, main.loadingProgress.getVisibility());
        EventBus.getDefault().post(new HideProgressEvent());
        assertEquals(View.GONE, main.loadingProgress.getVisibility());

        checkUpTo(InsuranceFragmentView.class, "101", "102");
        // Up from insurance returns to the account screen, and up again leaves the check for the
        // appointments.
        menu(android.R.id.home);
        shown(AccountFragmentView.class);
        menu(android.R.id.home);
        shown(AppointmentsFragment.class);
    }
}
