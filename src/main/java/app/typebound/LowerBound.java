package app.typebound;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.e_2;
import org.checkerframework.framework.qual.g0_2;
import org.checkerframework.framework.qual.i0_2;

/**
 * Declared as a subtype of LowerBoundContainer. Both meta-annotations take i0_2 constants that
 * name lower and upper bounds.
 */
@Documented
@Target(value={ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(value=RetentionPolicy.RUNTIME)
@e_2(value={i0_2.LOWER_BOUND})
@SubtypeOf(value={LowerBoundContainer.class})
@g0_2(value={i0_2.EXPLICIT_LOWER_BOUND, i0_2.EXPLICIT_UPPER_BOUND})
public @interface LowerBound {}
