/*
 * Weighted random picker: each added rainbow gets a half-open range [lower, upper) on one number
 * line of total length sum, and getRandomRainbow draws a number in [0, sum) and returns the
 * rainbow whose range holds it.
 */
package me.zenratro.rainbowspro.random;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import me.zenratro.rainbowspro.rainbows.Rainbow;

public class RandomizerClass {

    private static class Chance {
        private final int upperLimit;
        private final int lowerLimit;
        private final Rainbow rainbow;

        public Chance(Rainbow rainbow, int lower, int upper) {
            this.rainbow = rainbow;
            this.upperLimit = upper;
            this.lowerLimit = lower;
        }

        public int getUpperLimit() {
            return upperLimit;
        }

        public int getLowerLimit() {
            return lowerLimit;
        }

        public Rainbow getRainbow() {
            return rainbow;
        }

        @Override
        public String toString() {
            if (rainbow != null)
                return "[" + lowerLimit + "|" + upperLimit + "]: " + rainbow.getRainbowName();
            else
                return null;
        }
    }

    private final List<Chance> chances;
    private int sum;
    private final Random random = new Random();

    public RandomizerClass() {
        chances = new ArrayList<>();
        sum = 0;
    }

    public Rainbow getRandomRainbow() {
        // With nothing added, sum is 0 and nextInt throws IllegalArgumentException. Weights 3 and
        // 1 give ranges [0,3) and [3,4); a draw of 3 picks the second.
        int randomNumber = random.nextInt(this.sum);

        for (Chance chance : this.chances) {
            if (chance.getLowerLimit() <= randomNumber && chance.getUpperLimit() > randomNumber) {
                return chance.getRainbow();
            }
        }

        return null;
    }

    public void addRainbowChance(Rainbow rainbow, int weight) {
        // A rainbow already present by equals is ignored and keeps its first weight; weight 0 adds
        // an empty range that is never drawn.
        if (this.chances.stream().noneMatch(chance -> Objects.equals(chance.getRainbow(), rainbow))) {
            chances.add(new Chance(rainbow, sum, sum + weight));
            sum += weight;
        }
    }
}
