package app.api;

import java.util.List;

public interface ItemValidator {
    /**
     * Takes a raw List, so element types are unchecked at compile time.
     */
    boolean isValid(List list, int i);
}
