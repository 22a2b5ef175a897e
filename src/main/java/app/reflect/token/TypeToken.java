/*
 * Captures a full generic type, such as List<String>, as a value that can be compared and hashed,
 * using Gson's internal type helpers. A token comes either from an anonymous subclass, whose
 * superclass type argument captureType reads back, or from of and ofType with a given Type. Both
 * routes store the canonical type, its raw class and a cached hash.
 */
package app.reflect.token;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
  final Class<? super T> rawType;
  final Type type;
  final int hash;

  protected TypeToken() {
    // getClass() returns the subclass, so new TypeToken<List<String>>(){} captures List<String>,
    // and rawType becomes List.
    this.type = captureType(getClass());
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
    this.hash = type.hashCode();
  }

  TypeToken(Type type) {
    this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
    this.hash = this.type.hashCode();
  }

  public static <T> TypeToken<T> of(Class<T> type) {
    return new TypeToken<>(type);
  }

  public static TypeToken<?> ofType(Type type) {
    return new TypeToken<>(type);
  }

  // Reads the type argument given to the direct superclass of the token's subclass.
  static Type captureType(Class<?> typeTokenClass) {
    Type superclass = typeTokenClass.getGenericSuperclass();
    if (superclass instanceof Class) {
      // A raw subclass such as new TypeToken(){} has a plain Class as its superclass, with no type
      // argument to read.
      throw new RuntimeException("Missing type parameter.");
    }
    return $Gson$Types
        .canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
  }

  public final Class<? super T> getRawType() {
    return rawType;
  }

  public final Type getType() {
    return type;
  }

  @Override
  public final boolean equals(Object o) {
    // Equality compares type structure, not the concrete token class, so an anonymous token and
    // ofType of the same type are equal. The hash is derived from the same type, which keeps
    // hashCode consistent with equals.
    return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken<?>) o).type);
  }

  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public final String toString() {
    return $Gson$Types.typeToString(type);
  }
}
