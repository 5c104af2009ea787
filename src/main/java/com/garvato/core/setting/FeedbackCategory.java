package com.garvato.core.setting;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A feedback category as the server lists it: the question, the tip shown with it, its sub-questions
 * and the placeholder of the text box.
 */
public class FeedbackCategory implements Serializable {
    private final String question;
    private final String message;
    private final ArrayList<FeedbackSubQuestion> subQuestions;
    private final String placeholder;

    public FeedbackCategory(String question, String message, ArrayList<FeedbackSubQuestion> subQuestions, String placeholder) {
        this.question = question;
        this.message = message;
        this.subQuestions = subQuestions;
        this.placeholder = placeholder;
    }

    public String getSuperClassify() {
        return question;
    }

    public String getSuperMessageTips() {
        return message;
    }

    public ArrayList<FeedbackSubQuestion> getmClassify() {
        return subQuestions;
    }

    public String getPlaceholder() {
        return placeholder;
    }
}
