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
public final class ElementHelpers {
  private static final ElementVisitor<PackageElement, Void> PACKAGE_VISITOR =
      new SimpleElementVisitor6<PackageElement, Void>() {};

  private static final ElementVisitor<TypeElement, Void> TYPE_ELEMENT_VISITOR =
      new SimpleElementVisitor6<TypeElement, Void>() {
        @Override
        public TypeElement visitType(TypeElement e, Void p) {
          return e;
        }
      };

  private static final ElementVisitor<VariableElement, Void> VARIABLE_VISITOR =
      new SimpleElementVisitor6<VariableElement, Void>() {};

  private static final ElementVisitor<ExecutableElement, Void> EXECUTABLE_VISITOR =
      new SimpleElementVisitor6<ExecutableElement, Void>() {};

  /** Returns the {@link PackageElement} that encloses an {@link Element}. */
  public static PackageElement getPackage(Element element) {
    // A package passed in is returned unchanged; anything else climbs through enclosing elements
    // until it reaches the package.
    while (element.getKind() != ElementKind.PACKAGE) {
      element = element.getEnclosingElement();
    }
    return (PackageElement) element;
  }

  public static PackageElement asPackage(Element element) {
    return element.accept(PACKAGE_VISITOR, null);
  }

  public static TypeElement asType(Element element) {
    return element.accept(TYPE_ELEMENT_VISITOR, null);
  }

  public static VariableElement asVariable(Element element) {
    return element.accept(VARIABLE_VISITOR, null);
  }

  public static ExecutableElement asExecutable(Element element) {
    return element.accept(EXECUTABLE_VISITOR, null);
  }


  /**
   * Returns {@code true} if the element has an annotation whose
   * {@linkplain AnnotationMirror#getAnnotationType() type}'s qualified name is the canonical name
   * of {@code annotationType}, {@code false} otherwise.
   */
  public static boolean isAnnotationPresent(Element element,
      Class<? extends Annotation> annotationType) {
    // True exactly when getAnnotationMirror finds a matching mirror.
    return getAnnotationMirror(element, annotationType).isPresent();
  }

  /**
   * If the element has an {@link AnnotationMirror} whose
   * {@linkplain AnnotationMirror#getAnnotationType() type}'s qualified name is the canonical name
   * of {@code annotationType}, then it is returned, otherwise {@link Optional#absent()} is returned.
   */
  public static Optional<AnnotationMirror> getAnnotationMirror(Element element,
      Class<? extends Annotation> annotationType) {
    // Matching is by canonical name, so a nested annotation type is written with dots, e.g.
    // Outer.Inner, the same form getQualifiedName gives.
    String annotationName = annotationType.getCanonicalName();
    for (AnnotationMirror mirror : element.getAnnotationMirrors()) {
      // Only annotations directly present on the element are searched, in the order
      // getAnnotationMirrors returns them; the first match wins.
      if (ElementHelpers.asType(mirror.getAnnotationType().asElement()).getQualifiedName()
          .contentEquals(annotationName)) {
        return Optional.of(mirror);
      }
    }
    return Optional.absent();
  }

  /**
   * This is a static helper and is never instantiated.
   */
  private ElementHelpers() { }
}
