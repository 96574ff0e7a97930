/*
 * Checks the cut page: a source is picked, a start time and a duration are typed, and the single
 * output is probed for its length. The output keeps the source's base name with a lowercase wav
 * extension, even for tone.WAV. The output folder comes from settings written before the activity
 * starts.
 */
package com.brirofen.audioconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CutTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File out;
    private MainActivity activity;
    private FragmentCut page;

    @Before
    public void setUp() {
        out = new File(temp.getRoot(), "out");
        TestSupport.settings(RuntimeEnvironment.getApplication(), out, "0", true);
        activity = TestSupport.start();
        page = activity.fragmentCut;
    }

    /**
     * Runs one cut, waits for it, and returns the probed duration in seconds. With overwrite on, a
     * second call on the same source replaces out/tone.wav; the empty-field test relies on that.
     */
    private double cut(String start, String duration, File source) throws Exception {
        TestSupport.view(page, R.id.button1).performClick();
        TestSupport.answerPicker(activity, source);
        ((EditText) TestSupport.view(page, R.id.editText1)).setText(start);
        ((EditText) TestSupport.view(page, R.id.editText2)).setText(duration);
        TestSupport.view(page, R.id.button3).performClick();
        TestSupport.waitForRuns(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Conversion complete!"));
        return Double.parseDouble(TestSupport.probe(new File(out, "tone.wav"), "format=duration"));
    }

    @Test
    public void cutsTheChosenRangeIntoTheOutputFolder() throws Exception {
        // Starting at 1 s and keeping 1 s of a 3-second source gives about 1.0.
        double seconds = cut("00:00:01", "1", TestSupport.tone(temp.getRoot(), "tone.WAV", 3));
        assertEquals(1.0, seconds, 0.05);
    }

    @Test
    public void anEmptyStartCutsFromTheBeginningAndAnEmptyDurationToTheEnd() throws Exception {
        File source = TestSupport.tone(temp.getRoot(), "tone.wav", 3);
        // An empty start with duration 2 keeps seconds 0 to 2. Start 1 with an empty duration
        // keeps 1 to 3. Both come to about 2.0.
        assertEquals(2.0, cut("", "2", source), 0.05);
        assertEquals(2.0, cut("00:00:01", "", source), 0.05);
    }

    @Test
    public void onTheCutPageAChosenFolderAddsToTheCutPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestSupport.tone(Environment.getExternalStorageDirectory(), "a.ogg", 1);
        // The cut page is made current first; the folder's file must land in this page's list
        // while the convert page's list stays empty.
        activity.navigation.setSelectedItemId(R.id.navigation_cut);

        TestSupport.view(page, R.id.button4).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(1, page.sourceFiles.size());
        assertEquals(0, activity.fragmentConvert.sourceFiles.size());
    }
}
