package runtimechecks;

/**
 * The null checks that Kotlin code compiles to, for the Java files that were written from it.
 */
public final class Checks {

    private Checks() {
    }

    /** Fails when the value of the expression is null. */
    public static void checkNotNull(String expression, Object value) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }

    /** Fails when a non-null parameter is given null. */
    public static void checkNotNullParameter(String parameter, Object value) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + parameter);
    }

    /** A lateinit property is read before it was set. */
    public static void throwUninitializedPropertyAccessException(String property) {
        throw new IllegalStateException("lateinit property " + property + " has not been initialized");
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
