// Stand-in for the Android Support Library's @Nullable annotation: marks a value that may be null (for tools only).
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
