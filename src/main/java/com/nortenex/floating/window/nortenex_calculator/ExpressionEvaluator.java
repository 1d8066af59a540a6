/*
 * Turns a list of string tokens into a number by recursive descent, with one method per grammar
 * level and each level calling the next tighter one. evaluate copies the tokens into input and
 * resets position. Every parse method reads through peek and accept, which move that shared
 * cursor, so the fields are valid only inside one evaluate call, which is synchronized.
 */
package com.nortenex.floating.window.nortenex_calculator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Evaluates the calculator's token list by recursive descent:
 * <pre>
 * expression := term (("+" | "-") term)*
 * term       := unary (("*" | "/") unary)*
 * unary      := ("-" | "+") unary | power
 * power      := postfix ("^" unary)?        (right-associative)
 * postfix    := primary "!"*
 * primary    := number | "(" expression ")" | "sqrt" "(" expression ")" | "sqrt" postfix
 * </pre>
 * A ")" still missing at the end of the tokens counts as present, so "2+sqrt(9" gives 5.
 */
public class ExpressionEvaluator {

    private static final String ERROR = "ERROR";

    /** Thrown for malformed input; evaluate turns it into "ERROR". */
    private static class SyntaxException extends Exception {
    }

    private List<String> input;
    private int position;

    public ExpressionEvaluator() {
    }

    /**
     * Returns the value as Double.toString gives it (e.g. "24.0", "Infinity", "NaN"), or "ERROR"
     * when the tokens do not form an expression. The tokens are copied first, so the caller's
     * list is left as it was.
     */
    public synchronized String evaluate(LinkedList<String> tokens) {
        try {
            input = new ArrayList<String>(tokens);
            position = 0;
            if (input.isEmpty())
                return ERROR;
            double value = parseExpression();
            // Tokens left over after a full expression are rejected: "2" "3" parses 2, stops at
            // position 1 and gives "ERROR".
            if (position != input.size())
                return ERROR;
            // Arithmetic results are not errors: "1" "/" "0" gives "Infinity".
            return Double.toString(value);
        } catch (SyntaxException e) {
            return ERROR;
        } catch (RuntimeException e) {
            // A copy taken while the list was being changed may hold nulls or be inconsistent.
            return ERROR;
        } finally {
            input = null;
        }
    }

    private String peek() {
        return position < input.size() ? input.get(position) : null;
    }

    private boolean accept(String token) {
        // Calls equals on the expected token, so the null that peek returns past the end simply
        // fails to match.
        if (token.equals(peek())) {
            position++;
            return true;
        }
        return false;
    }

    private double parseExpression() throws SyntaxException {
        // The loop makes + and - left-associative: 8-3-2 is (8-3)-2 = 3.
        double value = parseTerm();
        while (true) {
            if (accept("+"))
                value += parseTerm();
            else if (accept("-"))
                value -= parseTerm();
            else
                return value;
        }
    }

    private double parseTerm() throws SyntaxException {
        double value = parseUnary();
        while (true) {
            if (accept("*"))
                value *= parseUnary();
            else if (accept("/"))
                value /= parseUnary();
            else
                return value;
        }
    }

    private double parseUnary() throws SyntaxException {
        // Minus binds more loosely than ^: "-" "2" "^" "2" negates parsePower's 4 and gives -4.
        if (accept("-"))
            return -parseUnary();
        if (accept("+"))
            return parseUnary();
        return parsePower();
    }

    private double parsePower() throws SyntaxException {
        double base = parsePostfix();
        // The exponent is parsed as unary, which both allows 2^-1 = 0.5 and makes ^
        // right-associative: 2^3^2 is 2^9 = 512.
        if (accept("^"))
            return Math.pow(base, parseUnary());
        return base;
    }

    private double parsePostfix() throws SyntaxException {
        double value = parsePrimary();
        // Repeated "!" apply in turn: 3!! is 6! = 720.
        while (accept("!"))
            value = factorial(value);
        return value;
    }

    private double parsePrimary() throws SyntaxException {
        String token = peek();
        if (token == null)
            throw new SyntaxException();
        if (accept("(")) {
            return parseParenthesised();
        }
        if (accept("sqrt")) {
            if (accept("("))
                return Math.sqrt(parseParenthesised());
            // Without parentheses, sqrt takes only a postfix operand: "sqrt" "9" "^" "2" is (sqrt
            // 9)^2 = 9, while "sqrt" "4" "!" is sqrt 24.
            return Math.sqrt(parsePostfix());
        }
        if (ExpressionTokens.isNumeric(token)) {
            position++;
            return Double.parseDouble(token);
        }
        throw new SyntaxException();
    }

    /** Parses what follows a "(" up to its ")", which may be missing at the end of the tokens. */
    private double parseParenthesised() throws SyntaxException {
        double value = parseExpression();
        // A ")" is required unless the tokens have run out: "(" "2" "3" throws.
        if (!accept(")") && peek() != null)
            throw new SyntaxException();
        return value;
    }

    /** n! for whole n >= 0; NaN for negative or fractional n, Infinity once it overflows. */
    private static double factorial(double n) {
        if (Double.isNaN(n) || n < 0 || n != Math.floor(n))
            return Double.NaN;
        double result = 1;
        // The loop stops once result reaches Infinity, which happens from 171!, so a huge n ends
        // after a few hundred steps.
        for (int i = 2; i <= n && !Double.isInfinite(result); i++)
            result *= i;
        return result;
    }
}
