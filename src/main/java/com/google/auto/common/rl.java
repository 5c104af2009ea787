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
public final class rl {

  /**
   * Packages pass outright; variables, methods, types and type parameters go through dax.
   * AbstractElementVisitor6 throws UnknownElementException for element kinds it does not know.
   */
  private static final ElementVisitor<Boolean, Void> dau =
      new AbstractElementVisitor6<Boolean, Void>() {

        @Override
        public Boolean visitPackage(PackageElement element, Void type) {
          return true;
        }

        @Override
        public Boolean visitVariable(VariableElement element, Void type) {
          return dax(element);
        }

        @Override
        public Boolean visitExecutable(ExecutableElement element, Void type) {
          return dax(element);
        }

        @Override
        public Boolean visitType(TypeElement element, Void type) {
          return dax(element);
        }

        @Override
        public Boolean visitTypeParameter(TypeParameterElement element, Void type) {
          return dax(element);
        }
      };

  /**
   * Only arrays and declared types recurse. Error types are invalid; every other type kind, such as
   * primitives or type variables, counts as valid. For example, List<Map<K,V>> checks Map<K,V>,
   * then K and V.
   */
  private static final TypeVisitor<Boolean, Void> dav =
      new SimpleTypeVisitor6<Boolean, Void>() {
        @Override
        protected Boolean defaultAction(TypeMirror type, Void ignore) {
          return type.getKind() != TypeKind.ERROR;
        }

        @Override
        public Boolean visitArray(ArrayType type, Void ignore) {
          return daz(type.getComponentType());
        }

        @Override
        public Boolean visitDeclared(DeclaredType type, Void ignore) {
          return day(type.getTypeArguments());
        }
      };

  /**
   * The TypeMirror passed along is the value's expected type. visitArray casts it to ArrayType, so
   * an array value must arrive with an array type or a ClassCastException follows.
   */
  private static final AnnotationValueVisitor<Boolean, TypeMirror> daw =
      new SimpleAnnotationValueVisitor6<Boolean, TypeMirror>() {
        @Override
        protected Boolean defaultAction(Object object, TypeMirror type) {
          return true;
        }

        @Override
        public Boolean visitAnnotation(AnnotationMirror annotation, TypeMirror type) {
          return dbb(annotation);
        }

        @Override
        public Boolean visitArray(List<? extends AnnotationValue> values, TypeMirror type) {
          TypeMirror componentType = ((ArrayType) type).getComponentType();
          for (AnnotationValue value : values) {
            if (!dbd(value, componentType)) {
              return false;
            }
          }
          return true;
        }
      };


  /**
   * This stops at the first invalid element; an empty iterable yields true.
   */
  public static boolean cjy(Iterable<? extends Element> elements) {
    for (Element element : elements) {
      if (!cjz(element)) {
        return false;
      }
    }
    return true;
  }

  public static boolean cjz(Element element) {
    return element.accept(dau, null);
  }

  // checks the element's type, its annotations and every enclosed element
  private static boolean dax(Element element) {
    // The checks short-circuit in this order. Through cjy they recurse into every nested member,
    // so one invalid inner element fails the outer one.
    return daz(element.asType())
        && dba(element.getAnnotationMirrors())
        && cjy(element.getEnclosedElements());
  }

  /**
   * This stops at the first invalid type; an empty list yields true.
   */
  private static boolean day(Iterable<? extends TypeMirror> types) {
    for (TypeMirror type : types) {
      if (!daz(type)) {
        return false;
      }
    }
    return true;
  }

  private static boolean daz(TypeMirror type) {
    return type.accept(dav, null);
  }
  
  /**
   * This stops at the first invalid annotation; no annotations yields true.
   */
  private static boolean dba(Iterable<? extends AnnotationMirror> annotations) {
    for (AnnotationMirror annotation : annotations) {
      if (!dbb(annotation)) {
        return false;
      }
    }
    return true;
  }

  /**
   * The annotation's own type is checked first, then its values through dbc.
   */
  private static boolean dbb(AnnotationMirror annotation) {
    return daz(annotation.getAnnotationType())
        && dbc(annotation.getElementValues());
  }

  // annotation values are accepted without checking
  private static boolean dbc(
      Map<? extends ExecutableElement, ? extends AnnotationValue> values) {
    return true;
  }

  /**
   * type must be the expected type of value, since array values read their component type from it.
   */
  private static boolean dbd(AnnotationValue value, TypeMirror type) {
    return value.accept(daw, type);
  }
}
