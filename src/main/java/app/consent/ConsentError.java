/*
 * Immutable pair of a numeric code and a message, passed to consent listeners and callbacks to
 * report a failure.
 */
package app.consent;

public class ConsentError {
    private final int code;
    private final String message;

    public ConsentError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
