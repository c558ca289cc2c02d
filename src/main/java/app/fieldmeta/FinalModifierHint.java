/*
 * Runtime-retained field annotation whose only content is a ModifierRequirement meta-annotation
 * naming the final modifier.
 */
package app.fieldmeta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.lang.model.element.Modifier;

import app.modifier.ModifierRequirement;

@Target(value=ElementType.FIELD)
@Retention(value=RetentionPolicy.RUNTIME)
@ModifierRequirement(value=Modifier.FINAL)
public @interface FinalModifierHint {}
