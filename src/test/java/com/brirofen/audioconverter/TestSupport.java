package com.brirofen.audioconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: audio made by Debian's ffmpeg, the app's settings and its picker. */
final class TestSupport {
    private TestSupport() {
    }

    /** A sine tone of the given length, in the format that the file's extension names, with any output options. */
    static File tone(File dir, String name, double seconds, String... options) throws Exception {
        File file = new File(dir, name);
        // Example: tone(dir, "a.mp3", 2, "-b:a", "64k") runs "ffmpeg -v error -y -f lavfi -i
        // sine=frequency=440:duration=2.0 -b:a 64k dir/a.mp3". -y replaces an existing file.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds));
        // Options go before the output path, so ffmpeg applies them to this output.
        command.addAll(Arrays.asList(options));
        command.add(file.getPath());
        run(command.toArray(new String[0]));
        return file;
    }

    /** One entry of ffprobe's report, e.g. "format=format_name" or "format=duration". */
    static String probe(File file, String entry) throws Exception {
        // csv=p=0 prints only the value. trim drops the newline that ends the output.
        return run("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0", file.getPath()).trim();
    }

    private static String run(String... command) throws IOException, InterruptedException {
        // Error output is merged into standard output, so one read drains both. Reading everything
        // before waitFor keeps a full pipe from blocking the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails the test, and the message shows the tool's own output.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /** Sets the output folder (which must end with a separator) and the other settings. */
    static void settings(Context context, File outputFolder, String naming, boolean overwrite) {
        // The trailing "/" is added here, so callers pass the folder without it. commit is
        // synchronous, so an activity started next sees these values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("settings_text", outputFolder.getPath() + "/")
                .putString("settings_list", naming)
                .putBoolean("settings_switch", overwrite)
                .commit();
    }

    static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View view(Fragment fragment, int id) {
        // The fragment's view must already exist, or this throws NullPointerException.
        return fragment.getView().findViewById(id);
    }

    /** Answers the system picker that the last tap opened, as the system would, with these files. */
    static void answerPicker(Activity activity, File... files) {
        // Fails unless the last activity started for a result was a GET_CONTENT picker.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Intent data = new Intent();
        // One file goes in the data Uri and several in ClipData. With no files, files[0] throws.
        if (files.length == 1) {
            data.setData(Uri.fromFile(files[0]));
        } else {
            ClipData clip = ClipData.newRawUri("files", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
            data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** The row shown at position, once the list has been laid out again. */
    static View row(ListView list, int position) {
        // Idling 100 ms lets posted layout passes run. The child index is relative to the first
        // visible row, so a row off screen gives null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A touch at x on the list, at the height of the row's middle. */
    static void touch(ListView list, int action, float x, View row) {
        long now = SystemClock.uptimeMillis();
        // Each event is its own gesture with down and event time now, at the row's vertical
        // middle. It is recycled after dispatch and must not be kept.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Swipes the row to the right, which opens its left-side menu, and taps its first button. */
    static TextView tapLeftMenuButton(ListView list, int position) {
        View row = row(list, position);
        // x moves from 10 to 150 and y stays the same. This 140-pixel rightward move must exceed
        // the touch slop to start a slide that opens the left menu.
        touch(list, MotionEvent.ACTION_DOWN, 10, row);
        touch(list, MotionEvent.ACTION_MOVE, 150, row);
        touch(list, MotionEvent.ACTION_UP, 150, row);
        // The row is looked up again after the swipe. Its child 0 is the left button side, and
        // that side's child 0 is the first button.
        TextView button = (TextView) ((ViewGroup) ((ViewGroup) row(list, position)).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        return button;
    }

    /** Lets the main thread run, as the ffmpeg runs report to it, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 60 s of wall time. Idling runs the callbacks that the runs posted to the
        // main looper.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the activity's queue of ffmpeg runs is empty. */
    static void waitForRuns(MainActivity activity) throws InterruptedException {
        // The queue counter must fall to 0 once every queued run has reported.
        waitFor(() -> activity.currentQueue == 0);
    }
}
