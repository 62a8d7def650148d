/*
 * Two reductions over a list of integers. The most frequent value is counted in one pass with a
 * map, and the greatest common divisor of the absolute values is folded through Euclid's
 * recursion.
 */
package com.daldelio.framework.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 整数列表的计算
 */
public class ListMathUtils {

    /**
     * 出现次数最多的值，次数相同时取先达到该次数的；空列表返回0
     */
    public static int commonValue(List<Integer> values) {
        int result = 0;
        int maxCount = 0;
        Map<Integer, Integer> counts = new HashMap<>();
        for (Integer value : values) {
            int count = counts.containsKey(value) ? counts.get(value) + 1 : 1;
            counts.put(value, count);
            // The strict > keeps the first value to reach a count: in [5, 7, 7, 5], 7 reaches 2
            // before 5 does, so 7 wins.
            if (count > maxCount) {
                maxCount = count;
                result = value;
            }
        }
        return result;
    }

    /**
     * 最大公约数；全为0或空列表时返回1，可直接作除数
     */
    public static int commonDivisor(List<Integer> values) {
        // Starting at 0 works because gcd(0, x) is x: for [12, -18] the divisor becomes 12, then
        // gcd(12, 18) = 6.
        int divisor = 0;
        for (Integer value : values) {
            divisor = gcd(divisor, Math.abs(value));
        }
        return divisor == 0 ? 1 : divisor;
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }
}
