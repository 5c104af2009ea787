package com.garvato.core.sensitivewords;

/** Checks text the user typed for words that may not be published; bound to {@link SensitiveWordsCoreImpl}. */
public interface ISensitiveWordsCore {
    boolean containHighSensitiveWord(String text);
}
