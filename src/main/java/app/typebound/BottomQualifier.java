/*
 * Checker Framework type-use qualifier that lists no supertypes, so it is a root of its hierarchy;
 * it is that hierarchy's default qualifier and is invisible, so it is left out of printed types.
 */
package app.typebound;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.InvisibleQualifier;

@Documented
@Target(value={ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(value=RetentionPolicy.RUNTIME)
@SubtypeOf(value={})
@DefaultQualifierInHierarchy
@InvisibleQualifier
public @interface BottomQualifier {}
