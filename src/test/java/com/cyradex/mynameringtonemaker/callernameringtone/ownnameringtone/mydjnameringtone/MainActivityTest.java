/*
 * Robolectric test that starts from the package's launch intent, as the system launcher would, and
 * checks that it resolves to MainActivity. It then taps each button and builds the activity named
 * by the recorded intent. getNextStartedActivity removes the intent it returns, so each check sees
 * only what the tap before it started.
 */
package com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;


import com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.setcallertune.activity.MyCreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher entry opens MainActivity, whose buttons open the two screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensMakerAndSavedRingtones() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reads the launcher entry from the merged manifest; it is null when no activity declares
        // MAIN and LAUNCHER, and the next line would then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(MainActivity.class, main.getClass());

        main.findViewById(R.id.btn_maker).performClick();
        Intent maker = shadowOf(main).getNextStartedActivity();
        assertEquals(RingtoneMakerActivity.class.getName(), maker.getComponent().getClassName());
        // Running setup on the started activity proves that its create, start and resume steps run
        // without throwing under Robolectric.
        Robolectric.buildActivity(RingtoneMakerActivity.class, maker).setup();

        main.findViewById(R.id.btn_creations).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), list.getComponent().getClassName());
        Robolectric.buildActivity(MyCreationActivity.class, list).setup();
    }
}
