/*
 * TextSource whose getText always returns the same empty string.
 */
package app.common.text;

import textsource.TextSource;

final class EmptyTextSource implements TextSource {
    private final String text = "";

    @Override
    public String getText() {
        return this.text;
    }
}
