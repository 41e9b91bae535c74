/*
 * Runs under Robolectric to check the built app's resources and manifest: package, label, icons,
 * theme, R names, splash theme attributes, dev server and Firebase settings, and that every
 * bundled file and drawable loads. The tests share the Application and Resources fields, and the
 * splash test reads theme attributes through the helper at the end.
 */
package com.dradedor.relayrider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * JUnit creates a new test instance for each test, so these fields are read again from the
     * Robolectric application every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void appPackageLoadsWithItsLabelIconsAndTheme() {
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals("com.dradedor.relayrider", app.getPackageName());
        assertEquals(res.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
        assertEquals(R.mipmap.ic_launcher, info.icon);
        assertEquals(R.mipmap.ic_launcher_round, info.roundIconRes);
        assertEquals(R.style.AppTheme, info.theme);
    }

    @Test
    public void everyFieldOfRResolvesToItsOwnTypeAndName() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // A style's resource name keeps the dots that its R field turns into underscores,
                // so Theme_App_SplashScreen is compared as Theme.App.SplashScreen.
                String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
                assertEquals("com.dradedor.relayrider:" + type.getSimpleName() + "/" + name,
                        res.getResourceName(field.getInt(null)));
            }
        }
    }

    @Test
    public void splashThemeSetsItsBackgroundOverAppTheme() {
        ContextThemeWrapper splash = new ContextThemeWrapper(app, R.style.Theme_App_SplashScreen);
        // These compare resource ids, not colour or drawable values, because the helper does not
        // follow references.
        assertEquals(R.color.splashscreen_background, attribute(splash, android.R.attr.windowBackground));
        assertEquals(R.color.colorPrimary, attribute(splash, android.R.attr.colorPrimary));
        assertEquals(R.drawable.rn_edit_text_material, attribute(splash, android.R.attr.editTextBackground));
    }

    @Test
    public void devServerIsOnThisMachine() {
        assertEquals("localhost:8081", res.getString(R.string.react_native_dev_server_ip) + ":"
                + res.getInteger(R.integer.react_native_dev_server_port));
    }

    @Test
    public void firebaseValuesBelongToOneProject() {
        String sender = res.getString(R.string.gcm_defaultSenderId);
        // The app id must contain the sender id; for example, sender 123 needs an id that starts
        // with 1:123:android:.
        assertTrue(res.getString(R.string.google_app_id).startsWith("1:" + sender + ":android:"));
        assertEquals(res.getString(R.string.project_id) + ".appspot.com", res.getString(R.string.google_storage_bucket));
    }

    @Test
    public void everyBundledFileOpens() throws Exception {
        for (Field field : R.raw.class.getFields()) {
            try (InputStream in = res.openRawResource(field.getInt(null))) {
                // Reading to the end makes a missing or unreadable file throw, not just fail to
                // open.
                in.readAllBytes();
            }
        }
        for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
            for (Field field : type.getFields()) {
                // The field name is the failure message, so a failed load names the drawable.
                assertNotNull(field.getName(), app.getDrawable(field.getInt(null)));
            }
        }
    }

    private static int attribute(ContextThemeWrapper context, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs false, data holds the referenced resource id rather than the final
        // value.
        context.getTheme().resolveAttribute(attr, value, false);
        return value.data;
    }
}
