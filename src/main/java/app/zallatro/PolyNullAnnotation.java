/*
 * Qualifier that is the default in its hierarchy and names PolyNullContainer, which has no
 * supertypes, as its only supertype, so unannotated uses fall beneath that root.
 */
package app.zallatro;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;

@Documented
@Target(value={ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(value=RetentionPolicy.RUNTIME)
@DefaultQualifierInHierarchy
@SubtypeOf(value=PolyNullContainer.class)
public @interface PolyNullAnnotation {}
