/*
 * Tests ItemDragActivity, which receives file paths in the mAppList extra and keeps the current
 * order in mFileList. The first test runs the whole round trip: the convert page starts the screen
 * for a result, the screen sorts and deletes, and on back its result replaces the convert page's
 * source list. Both intents of that trip pass through a Parcel, so neither side shares objects
 * with the other.
 */
package com.brirofen.audioconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReorderTest {
    private File dir;
    private File small, middle, large;

    @Before
    public void setUp() throws Exception {
        dir = Environment.getExternalStorageDirectory();
        // The lengths 2, 1 and 3 seconds make name order (a, b, c) differ from size order (b, a,
        // c).
        middle = TestSupport.tone(dir, "a.wav", 2);
        small = TestSupport.tone(dir, "b.wav", 1);
        large = TestSupport.tone(dir, "c.wav", 3);
    }

    /**
     * Starts the screen straight from a paths intent, without going through the convert page.
     */
    private static ItemDragActivity open(File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDragActivity.class)
                .putStringArrayListExtra("mAppList", paths);
        return Robolectric.buildActivity(ItemDragActivity.class, intent).setup().get();
    }

    /** The intent as another activity receives it: a copy, as the system passes it on. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start so the read begins with the data just written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel goes back to its pool once the copy has been read out.
        parcel.recycle();
        return copy;
    }

    @Test
    public void sortsDeletesAndHandsTheNewOrderBackToTheConvertPage() throws Exception {
        MainActivity main = TestSupport.start();
        FragmentConvert page = main.fragmentConvert;
        TestSupport.view(page, R.id.button1).performClick();
        TestSupport.answerPicker(main, middle, small, large);
        // button2 starts the reorder screen for a result, which is picked up just below.
        TestSupport.view(page, R.id.button2).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Built from a parceled copy so it cannot share the caller's path list.
        ItemDragActivity reorder = Robolectric.buildActivity(ItemDragActivity.class, parceled(request.intent)).setup().get();
        ListView list = reorder.findViewById(R.id.lv_edit2);
        // Row numbers start at "1:", not "0:".
        assertEquals("1:", ((TextView) TestSupport.row(list, 0).findViewById(R.id.txt_item_num)).getText().toString());

        // Size descending gives c, a, b, and deleting row 1 removes a.wav, which leaves large then
        // small.
        reorder.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sortBySizeDESC));
        assertEquals("c.wav", ((TextView) TestSupport.row(list, 0).findViewById(R.id.txt_item_edit)).getText().toString());
        TestSupport.tapLeftMenuButton(list, 1);
        // Back sets the result that the convert page receives next.
        reorder.onBackPressed();

        shadowOf(main).receiveResult(request.intent, shadowOf(reorder).getResultCode(),
                parceled(shadowOf(reorder).getResultIntent()));
        assertEquals(Arrays.asList(large.getPath(), small.getPath()), page.sourceFiles);
        assertEquals("Source Files: 2 video/audio files",
                ((TextView) TestSupport.view(page, R.id.textView1)).getText().toString());
    }

    @Test
    public void sortsByNameAndByDate() {
        ItemDragActivity reorder = open(middle, large, small);
        // Name ascending gives a, b, c, which is middle, small, large; descending reverses it.
        reorder.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sortByNameASC));
        assertEquals(Arrays.asList(middle.getPath(), small.getPath(), large.getPath()), reorder.mFileList);
        reorder.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sortByNameDESC));
        assertEquals(Arrays.asList(large.getPath(), small.getPath(), middle.getPath()), reorder.mFileList);

        // large is the oldest and small the newest, so date ascending gives large, middle, small.
        large.setLastModified(1_000_000_000_000L);
        middle.setLastModified(1_100_000_000_000L);
        small.setLastModified(1_200_000_000_000L);
        reorder.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sortByDateASC));
        assertEquals(Arrays.asList(large.getPath(), middle.getPath(), small.getPath()), reorder.mFileList);
        reorder.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sortByDateDESC));
        assertEquals(Arrays.asList(small.getPath(), middle.getPath(), large.getPath()), reorder.mFileList);
    }

    @Test
    public void theHandleDragsARowOverAnother() {
        ItemDragActivity reorder = open(middle, small, large);
        ListView list = reorder.findViewById(R.id.lv_edit2);
        View first = TestSupport.row(list, 0);
        int[] listAt = new int[2];
        int[] handleAt = new int[2];
        list.getLocationInWindow(listAt);
        first.findViewById(R.id.img_item_edit2).getLocationInWindow(handleAt);
        // The x is measured relative to the list, 5 px inside the handle, so every touch lands on
        // the handle.
        float handle = handleAt[0] - listAt[0] + 5;
        TestSupport.touch(list, MotionEvent.ACTION_DOWN, handle, first);
        TestSupport.touch(list, MotionEvent.ACTION_MOVE, handle, TestSupport.row(list, 1));
        TestSupport.touch(list, MotionEvent.ACTION_MOVE, handle, TestSupport.row(list, 2));
        TestSupport.touch(list, MotionEvent.ACTION_UP, handle, TestSupport.row(list, 2));
        // Dragging row 0 (a.wav) across rows 1 and 2 moves it to the end: b, c, a.
        assertEquals(Arrays.asList(small.getPath(), large.getPath(), middle.getPath()), reorder.mFileList);
    }

    @Test
    public void tappingARowOpensTheFileThroughTheFileProvider() {
        ItemDragActivity reorder = open(middle, small);
        ListView list = reorder.findViewById(R.id.lv_edit2);
        // Tapping row 1 opens b.wav with ACTION_VIEW through the FileProvider URI.
        list.performItemClick(TestSupport.row(list, 1), 1, list.getItemIdAtPosition(1));

        Intent view = shadowOf(reorder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals("com.brirofen.audioconverter.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/b.wav"));
    }
}
