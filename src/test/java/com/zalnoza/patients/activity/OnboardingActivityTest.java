/*
 * Drives patient onboarding end to end against the AppTestBase test server: account details,
 * insurance, an optional card step and privacy consent, then checks what the server store
 * recorded. Most tests enter through start, which signs in, marks the user as onboarding, syncs
 * payers and launches OnboardingActivity for one appointment. confirmAccount then gets past the
 * account step with a valid new password. Store records are read through field under the store's
 * lock, the same lock other tests take before touching the store. The static CardApproval switch
 * is turned on by one test and reset after every test.
 */
package com.zalnoza.patients.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.braintreepayments.api.CardApproval;
import com.capital_health.patients.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnoza.patients.AppTestBase;
import com.zalnoza.patients.db.Db;
import com.zalnoza.patients.fragment.AccountFragmentEdit;
import com.zalnoza.patients.fragment.InsuranceFragmentEdit;
import com.zalnoza.patients.fragment.PaymentFragmentEdit;
import com.zalnoza.patients.fragment.PrivacyFragment;
import com.zalnoza.patients.fragment.ValidatePinFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.transport.Api;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

public class OnboardingActivityTest extends AppTestBase {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Resets the static approval switch after every test, so new cards are declined again in the
     * next test even if a test turned approval on.
     */
    @After
    public void declineCards() {
        CardApproval.setApproving(false);
    }

