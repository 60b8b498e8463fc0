// Stand-in for the Android Support Library's @StringRes annotation: marks an int that is a string resource id (for tools only).
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface StringRes {
}
