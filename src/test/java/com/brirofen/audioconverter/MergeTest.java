/*
 * Exercises the merge page, whose list keeps a trailing "No File Chosen" placeholder. Tapping a
 * row opens the picker and fills that row, and a new placeholder is added after it. The tests
 * merge, delete rows through the row menu, drag a row by long press, and check that a path
 * containing a space is first copied into the output folder. The merged result is the single
 * mergeaudio_*.wav in out, and its probed duration is the sum of its inputs.
 */
package com.brirofen.audioconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MergeTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File out;
    private MainActivity activity;
    private FragmentMerge page;
    private ListView list;

    @Before
    public void setUp() {
        out = new File(temp.getRoot(), "out");
        TestSupport.settings(RuntimeEnvironment.getApplication(), out, "0", true);
        activity = TestSupport.start();
        // The merge page is made current before its list is looked up and used.
        activity.navigation.setSelectedItemId(R.id.navigation_merge);
        page = activity.fragmentMerge;
        list = (ListView) TestSupport.view(page, R.id.lv_edit);
    }

    private View row(int position) {
        return TestSupport.row(list, position);
    }

    private int rows() {
        // Idles the looper for 100 ms so that added or removed rows are laid out before the
        // visible children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildCount();
    }

    private void choose(int position, File file) {
        // Uses the adapter's own id for the position; clicking the placeholder row lets the picker
        // answer fill it.
        list.performItemClick(row(position), position, list.getItemIdAtPosition(position));
        TestSupport.answerPicker(activity, file);
    }

    private QQ item(int position) {
        return (QQ) list.getAdapter().getItem(position);
    }

    private void deleteThroughMenu(int position) {
        assertEquals("DELETE", TestSupport.tapLeftMenuButton(list, position).getText().toString());
    }

    private File merged() throws Exception {
        TestSupport.view(page, R.id.button1).performClick();
        TestSupport.waitForRuns(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Conversion complete!"));
        // Filtering on both prefix and suffix keeps temp copies in out from being counted; exactly
        // one merged file must exist.
        File[] files = out.listFiles((dir, name) -> name.startsWith("mergeaudio_") && name.endsWith(".wav"));
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void mergesTheChosenFilesIntoOne() throws Exception {
        assertEquals("No File Chosen", item(0).getName());
        choose(0, TestSupport.tone(temp.getRoot(), "a.wav", 1));
        // One chosen file plus the new placeholder makes two rows.
        assertEquals(2, list.getCount());
        choose(1, TestSupport.tone(temp.getRoot(), "b.wav", 1));
        assertEquals("a.wav", item(0).getName());
        assertEquals(3, rows());
        assertEquals("No File Chosen", item(2).getName());

        File merged = merged();
        // Two 1-second inputs merge into about 2.0 seconds.
        assertEquals(2.0, Double.parseDouble(TestSupport.probe(merged, "format=duration")), 0.05);
    }

    @Test
    public void fewerThanTwoFilesAreNotMerged() throws Exception {
        choose(0, TestSupport.tone(temp.getRoot(), "a.wav", 1));
        TestSupport.view(page, R.id.button1).performClick();
        // A single chosen file is refused, nothing is queued, and no output folder is created.
        assertEquals("You must add at least two audio files to merge.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.currentQueue);
        assertFalse(out.exists());
    }

    @Test
    public void aRowIsDeletedThroughItsMenuButThePlaceholderRowStays() throws Exception {
        choose(0, TestSupport.tone(temp.getRoot(), "a.wav", 1));
        choose(1, TestSupport.tone(temp.getRoot(), "b.wav", 1));

        // Row 2 is the placeholder, so deleting it still leaves three rows.
        deleteThroughMenu(2);
        assertEquals(3, rows());
        // Removing a.wav leaves b.wav followed by the placeholder.
        deleteThroughMenu(0);
        assertEquals(2, rows());
        assertEquals("b.wav", item(0).getName());
        assertEquals("No File Chosen", item(1).getName());
    }

    @Test
    public void aLongPressDragsARowThroughTheList() throws Exception {
        choose(0, TestSupport.tone(temp.getRoot(), "a.wav", 1));
        choose(1, TestSupport.tone(temp.getRoot(), "b.wav", 1));

        View second = row(1);
        // Pressing on the second row and idling one second makes a long press; moving onto the
        // first row and releasing there swaps the two rows.
        TestSupport.touch(list, MotionEvent.ACTION_DOWN, 10, second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.touch(list, MotionEvent.ACTION_MOVE, 10, row(0));
        TestSupport.touch(list, MotionEvent.ACTION_UP, 10, row(0));

        assertEquals("b.wav", item(0).getName());
        assertEquals("a.wav", item(1).getName());
    }

    @Test
    public void aPathWithASpaceIsCopiedFirstAndOtherFormatsAreWarnedOf() throws Exception {
        File spaced = new File(temp.getRoot(), "my music");
        spaced.mkdir();
        choose(0, TestSupport.tone(spaced, "a b.wav", 1));
        choose(1, TestSupport.tone(temp.getRoot(), "c.wav", 1));
        // Both sources are wav, so no format warning has been shown yet.
        assertNull(ShadowToast.getTextOfLatestToast());

        File merged = merged();
        assertEquals(2.0, Double.parseDouble(TestSupport.probe(merged, "format=duration")), 0.05);
        // The spaced file was copied into out under a name beginning tempfile_ab_, and that copy
        // was merged.
        assertEquals(1, out.list((dir, name) -> name.startsWith("tempfile_ab_")).length);

        // A flac after two wav files brings up the same-format warning.
        choose(2, TestSupport.tone(temp.getRoot(), "d.flac", 1));
        assertEquals("All source files must have the same audio format. Please check your files selected.",
                ShadowToast.getTextOfLatestToast());
    }
}
