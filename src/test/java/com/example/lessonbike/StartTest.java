package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.lessonbike.Actviity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void splashOpensMainWithTabsLoaded() {
        agreeToConsent();
        MainActivity main = startApp();
        settle();
        assertTrue(main.findViewById(R.id.main_viewpager) != null);
    }
}
