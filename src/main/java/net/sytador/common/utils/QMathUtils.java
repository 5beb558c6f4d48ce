/*
 * Number parsing that returns -1 instead of throwing, and random choice of distinct list indices.
 */
package net.sytador.common.utils;

import java.util.Random;

public class QMathUtils {

    private QMathUtils() { }

    public static int parseInt(String intStr) {

        // -1 doubles as the failure value, so "-1", "abc" and null all give -1.
        int resultint = -1;

        try {
            resultint = Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            resultint = -1;
            e.printStackTrace();
        }

        return resultint;
    }

    public static double parseDouble(String intStr) {

        double resultDouble = -1;

        try {
            resultDouble = Double.parseDouble(intStr);
        } catch (NumberFormatException | NullPointerException e) {
            resultDouble = -1;
            e.printStackTrace();
        }

        return resultDouble;
    }

    /**
     * Swaps within the identity array 0..listSize-1 keep it a permutation, so the first number
     * slots are distinct indices. number is capped at listSize, and a negative number throws at
     * the final array allocation.
     */
    public static int[] getRandomIndex(int listSize, int number) {

        int[] randomIndex = new int[listSize];
        Random rnd = new Random();

        int i;

        for (i=0; i < listSize; i++) {
            randomIndex[i] = i;
        }

        if (listSize < number) {
            number = listSize;
        }

        for (i=1; i < number; i++) {
            int r = rnd.nextInt(listSize - i);
            int temp = randomIndex[r];
            randomIndex[r] = randomIndex[number - i];
            randomIndex[number - i] = temp;
        }

        int[] returnIndex = new int[number];

        for (i=0; i<number; i++) {
            returnIndex[i] = randomIndex[i];
        }

        return returnIndex;
    }

}
