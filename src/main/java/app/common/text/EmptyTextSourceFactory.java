/*
 * TextSourceFactory that returns a new EmptyTextSource on every call to createTextSource.
 */
package app.common.text;

import textsource.TextSource;
import textsource.TextSourceFactory;

public final class EmptyTextSourceFactory implements TextSourceFactory {
    @Override
    public TextSource createTextSource() {
        return new EmptyTextSource();
    }
}
