package myphoto.musicphoto.musicplayer.myphotomusicplayer.activities;

import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.idle;
import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.intent;
import static myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.MediaFixture;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.background.BackgroundImageStore;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.AlbumFragment;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.ArtistFragment;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.FolderFragment;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.LibraryFragment;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.PlaylistFragment;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.fragments.QueueFragment;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.BackgroundHolder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void seed() {
        MediaFixture.seed();
    }

    private static Object page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static int rowCount(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    @Test
    public void launcherShowsLibraryAndThePhotoDialogOnTheFirstResumeOnly() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = start(MainActivity.class, launcher);
        assertTrue(page(activity) instanceof LibraryFragment);
        assertEquals(3, rowCount(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.camera) != null && dialog.findViewById(R.id.gallery) != null);
        dialog.dismiss();
        start(MainActivity.class, launcher);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void startPageFollowsTheIntentAction() {
        assertTrue(page(start(MainActivity.class, intent(MainActivity.class, "navigate_queue"))) instanceof QueueFragment);
        assertTrue(page(start(MainActivity.class, intent(MainActivity.class, "navigate_playlist"))) instanceof PlaylistFragment);
        assertTrue(page(start(MainActivity.class, intent(MainActivity.class, "unknown"))) instanceof LibraryFragment);
        MainActivity album = start(MainActivity.class, intent(MainActivity.class, "navigate_album").putExtra("album_id", 20L));
        assertTrue(page(album) instanceof AlbumFragment);
        assertEquals(1, rowCount(album));
        MainActivity artist = start(MainActivity.class, intent(MainActivity.class, "navigate_artist").putExtra("artist_id", 1L));
        assertTrue(page(artist) instanceof ArtistFragment);
        assertEquals(2, rowCount(artist));
        start(MainActivity.class, intent(MainActivity.class, "navigate_nowplaying"));
        assertEquals(NowPlayingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With a rationale due, the snackbar's OK sends the request; a grant loads the start page and
     * a denial closes the app.
     */
    @Test
    public void storagePermissionAnswerDecidesTheStart() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        for (int answer : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNull(shadowOf(activity).getLastRequestedPermission());
            activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
            idle(0);
            assertEquals(answer == PackageManager.PERMISSION_DENIED, activity.isFinishing());
            assertEquals(answer == PackageManager.PERMISSION_GRANTED, page(activity) instanceof LibraryFragment);
        }
    }

    @Test
    public void drawerItemsOpenTheirPagesAndScreens() {
        MainActivity activity = start(MainActivity.class, intent(MainActivity.class, null));
        Object[][] items = {{R.id.nav_folders, FolderFragment.class}, {R.id.nav_playlists, PlaylistFragment.class},
                {R.id.nav_queue, QueueFragment.class}, {R.id.nav_library, LibraryFragment.class},
                {R.id.nav_settings, SettingsActivity.class}, {R.id.nav_nowplaying, NowPlayingActivity.class},
                {R.id.nav_def_bg, DefaultBgActivity.class}, {R.id.nav_pp, PrivacyPolicyActivity.class}};
        for (Object[] item : items) {
            activity.navigationView.getMenu().performIdentifierAction((Integer) item[0], 0);
            idle(400);
            if (Activity.class.isAssignableFrom((Class<?>) item[1])) {
                assertEquals(((Class<?>) item[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            } else {
                assertEquals(item[1], page(activity).getClass());
            }
        }
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_image, 0);
        idle(400);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void headerPictureIsStoredAndShownAgainOnTheNextStart() throws Exception {
        File picture = writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png"), 30, 20);
        MainActivity activity = start(MainActivity.class, intent(MainActivity.class, null));
        activity.navigationView.getHeaderView(0).findViewById(R.id.btnSelectImage).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Uri.fromFile(picture).toString(), BackgroundImageStore.getInstance(activity).getImagePath());
        MainActivity again = start(MainActivity.class, intent(MainActivity.class, null));
        ImageView header = (ImageView) again.navigationView.getHeaderView(0).findViewById(R.id.album_art);
        for (int i = 0; i < 100 && !(header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 30); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertEquals(30, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
    }

    /**
     * The camera writes to the inserted MediaStore row, the gallery hands a URI; both pictures
     * reach the crop screen scaled into the screen less 100 dp (320 x 370 here). Robolectric's
     * MediaStore.getBitmap takes the picture's size from a hint.
     */
    @Test
    public void cameraAndGalleryPhotosReachTheCropScreenScaled() throws Exception {
        MainActivity activity = start(MainActivity.class, intent(MainActivity.class, null));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ShadowBitmapFactory.provideWidthAndHeightHints(output, 400, 800);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(CropPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(185, BackgroundHolder.bitmap.getWidth());
        assertEquals(370, BackgroundHolder.bitmap.getHeight());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        ShadowBitmapFactory.provideWidthAndHeightHints(picture, 640, 100);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_image, 0);
        idle(400);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(CropPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(320, BackgroundHolder.bitmap.getWidth());
        assertEquals(50, BackgroundHolder.bitmap.getHeight());
    }

    private static File writePicture(File file, int width, int height) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Each branch of the fit: too wide (fits, or then too tall), too tall, small and wide, small
     * and tall, and the rest (fits, or too tall).
     */
    @Test
    public void scaleBitmapKeepsTheAspectRatioInTheBox() {
        int[][] cases = {{2000, 1000, 1080, 1620, 1080, 540}, {400, 800, 320, 370, 185, 370},
                {100, 800, 320, 370, 46, 370}, {300, 100, 320, 370, 320, 106}, {100, 300, 320, 370, 123, 370},
                {210, 300, 320, 600, 320, 457}, {210, 300, 320, 370, 259, 370}};
        for (int[] c : cases) {
            Bitmap scaled = MainActivity.scaleBitmap(Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888), c[2], c[3]);
            assertEquals(c[4], scaled.getWidth());
            assertEquals(c[5], scaled.getHeight());
        }
    }

    @Test
    public void backShowsTheRateDialogUntilAnsweredLaterOrNever() {
        for (int answer : new int[]{AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().clear().commit();
            MainActivity activity = start(MainActivity.class, intent(MainActivity.class, null));
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
            idle(0);
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void homeOpensTheDrawerOnMainPagesAndGoesBackElsewhere() {
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().putBoolean("click_later", true).commit();
        MainActivity library = start(MainActivity.class, intent(MainActivity.class, null));
        library.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        DrawerLayout drawer = (DrawerLayout) library.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(library.isFinishing());
        MainActivity album = start(MainActivity.class, intent(MainActivity.class, "navigate_album").putExtra("album_id", 10L));
        album.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(album.isFinishing());
    }
}
