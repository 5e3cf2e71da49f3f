/*
 * Robolectric tests that drive MainActivity and its side screens through the entry points a user
 * has: launch and action intents, drawer menu ids, button clicks and activity results. Each test
 * then checks the fragment in the container, a row count, the next activity started, a shown
 * dialog or the stored background. seed() runs before every test, so counts such as three library
 * rows, one row for album 20 and two for artist 1 come from that seed. Within a test,
 * SharedPreferences, BackgroundHolder.bitmap, the background store and the latest shown dialog
 * carry state from one step to the next. After an action whose effect is posted, the tests call
 * idle before checking.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.activities;

import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.idle;
import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.nextStarted;
import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.start;
import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.background.BackgroundImageLoader;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.background.BackgroundImageStore;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.AlbumFragment;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.ArtistFragment;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.FolderFragment;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.LibraryFragment;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.PlaylistFragment;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.QueueFragment;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.BackgroundHolder;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.SettingsUtils;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.ThemeUtils;

@RunWith(RobolectricTestRunner.class)
/** MainActivity with its pages and photo flow, and the background, settings and privacy screens. */
public class ScreensTest {

    /**
     * The application context; preferences and stores read through it are the same ones the
     * activities write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        // Runs before every test, so each starts from the same seeded media store.
        MediaFixture.seed();
    }

    /**
     * The fragment now in the container, or null if none has been added; callers only compare its
     * class.
     */
    private static Object page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static int rowCount(MainActivity activity) {
        // Counts adapter items, not laid-out rows, so the result is what the page loaded, whatever
        // the screen size.
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    private static void drawer(MainActivity activity, int item) {
        // performIdentifierAction runs the drawer item's handler as a tap would; the idle lets the
        // work that the handler posts run before the caller checks.
        activity.navigationView.getMenu().performIdentifierAction(item, 0);
        idle(400);
    }

    @Test
    public void launcherShowsLibraryAndThePhotoDialogOnTheFirstResumeOnly() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(3, rowCount(start(MainActivity.class, launcher)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The photo dialog must offer both a camera and a gallery button.
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.camera) != null && dialog.findViewById(R.id.gallery) != null);
        start(MainActivity.class, launcher);
        // getShownDialogs counts every dialog shown in the test, so a count of 1 after the second
        // launch means the new activity showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void startPageFollowsTheIntentAction() {
        assertTrue(page(startMain("navigate_queue")) instanceof QueueFragment);
        assertTrue(page(startMain("navigate_playlist")) instanceof PlaylistFragment);
        assertTrue(page(startMain("unknown")) instanceof LibraryFragment);
        MainActivity album = start(MainActivity.class, new Intent("navigate_album").putExtra("album_id", 20L));
        // album_id 20 gives one row and artist_id 1 gives two, from the seeded store.
        assertTrue(page(album) instanceof AlbumFragment && rowCount(album) == 1);
        MainActivity artist = start(MainActivity.class, new Intent("navigate_artist").putExtra("artist_id", 1L));
        assertTrue(page(artist) instanceof ArtistFragment && rowCount(artist) == 2);
        // This action sets no page; it starts NowPlayingActivity, read back as the next started
        // activity.
        startMain("navigate_nowplaying");
        assertEquals(NowPlayingActivity.class.getName(), nextStarted());
    }

