import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovan.marketsensei.AppTestBase;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.ui.mainactivity.PagerFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start command, `mvn -B test -Dtest=StartApp`: starts the stand-in server and MainActivity, prints the
 * texts (or an empty field's hint) of the first screen's visible views and of the pager after a search for GOOG,
 * and saves a PNG of each.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    /**
     * Runs the whole user path against StandInServer; it prints and saves screenshots and checks
     * nothing else.
     */
    @Test
    public void start() throws Exception {
        MainActivity activity = startApp();
        show(activity, "the first screen", "start-search.png");

        EditText field = (EditText) activity.findViewById(R.id.editText);
        field.setText("GOOG");
        // IME_ACTION_DONE starts the search the same way the keyboard's Done key does.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The pager alone is not enough: a non-empty statement field shows that the predictions
        // have arrived and been displayed.
        waitFor("the predictions for GOOG", () -> MainActivity.support.findFragmentById(R.id.container)
                instanceof PagerFragment && ((TextView) activity.findViewById(R.id.statement)).length() > 0);
        show(activity, "the pager after a search for GOOG", "start-pager.png");
    }

    private static void show(Activity activity, String what, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("==== " + what + " ====");
        print(root);
        // The root must already be laid out; createBitmap fails on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written under target, the Maven build directory, which exists once the test phase runs.
        File file = new File("target", png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    // the texts of the views a user sees: shown and at least partly on the screen
    private static void print(View view) {
        // getGlobalVisibleRect is false for a view clipped entirely off the screen, and its
        // children are then skipped too.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // an empty field shows its hint
            CharSequence shown = textView.length() > 0 ? textView.getText() : textView.getHint();
            // Whitespace-only texts and hints are left out of the printout.
            if (shown != null && shown.toString().trim().length() > 0) {
                System.out.println(shown.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
