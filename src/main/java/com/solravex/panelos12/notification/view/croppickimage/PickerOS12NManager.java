package com.solravex.panelos12.notification.view.croppickimage;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Base of the pickers that have an external app write an image into a file of this app. The
 * picker outlives its screen in GlobalHolderOS12N, so the result finds the file it prepared.
 */
public abstract class PickerOS12NManager {

    protected Activity activity;
    protected Uri mProcessingPhotoUri;
    private File mPhotoFile;

    public PickerOS12NManager(Activity activity) {
        this.activity = activity;
    }

    public void pickPhoto() {
        sendToExternalApp();
    }

    protected abstract void sendToExternalApp();

    /**
     * A new file under files/photos, shared through the app's FileProvider so the external app
     * may write it.
     */
    protected Uri getImageFile() {
        File dir = new File(activity.getFilesDir(), "photos");
        dir.mkdirs();
        mPhotoFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", mPhotoFile);
    }

    public String getPhotoPath() {
        return mPhotoFile.getAbsolutePath();
    }
}
