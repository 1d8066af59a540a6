/*
 * Exercises the calculator in three ways: the keypad in a window opened from the tool list,
 * ExpressionEvaluator fed token lists directly, and the keypad's editing rules in a window started
 * directly. press maps characters to button ids and returns the expression text. compute clears,
 * types, taps "=" and polls, because the result arrives from a worker thread through the main
 * looper.
 */
package com.nortenex.floating.window;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortenex.floating.window.nortenex_calculator.ExpressionEvaluator;
import com.nortenex.floating.window.nortenex_calculator.nortenex_Calculatorclass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * The two constants run in parallel: the character at index i of KEYS taps IDS[i]. For example
     * '^' is at index 14, which is R.id.pow. A new key must be added at the same position in both.
     */
    private static final String KEYS = "0123456789+-*/^!().r<C~A=";
    private static final int[] IDS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
            R.id.seven, R.id.eight, R.id.nine, R.id.plus, R.id.subtract, R.id.multiply, R.id.divide, R.id.pow,
            R.id.factorial, R.id.left_parentheses, R.id.right_parentheses, R.id.dot, R.id.square_root,
            R.id.backspace, R.id.erase, R.id.change_sign, R.id.answer, R.id.equals};
    private View window;

    /** Taps the keys (r = √, < = ⌫, ~ = ±, A = Ans); returns the expression shown. */
    private String press(String keys) {
        for (char key : keys.toCharArray()) {
            // A character missing from KEYS gives indexOf −1 and an
            // ArrayIndexOutOfBoundsException, so key strings may use only these characters.
            window.findViewById(IDS[KEYS.indexOf(key)]).performClick();
        }
        return ((TextView) window.findViewById(R.id.expression)).getText().toString();
    }

    /** Clears, types keys and "=", and waits for the worker thread's result. */
    private String compute(String keys) throws InterruptedException {
        // The leading "C" clears, so every compute starts from an empty expression whatever was
        // pressed before.
        press("C" + keys + "=");
        TextView result = (TextView) window.findViewById(R.id.result);
        // Polls up to 1000 times at 5 ms, about five seconds; idle(0) runs what the worker posted.
        // On timeout the empty text is returned and the assert fails.
        for (int i = 0; i < 1000 && result.getText().length() == 0; i++) {
            Thread.sleep(5);
            ToolHost.idle(0);
        }
        return result.getText().toString();
    }

    private static String eval(String... tokens) {
        // Passes a new list built from the tokens; evaluatorRules checks separately that the
        // caller's list stays unchanged.
        return new ExpressionEvaluator().evaluate(new LinkedList<String>(Arrays.asList(tokens)));
    }

    @Test
    public void keysComputeInTheWindowOpenedFromTheList() throws Exception {
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        ToolHost.tapRow((RecyclerView) list.findViewById(R.id.mainlist), 1);
        ToolHost.startNextService();
        window = ToolHost.lastWindow();

        // 3*4 is done first, so 12 + 12 = 24; results are shown as doubles, hence "24.0".
        assertEquals("24.0", compute("12+3*4"));
        assertEquals("25.0", compute("(2+3)^2"));
        assertEquals("120.0", compute("5!"));
        assertEquals("3.0", compute("r9"));
        // √ takes the 9 with or without a closing parenthesis, so the result is 2 + 3 = 5.0.
        assertEquals("5.0", compute("2+r9)"));
        // A trailing operator is shown as ERROR in the result field rather than thrown.
        assertEquals("ERROR", compute("2+"));
    }

    @Test
    public void evaluatorRules() {
        // precedence and associativity
        assertEquals("50.0", eval("2", "+", "3", "*", "4", "^", "2"));
        // ^ groups from the right: 3^2 = 9, then 2^9 = 512; grouping from the left would give 64.
        assertEquals("512.0", eval("2", "^", "3", "^", "2"));
        // Subtraction groups from the left: (10−4)−3 = 3, not 10−(4−3) = 9.
        assertEquals("3.0", eval("10", "-", "4", "-", "3"));
        // (8/2)/2 = 2, not 8/(2/2) = 8.
        assertEquals("2.0", eval("8", "/", "2", "/", "2"));
        // The leading minus binds looser than ^: −(2²) = −4.
        assertEquals("-4.0", eval("-", "2", "^", "2"));
        // numbers as typed, signed by ± or taken from a result
        assertEquals("0.5", eval("3.", "+", ".5", "+", "-3.0"));
        assertEquals("Infinity", eval("Infinity", "-", "1"));
        // factorial
        assertEquals("720.0", eval("3", "!", "!"));
        assertEquals("1.0", eval("0", "!"));
        // A non-integer factorial gives NaN rather than an error.
        assertEquals("NaN", eval("2.5", "!"));
        // sqrt alone, with parentheses, with the closing one left out
        assertEquals("3.0", eval("sqrt", "9"));
        assertEquals("4.0", eval("sqrt", "(", "16", ")"));
        // The unclosed parenthesis is closed at the end: √9 = 3, 2·3 = 6, and 1 + 6 = 7.
        assertEquals("7.0", eval("1", "+", "2", "*", "sqrt", "(", "9"));
        assertEquals("6.0", eval("(", "1", "+", "2", ")", "*", "2"));
        // arithmetic that gives NaN or Infinity, and malformed input
        assertEquals("NaN", eval("sqrt", "(", "0", "-", "1", ")"));
        assertEquals("Infinity", eval("1", "/", "0"));
        // Each malformed list gives ERROR, and the array is the assertion message so a failure
        // shows which one. A number directly before "(" is an error here, although the keypad's
        // 2√9 multiplies in keypadRules.
        for (String[] bad : new String[][]{{}, {"2", "+"}, {"(", ")"}, {"2", "(", "3", ")"}, {"."}, {")", "2"}, {"*", "2"}}) {
            assertEquals(Arrays.toString(bad), "ERROR", eval(bad));
        }
        // the caller's list is left as it was
        LinkedList<String> tokens = new LinkedList<String>(Arrays.asList("2", "+", "3"));
        // Only the list is inspected afterwards; the returned value is not needed.
        new ExpressionEvaluator().evaluate(tokens);
        assertEquals("[2, +, 3]", tokens.toString());
    }

    @Test
    public void keypadRules() throws Exception {
        // Starts the calculator service directly; press and compute act on the window stored in
        // the field.
        ToolHost.open(nortenex_Calculatorclass.class, 3);
        window = ToolHost.lastWindow();

        // digits and the dot merge into one number; a second operator replaces the first
        assertEquals("12.5*", press("12.5+*"));
        // backspace removes an operator whole and trims a number one character at a time
        assertEquals("12.5", press("<"));
        assertEquals("12.", press("<"));
        assertEquals("1", press("<<"));
        assertEquals("", press("<"));
        // ± flips the last number, and does nothing after an operator
        assertEquals("-7.0", press("7~"));
        assertEquals("7.0", press("~"));
        assertEquals("7.0+", press("+~"));
        // √ after a number multiplies
        assertEquals("6.0", compute("2r9"));
        // Ans inserts the last good result on an empty list or after an operator, not after a number
        assertEquals("6.0", press("CA"));
        // After the number 1, Ans adds nothing.
        assertEquals("1", press("C1A"));
        assertEquals("NaN", compute("0/0"));
        assertEquals("ERROR", compute("2+"));
        // Ans still gives 6.0 after the NaN and ERROR results, so neither of them replaces the
        // last good result.
        assertEquals("1+6.0", press("C1+A"));
        assertEquals("", press("C"));
    }
}
