/*
 * Finds the ids of the first back-facing and first front-facing camera by scanning
 * Camera.getCameraInfo. It also estimates the largest picture area a camera offers by opening that
 * camera and reading its supported picture sizes. The id helpers return -1 when nothing matches,
 * and getMaxPictureArea turns -1 into 0.
 */
package unnamed;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {
    /**
     * 返回后置摄像头id
     */
    public static int getBackCameraId() {
        try {
            int number = Camera.getNumberOfCameras();
            // One CameraInfo is reused: getCameraInfo fills it for each index, and the first
            // back-facing index wins.
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < number; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            }
        } catch (Exception e) {
            //ignore
        }
        // -1 is returned when no back camera is found or the lookup throws; getMaxPictureArea
        // treats -1 as no camera.
        return -1;
    }

    /**
     * 返回前置摄像头id
     */
    public static int getFrontCameraId() {
        try {
            int number = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < number; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            }
        } catch (Exception e) {
            //ignore
        }
        // Same -1 result as getBackCameraId when no front camera is found or the lookup throws.
        return -1;
    }

    /**
     * Multiplies the largest height by the largest width, taken separately. Sizes 1920x1080 and
     * 1280x1440 give 1920*1440. Returns 0 for id -1 or on any exception, including when the camera
     * cannot be opened.
     */
    public static int getMaxPictureArea(int cameraId) {
        if (cameraId == -1)
            return 0;
        Camera camera = null;
        try {
            // Opening fails if the camera is busy or absent, and the catch below turns that into
            // 0.
            camera = Camera.open(cameraId);
            Camera.Parameters params = camera.getParameters();
            params.set("camera-id", 1);
            List<Camera.Size> sizes = params.getSupportedPictureSizes();
            if (sizes != null) {
                int[] heights = new int[sizes.size()];
                int[] widths = new int[sizes.size()];
                for (int i = 0; i < sizes.size(); i++) {
                    Camera.Size size = sizes.get(i);
                    int h = size.height;
                    int w = size.width;
                    heights[i] = h;
                    widths[i] = w;
                }
                int maxHeight = maxOf(heights);
                int maxWidth  = maxOf(widths);
                int maxArea = maxHeight * maxWidth;
                return maxArea;
            }
        } catch (Exception e) {
            // ignore
            return 0;
        } finally {
            // Runs on every exit, including the returns inside try, so an opened camera is
            // released on each path.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
        }
        return 0;
    }

    /**
     * Returns the largest element, starting from arr[0]; for {3, 9, 4} it gives 9. The array must
     * be non-empty.
     */
    public static int maxOf(int[] arr) {
        int i = arr[0];
        for (int n = 0; n < arr.length; n++) {
            if (i < arr[n]) {
                i = arr[n];
            }
        }
        return i;
    }
}
