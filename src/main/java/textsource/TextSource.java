package textsource;

/** Gives a text to show. */
public interface TextSource {
    String getText();
}
