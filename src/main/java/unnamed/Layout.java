package unnamed;

/**
 * Layout hook held by Widget and Scene; nothing sets or reads it.
 */
public interface Layout {
}
