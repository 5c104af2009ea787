package com.garvato.core.setting;

import java.io.Serializable;

/** A question under a feedback category. */
public class FeedbackSubQuestion implements Serializable {
    public String title;
    public String description;

    @Override
    public String toString() {
        return title;
    }
}
