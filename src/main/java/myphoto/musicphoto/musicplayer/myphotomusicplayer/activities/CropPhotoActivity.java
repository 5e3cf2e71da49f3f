/*
 * Lets the user rotate and crop the bitmap passed in through BackgroundHolder.bitmap, then saves
 * it as the app background. Rotation replaces the crop view's bitmap with a turned copy. Crop
 * writes the cropped result back into BackgroundHolder.bitmap before starting an AsyncTask. The
 * task encodes and stores the plain and blurred versions off the UI thread while a non-cancelable
 * progress dialog is shown, then returns to the UI thread to close the dialog and finish.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.musicphoto.photofree.CropImageView;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.helpers.BitmapBlurrer;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.background.BackgroundImageLoader;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.background.BackgroundImageStore;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.AdUtils;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.BackgroundHolder;

/**
 * Crops the bitmap left in BackgroundHolder to a fixed 11:16 shape. It stores a plain and a
 * blurred encoded copy, then finishes with RESULT_OK.
 */
public class CropPhotoActivity extends AppCompatActivity implements OnClickListener {
    Bitmap originalBitmap;
    TextView titleText;
    ImageButton backButton;
    ImageButton leftButton;
    ImageButton rightButton;
    ImageButton cropButton;
    CropImageView cropView;
    Boolean fromMain = false;

    int screenWidth;
    int screenHeight;

    BitmapBlurrer blurHelper;
    BackgroundImageStore prefs;

    /**
     * Rotates the whole bitmap about its origin with bilinear filtering. For a 90 or -90 degree
     * turn, width and height swap, so a 1100×1600 source becomes 1600×1100.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.preRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public void onBackPressed() {
        AdUtils.showAd();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                // Rotates whatever the crop view holds now, so repeated taps add up: two left taps
                // give a 180 degree turn.
                this.cropView.setImageBitmap(rotateBitmap(this.cropView.getBitmap(), -90.0f));
                return;
            case R.id.right:
                this.cropView.setImageBitmap(rotateBitmap(this.cropView.getBitmap(), 90.0f));
                return;
            case R.id.crop:
                // Must come before execute(), because the background task reads
                // BackgroundHolder.bitmap rather than taking the bitmap as a parameter.
                BackgroundHolder.bitmap = this.cropView.getCroppedImage();
                new CropBackgroundTask().execute();
                return;
            case R.id.back:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        this.blurHelper = new BitmapBlurrer();
        this.prefs = BackgroundImageStore.getInstance(this);
        this.titleText = findViewById(R.id.text);
        this.backButton = findViewById(R.id.back);
        this.cropButton = findViewById(R.id.crop);
        this.rightButton = findViewById(R.id.right);
        this.leftButton = findViewById(R.id.left);
        this.cropView = findViewById(R.id.CropImageView);
        // With the ratio fixed at 11:16, every crop rectangle has that shape. For example, a
        // 550-pixel-wide crop is 800 pixels tall.
        this.cropView.setFixedAspectRatio(true);
        this.cropView.setAspectRatio(11, 16);
        DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
        this.screenWidth = displaymetrics.widthPixels;
        this.screenHeight = displaymetrics.heightPixels;
        this.fromMain = getIntent().getBooleanExtra("isFromMain", false);
        // Reads the shared static holder, so whichever screen starts this activity must set
        // BackgroundHolder.bitmap first.
        this.originalBitmap = BackgroundHolder.bitmap;
        this.cropView.setImageBitmap(this.originalBitmap);
        this.cropButton.setOnClickListener(this);
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.findViewById(R.id.adView);
        AdUtils.init(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs the encode-and-store work in doInBackground and the UI wrap-up in onPostExecute, both
     * through the named helpers.
     */
    private class CropBackgroundTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        /**
         * Runs on the worker thread. Both stored values come from the same holder bitmap: the
         * second is a blurred copy made with blurHelper.blur(bitmap, 1.0f, 10).
         */
        protected Void processImage(Void... params)
        {
            prefs.setBackground(BackgroundImageLoader.encode(BackgroundHolder.bitmap));
            prefs.setBlurredBackground(BackgroundImageLoader.encode(blurHelper.blur(BackgroundHolder.bitmap, 1.0f, 10)));

            return null;
        }

        /**
         * Runs on the UI thread after processImage returns. RESULT_OK is set before finish so the
         * caller receives it.
         */
        protected void finishSaving(Void value)
        {
            super.onPostExecute(value);
            progressDialog.dismiss();
            AdUtils.showAd();

            CropPhotoActivity.this.setResult(RESULT_OK);
            CropPhotoActivity.this.finish();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return processImage(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishSaving(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(CropPhotoActivity.this);
            progressDialog.setMessage("Applying Background Image");
            // Non-cancelable, so back presses cannot dismiss the dialog while the task is still
            // saving.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
