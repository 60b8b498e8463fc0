// Stand-in for the Android Support Library's @IntDef annotation: names the int constants an annotated int may take.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * No flag element here, unlike the library's IntDef.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IntDef {
    int[] value() default {};
}
