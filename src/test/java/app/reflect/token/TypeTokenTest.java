/*
 * Checks that an anonymous TypeToken subclass captures its generic argument: its raw type, its
 * equality and hash with a token rebuilt from the same Type, and its printed form. Also checks
 * that a raw subclass or a null Type is refused.
 */
package app.reflect.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.List;

public class TypeTokenTest {
    @Test
    public void capturesTheTypeArgument() {
        TypeToken<List<String>> token = new TypeToken<List<String>>() {};
        assertEquals(List.class, token.getRawType());
        TypeToken<?> same = TypeToken.ofType(token.getType());
        assertEquals(token, same);
        assertEquals(token.hashCode(), same.hashCode());
        assertNotEquals(token, new TypeToken<List<Integer>>() {});
        assertEquals("java.util.List<java.lang.String>", token.toString());
        assertEquals(String.class, TypeToken.of(String.class).getRawType());
    }

    @SuppressWarnings("rawtypes")
    @Test
    public void refusesMissingTypes() {
        // The raw anonymous subclass has no type argument to read, so construction itself throws,
        // with this exact message.
        RuntimeException missing = assertThrows(RuntimeException.class, () -> new TypeToken() {});
        assertEquals("Missing type parameter.", missing.getMessage());
        assertThrows(NullPointerException.class, () -> TypeToken.ofType(null));
    }
}
