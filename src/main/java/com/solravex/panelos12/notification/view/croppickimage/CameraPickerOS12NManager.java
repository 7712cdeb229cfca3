/*
 * Starts the camera app for a photo: builds an image-capture intent whose output target is the URI
 * from getImageFile(), then launches it with request code 200.
 */
package com.solravex.panelos12.notification.view.croppickimage;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class CameraPickerOS12NManager extends PickerOS12NManager {


    public CameraPickerOS12NManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void sendToExternalApp() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stored in the inherited field before launching, so the target URI outlives this call.
        mProcessingPhotoUri = getImageFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mProcessingPhotoUri);
        activity.startActivityForResult(intent, 200);
    }

}
