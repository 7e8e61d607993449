/*
 * Plain mutable holder for one INVITE_CONNECTION_SUGGESTION row, which
 * InviteConnectionSuggestionDao fills from a cursor and reads back through the getters when
 * binding statements. It offers a no-argument constructor for empty instances and a full
 * constructor whose parameter order follows the table's column order.
 */
package com.quadarix.bobbleapp.database;

/** Entity mapped to table "INVITE_CONNECTION_SUGGESTION". */
public class KeyboardSessionManager {

    /**
     * Null means the object has not been inserted yet; the DAO fills it in after the insert.
     */
    private Long id;
    private String phoneId;
    private String connectionName;
    private String imageUrl;
    private String inviteVia;
    private String additionalDetails;
    private String buttonText;
    private String titleText;
    /**
     * The four primitive fields map to NOT NULL columns and start at 0 on a new instance.
     */
    private int inviteSource;
    private int inviteStatus;
    private int sortOrder;
    /**
     * Written with bindLong and read with getLong, so the full long range round-trips unchanged.
     */
    private long createdAt;

    /**
     * Leaves id and every string null and all primitives 0; the DAO's readEntity overload that
     * takes an existing instance can fill it afterwards.
     */
    public KeyboardSessionManager() {
    }

    /**
     * Parameters must stay in this order, because readEntity passes cursor columns offset + 0
     * through offset + 11 to them by position.
     */
    public KeyboardSessionManager(Long id, String phoneId, String connectionName, String imageUrl, String inviteVia, String additionalDetails, String buttonText, String titleText, int inviteSource, int inviteStatus, int sortOrder, long createdAt) {
        this.id = id;
        this.phoneId = phoneId;
        this.connectionName = connectionName;
        this.imageUrl = imageUrl;
        this.inviteVia = inviteVia;
        this.additionalDetails = additionalDetails;
        this.buttonText = buttonText;
        this.titleText = titleText;
        this.inviteSource = inviteSource;
        this.inviteStatus = inviteStatus;
        this.sortOrder = sortOrder;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    /**
     * The DAO calls this with the row id after insert; setting it back to null makes hasKey report
     * false.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getInviteVia() {
        return inviteVia;
    }

    public void setInviteVia(String inviteVia) {
        this.inviteVia = inviteVia;
    }

    public String getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(String additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public int getInviteSource() {
        return inviteSource;
    }

    public void setInviteSource(int inviteSource) {
        this.inviteSource = inviteSource;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
