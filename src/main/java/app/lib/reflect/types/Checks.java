package app.lib.reflect.types;

import com.google.gson.internal.$Gson$Preconditions;

import java.lang.reflect.Type;

public class Checks {
  // A null type is refused with a NullPointerException.
  public static Type check(Type type) {
    return $Gson$Preconditions.checkNotNull(type);
  }
}
