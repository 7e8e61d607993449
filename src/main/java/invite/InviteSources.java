package invite;

/**
 * Where an invite was started from.
 */
public final class InviteSources {
    private InviteSources() {
    }

    public enum Source { head_suggestion }
}
