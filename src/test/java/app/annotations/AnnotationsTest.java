/*
 * Reads annotations back through reflection to check that they survive to run time with the
 * expected values. annotationsReadBack inspects one field that carries six declaration annotations
 * and five type annotations on its String type argument, and it also checks the meta-annotation on
 * FinalModifierHint. qualifierHierarchiesReadBack checks the Checker Framework meta-annotations on
 * the qualifier types: their SubtypeOf parents, which ones have none, defaults, polymorphism,
 * target locations and literal kinds.
 */
package app.annotations;

import static org.junit.Assert.*;

import app.fieldmeta.FinalModifierHint;
import app.modifier.ModifierRequirement;
import app.typebound.BottomQualifier;
import app.typebound.LowerBound;
import app.typebound.LowerBoundContainer;
import app.typebound.NumericType;
import app.typebound.TopQualifier;
import app.zallatro.PolyNullAnnotation;
import app.zallatro.PolyNullContainer;
import app.zallatro.PolyNullable;
import java.lang.reflect.AnnotatedParameterizedType;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import javax.lang.model.element.Modifier;
import org.checkerframework.framework.qual.*;
import org.junit.Test;

public class AnnotationsTest {
  @Flagged @Marker @Stamped @Tagged @Labels({"a", "b"}) @FinalModifierHint
  final List<@TypeFlagged @TypeMarker @TypeStamped @TypeTagged @TypeLabels("t") String> field = null;

  @Test
  public void annotationsReadBack() throws Exception {
    Field f = AnnotationsTest.class.getDeclaredField("field");
    // getAnnotations returns only annotations kept at run time, so a count of six requires every
    // declaration annotation on field to have runtime retention.
    assertEquals(6, f.getAnnotations().length);
    assertArrayEquals(new String[] {"a", "b"}, f.getAnnotation(Labels.class).value());
    assertEquals(Modifier.FINAL,
        FinalModifierHint.class.getAnnotation(ModifierRequirement.class).value());
    // The cast holds because the field's type is the parameterized List, and index 0 is its String
    // argument, which carries the type annotations.
    AnnotatedParameterizedType type = (AnnotatedParameterizedType) f.getAnnotatedType();
    java.lang.reflect.AnnotatedType arg = type.getAnnotatedActualTypeArguments()[0];
    assertEquals(5, arg.getAnnotations().length);
    assertArrayEquals(new String[] {"t"}, arg.getAnnotation(TypeLabels.class).value());
  }

  @Test
  public void qualifierHierarchiesReadBack() {
    assertArrayEquals(new Class<?>[] {LowerBoundContainer.class}, LowerBound.class.getAnnotation(SubtypeOf.class).value());
    assertArrayEquals(new Class<?>[] {BottomQualifier.class}, LowerBoundContainer.class.getAnnotation(SubtypeOf.class).value());
    assertArrayEquals(new Class<?>[] {TopQualifier.class}, NumericType.class.getAnnotation(SubtypeOf.class).value());
    assertArrayEquals(new Class<?>[] {PolyNullContainer.class}, PolyNullAnnotation.class.getAnnotation(SubtypeOf.class).value());
    // An empty SubtypeOf array marks a qualifier with no supertype; if any of these lacked
    // SubtypeOf, getAnnotation would return null and the test would fail with a
    // NullPointerException.
    for (Class<?> top : new Class<?>[] {TopQualifier.class, BottomQualifier.class, PolyNullContainer.class}) {
      assertEquals(0, top.getAnnotation(SubtypeOf.class).value().length);
    }
    for (Class<?> q : new Class<?>[] {TopQualifier.class, BottomQualifier.class, PolyNullAnnotation.class}) {
      assertTrue(q.isAnnotationPresent(DefaultQualifierInHierarchy.class));
    }
    assertTrue(TopQualifier.class.isAnnotationPresent(InvisibleQualifier.class));
    assertTrue(BottomQualifier.class.isAnnotationPresent(InvisibleQualifier.class));
    // PolymorphicQualifier names the top of the hierarchy that PolyNullable is polymorphic over,
    // here PolyNullContainer.
    assertEquals(PolyNullContainer.class, PolyNullable.class.getAnnotation(PolymorphicQualifier.class).value());
    assertArrayEquals(new TypeUseLocation[] {TypeUseLocation.LOWER_BOUND}, LowerBound.class.getAnnotation(DefaultFor.class).value());
    assertEquals(Arrays.asList(TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND),
        Arrays.asList(LowerBound.class.getAnnotation(TargetLocations.class).value()));
    assertEquals(Arrays.asList(LiteralKind.INT, LiteralKind.LONG, LiteralKind.FLOAT, LiteralKind.DOUBLE, LiteralKind.BOOLEAN),
        Arrays.asList(NumericType.class.getAnnotation(QualifierForLiterals.class).value()));
  }
}
