// Stand-in for the Android Support Library's @CallSuper annotation: marks a method whose overrides must call super (for tools only).
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface CallSuper {
}
