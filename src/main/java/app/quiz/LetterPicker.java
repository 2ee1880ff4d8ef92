/*
 * Picks random alphabet letters, with earlier letters weighted more heavily; computeWeights must
 * run before pickLetter, because a zero total makes nextInt throw.
 */
package app.quiz;

import java.util.Random;

import app.language.LanguageConfig;

public class LetterPicker {
    private int totalWeight;
    private Random rng = new Random();

    public int progress = -1;

    public void computeWeights(LanguageConfig config) {
        int len = config.getAlphabet().length();
        totalWeight = 0;
        for (int i = 2; i < len + 2; i++) {
            totalWeight += i;
        }
    }

    public char pickLetter(LanguageConfig config) {
        int len = config.getAlphabet().length();
        int val = rng.nextInt(totalWeight);
        int index = 0;
        // Weights run from len+1 for the first letter down to 2 for the last, and sum to
        // totalWeight. With len 3 the weights are 4, 3, 2 (total 9), so val 0-3 gives index 0, 4-6
        // gives 1 and 7-8 gives 2.
        for (int i = 0, weight = len + 1, sum = 0; i < len; i++, weight--) {
            sum += weight;
            if (sum > val) {
                break;
            }
            index++;
        }

        return config.getAlphabet().charAt(index);
    }
}
