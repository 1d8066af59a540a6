/*
 * Static helpers that sort calculator tokens into numbers and binary operators; the evaluator uses
 * isNumeric to spot number tokens.
 */
package com.nortenex.floating.window.nortenex_calculator;

/**
 * Classifies the calculator's tokens: numbers such as "12", "3.", ".5" or "-3.0", and the binary
 * operators + - * / ^.
 */
public final class ExpressionTokens {

    private ExpressionTokens() {
    }

    /**
     * A number token is one Double.parseDouble accepts, so "." alone, the operators, "!",
     * parentheses and "sqrt" are not numbers, while a stored result such as "Infinity" is.
     */
    public static boolean isNumeric(String token) {
        if (token == null)
            return false;
        try {
            // Double.parseDouble also accepts forms such as "1e3" and "NaN", so these count as
            // numbers too.
            Double.parseDouble(token);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True only for the binary operators; "!" is postfix and "sqrt" is a function, so neither
     * counts.
     */
    public static boolean isOperator(String token) {
        return "+".equals(token) || "-".equals(token) || "*".equals(token)
                || "/".equals(token) || "^".equals(token);
    }
}
