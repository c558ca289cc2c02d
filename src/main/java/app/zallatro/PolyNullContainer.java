/*
 * Root of this package's qualifier hierarchy: it lists no supertypes, and PolyNullAnnotation and
 * PolyNullable both refer to it.
 */
package app.zallatro;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Target(value={ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(value=RetentionPolicy.RUNTIME)
@SubtypeOf(value={})
public @interface PolyNullContainer {}
