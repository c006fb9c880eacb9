/*
 * Carries the result of comparing an answer: a correctness flag, a phase number and a list of
 * CorrectionStep ranges, each giving an index, how many characters to remove there and what string
 * to insert. The static helpers turn a character-level edit path into that list. getActionCost and
 * decrementIndex map each Action to a cost and to a backward move over two string positions.
 * compactEditPath merges the raw one-character steps, which it reads from the end of the list,
 * into contiguous ranges.
 */
package de.obviza.sync2.dto;

import java.util.ArrayList;
import java.util.List;

public class CompareAnswerResult extends BaseBusinessObject {
    private boolean isCorrect;
    private int phase;
    private List<CorrectionStep> correctionSteps;

    public void setCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setCorrectionSteps(List<CorrectionStep> correctionSteps) {
        this.correctionSteps = correctionSteps;
    }

    public List<CorrectionStep> getCorrectionSteps() {
        return correctionSteps;
    }

    /**
     * Mismatch cost of two characters: 0 when equal, 1 otherwise.
     */
    private static double charDistance(char ch1, char ch2) {
        return ch1 == ch2 ? 0 : 1;
    }

    /**
     * Smallest of the values, e.g. min(3, 1, 2) gives 1; at least one value is required, since
     * values[0] is read before the loop.
     */
    static double min(double... values) {
        double res = values[0];

        for (int i = 1; i < values.length; i++) {
            res = Math.min(res, values[i]);
        }

        return res;
    }

    /**
     * A pair of indexes into the first and second string, moved backwards one step at a time by
     * decrementIndex.
     */
    private static class WalkPosition {

        int firstIndex;
        int secondIndex;

        public WalkPosition(int firstIndex, int secondIndex) {
            this.firstIndex = firstIndex;
            this.secondIndex = secondIndex;
        }
    }

    static class RawCorrectionStep {
        int index;
        Action action;
        Character newChar;

        public RawCorrectionStep(int index, Action action, Character newChar) {
            this.index = index;
            this.action = action;
            this.newChar = newChar;
        }

        /**
         * 1 for ERASE and REPLACE, 0 for INSERT, which removes nothing.
         */
        int getRemovedLength() {
            return (action == Action.ERASE || action == Action.REPLACE) ? 1 : 0;
        }

        /**
         * Empty string when no character is carried, as for ERASE; otherwise the single character
         * as a string.
         */
        String getReplacement() {
            return (newChar == null) ? "" : newChar.toString();
        }
    }

    enum Action {
        INSERT("INSERT"),
        ERASE("ERASE"),
        REPLACE("REPLACE");

        final String value;

        Action(String v) {
            this.value = v;
        }

    }

    public static class CorrectionStep {

        private int index;
        private int removedLength;
        private String insertedString;

        public CorrectionStep(int index, int removedLength, String insertedString) {
            this.index = index;
            this.removedLength = removedLength;
            this.insertedString = insertedString;
        }

        public int getIndex() {
            return index;
        }

        public int getRemovedLength() {
            return removedLength;
        }

        public String getInsertedString() {
            return insertedString;
        }


        /**
         * Steps are equal when index, removed length and inserted string all match, with two null
         * strings counting as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) { return true; }
            if (o == null || getClass() != o.getClass()) { return false; }

            CorrectionStep that = (CorrectionStep) o;

            if (index != that.index) { return false; }
            return removedLength == that.removedLength
                    && !(insertedString != null ? !insertedString.equals(that.insertedString) :
                    that.insertedString != null);

        }

        /**
         * Combines the same three fields that equals compares, so equal steps hash alike; a null
         * string adds 0.
         */
        @Override
        public int hashCode() {
            int result = index;
            result = 31 * result + removedLength;
            result = 31 * result + (insertedString != null ? insertedString.hashCode() : 0);
            return result;
        }
    }

    /**
     * Returns the cost argument that matches the action, e.g. ERASE with costs 1, 2, 3 gives 2.
     */
    static double getActionCost(Action action, double insertionCost, double erasureCost, double replaceCost) {
        if (action == Action.INSERT) {
            return insertionCost;
        } else if (action == Action.ERASE) {
            return erasureCost;
        } else if (action == Action.REPLACE) {
            return replaceCost;
        } else {
            throw new IllegalArgumentException("Unexpected action " + action.toString());
        }
    }

    /**
     * INSERT steps back on the second string only, ERASE on the first only, and REPLACE on both.
     */
    static void decrementIndex(Action action, WalkPosition pos) {
        if (action == Action.INSERT || action == Action.REPLACE) {
            --pos.secondIndex;
        }

        if (action == Action.ERASE || action == Action.REPLACE) {
            --pos.firstIndex;
        }
    }

    /**
     * Merges a raw step into the previous output step when it starts where that step's removed
     * range ends. Example: for [ERASE at 3, REPLACE at 2 with 'b'], REPLACE is read first and
     * gives (2, 1, "b"); ERASE at 3 then meets 2 + 1 = 3 and turns it into (2, 2, "b"). An empty
     * input gives an empty list.
     */
    static List<CorrectionStep> compactEditPath(List<RawCorrectionStep> result) {
        List<CorrectionStep> res = new ArrayList<>();

        for (int i = result.size() - 1; i >= 0; i--) {
            RawCorrectionStep rawStep = result.get(i);

            if (res.isEmpty()) {
                res.add(new CorrectionStep(rawStep.index, rawStep.getRemovedLength(), rawStep.getReplacement()));
                continue;
            }

            CorrectionStep lastStep = res.get(res.size() - 1);

            if (lastStep.index + lastStep.removedLength == rawStep.index) {
                //we can combine in same step
                lastStep.insertedString += rawStep.getReplacement();
                // Moves the end of the removed range so the next adjacency test uses it; an INSERT
                // adds 0 here and only extends the string.
                lastStep.removedLength += rawStep.getRemovedLength();
            } else {
                //we need a new step
                res.add(new CorrectionStep(rawStep.index, rawStep.getRemovedLength(), rawStep.getReplacement()));
            }
        }

        return res;
    }

    /**
     * Flat cost of 1, whatever the character or position.
     */
    private static double getInsertionCost(char ch, int index, String etalonAnswer) {
        return 1;
    }

    /**
     * Returns def for any index outside the string, negative ones included, e.g. safeCharAt("ab",
     * 2, '?') gives '?'.
     */
    private static char safeCharAt(String s, int idx, char def) {
        return (idx < 0 || idx >= s.length()) ? def : s.charAt(idx);
    }

    public int getPhase() {
        return phase;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    /**
     * Assigning to the primitive field unboxes the argument, so it must not be null.
     */
    public void setCorrect(Boolean correct) {
        isCorrect = correct;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }
}
