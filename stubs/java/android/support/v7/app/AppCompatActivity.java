// Stand-in for the Android Support Library's AppCompatActivity: a FragmentActivity whose support action bar is the
// framework action bar, set from a Toolbar (the app's theme has no window action bar).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
