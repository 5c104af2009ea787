package com.google.auto.common;

import java.util.List;
import java.util.Map;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.AnnotationValueVisitor;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementVisitor;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.ArrayType;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.TypeVisitor;
import javax.lang.model.util.AbstractElementVisitor6;
import javax.lang.model.util.SimpleAnnotationValueVisitor6;
import javax.lang.model.util.SimpleTypeVisitor6;

/**
 * A collection of helper methods to validate {@link Element}s.
 */
public final class ElementValidation {

  /**
   * Packages pass outright; variables, methods, types and type parameters go through isValidBaseElement.
   * AbstractElementVisitor6 throws UnknownElementException for element kinds it does not know.
   */
  private static final ElementVisitor<Boolean, Void> ELEMENT_VALIDATING_VISITOR =
      new AbstractElementVisitor6<Boolean, Void>() {

        @Override
        public Boolean visitPackage(PackageElement element, Void type) {
          return true;
        }

        @Override
        public Boolean visitVariable(VariableElement element, Void type) {
          return isValidBaseElement(element);
        }

        @Override
        public Boolean visitExecutable(ExecutableElement element, Void type) {
          return isValidBaseElement(element);
        }

        @Override
        public Boolean visitType(TypeElement element, Void type) {
          return isValidBaseElement(element);
        }

        @Override
        public Boolean visitTypeParameter(TypeParameterElement element, Void type) {
          return isValidBaseElement(element);
        }
      };

  /**
   * Only arrays and declared types recurse. Error types are invalid; every other type kind, such as
   * primitives or type variables, counts as valid. For example, List<Map<K,V>> checks Map<K,V>,
   * then K and V.
   */
  private static final TypeVisitor<Boolean, Void> TYPE_VALIDATING_VISITOR =
      new SimpleTypeVisitor6<Boolean, Void>() {
        @Override
        protected Boolean defaultAction(TypeMirror type, Void ignore) {
          return type.getKind() != TypeKind.ERROR;
        }

        @Override
        public Boolean visitArray(ArrayType type, Void ignore) {
          return validateType(type.getComponentType());
        }

        @Override
        public Boolean visitDeclared(DeclaredType type, Void ignore) {
          return validateTypes(type.getTypeArguments());
        }
      };

  /**
   * The TypeMirror passed along is the value's expected type. visitArray casts it to ArrayType, so
   * an array value must arrive with an array type or a ClassCastException follows.
   */
  private static final AnnotationValueVisitor<Boolean, TypeMirror> VALUE_VALIDATING_VISITOR =
      new SimpleAnnotationValueVisitor6<Boolean, TypeMirror>() {
        @Override
        protected Boolean defaultAction(Object object, TypeMirror type) {
          return true;
        }

        @Override
        public Boolean visitAnnotation(AnnotationMirror annotation, TypeMirror type) {
          return validateAnnotation(annotation);
        }

        @Override
        public Boolean visitArray(List<? extends AnnotationValue> values, TypeMirror type) {
          TypeMirror componentType = ((ArrayType) type).getComponentType();
          for (AnnotationValue value : values) {
            if (!validateAnnotationValue(value, componentType)) {
              return false;
            }
          }
          return true;
        }
      };


  /**
   * This stops at the first invalid element; an empty iterable yields true.
   */
  public static boolean validateElements(Iterable<? extends Element> elements) {
    for (Element element : elements) {
      if (!validateElement(element)) {
        return false;
      }
    }
    return true;
  }

  public static boolean validateElement(Element element) {
    return element.accept(ELEMENT_VALIDATING_VISITOR, null);
  }

  // checks the element's type, its annotations and every enclosed element
  private static boolean isValidBaseElement(Element element) {
    // The checks short-circuit in this order. Through validateElements they recurse into every nested member,
    // so one invalid inner element fails the outer one.
    return validateType(element.asType())
        && validateAnnotations(element.getAnnotationMirrors())
        && validateElements(element.getEnclosedElements());
  }

  /**
   * This stops at the first invalid type; an empty list yields true.
   */
  private static boolean validateTypes(Iterable<? extends TypeMirror> types) {
    for (TypeMirror type : types) {
      if (!validateType(type)) {
        return false;
      }
    }
    return true;
  }

  private static boolean validateType(TypeMirror type) {
    return type.accept(TYPE_VALIDATING_VISITOR, null);
  }
  
  /**
   * This stops at the first invalid annotation; no annotations yields true.
   */
  private static boolean validateAnnotations(Iterable<? extends AnnotationMirror> annotations) {
    for (AnnotationMirror annotation : annotations) {
      if (!validateAnnotation(annotation)) {
        return false;
      }
    }
    return true;
  }

  /**
   * The annotation's own type is checked first, then its values through validateAnnotationValues.
   */
  private static boolean validateAnnotation(AnnotationMirror annotation) {
    return validateType(annotation.getAnnotationType())
        && validateAnnotationValues(annotation.getElementValues());
  }

  // annotation values are accepted without checking
  private static boolean validateAnnotationValues(
      Map<? extends ExecutableElement, ? extends AnnotationValue> values) {
    return true;
  }

  /**
   * type must be the expected type of value, since array values read their component type from it.
   */
  private static boolean validateAnnotationValue(AnnotationValue value, TypeMirror type) {
    return value.accept(VALUE_VALIDATING_VISITOR, type);
  }
}
