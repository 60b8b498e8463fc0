// Stand-in for Play Services vision's CameraSource (a device stand-in): there is no camera here, so the
// "camera" captures its frames from a text file named by the system property marketsensei.camera.text,
// one paragraph (paragraphs are separated by blank lines) per frame. start() delivers the frames to the
// detector synchronously, in order, on the calling thread, and throws IOException when there is no such file.
package com.google.android.gms.vision;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CameraSource {

    private static final String TEXT_PROPERTY = "marketsensei.camera.text";
    public static final int CAMERA_FACING_BACK = 0;

    private final Detector<?> detector;
    private boolean running;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public CameraSource start() throws IOException {
        String path = System.getProperty(TEXT_PROPERTY);
        if (path == null) {
            throw new IOException("No camera available: set " + TEXT_PROPERTY + " to a text file");
        }
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        running = true;
        for (String frame : text.replace("\r\n", "\n").split("\n\\s*\n")) {
            if (!running) {
                break;
            }
            if (!frame.trim().isEmpty()) {
                detector.receiveFrame(frame);
            }
        }
        return this;
    }

    public void stop() {
        running = false;
    }

    public void release() {
        stop();
    }

    public static class Builder {

        private final Detector<?> detector;
        // a text "camera" has no lens or focus: these only record what was asked for
        private int facing = CAMERA_FACING_BACK;
        private boolean autoFocus;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
