// Replacement for the FFmpeg Android library (no registry serves it here): the callbacks of one
// run, each called on the main thread.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    /** One line that ffmpeg printed. */
    public void onProgress(String message) {
    }

    /** ffmpeg exited with 0; message is all that it printed. */
    public void onSuccess(String message) {
    }

    /** ffmpeg exited otherwise, or could not be run; message is all that it printed. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
