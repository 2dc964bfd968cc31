/*
 * Full-screen activity that lights the camera flash as a torch and sets the window brightness to
 * its maximum. onCreate hides the action bar and sets the brightness. onResume opens the camera
 * and switches the flash to torch with the preview running, and onPause turns the flash off and
 * releases the camera. The shared camera field is therefore non-null only between those two
 * callbacks.
 */
package com.ralbedor.dealerapp.pro.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.ralbedor.dealerapp.R;

import java.util.List;

public class FlashlightActivity extends SherlockActivity{

    /**
     * Null whenever the camera is not held; onPause relies on this.
     */
    Camera camera = null;
    Camera.Parameters parameters;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        setContentView(R.layout.pro_flashlight_activity);


        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The brightness override applies to this window only, not to the system setting.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opened on every resume, since onPause releases the camera. Any camera failure is caught
        // here, so the screen still shows at full brightness without the torch.
        try {
            camera = Camera.open();
            parameters = camera.getParameters();

            Log.d("TEST", parameters.getFlashMode());
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            // getSupportedFlashModes returns null on a device with no flash; the size call then
            // throws, and the catch below handles it.
            List<String> flashModes = parameters.getSupportedFlashModes();

            for (int i = 0; flashModes.size() > i; i++) {
                Log.d("TEST", flashModes.get(i));
            }
            camera.setParameters(parameters);
            Log.d("TEST", parameters.getFlashMode());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // If Camera.open failed, camera is still null and there is nothing to turn off or release.
        if (camera != null) {
            parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
            camera.release();
            // Cleared so a later pause does not release the same camera twice.
            camera = null;
        }

        super.onPause();
    }
}
