// Stand-in for the Android Support Library's @UiThread annotation: marks code that runs on the UI thread (for tools only).
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface UiThread {
}
