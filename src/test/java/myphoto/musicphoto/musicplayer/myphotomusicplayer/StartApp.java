package myphoto.musicphoto.musicplayer.myphotomusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.activities.MainActivity;

/**
 * Starts the app in its host, Robolectric, on the seeded media store, as a user launching it
 * would, and prints what the screen shows. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MediaFixture.seed();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        System.out.println("Page: " + page.getClass().getSimpleName());
        RecyclerView rows = (RecyclerView) page.getView().findViewById(R.id.recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("  " + text(row, R.id.song_title) + " - " + text(row, R.id.song_artist));
        }
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder("Drawer:");
        for (int i = 0; i < drawer.size(); i++) {
            items.append(i == 0 ? " " : ", ").append(drawer.getItem(i).getTitle());
        }
        System.out.println(items);
        View miniPlayer = ((ViewGroup) activity.findViewById(R.id.sliding_layout)).getChildAt(1);
        System.out.println("Mini player: '" + text(miniPlayer, R.id.song_title) + "' [" + text(miniPlayer, R.id.play_pause) + "]");
    }

    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }
}
