package launcher;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallano.officialboard.R;
import com.zallano.officialboard.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.StubApi;

/**
 * The start of the program here: the stub API server, then the app as Android starts it, printing
 * what the main screen shows. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        StubApi.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView breaking = activity.findViewById(R.id.breakingNewsList);
        StubApi.waitFor(() -> breaking.getAdapter() != null && breaking.getChildCount() > 0);

        System.out.println("== " + activity.getTitle() + " ==");
        ListView menu = activity.findViewById(R.id.menu);
        for (int i = 0; i < menu.getCount(); i++) {
            System.out.println("menu: " + menu.getItemAtPosition(i));
        }
        for (int list : new int[]{R.id.breakingNewsList, R.id.recentList}) {
            ListView news = activity.findViewById(list);
            for (int i = 0; i < news.getChildCount(); i++) {
                View row = news.getChildAt(i);
                TextView name = row.findViewById(R.id.companyName);
                System.out.println(name == null ? "  [" + ((TextView) row).getText() + "]"
                        : "  " + name.getText() + " - " + ((TextView) row.findViewById(R.id.description)).getText()
                        + " (" + ((TextView) row.findViewById(R.id.when)).getText() + ")");
            }
        }
    }
}
