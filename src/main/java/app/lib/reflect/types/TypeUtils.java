package app.lib.reflect.types;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

// Hands on to Gson's own type utilities.
public class TypeUtils {
  public static Class<?> getRawType(Type type) {
    return $Gson$Types.getRawType(type);
  }

  public static Type canonicalize(Type type) {
    return $Gson$Types.canonicalize(type);
  }

  public static boolean equal(Type a, Type b) {
    return $Gson$Types.equals(a, b);
  }

  public static String typeToString(Type type) {
    return $Gson$Types.typeToString(type);
  }
}
