package app.events;

/** Posted on the EventBus when a referral link shares a character: the head to fetch and its sender. */
public class CharacterShareEvent {
    private final String sharedHeadId;
    private final String senderId;

    public CharacterShareEvent(String sharedHeadId, String senderId) {
        this.sharedHeadId = sharedHeadId;
        this.senderId = senderId;
    }

    public String getSharedHeadId() {
        return sharedHeadId;
    }

    public String getSenderId() {
        return senderId;
    }
}
