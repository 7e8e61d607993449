package errors;

/** Carries the message of a start-up failure to the error log. */
public class ErrorWrapper extends Exception {
    public ErrorWrapper(String message) {
        super(message);
    }
}
