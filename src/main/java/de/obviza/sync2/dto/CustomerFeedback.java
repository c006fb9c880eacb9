/*
 * Holds a user's feedback message together with their name and email, filled either through
 * setters or through MessageBuilder. The builder gathers card details, the user's answer and their
 * own text. build() then joins these into one multi-line message and passes the builder to the
 * CustomerFeedback constructor, which copies the name, email and composed message.
 */
package de.obviza.sync2.dto;

import de.obviza.sync2.db.content.entity.CardEntity;

import java.io.Serializable;

public class CustomerFeedback implements Serializable {

    private String userEmail;
    private String userName;
    private String userMessage;

    public CustomerFeedback() {
    }

    /**
     * Reads builder.message, which only build() fills, so a builder whose build() has not run
     * yields a null message.
     */
    public CustomerFeedback(CustomerFeedback.MessageBuilder builder) {
        userEmail = builder.userEmail;
        userMessage = builder.message;
        userName = builder.userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public static class MessageBuilder {
        String message;
        private String subjName;
        private String subjId;
        private String unitName;
        private String unitId;
        private String question;
        private String answer;
        private String userAnswer;
        private String cardId;
        final String userName;
        final String userEmail;
        /**
         * The user's own text, kept apart from message, which build() composes with this text as
         * its first line.
         */
        private String userMessage;

        public MessageBuilder(String userName, String userEmail) {
            this.userName = userName;
            this.userEmail = userEmail;
        }

        /**
         * Copies subject and unit names and ids plus question, answer and card id; the card, its
         * subject and its unit must not be null.
         */
        public MessageBuilder card(CardEntity card) {
            this.subjName = card.getSubject().getName();
            this.subjId = card.getSubject().getEntityId();
            this.unitName = card.getUnit().getName();
            this.unitId = card.getUnit().getEntityId();
            question = card.getQuestion();
            answer = card.getAnswer();
            cardId = card.getEntityId();
            return this;
        }

        public MessageBuilder userAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
            return this;
        }

        public MessageBuilder userMessage(String userMessage) {
            this.userMessage = userMessage;
            return this;
        }

        /**
         * Fields are joined as they are, so any field never set shows up as the text null, e.g.
         * build() without card() writes "Subject name: null". Calling build() again recomposes
         * message from the current fields.
         */
        public CustomerFeedback build() {
            message = "User Message: " + userMessage +
                    "\nSubject name: " + subjName +
                    "\nSubject Id: " + subjId +
                    "\nUnit name: " + unitName  +
                    "\nUnit Id: " + unitId +
                    "\nQuestion: " + question +
                    "\nAnswer: " + answer +
                    "\nUser Answer: " + userAnswer +
                    "\nCard Id: " + cardId + "\n";
            return new CustomerFeedback(this);
        }
    }
}
