package com.google.auto.common;

import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import java.lang.annotation.Annotation;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ElementVisitor;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.util.SimpleElementVisitor6;

/**
 * Collection of helper methods which operate on elements.
 */
@Beta
public final class rg {
  private static final ElementVisitor<PackageElement, Void> dah =
      new SimpleElementVisitor6<PackageElement, Void>() {};

  private static final ElementVisitor<TypeElement, Void> dai =
      new SimpleElementVisitor6<TypeElement, Void>() {
        @Override
        public TypeElement visitType(TypeElement e, Void p) {
          return e;
        }
      };

  private static final ElementVisitor<VariableElement, Void> daj =
      new SimpleElementVisitor6<VariableElement, Void>() {};

  private static final ElementVisitor<ExecutableElement, Void> dak =
      new SimpleElementVisitor6<ExecutableElement, Void>() {};

  /** Returns the {@link PackageElement} that encloses an {@link Element}. */
  public static PackageElement cis(Element element) {
    // A package passed in is returned unchanged; anything else climbs through enclosing elements
    // until it reaches the package.
    while (element.getKind() != ElementKind.PACKAGE) {
      element = element.getEnclosingElement();
    }
    return (PackageElement) element;
  }

  public static PackageElement cit(Element element) {
    return element.accept(dah, null);
  }

  public static TypeElement ciu(Element element) {
    return element.accept(dai, null);
  }

  public static VariableElement civ(Element element) {
    return element.accept(daj, null);
  }

  public static ExecutableElement ciw(Element element) {
    return element.accept(dak, null);
  }


  /**
   * Returns {@code true} if the element has an annotation whose
   * {@linkplain AnnotationMirror#getAnnotationType() type}'s qualified name is the canonical name
   * of {@code annotationType}, {@code false} otherwise.
   */
  public static boolean cix(Element element,
      Class<? extends Annotation> annotationType) {
    // True exactly when ciy finds a matching mirror.
    return ciy(element, annotationType).isPresent();
  }

  /**
   * If the element has an {@link AnnotationMirror} whose
   * {@linkplain AnnotationMirror#getAnnotationType() type}'s qualified name is the canonical name
   * of {@code annotationType}, then it is returned, otherwise {@link Optional#absent()} is returned.
   */
  public static Optional<AnnotationMirror> ciy(Element element,
      Class<? extends Annotation> annotationType) {
    // Matching is by canonical name, so a nested annotation type is written with dots, e.g.
    // Outer.Inner, the same form getQualifiedName gives.
    String annotationName = annotationType.getCanonicalName();
    for (AnnotationMirror mirror : element.getAnnotationMirrors()) {
      // Only annotations directly present on the element are searched, in the order
      // getAnnotationMirrors returns them; the first match wins.
      if (rg.ciu(mirror.getAnnotationType().asElement()).getQualifiedName()
          .contentEquals(annotationName)) {
        return Optional.of(mirror);
      }
    }
    return Optional.absent();
  }

  /**
   * This is a static helper and is never instantiated.
   */
  private rg() { }
}
