/*
 * Turns a typed amount into a BigDecimal, or null when it cannot be read. The text is lowercased
 * and commas are removed before parsing. It is then tried as scientific notation, then as a number
 * followed by one magnitude suffix, then as a plain number.
 */
package org.example.payplugin;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class NumberParser {

    /**
     * No key ends with another key, so at most one suffix can match a given input, and the
     * HashMap's iteration order does not change the result.
     */
    private static final Map<String, BigDecimal> suffixes = new HashMap<>();

    static {
        suffixes.put("k", new BigDecimal("1000"));
        suffixes.put("m", new BigDecimal("1000000"));
        suffixes.put("b", new BigDecimal("1000000000"));
        suffixes.put("t", new BigDecimal("1000000000000"));
        suffixes.put("q", new BigDecimal("1000000000000000"));
        suffixes.put("qi", new BigDecimal("1000000000000000000"));
        suffixes.put("sx", new BigDecimal("1000000000000000000000"));
        suffixes.put("sp", new BigDecimal("1000000000000000000000000"));
        suffixes.put("o", new BigDecimal("1000000000000000000000000000"));
        suffixes.put("n", new BigDecimal("1000000000000000000000000000000"));
    }

    public static BigDecimal parse(String input) {
        if (input == null) return null;
        input = input.toLowerCase().replace(",", "").trim();

        try {
            // A failed parse here falls through to the later steps: "1e3k" fails, then its suffix
            // k gives 1E+3 times 1000, which is one million.
            if (input.contains("e")) {
                return new BigDecimal(input);
            }
        } catch (Exception ignored) {}

        for (String suffix : suffixes.keySet()) {
            if (input.endsWith(suffix)) {
                // Worked example: "2,500" becomes "2500" and parses plainly, while "1.5k" gives
                // 1.5 times 1000, which is 1500.0.
                String numberPart = input.substring(0, input.length() - suffix.length());
                try {
                    BigDecimal base = new BigDecimal(numberPart);
                    return base.multiply(suffixes.get(suffix));
                } catch (Exception e) {
                    return null;
                }
            }
        }

        try {
            return new BigDecimal(input);
        } catch (Exception e) {
            return null;
        }
    }
}
