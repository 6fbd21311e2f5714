/*
 * A Throwable carrying only a message, kept in its own field and returned by getMessage.
 */
package app.remote;

public final class RemoteFailure extends Throwable {
    public RemoteFailure(String message) {
        this.message = message;
    }
    @Override
    public String getMessage() {
        return message;
    }
    private final String message;
}
