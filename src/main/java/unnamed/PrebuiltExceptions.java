/*
 * Holds shared exception instances, created once when the class loads, so callers can throw them
 * without allocating a new one each time.
 */
package unnamed;

public final class PrebuiltExceptions
{
    public static final IllegalArgumentException illegalArgumentError =
        new IllegalArgumentException();
    public static final IllegalStateException illegalStateError =
        new IllegalStateException();
    public static final IndexOutOfBoundsException indexOutOfBoundsError;

    static
    {
        new RuntimeException();
        indexOutOfBoundsError = new IndexOutOfBoundsException();
    }
}
