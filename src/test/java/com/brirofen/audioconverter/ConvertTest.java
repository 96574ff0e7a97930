/*
 * Drives the convert page of MainActivity end to end under Robolectric: files are picked through
 * the activity's picker, a target format is chosen on the spinner, convert is tapped, and the test
 * checks the written files by probing them, along with toasts and the progress dialog. Each test
 * gets a fresh temporary folder, and its out subfolder becomes the output folder before the
 * activity starts. Runs finish asynchronously, so tests wait for them before probing. Refused
 * input is shown by a toast, by currentQueue staying at 0, and by the output folder never being
 * created.
 */
package com.brirofen.audioconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
public class ConvertTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File out;
    private MainActivity activity;
    private FragmentConvert page;

    @Before
    public void setUp() throws Exception {
        // Not created here; tests that expect nothing to run check that this folder still does not
        // exist.
        out = new File(temp.getRoot(), "out");
        // Written before the activity starts, so it sees this output folder, naming choice "0" and
        // overwrite turned on.
        TestSupport.settings(RuntimeEnvironment.getApplication(), out, "0", true);
        activity = TestSupport.start();
        page = activity.fragmentConvert;
    }

    /**
     * Presses button1 to open the picker, answers it with the files, selects the format by its
     * index in the targetformat array, then presses button3. The name must match an array entry
     * exactly, for example "MP3".
     */
    private void pickAndConvert(String format, File... files) {
        TestSupport.view(page, R.id.button1).performClick();
        TestSupport.answerPicker(activity, files);
        String[] formats = activity.getResources().getStringArray(R.array.targetformat);
        ((Spinner) TestSupport.view(page, R.id.spinner1)).setSelection(java.util.Arrays.asList(formats).indexOf(format));
        // Flushes main-looper work so the spinner selection takes effect before convert is
        // pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestSupport.view(page, R.id.button3).performClick();
    }

    @Test
    public void convertsTheChosenFilesIntoTheOutputFolder() throws Exception {
        File a = TestSupport.tone(temp.getRoot(), "a.wav", 1);
        File b = TestSupport.tone(temp.getRoot(), "b.flac", 1);

        pickAndConvert("MP3", a, b);
        // The count text and button2 are updated as soon as the files are picked, before any run
        // ends.
        assertEquals("Source Files: 2 video/audio files", ((TextView) TestSupport.view(page, R.id.textView1)).getText().toString());
        assertTrue(TestSupport.view(page, R.id.button2).isEnabled());
        // Conversion runs off the main thread, so the output is only probed after every run has
        // finished.
        TestSupport.waitForRuns(activity);

        assertEquals("mp3", TestSupport.probe(new File(out, "a.mp3"), "format=format_name"));
        assertEquals("mp3", TestSupport.probe(new File(out, "b.mp3"), "format=format_name"));
        // The toast names the output folder with a trailing slash.
        assertEquals("Conversion complete! Output files have been saved to " + out + "/", ShadowToast.getTextOfLatestToast());
        // The progress dialog is dismissed once the batch completes.
        assertFalse(((MaterialDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void amrOutputIsNarrowBandMonoAt8000HzEvenFromAStereoSource() throws Exception {
        // The extra arguments make the source two-channel, but the AMR output must still be
        // narrow-band mono at 8000 Hz.
        pickAndConvert("AMR", TestSupport.tone(temp.getRoot(), "stereo.wav", 1, "-ac", "2"));
        TestSupport.waitForRuns(activity);

        assertEquals("amr_nb,8000,1", TestSupport.probe(new File(out, "stereo.amr"), "stream=codec_name,sample_rate,channels"));
    }

    @Test
    public void aFileWithNoExtensionInAFolderWithADotConverts() throws Exception {
        // The only dot in this path belongs to the folder name, so the source file itself has no
        // extension. The output name is therefore not asserted; the test only requires that a
        // single file appears.
        File folder = new File(temp.getRoot(), "my.music");
        folder.mkdir();
        File noExtension = TestSupport.tone(folder, "tone", 1, "-f", "wav");

        pickAndConvert("MP3", noExtension);
        TestSupport.waitForRuns(activity);

        // The output folder is expected to hold just this one file.
        assertEquals("mp3", TestSupport.probe(out.listFiles()[0], "format=format_name"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Conversion complete!"));
    }

    @Test
    public void aRunThatFailsIsNotReportedAsComplete() throws Exception {
        // The name ends in .wav but the content is plain text, so this run must fail.
        File notAudio = new File(temp.getRoot(), "notes.wav");
        java.nio.file.Files.writeString(notAudio.toPath(), "not audio");

        pickAndConvert("MP3", notAudio);
        TestSupport.waitForRuns(activity);

        // A failed run leaves no output file and reports failure rather than completion.
        assertFalse(new File(out, "notes.mp3").exists());
        assertEquals("Conversion failed! One or more files could not be converted.", ShadowToast.getTextOfLatestToast());
        assertFalse(((MaterialDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void rejectsNoFileAndOptionsThatAreNotNumbers() throws Exception {
        // Pressing convert with no file picked is refused with a toast.
        TestSupport.view(page, R.id.button3).performClick();
        assertEquals("Please select a source video or audio file.", ShadowToast.getTextOfLatestToast());

        TestSupport.view(page, R.id.button1).performClick();
        TestSupport.answerPicker(activity, TestSupport.tone(temp.getRoot(), "a.wav", 1));
        ((EditText) TestSupport.view(page, R.id.editText2)).setText("fast");
        TestSupport.view(page, R.id.button3).performClick();
        assertEquals("Audio bitrate value can only be number.", ShadowToast.getTextOfLatestToast());

        ((EditText) TestSupport.view(page, R.id.editText2)).setText("128k");
        ((EditText) TestSupport.view(page, R.id.editText3)).setText("44.1");
        TestSupport.view(page, R.id.button3).performClick();
        assertEquals("Audio sample rate value can only be number.", ShadowToast.getTextOfLatestToast());
        // Neither refusal queued a run or created the output folder.
        assertEquals(0, activity.currentQueue);
        assertFalse(out.exists());
    }

    @Test
    public void skipsASecondSourceWithTheSameTarget() throws Exception {
        File a = TestSupport.tone(temp.getRoot(), "a.wav", 1);
        File sameName = TestSupport.tone(temp.getRoot(), "a.flac", 1);

        // a.wav and a.flac both map to a.ogg, so only one run is queued and the folder ends up
        // with one file.
        pickAndConvert("OGG", a, sameName);
        assertEquals(1, activity.currentQueue);
        TestSupport.waitForRuns(activity);

        assertEquals("ogg", TestSupport.probe(new File(out, "a.ogg"), "format=format_name"));
        assertEquals(1, out.list().length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Conversion complete!"));
    }

    @Test
    public void withOverwriteOffAnExistingTargetIsSkippedAndTheNextBatchCompletes() throws Exception {
        // Overwrite is turned off after the activity has started; the abort below relies on the
        // page reading this setting when convert is pressed.
        TestSupport.settings(activity, out, "0", false);
        out.mkdir();
        File existing = TestSupport.tone(out, "a.wav", 1);
        // The size is recorded so the test can prove the existing a.wav was left untouched.
        long size = existing.length();

        pickAndConvert("WAV", TestSupport.tone(temp.getRoot(), "a.flac", 1));
        // The flac source would also produce a.wav, so the whole batch is aborted and nothing is
        // queued.
        assertEquals("There is a file with same filename in output folder. Conversion is aborted.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.currentQueue);
        assertEquals(size, existing.length());

        // Once a batch has been aborted, a fresh pick whose target name is free still runs through
        // to completion.
        TestSupport.view(page, R.id.button5).performClick();
        pickAndConvert("FLAC", TestSupport.tone(temp.getRoot(), "b.wav", 1));
        TestSupport.waitForRuns(activity);
        assertEquals("flac", TestSupport.probe(new File(out, "b.flac"), "format=format_name"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Conversion complete!"));
        assertFalse(((MaterialDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void cancelStopsTheRunsAndNoCompletionFollows() throws Exception {
        // A 300-second source keeps the run busy long enough to cancel it partway through.
        pickAndConvert("MP3", TestSupport.tone(temp.getRoot(), "long.wav", 300));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The progress dialog's negative button cancels. The flag and the emptied task list are
        // visible at once, before the dialog closes.
        progress.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isCancelled);
        assertTrue(activity.ffTaskArray.isEmpty());

        // The dialog closes later, so the test waits for that before checking the queue.
        TestSupport.waitFor(() -> !progress.isShowing());
        assertEquals(0, activity.currentQueue);
        // All five minutes of this mono tone as mp3 are about 2.4 MB.
        assertTrue(new File(out, "long.mp3").length() < 2_000_000);
        // Only partial output is allowed, with no completion toast. String.valueOf turns a missing
        // toast into "null" instead of throwing.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Conversion complete!"));
    }

    @Test
    public void aChosenFolderAddsItsAudioAndVideoFiles() throws Exception {
        // Listing the folder needs read permission on external storage. The folder holds two audio
        // files and one text file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        TestSupport.tone(root, "a.wav", 1);
        TestSupport.tone(root, "b.mp3", 1);
        new File(root, "notes.txt").createNewFile();

        TestSupport.view(page, R.id.button4).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Accepting the chooser as it opens adds the two audio files and leaves out notes.txt.
        chooser.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(2, page.sourceFiles.size());
        assertEquals("Source Files: 2 video/audio files", ((TextView) TestSupport.view(page, R.id.textView1)).getText().toString());
        // Adding files through the chooser also enables button5.
        assertTrue(((Button) TestSupport.view(page, R.id.button5)).isEnabled());
    }
}
