/*
 * Type-use qualifier declared directly beneath BottomQualifier, which has no supertypes;
 * LowerBound in turn names this one as its supertype.
 */
package app.typebound;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Target(value={ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(value=RetentionPolicy.RUNTIME)
@SubtypeOf(value={BottomQualifier.class})
public @interface LowerBoundContainer {}
