package textsource;

/** Makes the text sources. */
public interface TextSourceFactory {
    TextSource createTextSource();
}
