// Stand-in for Play Services vision's Detector, the base of the recogniser stand-in (TextRecognizer):
// it turns a frame into detected items and hands them to its processor. A frame here is a paragraph of
// text delivered by the camera stand-in (CameraSource).
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> processor;

    public abstract SparseArray<T> detect(String frame);

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    void receiveFrame(String frame) {
        Processor<T> p = processor;
        if (p != null) {
            p.receiveDetections(new Detections<>(detect(frame)));
        }
    }

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    public static class Detections<T> {

        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