    @Test
    public void newUserSignsInByPinAndFinishesOnboarding() {
        // No appointment extra is passed on this path; the flow starts at StartupActivity with the
        // e-mail as an extra and uses the PIN the server last issued for it.
        StartupActivity startup = launch(StartupActivity.class,
                new Intent(app(), StartupActivity.class).putExtra("extra_email", "bob@example.com"));
        ValidatePinFragment pin = waitForFragment(startup, ValidatePinFragment.TAG);
        pin.pinView.setText(server.lastPin("bob@example.com"));
        click(pin.validatePin);
        OnboardingActivity onboarding = follow(OnboardingActivity.class);

        AccountFragmentEdit account = fragment(onboarding, AccountFragmentEdit.TAG);
        // Only the last name changes here; confirmAccount supplies the matching new password, and
        // both are checked on user u2 below.
        account.userLastname.setText("Chen-Li");
        confirmAccount(onboarding);
        assertEquals("Chen-Li", field(user("u2"), "last_name"));
        assertEquals("new-pass-9", field(user("u2"), "password"));
        InsuranceFragmentEdit insurance = insurance(onboarding);
        // Waits until the three synced payers are in the local database before typing into the
        // autocomplete.
        waitFor("payers synced", () -> Db.getPayersAutocomplete().blockingFirst().size() == 3);
        insurance.insuranceCompany.setText("Unit");
        // A count of 2 is the row offering to add the typed text as a new payer plus the one
        // stored payer that matches "Unit", as the two rows checked below show.
        waitFor("payers filtered", () -> insurance.insuranceCompany.getAdapter() != null
                && insurance.insuranceCompany.getAdapter().getCount() == 2);
        insurance.insuranceCompany.showDropDown();
        ListView rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertEquals("Add \"Unit\"?", ((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString());
        assertEquals("UnitedHealthcare", ((TextView) rows.getAdapter().getView(1, null, rows)).getText().toString());
        // Position 1 picks the known payer rather than the add row, so the policy is saved with
        // payer_id 3 and no unverified payer name.
        rows.performItemClick(null, 1, 1);
        assertEquals("UnitedHealthcare", insurance.insuranceCompany.getText().toString());
        click(insurance.confirm);
        waitFor("privacy step, no card at practice 2", () -> fragment(onboarding, PrivacyFragment.TAG) != null);
        JsonObject policy = server.store().insurancePolicies.get("ip2");
        assertEquals("3", field(policy, "payer_id"));
        assertNull(field(policy, "unverified_payer_name"));

        // Confirming consent ends onboarding: the activity finishes, MainActivity opens with the
        // completion dialog, and the server records a consent for appointment 201 and the user's
        // hardware status.
        click(fragment(onboarding, PrivacyFragment.TAG), R.id.confirm);
        MainActivity main = follow(MainActivity.class);
        assertTrue(onboarding.isFinishing());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("CompleteOnboardingDialog"));
        assertEquals("201", field(server.store().consents.get(0), "appointment_id"));
        // field returns non-primitive values as their JSON text, so the stored object is compared
        // as a string.
        assertEquals("{\"video\":true,\"microphone\":true,\"speakers\":true}", field(user("u2"), "hardware_status"));
    }

    @Test
    public void emptyFieldsShowTheirErrorAndStayUntilSelfPaySkipsTheDetails() {
        // The user starts with password bob-pass-2; the two failed confirms below must leave it
        // unchanged.
        OnboardingActivity onboarding = start("bob@example.com", "bob-pass-2", "201");
        AccountFragmentEdit account = fragment(onboarding, AccountFragmentEdit.TAG);
        // An empty first name, and then a too-short password, each block the account step and put
        // an error on the field at fault.
        account.userFirstName.setText("");
        click(account.confirmBtn);
        assertNotNull(account.userFirstName.getError());
        account.userFirstName.setText("Bob");
        account.userNewPassword.setText("short");
        account.userConfirmPassword.setText("short");
        click(account.confirmBtn);
        assertNotNull(account.userNewPassword.getError());
        assertEquals("bob-pass-2", field(user("u2"), "password"));

        confirmAccount(onboarding);
        InsuranceFragmentEdit insurance = insurance(onboarding);
        // With the member id cleared the insurance step will not move on; self-pay then hides the
        // details and lets it through with no policy linked to patient pt3.
        insurance.insuranceMemberId.setText("");
        click(insurance.confirm);
        waitFor("member id error", () -> insurance.insuranceMemberId.getError() != null);
        assertNull(fragment(onboarding, PrivacyFragment.TAG));
        click(insurance.selfPaySwitch);
        assertEquals(View.GONE, insurance.detailsContainer.getVisibility());
        click(insurance.confirm);
        waitFor("privacy step", () -> fragment(onboarding, PrivacyFragment.TAG) != null);
        assertNull(field(server.store().patients.get("pt3"), "insurance_policy_id"));
    }

    @Test
    public void unknownPayerIsSentByNameAndCardStepFollows() {
        // Appointment 301 is at a practice that takes cards, so the payment step follows insurance
        // here.
        OnboardingActivity onboarding = start("carol@example.com", "carol-pass-3", "301");
        confirmAccount(onboarding);
        InsuranceFragmentEdit insurance = insurance(onboarding);
        // The typed name matches no synced payer, so row 0 offers to add it and the policy is
        // saved with it as unverified_payer_name.
        insurance.insuranceCompany.setText("Acme Health");
        waitFor("payer list", () -> insurance.insuranceCompany.getAdapter() != null);
        TextView addRow = (TextView) insurance.insuranceCompany.getAdapter().getView(0, null, null);
        assertEquals("Add \"Acme Health\"?", addRow.getText().toString());
        insurance.insuranceFirstName.setText("Carol");
        insurance.insuranceLastName.setText("Diaz");
        insurance.insuranceMemberId.setText("AC-1");
        click(insurance, R.id.user_birth_btn);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0, day 22, 1992 is stored as 01/22/1992.
        date.updateDate(1992, 0, 22);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The subscriber spinner opens a list dialog; item 1 is stored as Spouse.
        click(insurance.insuranceSubscriberSpinner);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        click(insurance.confirm);

        waitFor("card step, practice 1 takes cards", () -> fragment(onboarding, PaymentFragmentEdit.TAG) != null);
        // The new policy's id is not fixed, so the policy is found through patient pt4's
        // insurance_policy_id.
        JsonObject policy = server.store().insurancePolicies.get(field(server.store().patients.get("pt4"), "insurance_policy_id"));
        assertEquals("Acme Health", field(policy, "unverified_payer_name"));
        assertEquals("01/22/1992", field(policy, "dob"));
        assertEquals("Spouse", field(policy, "subscriber"));
    }

    @Test
    public void newCardIsDeclinedUntilTheServiceApproves() {
        OnboardingActivity onboarding = start("carol@example.com", "carol-pass-3", "301");
        confirmAccount(onboarding);
        InsuranceFragmentEdit insurance = insurance(onboarding);
        // Self-pay gets past the insurance step without filling its details.
        click(insurance.selfPaySwitch);
        click(insurance.confirm);
        PaymentFragmentEdit payment = waitForFragment(onboarding, PaymentFragmentEdit.TAG);
        // Card fields are typed only after the fragment stops loading, so the load does not run
        // after the entries are typed.
        waitFor("card loaded", () -> !payment.isInProgress());
        text(payment, R.id.card_number).setText("5555555555554444");
        text(payment, R.id.card_month).setText("12");
        text(payment, R.id.card_year).setText("2030");
        text(payment, R.id.card_cvv).setText("123");

        // Approval is still off, so the first attempt puts an error on the card number and the
        // privacy step does not appear.
        click(payment, R.id.confirm);
        runBrainTree(onboarding);
        assertNotNull(text(payment, R.id.card_number).getError());
        assertNull(fragment(onboarding, PrivacyFragment.TAG));

        // With approval on, the same entries go through; the server holds the last four digits and
        // the expiry as MM/yy, so 12 and 2030 become 12/30.
        CardApproval.setApproving(true);
        click(payment, R.id.confirm);
        runBrainTree(onboarding);
        waitFor("privacy step", () -> fragment(onboarding, PrivacyFragment.TAG) != null);
        assertEquals("4444", field(server.store().creditCards.get("u3"), "number"));
        assertEquals("12/30", field(server.store().creditCards.get("u3"), "expiration_date"));
    }

    @Test
    public void pickedAvatarIsUploadedWithTheAccount() throws Exception {
        OnboardingActivity onboarding = start("bob@example.com", "bob-pass-2", "201");
        // As on a phone, the public Pictures folder lies inside external storage (FileProvider's external-path).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Camera starts denied, in line with the DENIED entry replayed first; the snackbar then
        // names only Camera, and after granting it an all-GRANTED reply opens the image chooser.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        AccountFragmentEdit account = fragment(onboarding, AccountFragmentEdit.TAG);
        click(account, R.id.pick_image);
        // The request made by the pick button is replayed with chosen results, so its request code
        // and permission list come from the activity itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(onboarding).getLastRequestedPermission();
        onboarding.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{DENIED, GRANTED});
        idle();
        assertEquals("These permissions are needed: 'Camera' ", ((TextView) onboarding.findViewById(R.id.snackbar_text)).getText().toString());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        onboarding.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{GRANTED, GRANTED});
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser result points at a temp file holding four known bytes, which must reach the
        // server unchanged.
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(onboarding).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        confirmAccount(onboarding);
        // avatar_url is absolute; cutting off the test server's base URL gives the key the store
        // saved the uploaded bytes under.
        String url = field(user("u2"), "avatar_url");
        assertArrayEquals(new byte[]{1, 2, 3, 4}, server.store().avatars.get(url.substring(server.url().length())));
    }

    @Test
    public void cancelledPickUploadsNoAvatar() {
        OnboardingActivity onboarding = start("bob@example.com", "bob-pass-2", "201");
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        click(fragment(onboarding, AccountFragmentEdit.TAG), R.id.pick_image);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A cancelled result with no data must leave the account without an avatar, so no upload
        // reaches the store on confirm.
        shadowOf(onboarding).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        confirmAccount(onboarding);
        assertTrue(server.store().avatars.isEmpty());
    }

    /**
     * Signs in with a password, marks onboarding and syncs payers before launch so the insurance
     * step has payers to suggest; the appointment id goes in as extra_appointment_id.
     */
    private OnboardingActivity start(String email, String password, String appointmentId) {
        signIn(email, password);
        PreferenceHelper.setOnboarding(app(), true);
        Api.syncPayers(PreferenceHelper.getToken(app()));
        return launch(OnboardingActivity.class,
                new Intent(app(), OnboardingActivity.class).putExtra("extra_appointment_id", appointmentId));
    }

    /**
     * Sets matching new passwords that the account step accepts, unlike "short", confirms, and
     * waits for the insurance fragment so callers can use it at once.
     */
    private void confirmAccount(OnboardingActivity onboarding) {
        AccountFragmentEdit account = fragment(onboarding, AccountFragmentEdit.TAG);
        account.userNewPassword.setText("new-pass-9");
        account.userConfirmPassword.setText("new-pass-9");
        click(account.confirmBtn);
        waitForFragment(onboarding, InsuranceFragmentEdit.TAG);
    }

    /**
     * Returns the insurance fragment only once it is no longer busy, so the test's edits come
     * after the saved policy has loaded.
     */
    private static InsuranceFragmentEdit insurance(OnboardingActivity onboarding) {
        InsuranceFragmentEdit insurance = fragment(onboarding, InsuranceFragmentEdit.TAG);
        waitFor("policy loaded", () -> !insurance.isInProgress());
        return insurance;
    }

    /**
     * The cast is unchecked and takes the type the caller assigns to: an unknown tag gives null,
     * and a fragment of another type fails with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private JsonObject user(String id) {
        return server.store().users.get(id);
    }

    /**
     * Reads under the store lock. A missing key or JSON null gives null, primitives give their
     * string form (the number 3 becomes "3"), and objects or arrays give their JSON text.
     */
    private String field(JsonObject record, String key) {
        synchronized (server.store()) {
            JsonElement value = record.get(key);
            return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
    }
}
