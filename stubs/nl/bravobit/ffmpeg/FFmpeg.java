// Replacement for the FFmpeg Android library (no registry serves it here): runs the machine's
// ffmpeg program (Debian's package ffmpeg) with exactly the arguments given, on a background
// thread, and reports to the handler on the main thread.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class FFmpeg {
    private static final String PROGRAM = "ffmpeg";
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** True when the ffmpeg program can be run here. */
    public boolean isSupported() {
        try {
            Process process = new ProcessBuilder(PROGRAM, "-version").redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public FFtask execute(String[] cmd, final ExecuteBinaryResponseHandler handler) {
        final String[] command = new String[cmd.length + 1];
        command[0] = PROGRAM;
        System.arraycopy(cmd, 0, command, 1, cmd.length);
        final Run run = new Run();
        mainHandler.post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean success = false;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                // No answer comes on stdin, so a question such as "Overwrite?" is answered no.
                process.getOutputStream().close();
                if (run.start(process)) {
                    // ffmpeg ends its progress lines with \r and the others with \n.
                    Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
                    StringBuilder line = new StringBuilder();
                    for (int c = in.read(); c != -1; c = in.read()) {
                        if (c != '\r' && c != '\n') {
                            line.append((char) c);
                        } else if (line.length() > 0) {
                            final String message = line.toString();
                            output.append(message).append('\n');
                            mainHandler.post(() -> handler.onProgress(message));
                            line.setLength(0);
                        }
                    }
                    success = process.waitFor() == 0 && !run.quit;
                }
            } catch (IOException e) {
                output.append(e.getMessage());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            final String message = output.toString();
            final boolean succeeded = success;
            mainHandler.post(() -> {
                if (succeeded) {
                    handler.onSuccess(message);
                } else {
                    handler.onFailure(message);
                }
                handler.onFinish();
            });
        }, "ffmpeg").start();
        return run;
    }

    private static class Run implements FFtask {
        private Process process;
        private volatile boolean quit;

        /** Keeps the process unless the run was quit before it started, which ends it at once. */
        synchronized boolean start(Process process) {
            this.process = process;
            if (quit) {
                process.destroy();
            }
            return !quit;
        }

        @Override
        public synchronized void sendQuitSignal() {
            quit = true;
            if (process != null) {
                process.destroy();
            }
        }
    }
}
