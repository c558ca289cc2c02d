package app.modifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.lang.model.element.Modifier;

/** Names the modifier that an element carrying the annotated annotation must have. */
@Target(value=ElementType.ANNOTATION_TYPE)
@Retention(value=RetentionPolicy.RUNTIME)
public @interface ModifierRequirement {
  Modifier value();
}
