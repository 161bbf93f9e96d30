/*
 * Renders the app's start screen for inspection rather than checking it. Its only condition is the
 * wait for the home list, so it fails only when the list never fills within waitUntil's 15
 * seconds, or when drawing or writing the file throws. The text report is built section by section
 * from the live views, then the decor view is drawn into a bitmap, which native graphics mode
 * fills with real pixels.
 */
package xyz.valvovio.mix;

import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import xyz.valvovio.mix.ui.MainActivity;

/**
 * The app's start as its host runs it: `mvn -q test -Dtest=Launch`. The stand-in servers run on
 * free local ports, Robolectric creates MyApplication and launches MainActivity; once the home
 * page holds its rooms, it prints what the screen shows and writes it to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends JobTestBase {
    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView rooms = activity.findViewById(R.id.recyclerview_channel);
        // Requires more than one adapter item and more than one laid-out child, so the printed
        // cards and the screenshot come after rows are actually bound, not merely after the data
        // has arrived.
        waitUntil(() -> rooms.getAdapter().getItemCount() > 1 && rooms.getChildCount() > 1);

        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        // Each section is a label followed by bracketed titles; for example, a toolbar with two
        // menu items prints its title, a bar and two bracketed titles in menu order.
        StringBuilder out = new StringBuilder("Toolbar: " + toolbar.getTitle() + " |");
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            out.append(" [").append(menu.getItem(i).getTitle()).append("]");
        }
        out.append("\nBottom tabs:");
        ViewGroup tabs = activity.findViewById(R.id.bottomtab_main);
        // Every child of the bottom bar is cast to BaseTabItem, so a child of another type would
        // throw ClassCastException.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            out.append(" [").append(((BaseTabItem) tabs.getChildAt(i)).getTitle()).append("]");
        }
        out.append("\nChannel tabs:");
        TabLayout channels = activity.findViewById(R.id.tablayout_home);
        for (int i = 0; i < channels.getTabCount(); i++) {
            out.append(" [").append(channels.getTabAt(i).getText()).append("]");
        }
        out.append("\nRoom cards on screen:");
        for (int i = 0; i < rooms.getChildCount(); i++) {
            View card = rooms.getChildAt(i);
            TextView title = card.findViewById(R.id.textview_room_title);
            TextView info = card.findViewById(R.id.textview_room_info);
            // Rows whose layout has no title view are skipped; a row that has a title is expected
            // to have the info view too.
            if (title != null) {
                out.append("\n  ").append(title.getText()).append(" — ").append(info.getText());
            }
        }
        System.out.println(out);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the screen must already be measured;
        // a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The result of mkdirs is ignored; if the directory cannot be made, the failure surfaces
        // when the stream opens.
        new java.io.File("target").mkdirs();
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
