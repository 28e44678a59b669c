package com.zalnoza.patients.activity;

import static org.junit.Assert.assertTrue;

import com.zalnoza.patients.AppTestBase;

import org.junit.Test;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstStartOpensStartup() {
        SplashActivity splash = launch(SplashActivity.class, null);
        follow(StartupActivity.class);
        assertTrue(splash.isFinishing());
    }
}
