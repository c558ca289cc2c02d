/*
 * Polymorphic qualifier bound to the hierarchy rooted at PolyNullContainer; the checker resolves
 * it separately at each call from the qualifiers of the arguments.
 */
package app.zallatro;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PolymorphicQualifier;

@Documented
@Target(value={ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(value=RetentionPolicy.RUNTIME)
@PolymorphicQualifier(value=PolyNullContainer.class)
public @interface PolyNullable {}
