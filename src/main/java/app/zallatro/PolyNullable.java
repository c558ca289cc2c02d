package app.zallatro;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.w_2;

/**
 * Type-use qualifier kept at runtime. Its meta-annotation ties it to the PolyNullContainer
 * hierarchy.
 */
@Documented
@Target(value={ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(value=RetentionPolicy.RUNTIME)
@w_2(value=PolyNullContainer.class)
public @interface PolyNullable {}
