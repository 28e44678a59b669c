// Stand-in for Twilio Video (com.twilio.video), not the real SDK: no camera is opened.
package com.twilio.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The front or back camera. Only the back one has a flash, whose mode it keeps across switches. */
public class CameraCapturer {

    public enum CameraSource {
        FRONT_CAMERA,
        BACK_CAMERA
    }

    /** Called on the main looper. */
    public interface Listener {
        default void onFirstFrameAvailable() {
        }

        default void onCameraSwitched() {
        }

        default void onError(int errorCode) {
        }
    }

    public interface CameraParameterUpdater {
        void apply(Parameters parameters);
    }

    /** A camera's settings: its flash mode, null when it has no flash. */
    public static class Parameters {
        private String flashMode;

        Parameters(String flashMode) {
            this.flashMode = flashMode;
        }

        public String getFlashMode() {
            return flashMode;
        }

        public void setFlashMode(String flashMode) {
            this.flashMode = flashMode;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private final Parameters front = new Parameters(null);
    private final Parameters back = new Parameters("off");
    private CameraSource cameraSource;

    public CameraCapturer(Context context, CameraSource cameraSource, Listener listener) {
        this.cameraSource = cameraSource;
        this.listener = listener;
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    public void switchCamera() {
        cameraSource = cameraSource == CameraSource.FRONT_CAMERA ? CameraSource.BACK_CAMERA : CameraSource.FRONT_CAMERA;
        handler.post(listener::onCameraSwitched);
    }

    /** Hands the current camera's parameters to the updater, which may change them. */
    public void updateCameraParameters(CameraParameterUpdater updater) {
        updater.apply(cameraSource == CameraSource.BACK_CAMERA ? back : front);
    }

    void started() {
        handler.post(listener::onFirstFrameAvailable);
    }
}
