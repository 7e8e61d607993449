package events;

/**
 * A change of a store pack's download state, posted on the RxBus. The status takes the values of
 * the pack detail's download state: DOWNLOADED (1) hides its download button.
 */
public class StickerPackEvent {

    public static final int DOWNLOADED = 1;
    public static final int DOWNLOADING = 2;

    private final int packId;
    private final int status;

    /** downloaded tells the same as a DOWNLOADED status; position is the pack's row in the store list. */
    public StickerPackEvent(boolean downloaded, int packId, int status, int position) {
        this.packId = packId;
        this.status = status;
    }

    public int getPackId() {
        return packId;
    }

    public int getStatus() {
        return status;
    }
}
