package com.garvato.core.im.sdkwrapper;

/**
 * The user's rule for being added as a buddy: 1 ask for verification, 2 refuse all, 3 ask a question,
 * 4 a questionnaire (question and answer; the answer is checked, or the user verifies it again).
 */
final class BuddyTactic {
    private final int tactics;
    private final Verification verification;
    private final int score;

    private BuddyTactic(Builder builder) {
        tactics = builder.tactics;
        verification = builder.verification;
        score = builder.score;
    }

    int getPolicy() {
        return tactics;
    }

    String getQuestion() {
        return verification == null ? null : verification.question;
    }

    Verification getQuestionnaire() {
        return verification;
    }

    static final class Verification {
        private final String question;
        private final String answer;
        private final boolean needReVerify;

        Verification(String question, String answer, boolean needReVerify) {
            this.question = question;
            this.answer = answer;
            this.needReVerify = needReVerify;
        }

        String getQuestion() {
            return question;
        }

        String getAnswer() {
            return answer;
        }

        boolean isAnswerChecked() {
            return !needReVerify;
        }
    }

    static final class Builder {
        private int tactics;
        private Verification verification;
        private int score;

        Builder setTactics(int tactics) {
            this.tactics = tactics;
            return this;
        }

        Builder setVerification(Verification verification) {
            this.verification = verification;
            return this;
        }

        Builder setScore(int score) {
            this.score = score;
            return this;
        }

        BuddyTactic build() {
            return new BuddyTactic(this);
        }
    }
}
