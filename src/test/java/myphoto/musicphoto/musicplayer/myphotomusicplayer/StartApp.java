/*
 * Seeds the media fixture, launches MainActivity with the package's own launch intent, then reads
 * the started activity's views directly: the fragment in the container, the rows of its list, the
 * navigation drawer's menu and the mini player. Every lookup casts and dereferences its view at
 * once, so a page or view that is not there stops the run with an exception, not a message.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.activities.MainActivity;

/**
 * Starts the app from its launcher in its host, Robolectric, on the seeded media store, and
 * prints what the screen shows. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Seeding comes first so that the page loaded by the launch reads the seeded store.
        MediaFixture.seed();
        Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = MediaFixture.start(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        System.out.println("Page: " + page.getClass().getSimpleName());
        RecyclerView rows = (RecyclerView) page.getView().findViewById(R.id.recyclerview);
        // getChildCount counts only the row views the RecyclerView has laid out, so a long list
        // prints its visible rows, not every adapter item.
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("  " + text(rows.getChildAt(i), R.id.song_title) + " - " + text(rows.getChildAt(i), R.id.song_artist));
        }
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        String items = "Drawer:";
        for (int i = 0; i < drawer.size(); i++) {
            // The first title gets a leading space and later ones a comma, giving lines such as
            // "Drawer: A, B".
            items += (i == 0 ? " " : ", ") + drawer.getItem(i).getTitle();
        }
        System.out.println(items);
        // The mini player is taken as the sliding layout's second child (index 1), so this depends
        // on that layout's child order.
        View miniPlayer = ((ViewGroup) activity.findViewById(R.id.sliding_layout)).getChildAt(1);
        System.out.println("Mini player: '" + text(miniPlayer, R.id.song_title) + "' [" + text(miniPlayer, R.id.play_pause) + "]");
    }

    /**
     * The view under root with this id is cast to TextView unchecked; a missing id or another view
     * type throws.
     */
    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }
}
