/*
 * Holds the parsed keywordTypingPrompts response as read-only values: a list of prompts, each
 * carrying an id, its messages and whatever UsagePromptDetails supplies. The classes have getters
 * only, so any field not set when the response is read stays null.
 */
package com.quadarix.bobbleapp.typingprompt;

import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.model.UsagePromptDetails;

import java.util.List;

/**
 * The keywordTypingPrompts response: the prompts, each with its keywords, its limits and its
 * messages.
 */
public class TypingPromptDto {
    private List<Prompt> prompts;

    public List<Prompt> getPrompts() {
        return prompts;
    }

    /** A keyword prompt: its keywords and show limits, and the messages it may show. */
    public static class Prompt extends UsagePromptDetails {
        private String id;
        /**
         * Messages carry no prompt id of their own; a message is tied to its prompt only through
         * this list and Prompt.getId().
         */
        private List<Message> messages;

        public String getId() {
            return id;
        }

        public List<Message> getMessages() {
            return messages;
        }
    }

    /**
     * Has the same fields as TypingPromptMessageEntity except promptId, so one message maps onto
     * one row field by field once the prompt's id is added.
     */
    public static class Message {
        private String id;
        private String actionType;
        private String type;
        private String text;
        private String textColor;
        private String backgroundColor;
        private String bannerImageURL;
        private String clickURL;
        /**
         * Tracker lists are kept as objects here; the DAO turns them into JSON text only when a
         * row is stored.
         */
        private List<ImpressionTracker> clickTrackers;
        private List<ImpressionTracker> impressionTrackers;

        public String getId() {
            return id;
        }

        public String getActionType() {
            return actionType;
        }

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBannerImageURL() {
            return bannerImageURL;
        }

        public String getClickURL() {
            return clickURL;
        }

        public List<ImpressionTracker> getClickTrackers() {
            return clickTrackers;
        }

        public List<ImpressionTracker> getImpressionTrackers() {
            return impressionTrackers;
        }
    }
}
