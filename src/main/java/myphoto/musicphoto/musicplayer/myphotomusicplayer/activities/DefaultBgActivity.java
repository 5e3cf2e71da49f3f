/*
 * Offers the bundled images in the assets folder "backgrounds" as app backgrounds. onCreate
 * decodes each asset into a 300×300 thumbnail for the grid. It also paints the screen with the
 * stored background, loads a banner and, on a random half of launches, an interstitial. Tapping a
 * cell decodes the full asset at that index into BackgroundHolder.bitmap. An AsyncTask then stores
 * its plain and blurred encodings and finishes the activity without setting a result code.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.a.BackgroundGridAdapter;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.helpers.BitmapBlurrer;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.background.BackgroundImageLoader;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.background.BackgroundImageStore;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.AdUtils;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.BackgroundHolder;

public class DefaultBgActivity extends AppCompatActivity {

    LinearLayout bgLayout;
    GridView gridView;
    ImageView backButton;

    BitmapBlurrer blurHelper;
    BackgroundImageStore prefs;

    /**
     * Asset file names in the order returned by list(). This order links a grid position both to
     * its thumbnail and to the full image decoded on tap.
     */
    String[] assetNames;
    /**
     * Filled in assetNames order. An asset that fails to open is skipped, which shifts later
     * thumbnails one slot relative to assetNames.
     */
    ArrayList<Bitmap> thumbnails = new ArrayList<>();

    @Override
    public void onBackPressed() {
        AdUtils.showAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_bg);

        blurHelper = new BitmapBlurrer();
        prefs = BackgroundImageStore.getInstance(this);

        bgLayout = findViewById(R.id.bgImage);

        gridView = findViewById(R.id.bg_grid);

        backButton = findViewById(R.id.btn_back);

        try {
            assetNames = getAssets().list("backgrounds");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // ThumbnailUtils.extractThumbnail scales and centre-crops to exactly this size, so each
        // grid cell gets a 300×300 bitmap whatever the source's shape.
        int viewWidth = 300;
        int viewHeight = 300;

        for(int i = 0; i < assetNames.length; i++){
            try {
                thumbnails.add(ThumbnailUtils.extractThumbnail(
                        ((BitmapDrawable)Drawable.createFromStream(
                                getAssets().open("backgrounds/" + assetNames[i]), null))
                                .getBitmap(), viewWidth, viewHeight
                ));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final BackgroundGridAdapter adapter = new BackgroundGridAdapter(this, thumbnails);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // Decodes the full-size asset, not the thumbnail, and puts it in the shared
                    // holder that the save task reads.
                    BackgroundHolder.bitmap = ((BitmapDrawable)Drawable.createFromStream(
                            getAssets().open("backgrounds/" + assetNames[pos]), null)).getBitmap();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                new DefaultBackgroundTask().execute();
            }
        });

        // Decodes the currently stored background, so the screen shows the previous choice until a
        // new one is saved.
        bgLayout.setBackground(
                new BitmapDrawable(getResources(), BackgroundImageLoader.decode(prefs.getBackground())));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.adView);
        RelativeLayout relativeLayout = findViewById(R.id.tmplays);
        AdUtils.loadBanner(getApplicationContext(), relativeLayout, true);
        AdUtils.init(this);

        // nextInt(2) returns 0 or 1 with equal chance, so the interstitial is requested on about
        // half of the launches.
        if (new Random().nextInt(2) == 1)
            AdUtils.showInterstitial(this);
    }

    private class DefaultBackgroundTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        /**
         * Runs on the worker thread. It saves the holder bitmap, then a blurred copy made with the
         * same blur arguments as the crop screen.
         */
        protected Void processImage(Void... params)
        {
            prefs.setBackground(BackgroundImageLoader.encode(BackgroundHolder.bitmap));
            prefs.setBlurredBackground(BackgroundImageLoader.encode(blurHelper.blur(BackgroundHolder.bitmap, 1.0f, 10)));

            return null;
        }

        /**
         * Runs on the UI thread. It closes the dialog and finishes this screen without a result
         * code.
         */
        protected void finishSaving(Void value)
        {
            super.onPostExecute(value);
            progressDialog.dismiss();
            AdUtils.showAd();

            finish();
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

            progressDialog = new ProgressDialog(DefaultBgActivity.this);
            progressDialog.setMessage("Applying Background Image");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