    /**
     * With a rationale due, the snackbar's OK sends the request; a grant loads the start page and
     * a denial closes the app.
     */
    @Test
    public void storagePermissionAnswerDecidesTheStart() {
        String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        // With storage denied and a rationale due, setup() must show the snackbar and not yet
        // request, as the null check below confirms.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED; each pass builds a fresh activity.
        for (int answer : new int[]{0, -1}) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNull(shadowOf(activity).getLastRequestedPermission());
            // Taps the snackbar's action, found by the design library's id, which is what sends
            // the request.
            activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Robolectric does not answer permission requests itself, so the answer is delivered
            // by hand with the request's own code and permissions.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
            idle(0);
            // A grant (0) leaves the activity open on LibraryFragment; a denial finishes it with
            // no page.
            assertEquals(answer != 0, activity.isFinishing());
            assertEquals(answer == 0, page(activity) instanceof LibraryFragment);
        }
    }

    @Test
    public void drawerItemsOpenTheirPagesAndScreens() {
        MainActivity activity = startMain(null);
        // Each pair is a drawer id and the fragment class it must put in the container.
        Object[][] pages = {{R.id.nav_folders, FolderFragment.class}, {R.id.nav_playlists, PlaylistFragment.class},
                {R.id.nav_queue, QueueFragment.class}, {R.id.nav_library, LibraryFragment.class}};
        for (Object[] item : pages) {
            drawer(activity, (Integer) item[0]);
            assertEquals(item[1], page(activity).getClass());
        }
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_folders, 0); // then Settings
        // These ids start other activities; reading nextStarted after each keeps exactly one
        // pending start per item.
        Object[][] screens = {{R.id.nav_settings, SettingsActivity.class}, {R.id.nav_nowplaying, NowPlayingActivity.class},
                {R.id.nav_def_bg, DefaultBgActivity.class}, {R.id.nav_pp, PrivacyPolicyActivity.class}};
        for (Object[] item : screens) {
            drawer(activity, (Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), nextStarted());
        }
        // The first-resume photo dialog is dismissed first, so the isShowing check below can pass
        // only on a dialog that nav_image shows.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        drawer(activity, R.id.nav_image);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void headerPictureIsStoredAndShownAgainOnTheNextStart() throws Exception {
        File picture = new File(app.getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 30 x 20 PNG, so a header width of 30 identifies this picture over any other art.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity activity = startMain(null);
        // The header button starts a picker for a result, which is answered with the picture's
        // file URI as if the user had chosen it.
        activity.navigationView.getHeaderView(0).findViewById(R.id.btnSelectImage).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Uri.fromFile(picture).toString(), BackgroundImageStore.getInstance(app).getImagePath());
        // A second startMain builds a new activity, so its header must be filled from the stored
        // path, not from the first activity's state.
        ImageView header = (ImageView) startMain(null).navigationView.getHeaderView(0).findViewById(R.id.album_art);
        // The header picture arrives later, so this waits: each round sleeps 20 ms for a load
        // elsewhere to progress and idles to run what it posts, giving up after 100 rounds (about
        // 2 s of sleep).
        for (int i = 0; i < 100 && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() != 30; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertEquals(30, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Both pictures reach the crop screen scaled into the screen less 100 dp (320 x 370 here), the
     * photo with no page shown yet and across a recreation.
     * Robolectric's MediaStore.getBitmap takes a picture's size from a hint.
     */
    @Test
    public void cameraAndGalleryPhotosReachTheCropScreenScaled() {
        // Storage is denied, so no page loads before the photo comes back.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The hint makes Robolectric decode the capture's output URI as 400 x 800.
        ShadowBitmapFactory.provideWidthAndHeightHints((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 400, 800);
        // recreate() replaces the activity, so the output URI has to be known to the new instance
        // for the result below to decode.
        MainActivity activity = controller.recreate().get();
        idle(1000);
        // The result is delivered by hand with code 1 and no data; the picture is only at the
        // output URI.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(CropPhotoActivity.class.getName(), nextStarted());
        // 400 x 800 into 320 x 370: the height binds, so the width is 400 * 370 / 800 = 185.
        assertEquals(185, BackgroundHolder.bitmap.getWidth());
        assertEquals(370, BackgroundHolder.bitmap.getHeight());

        drawer(activity, R.id.nav_image);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gallery).performClick();
        // A media store image URI; its only size is the hint below, 640 x 100.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ShadowBitmapFactory.provideWidthAndHeightHints(picture, 640, 100);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(CropPhotoActivity.class.getName(), nextStarted());
        // 640 x 100 into 320 x 370: the width binds, so the height is 100 * 320 / 640 = 50.
        assertEquals(320, BackgroundHolder.bitmap.getWidth());
        assertEquals(50, BackgroundHolder.bitmap.getHeight());
    }

    /**
     * The branches of the fit that the photos above don't take: too tall, small and wide, small
     * and tall, and the rest (fits, or too tall).
     */
    @Test
    public void scaleBitmapKeepsTheAspectRatioInTheBox() {
        // Each row is source width and height, box width and height, then the expected width and
        // height; sizes are truncated, not rounded: 100 x 800 gives 100 * 370 / 800 = 46.25, so
        // 46, and 300 x 100 gives 100 * 320 / 300 = 106.7, so 106.
        int[][] cases = {{100, 800, 320, 370, 46, 370}, {300, 100, 320, 370, 320, 106}, {100, 300, 320, 370, 123, 370},
                {210, 300, 320, 600, 320, 457}, {210, 300, 320, 370, 259, 370}};
        for (int[] c : cases) {
            Bitmap scaled = MainActivity.scaleBitmap(Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888), c[2], c[3]);
            assertEquals(c[4] + "x" + c[5], scaled.getWidth() + "x" + scaled.getHeight());
        }
    }

    @Test
    public void backShowsTheRateDialogUntilAnsweredLaterOrNever() {
        for (int answer : new int[]{AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            // Clearing the rater's preferences on each pass makes the dialog due again.
            app.getSharedPreferences("apprater", 0).edit().clear().commit();
            MainActivity activity = startMain(null);
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            // Later (neutral) or Never (negative); the stub writes click_later or dontshowagain
            // through the editor, and either way the next back must finish the activity.
            ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
            idle(0);
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void homeOpensTheDrawerOnMainPagesAndGoesBackElsewhere() {
        // Marking the rate prompt answered later keeps its dialog out of this test.
        app.getSharedPreferences("apprater", 0).edit().putBoolean("click_later", true).commit();
        MainActivity library = startMain(null);
        library.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        DrawerLayout drawer = (DrawerLayout) library.findViewById(R.id.drawer_layout);
        // The drawer opens by animation; 60 rounds of a 16 ms idle plus computeScroll step it
        // through about one second of frames to fully open.
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START) && !library.isFinishing());
        // A page opened by an action intent, here album 10, is not a main page, so home finishes
        // the activity instead of opening the drawer.
        MainActivity album = start(MainActivity.class, new Intent("navigate_album").putExtra("album_id", 10L));
        album.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(album.isFinishing());
    }

    /** The picture is saved by a background task; waits for it to close the screen. */
    private static void awaitFinish(Activity activity) throws InterruptedException {
        // Up to 200 rounds: the 10 ms sleep lets the background task progress and the idle runs
        // whatever it posts back, such as finishing the screen.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(activity.isFinishing());
    }

    private static int backgroundWidth(Activity activity, int id) {
        // The view's background must be a BitmapDrawable; any other kind fails the test with a
        // ClassCastException.
        return ((BitmapDrawable) activity.findViewById(id).getBackground()).getBitmap().getWidth();
    }

    @Test
    public void croppedPhotoIsStoredPlainAndBlurredAndShownBehindThePages() throws Exception {
        // The crop screen takes its picture from BackgroundHolder.bitmap; 110 x 160 makes a
        // quarter turn show as a swap of width and height.
        BackgroundHolder.bitmap = Bitmap.createBitmap(110, 160, Bitmap.Config.ARGB_8888);
        CropPhotoActivity crop = start(CropPhotoActivity.class, null);
        crop.findViewById(R.id.right).performClick();
        // Right turns the picture a quarter, giving width 160; left turns it back to 110.
        assertEquals(160, crop.cropView.getBitmap().getWidth());
        crop.findViewById(R.id.left).performClick();
        assertEquals(110, crop.cropView.getBitmap().getWidth());
        crop.findViewById(R.id.crop).performClick();
        awaitFinish(crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap stored = BackgroundImageLoader.decode(BackgroundImageStore.getInstance(app).getBackground());
        assertEquals(BackgroundHolder.bitmap.getWidth(), stored.getWidth());
        // A blurred copy is also kept, under the background preferences.
        assertNotNull(app.getSharedPreferences("background", 0).getString("blurred_background", null));
        // Both MainActivity's page container and NowPlayingActivity's container show the stored
        // picture, matched by its width.
        assertEquals(stored.getWidth(), backgroundWidth(startMain(null), R.id.fragment_container));
        assertEquals(stored.getWidth(), backgroundWidth(start(NowPlayingActivity.class, null), R.id.container));
    }

    @Test
    public void tappedDefaultBackgroundIsStoredAndShownBehindTheGrid() throws Exception {
        DefaultBgActivity screen = start(DefaultBgActivity.class, null);
        GridView grid = (GridView) screen.findViewById(R.id.bg_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping position 0 stores the first of the three defaults, which is 90 pixels wide.
        grid.performItemClick(null, 0, 0);
        awaitFinish(screen);
        assertEquals(90, BackgroundImageLoader.decode(BackgroundImageStore.getInstance(app).getBackground()).getWidth());
        // A fresh DefaultBgActivity shows the stored choice behind its grid.
        assertEquals(90, backgroundWidth(start(DefaultBgActivity.class, null), R.id.bgImage));
    }

    @Test
    public void settingsSwitchesChangeWhatTheAppReads() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        settings.findViewById(R.id.dark_theme).performClick();
        settings.findViewById(R.id.animations).performClick();
        // The values are read back through SettingsUtils and ThemeUtils, not from the screen, so
        // this checks what the other screens read.
        assertTrue(SettingsUtils.getInstance(app).isDarkTheme());
        assertEquals("dark_theme", ThemeUtils.getThemeKey(app));
        assertFalse(SettingsUtils.getInstance(app).isAnimationEnabled());
    }

    @Test
    public void privacyPolicyTellsWhatIsReadAndStored() {
        ViewGroup content = (ViewGroup) start(PrivacyPolicyActivity.class, null).findViewById(android.R.id.content);
        // The text is the first child of the content view's first child, so a change in the
        // layout's nesting breaks this lookup.
        String text = ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
        assertTrue(text.contains("songs") && text.contains("pictures") && text.contains("on your device only"));
    }

    /** The active (black) dot moves every 300 ms and turns back at the end of the row. */
    @Test
    public void dotsProgressBarMovesItsActiveDot() {
        // Built from the application context and never attached to a window; each frame is drawn
        // by hand.
        DotsProgressBar dots = new DotsProgressBar(app);
        // Six dots, indices 0 to 5: the active one climbs to 5, then steps back to 4.
        int[] expected = {0, 1, 2, 3, 4, 5, 4};
        for (int step = 0; step < expected.length; step++) {
            // The first frame is drawn at once and each later one after 300 ms.
            idle(step == 0 ? 0 : 300);
            Canvas canvas = new Canvas();
            dots.draw(canvas);
            ShadowCanvas shadow = shadowOf(canvas);
            int active = -1;
            // Scans the six circles in drawing order; the last black one wins, and -1 means none
            // was black.
            for (int i = 0; i < 6; i++) {
                active = shadow.getDrawnCircle(i).paint.getColor() == Color.BLACK ? i : active;
            }
            assertEquals(expected[step], active);
        }
    }
}
