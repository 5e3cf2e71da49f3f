package myphoto.musicphoto.musicplayer.myphotomusicplayer.activities;

import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.idle;
import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.start;
import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.background.BackgroundImageLoader;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.background.BackgroundImageStore;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.BackgroundHolder;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.SettingsUtils;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.ThemeUtils;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        MediaFixture.seed();
    }

    /**
     * The picture is saved by a background task; waits for it to close the screen.
     */
    private static void awaitFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(activity.isFinishing());
    }

    private static int backgroundWidth(Activity activity, int id) {
        return ((BitmapDrawable) activity.findViewById(id).getBackground()).getBitmap().getWidth();
    }

    @Test
    public void croppedPhotoIsStoredPlainAndBlurredAndShownBehindThePages() throws Exception {
        BackgroundHolder.bitmap = Bitmap.createBitmap(110, 160, Bitmap.Config.ARGB_8888);
        CropPhotoActivity crop = start(CropPhotoActivity.class, null);
        crop.findViewById(R.id.right).performClick();
        assertEquals(160, crop.cropView.getBitmap().getWidth());
        crop.findViewById(R.id.left).performClick();
        assertEquals(110, crop.cropView.getBitmap().getWidth());
        crop.findViewById(R.id.crop).performClick();
        awaitFinish(crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap stored = BackgroundImageLoader.decode(BackgroundImageStore.getInstance(app).getBackground());
        assertEquals(BackgroundHolder.bitmap.getWidth(), stored.getWidth());
        assertNotNull(app.getSharedPreferences("background", 0).getString("blurred_background", null));
        assertEquals(stored.getWidth(), backgroundWidth(startMain(null), R.id.fragment_container));
        assertEquals(stored.getWidth(), backgroundWidth(start(NowPlayingActivity.class, null), R.id.container));
    }

    @Test
    public void tappedDefaultBackgroundIsStoredAndShownBehindTheGrid() throws Exception {
        DefaultBgActivity screen = start(DefaultBgActivity.class, null);
        GridView grid = (GridView) screen.findViewById(R.id.bg_grid);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        awaitFinish(screen);
        assertEquals(90, BackgroundImageLoader.decode(BackgroundImageStore.getInstance(app).getBackground()).getWidth());
        assertEquals(90, backgroundWidth(start(DefaultBgActivity.class, null), R.id.bgImage));
    }

    @Test
    public void settingsSwitchesChangeWhatTheAppReads() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        settings.findViewById(R.id.dark_theme).performClick();
        settings.findViewById(R.id.animations).performClick();
        assertTrue(SettingsUtils.getInstance(app).isDarkTheme());
        assertEquals("dark_theme", ThemeUtils.getThemeKey(app));
        assertFalse(SettingsUtils.getInstance(app).isAnimationEnabled());
    }

    @Test
    public void privacyPolicyTellsWhatIsReadAndStored() {
        ViewGroup content = (ViewGroup) start(PrivacyPolicyActivity.class, null).findViewById(android.R.id.content);
        String text = ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
        assertTrue(text.contains("songs") && text.contains("pictures") && text.contains("on your device only"));
    }

    /**
     * The active (black) dot moves every 300 ms and turns back at the end of the row.
     */
    @Test
    public void dotsProgressBarMovesItsActiveDot() {
        DotsProgressBar dots = new DotsProgressBar(app);
        int[] expected = {0, 1, 2, 3, 4, 5, 4};
        for (int step = 0; step < expected.length; step++) {
            idle(step == 0 ? 0 : 300);
            Canvas canvas = new Canvas();
            dots.draw(canvas);
            ShadowCanvas shadow = shadowOf(canvas);
            int active = -1;
            for (int i = 0; i < 6; i++) {
                active = shadow.getDrawnCircle(i).paint.getColor() == Color.BLACK ? i : active;
            }
            assertEquals(expected[step], active);
        }
    }
}
