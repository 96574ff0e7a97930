/*
 * Tests OutputFileActivity, opened through MainActivity's output-files menu, over an out folder on
 * external storage holding older.mp3, newer.wav and a text file named mergeaudio_1.txt. Only the
 * two audio files are listed, newest first by modification time. Tapping a file row opens an
 * "Action:" dialog whose items 0 to 3 open, delete, rename and share the file. The open helper
 * builds the screen from the intent MainActivity started, so tests that change the folder
 * afterwards call it again.
 */
package com.brirofen.audioconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brirofen.audioconverter.adapter.FileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OutputFilesTest {
    private File out;
    private File older, newer;
    private OutputFileActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        out = new File(Environment.getExternalStorageDirectory(), "out");
        out.mkdir();
        TestSupport.settings(RuntimeEnvironment.getApplication(), out, "0", true);
        older = TestSupport.tone(out, "older.mp3", 1);
        // The fixed modification times decide the order: newer.wav is listed above older.mp3.
        older.setLastModified(1_600_000_000_000L);
        newer = TestSupport.tone(out, "newer.wav", 1);
        newer.setLastModified(1_700_000_000_000L);
        // This text file must not appear; the list holds only the two audio files.
        Files.writeString(new File(out, "mergeaudio_1.txt").toPath(), "file " + older);
        open();
    }

    private void open() {
        MainActivity main = TestSupport.start();
        // Selecting the menu item only records an intent; the screen is then built from that
        // intent.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_outputFiles));
        Intent intent = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(OutputFileActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.lvOutputFiles);
    }

    /**
     * Searches the view tree depth-first and returns the first EditText found, or null; used to
     * reach the rename dialog's field.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String name(int position) {
        // Idles the looper so the rows are laid out before the child at position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) list.getChildAt(position).findViewById(R.id.txt_file_name)).getText().toString();
    }

    /** Taps the row and picks one of the "Action:" dialog's items. */
    private void action(int position, int which) {
        // The position is also passed as the id; which picks from the dialog's list: 0 open, 1
        // delete, 2 rename, 3 share.
        list.performItemClick(list.getChildAt(position), position, position);
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        actions.getListView().performItemClick(null, which, which);
    }

    private void rename(String newName) {
        // Always renames the first row, which is the newest file.
        action(0, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(newName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Flushes the looper so the toast and the list refresh happen before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheAudioFilesNewestFirstAndRenamesOne() {
        assertEquals(2, list.getCount());
        assertEquals("newer.wav", name(0));
        assertEquals("older.mp3", name(1));

        rename("song");
        // The old file is gone, a toast confirms the rename, and the adapter's first entry shows
        // the new name.
        assertTrue(new File(out, "song.mp3").exists());
        assertFalse(newer.exists());
        assertEquals("File is renamed.", ShadowToast.getTextOfLatestToast());
        assertEquals("song.mp3", ((FileInfo) list.getAdapter().getItem(0)).getFileName());
    }

    @Test
    public void anAmrFileCanBeSent() {
        // Only the name's extension is checked here; the file itself is never created.
        assertTrue(new FileInfo(out + "/voice.amr", "voice.amr", false).isFileSupportToSend());
    }

    @Test
    public void aBlankNameIsRefusedAndDeleteRemovesTheFile() {
        // A blank name is refused with a toast, and the file stays in place.
        rename("");
        assertEquals("File name can't be blank.", ShadowToast.getTextOfLatestToast());
        assertTrue(newer.exists());

        // Delete asks for confirmation, and the positive button carries it out.
        action(0, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertEquals("File is deleted.", ShadowToast.getTextOfLatestToast());
        // The deleted row leaves the list with one entry.
        assertEquals(1, list.getCount());
    }

    @Test
    public void tappingAFolderListsIt() throws Exception {
        File folder = new File(out, "folder");
        folder.mkdir();
        TestSupport.tone(folder, "inner.wav", 1);
        // The latest modification time puts the folder first; the screen is reopened because the
        // folder was created after setUp.
        folder.setLastModified(1_800_000_000_000L);
        open();
        assertTrue(((FileInfo) list.getAdapter().getItem(0)).isDirectory());

        // Tapping a folder row lists its contents instead of opening the "Action:" dialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, list.getCount());
        assertEquals("inner.wav", name(0));
    }

    @Test
    public void openAndShareHandOnTheFileProviderUri() {
        // Open sends ACTION_VIEW with an audio type and a content URI from the app's FileProvider.
        action(0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/*", open.getType());
        assertEquals("com.brirofen.audioconverter.fileprovider", open.getData().getAuthority());

        // Share wraps ACTION_SEND in a chooser, and its stream is the same URI that open used.
        action(0, 3);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(open.getData(), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));

        // The home button finishes the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }
}
