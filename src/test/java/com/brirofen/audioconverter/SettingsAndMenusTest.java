/*
 * Drives the app's main screen under Robolectric to check its settings screen, options menu and
 * navigation drawer. Before each test, setUp writes settings through TestSupport (an output folder
 * inside a temporary directory, naming "0", overwrite on) and starts a fresh MainActivity. Results
 * are read back through Robolectric's shadows: started intents, the latest toast and the latest
 * dialog. The source audio is made by running ffmpeg on the host. Conversions are awaited by
 * idling the main looper until the activity's queue of runs is empty.
 */
package com.brirofen.audioconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndMenusTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File out;
    private MainActivity main;

    @Before
    public void setUp() {
        out = new File(temp.getRoot(), "out");
        // out is only a path at this point, and nothing here creates the folder; the tests that
        // need it to exist call mkdir themselves.
        TestSupport.settings(RuntimeEnvironment.getApplication(), out, "0", true);
        main = TestSupport.start();
    }

    @Test
    public void settingsChangeTheThemeAndTheOutputNames() throws Exception {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        // Settings is opened for a result, so the started request is taken from the shadow and
        // played out by hand, because Robolectric does not start the second activity on its own.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // SettingsActivity is built from the very intent the app sent, so it sees what the app put
        // into that intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ((ListPreference) fragment.findPreference("themePref")).setValue("dark");
        ((ListPreference) fragment.findPreference("settings_list")).setValue("2");
        settings.finish();
        // Finishing the settings screen does not report back to main under Robolectric, so the
        // result is delivered explicitly; the theme toast is expected even with RESULT_CANCELED
        // and no data.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("New theme will take effect when the app is restarted.", ShadowToast.getTextOfLatestToast());

        // A new MainActivity is started so that the saved "dark" theme and naming "2" are read at
        // startup; the next assertion shows that "dark" maps to MODE_NIGHT_YES.
        main = TestSupport.start();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        FragmentConvert page = main.fragmentConvert;
        TestSupport.view(page, R.id.button1).performClick();
        // a.wav is a one-second tone written at the temp root, outside out, so the converted file
        // ends up as the only entry in out.
        TestSupport.answerPicker(main, TestSupport.tone(temp.getRoot(), "a.wav", 1));
        ((Spinner) TestSupport.view(page, R.id.spinner1)).setSelection(0);
        // Idling lets the spinner's selection callback run before the convert tap; position 0 must
        // yield mp3 output for the name check below to pass.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.view(page, R.id.button3).performClick();
        TestSupport.waitForRuns(main);
        // With naming "2", the expected name keeps the source's base name and appends an
        // underscore and exactly ten digits, e.g. a_0123456789.mp3; list()[0] relies on this being
        // the only file in out.
        assertTrue(out.list()[0].matches("a_\\d{10}\\.mp3"));
    }

    @Test
    public void theOptionsMenuRatesWithoutAStoreAndShowsAbout() {
        // With checkActivities(true), the shadow application throws ActivityNotFoundException when
        // no activity can handle a started intent, which is how a missing store app is simulated;
        // the app is expected to catch it and show a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rateApp));
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_aboutApp));
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.about_body), about.getContentView().getText().toString());
    }

    /** Runs the drawer's slide, which a screen would step on each frame that it draws. */
    private static void settle(DrawerLayout drawer) {
        for (int frame = 0; frame < 100; frame++) {
            // Over 100 frames, 16 ms each advances the looper clock by 1.6 s in total.
            // computeScroll moves the drawer one step per frame, since Robolectric never draws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private void emptyOutputFolder(int button) throws Exception {
        out.mkdir();
        TestSupport.tone(out, "a.wav", 1);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false opens the drawer with no animation, so it is already fully open when the menu item
        // is triggered.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigation = main.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_emptyfolder, 0);
        // The confirmation is the latest alert dialog. The given button decides whether the folder
        // is emptied, but with either button the drawer must end up closed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void theDrawerEmptiesTheOutputFolderAndBackClosesTheDrawerFirst() throws Exception {
        emptyOutputFolder(DialogInterface.BUTTON_POSITIVE);
        // Emptying removes the folder's contents but keeps the folder itself.
        assertTrue(out.isDirectory());
        assertEquals(0, out.list().length);

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // While the drawer is open, back closes the drawer instead of finishing the activity.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void cancelKeepsTheOutputFolderAndAFolderWithASpaceFallsBackToTheDefault() throws Exception {
        emptyOutputFolder(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, out.list().length);

        // commit writes synchronously, so the value is stored before getPreference reads it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("settings_text", "/sd card/").commit();
        // getPreference is called directly to reload the settings; an output path that contains a
        // blank space is rejected.
        main.getPreference();
        assertEquals("Output folder can't contain blank space, use default output folder instead.", ShadowToast.getTextOfLatestToast());
        String folder = Environment.getExternalStorageDirectory() + "/Audio/";
        assertEquals(folder, main.settingText1);
        // The fallback, the external storage directory plus "/Audio/", is stored back into the
        // preference as well as into settingText1, so later reads get the default too.
        assertEquals(folder, PreferenceManager.getDefaultSharedPreferences(main).getString("settings_text", ""));
    }
}
