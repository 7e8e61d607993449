/*
 * One stored typing-prompt message, keyed by id, with promptId grouping the messages of one
 * prompt; the DAO writes its tracker lists as JSON text.
 */
package com.quadarix.bobbleapp.typingprompt;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.quadarix.bobbleapp.model.ImpressionTracker;

import java.util.List;

/**
 * One message of a keyword typing prompt, kept in typing_prompt_table under its prompt's id.
 */
@Entity(tableName = "typing_prompt_table")
public class TypingPromptMessageEntity {
    /**
     * Two messages with the same id share one row: insertAll keeps the first, and insertOrUpdate
     * keeps the latest.
     */
    @PrimaryKey
    @NonNull
    public String id = "";
    public String promptId;
    public String actionType;
    public String type;
    public String text;
    public String textColor;
    public String backgroundColor;
    public String bannerImageURL;
    public String clickURL;
    public List<ImpressionTracker> clickTrackers;
    public List<ImpressionTracker> impressionTrackers;
}
