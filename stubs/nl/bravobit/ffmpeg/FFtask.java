// Replacement for the FFmpeg Android library (no registry serves it here): one running ffmpeg.
package nl.bravobit.ffmpeg;

public interface FFtask {
    /** Stops the run; its handler then reports failure and finish. */
    void sendQuitSignal();
}
