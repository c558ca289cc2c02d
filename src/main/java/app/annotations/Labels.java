package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Set of strings in annotation parameter. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Labels {
  /**
   * Kept at runtime, so the strings can be read through reflection.
   */
  String[] value();
}
