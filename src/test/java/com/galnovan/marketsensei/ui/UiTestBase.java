package com.galnovan.marketsensei.ui;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovan.marketsensei.AppTestBase;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.ui.mainactivity.PagerFragment;
import com.galnovan.marketsensei.utils.Analytics;

import org.junit.After;

import java.util.List;
import java.util.Map;

/** What a user does on the main screens: type a symbol, pick a menu item, read the shown screen. */
public abstract class UiTestBase extends AppTestBase {

    /**
     * MainActivity.selectedDate is static and outlives each test, so it is cleared to keep one
     * test's date out of the next.
     */
    @After
    public void forgetDate() {
        MainActivity.selectedDate = null;
    }

    /** Types the symbol into the screen's field and presses the keyboard's Done key. */
    protected static void type(MainActivity activity, String symbol) {
        EditText field = (EditText) activity.findViewById(R.id.editText);
        field.setText(symbol);
        // Pressing Done on the keyboard starts the search, so no button is clicked.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    protected static Fragment shown() {
        return MainActivity.support.findFragmentById(R.id.container);
    }

    protected static void menu(MainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        idle();
    }

    /** Searches from the search screen and waits for the pager with its Today statement. */
    protected static TextView searchToPager(MainActivity activity, String symbol) {
        type(activity, symbol);
        // The pager alone is not enough: its statement text must also be non-empty before it is
        // read.
        waitFor("the pager of " + symbol, () -> shown() instanceof PagerFragment
                && !text(activity, R.id.statement).isEmpty());
        return (TextView) activity.findViewById(R.id.statement);
    }

    protected static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static List<Map<String, String>> hits() {
        return Analytics.analyticsTracker.getSentHits();
    }

    /** Swipes the list's first row most of the way across. */
    protected static void swipe(ListView list) {
        // Touching at half the first row's height keeps the swipe on that row; a 100px row gives y
        // = 50.
        float y = list.getChildAt(0).getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        // The finger moves to 0.8 of the width; on a 480px list that is from x = 10 to x = 384.
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() * 0.8f, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() * 0.8f, y);
        idle();
    }

    protected static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled after dispatch, so
        // the view must not keep it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
