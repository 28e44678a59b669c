package com.zalnoza.patients.transport;

import android.util.Log;

import com.zalnoza.patients.App;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.fragment.RequestPinFragment;
import com.zalnoza.patients.model.Email;
import com.zalnoza.patients.model.MobilePhone;
import com.zalnoza.patients.model.Payer;
import com.zalnoza.patients.model.Success;
import com.zalnoza.patients.model.UserContainer;
import com.zalnoza.patients.model.ValidatePinByEmail;
import com.zalnoza.patients.model.ValidatePinByMobilePhone;
import com.zalnoza.patients.utils.Base64Utils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.Retrofit;

/**
 * Static entry points for the patient API. Each getter below creates its service from getRetrofit
 * every time it is called.
 */
public class Api extends RetrofitService {

    public static final String TAG = Api.class.getSimpleName();

    /**
     * Base URL for every service below. Retrofit requires the trailing slash for the relative
     * paths to resolve.
     */
    public static Retrofit getRetrofit() {
        return getRetrofit("https://patients.clinic-app.example/");
    }

    public static String getBasicAuthValue(String email, String password) {
        return String.format("%s:%s", email.trim(), password);
    }

    /**
     * Gives the HTTP Basic value: "Basic " followed by the Base64 of the email:password pair.
     */
    public static String getBasicAuthHeader(String authValue) {
        return String.format("Basic %s", Base64Utils.encode(authValue));
    }

    public static String buildBasicAuthHeader(String email, String password) {
        return getBasicAuthHeader(getBasicAuthValue(email, password));
    }

    public static Observable<UserContainer> login(String email, String password) {
        return getLoginService().login(buildBasicAuthHeader(email, password));
    }

    /**
     * Replaces the local payer table with the server list. Any failure, network or database,
     * resubscribes and runs both the request and the clear again, up to three more times.
     */
    public static Observable<List<Payer>> getPayersAndSync(String token) {
        return getPayerService().getPayers(token)
                .map(payerList -> {
                    // Clearing before inserting drops payers the server no longer returns.
                    int removed = App.getRxCupboard().clear(Payer.class);
                    Log.d(TAG, "getPayersAndSync: removed - " + removed);
                    for (Payer payer: payerList.payers) {
                        App.getRxCupboard().put(payer);
                    }
                    Log.d(TAG, "getPayersAndSync: inserted - " + payerList.payers.size());
                    return payerList.payers;
                })
                .doOnError(e -> Log.e(TAG, "syncPayersException: ", e))
                .retry(3);
    }

    /**
     * An error left after getPayersAndSync's retries is only logged there.
     */
    public static void syncPayers(String authToken) {
        getPayersAndSync(authToken)
                .subscribeOn(RxSchedulers.network())
                .subscribe(payers -> { }, e -> { });
    }

    // MODE_EMAIL_INPUT sends the pin by email, any other type by text message
    public static Single<Success> requestPin(int selectedType, String emailOrPhone) {
        if (selectedType != RequestPinFragment.MODE_EMAIL_INPUT) {
            return getStartupService().sendPinByPhone(new MobilePhone(emailOrPhone));
        } else {
            return getStartupService().sendPinByEmail(new Email(emailOrPhone));
        }
    }

    /**
     * We can send messages to either Mobile Phone or Email, thus we can generate different object
     * based on where this message was sent.
     */
    public static Single<UserContainer> validatePin(int selectedType, String emailOrPhone, String pin) {
        // MODE_EMAIL_INPUT verifies against the email, any other type against the mobile phone,
        // matching requestPin. The pin goes first in both bodies.
        if (selectedType != RequestPinFragment.MODE_EMAIL_INPUT) {
            return getStartupService().verifyPin(new ValidatePinByMobilePhone(pin, emailOrPhone));
        } else {
            return getStartupService().verifyPin(new ValidatePinByEmail(pin, emailOrPhone));
        }
    }

    public static PracticeService getPracticeService() {
        return getRetrofit().create(PracticeService.class);
    }

    /**
     * Instantiate all Api here
     */
    public static ResetPasswordService getResetPasswordService() {
        return getRetrofit().create(ResetPasswordService.class);
    }

    public static LoginService getLoginService() {
        return getRetrofit().create(LoginService.class);
    }

    public static UserService getUserService() {
        return getRetrofit().create(UserService.class);
    }

    public static PayerService getPayerService() {
        return getRetrofit().create(PayerService.class);
    }

    public static TokenService getTokenService() {
        return getRetrofit().create(TokenService.class);
    }

    public static PatientService getPatientService() {
        return getRetrofit().create(PatientService.class);
    }

    public static InsuranceService getInsuranceService() {
        return getRetrofit().create(InsuranceService.class);
    }

    public static CreditCardService getCreditCardService() {
        return getRetrofit().create(CreditCardService.class);
    }

    public static AppointmentService getAppointmentService() {
        return getRetrofit().create(AppointmentService.class);
    }

    public static StartupService getStartupService() {
        return getRetrofit().create(StartupService.class);
    }

    public static RequestAppointmentService getRequestAppointmentService() {
        return getRetrofit().create(RequestAppointmentService.class);
    }

}
