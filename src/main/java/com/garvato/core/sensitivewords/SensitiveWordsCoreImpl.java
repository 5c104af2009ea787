package com.garvato.core.sensitivewords;

import com.yy.mobile.util.log.Logger2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.garvato.core.CoreManager;

/**
 * The word list is the app's asset sensitive_words.txt, one word a line; matching ignores case.
 */
public class SensitiveWordsCoreImpl implements ISensitiveWordsCore {
    private static final String TAG = "SensitiveWordsCore";
    private List<String> words;

    private synchronized List<String> words() {
        if (words == null) {
            words = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    CoreManager.getContext().getAssets().open("sensitive_words.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.trim().length() > 0) {
                        words.add(line.trim().toLowerCase(Locale.ROOT));
                    }
                }
            } catch (Exception e) {
                Logger2.error(TAG, "no word list", e);
            }
        }
        return words;
    }

    @Override
    public boolean containHighSensitiveWord(String text) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words()) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
