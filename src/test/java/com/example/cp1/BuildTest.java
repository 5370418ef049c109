/*
 * These tests check the build under Robolectric. Every field of R's nested classes must match the
 * resource that the packaged resources define under that name. The manifest's launcher must also
 * open a login screen with its five controls showing.
 */
package com.example.cp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void everyIdOfRThatResDefinesNamesThatResource() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                int id = field.getInt(null);
                int defined = resources.getIdentifier(field.getName(), type.getSimpleName(), "com.example.cp1");
                if (defined == 0) {
                    // R turns dots in resource names into underscores, so a lookup that misses is
                    // retried in dotted form; a field Theme_App, for example, is looked up as
                    // Theme.App.
                    defined = resources.getIdentifier(field.getName().replace('_', '.'), type.getSimpleName(), "com.example.cp1");
                }
                if (defined != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), id, defined);
                    // This is the reverse check: the id must resolve to this very entry, not
                    // merely to some resource that has the same number.
                    assertEquals(field.getName(), resources.getResourceEntryName(id).replace('.', '_'));
                    checked++;
                }
            }
        }
        // Fields whose lookups both return 0 are skipped, so this floor keeps the test from
        // passing with almost nothing compared.
        assertTrue(checked > 200);
    }

    @Test
    public void launcherShowsTheLoginForm() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        // Robolectric resolves this launcher intent from the merged manifest, so this checks the
        // manifest wiring, not only the activity.
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);

        LoginActivity login = AppDriver.login();
        for (int id : new int[]{R.id.loginUsername, R.id.Password, R.id.loginButton, R.id.createAccountButton, R.id.forgotPassword}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }
}
