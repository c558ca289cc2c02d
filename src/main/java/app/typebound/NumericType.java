package app.typebound;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.b0_2;
import org.checkerframework.framework.qual.s_2;

/**
 * Subtype of TopQualifier. The b0_2 list includes boolean alongside int, long, float and double.
 */
@Documented
@Target(value={ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(value=RetentionPolicy.RUNTIME)
@SubtypeOf(value={TopQualifier.class})
@b0_2(value={s_2.INT, s_2.LONG, s_2.FLOAT, s_2.DOUBLE, s_2.BOOLEAN})
public @interface NumericType {}
