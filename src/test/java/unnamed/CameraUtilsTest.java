/*
 * Checks CameraUtils against cameras registered in Robolectric's ShadowCamera. With back cameras
 * at ids 0 and 1 and a front camera at id 2, it expects front id 2 and an area of 480000. With
 * only a back camera left, it expects an area of 0.
 */
package unnamed;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    /**
     * Only facing is set; the other CameraInfo fields keep their defaults.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void cameraWithIdTwoIsMeasuredAndMissingCameraGivesZero() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(2, Camera.CameraInfo.CAMERA_FACING_FRONT);
        assertEquals(2, CameraUtils.getFrontCameraId());
        // Robolectric's default picture sizes go up to 800x600
        assertEquals(800 * 600, CameraUtils.getMaxPictureArea(CameraUtils.getFrontCameraId()));

        // Drops all three infos, so the next check sees a single back camera.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        assertEquals(0, CameraUtils.getMaxPictureArea(CameraUtils.getFrontCameraId()));
    }
}
