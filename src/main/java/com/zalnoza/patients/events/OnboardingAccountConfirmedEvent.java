/*
 * Carries the user confirmed during onboarding and an optional practice. The user is fixed at
 * construction, while practice starts null and is filled by setPractice, which returns the event
 * so the call can be chained onto the constructor.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.Practice;
import com.zalnoza.patients.model.User;

public class OnboardingAccountConfirmedEvent {

    public final User user;
    public Practice practice = null;

    public OnboardingAccountConfirmedEvent(User user) {
        this.user = user;
    }

    public OnboardingAccountConfirmedEvent setPractice(Practice practice) {
        this.practice = practice;
        return this;
    }

    public Practice getPractice() {
        return this.practice;
    }

}
