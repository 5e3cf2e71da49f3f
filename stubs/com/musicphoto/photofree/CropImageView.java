package com.musicphoto.photofree;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * Stand-in for the app's crop view, which no registry serves: the served cropper view, plus the
 * bitmap last set, which CropPhotoActivity rotates.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

    private Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
