/*
 * Runs a calculator inside a floating window. Key presses build a list of string tokens, and the
 * on-screen expression is always rebuilt from that list. Pressing equals copies the list,
 * evaluates the copy on a new thread, and posts the text back to the main thread. The window's
 * geometry comes from static fields of two activities, and its drop-down menu adds the window's
 * name to, or removes it from, the favourites database. The click handlers rely on
 * createAndAttachView having run first, because that method creates the token list, the evaluator
 * and the views they touch.
 */
package com.nortenex.floating.window.nortenex_calculator;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenex.floating.window.FloatingDbHelper;
import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class nortenex_Calculatorclass extends FloatingWindowService {

    private TextView resultView;
    private TextView expressionView;
    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;
    private TextView plusButton;
    private TextView subtractButton;
    private TextView multiplyButton;
    private TextView divideButton;
    private TextView powButton;
    private TextView squareRootButton;
    private TextView factorialButton;
    private TextView dotButton;
    private TextView eraseButton;
    private TextView backspaceButton;
    private TextView equalsButton;
    private TextView changeSignButton;
    private TextView answerButton;
    private TextView leftParenthesisButton;
    private TextView rightParenthesisButton;

    private ExpressionEvaluator evaluator;

    /**
     * Holds the expression as separate tokens: digit-and-dot runs, operators, parentheses,
     * function names and pasted results. The expression view shows them joined with no separators,
     * and the evaluator receives them still split.
     */
    private LinkedList<String> tokens;
    /**
     * This is volatile because the evaluation thread writes it and the answer button reads it on
     * the UI thread. It stays null until an evaluation returns something other than "ERROR" or
     * "NaN".
     */
    private volatile String lastResult;
    Context context;
    Typeface boldTypeface, lightTypeface;

    private boolean busy = false;

    @Override
    public String getTitle(int id) {
        // The label is the window name from getAppName() with one trailing space.
        return this.getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot set to true, inflate returns the frame itself, so every findViewById
        // below searches the frame that now holds the layout.
        View layout = inflater.inflate(R.layout.nortenex_calculator, frame, true);
        context = this;

        boldTypeface = Typeface.createFromAsset(getAssets(), "Quicksand-Bold.otf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "Quicksand-Light.otf");

        // The evaluator and the token list are replaced each time this method runs, so any tokens
        // from an earlier window are lost.
        evaluator = new ExpressionEvaluator();
        tokens = new LinkedList<String>();

        expressionView = (TextView) layout.findViewById(R.id.expression);
        expressionView.setTypeface(boldTypeface);
        resultView = (TextView) layout.findViewById(R.id.result);
        resultView.setTypeface(lightTypeface);

        // initialize number + operand buttons
        oneButton = (TextView) layout.findViewById(R.id.one);
        oneButton.setTypeface(boldTypeface);
        twoButton = (TextView) layout.findViewById(R.id.two);
        twoButton.setTypeface(boldTypeface);
        threeButton = (TextView) layout.findViewById(R.id.three);
        threeButton.setTypeface(boldTypeface);
        fourButton = (TextView) layout.findViewById(R.id.four);
        fourButton.setTypeface(boldTypeface);
        fiveButton = (TextView) layout.findViewById(R.id.five);
        fiveButton.setTypeface(boldTypeface);
        sixButton = (TextView) layout.findViewById(R.id.six);
        sixButton.setTypeface(boldTypeface);
        sevenButton = (TextView) layout.findViewById(R.id.seven);
        sevenButton.setTypeface(boldTypeface);
        eightButton = (TextView) layout.findViewById(R.id.eight);
        eightButton.setTypeface(boldTypeface);
        nineButton = (TextView) layout.findViewById(R.id.nine);
        nineButton.setTypeface(boldTypeface);
        zeroButton = (TextView) layout.findViewById(R.id.zero);
        zeroButton.setTypeface(boldTypeface);

        plusButton = (TextView) layout.findViewById(R.id.plus);
        plusButton.setTypeface(boldTypeface);
        subtractButton = (TextView) layout.findViewById(R.id.subtract);
        subtractButton.setTypeface(boldTypeface);
        multiplyButton = (TextView) layout.findViewById(R.id.multiply);
        multiplyButton.setTypeface(boldTypeface);
        divideButton = (TextView) layout.findViewById(R.id.divide);
        divideButton.setTypeface(boldTypeface);
        powButton = (TextView) layout.findViewById(R.id.pow);
        powButton.setTypeface(boldTypeface);
        squareRootButton = (TextView) layout.findViewById(R.id.square_root);
        squareRootButton.setTypeface(boldTypeface);
        factorialButton = (TextView) layout.findViewById(R.id.factorial);
        factorialButton.setTypeface(boldTypeface);

        dotButton = (TextView) layout.findViewById(R.id.dot);
        dotButton.setTypeface(boldTypeface);

        backspaceButton = (TextView) layout.findViewById(R.id.backspace);
        backspaceButton.setTypeface(boldTypeface);
        eraseButton = (TextView) layout.findViewById(R.id.erase);
        eraseButton.setTypeface(boldTypeface);

        equalsButton = (TextView) layout.findViewById(R.id.equals);
        equalsButton.setTypeface(boldTypeface);

        changeSignButton = (TextView) layout.findViewById(R.id.change_sign);
        changeSignButton.setTypeface(boldTypeface);

        answerButton = (TextView) layout.findViewById(R.id.answer);
        answerButton.setTypeface(boldTypeface);

        leftParenthesisButton = (TextView) layout.findViewById(R.id.left_parentheses);
        leftParenthesisButton.setTypeface(boldTypeface);
        rightParenthesisButton = (TextView) layout.findViewById(R.id.right_parentheses);
        rightParenthesisButton.setTypeface(boldTypeface);

        // add click listeners
        oneButton.setOnClickListener(new OneListener());
        twoButton.setOnClickListener(new TwoListener());
        threeButton.setOnClickListener(new ThreeListener());
        fourButton.setOnClickListener(new FourListener());
        fiveButton.setOnClickListener(new FiveListener());
        sixButton.setOnClickListener(new SixListener());
        sevenButton.setOnClickListener(new SevenListener());
        eightButton.setOnClickListener(new EightListener());
        nineButton.setOnClickListener(new NineListener());
        zeroButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                appendInput("0");
            }
        });
        dotButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A dot is refused only when the last token already contains one. For example,
                // with "3.1" last a dot press does nothing, but after "+" the dot starts its own
                // token ".", and a following "5" merges with it to give ".5".
                if (tokens.isEmpty())
                    appendInput(".");
                else if (!tokens.peekLast().contains("."))
                    appendInput(".");
            }
        });

        plusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                appendInput("+");
            }
        });
        subtractButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                appendInput("-");
            }
        });
        multiplyButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                appendInput("*");
            }
        });
        divideButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                appendInput("/");
            }
        });
        powButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                appendInput("^");
            }
        });
        // Square root goes through insertFunction instead of appendInput, so it can also add "("
        // or a leading "*" depending on the last token.
        squareRootButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                insertFunction("sqrt");
            }
        });
        factorialButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                appendInput("!");
            }
        });

        leftParenthesisButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                appendInput("(");
            }
        });
        rightParenthesisButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                appendInput(")");
            }
        });

        eraseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // lastResult is left untouched, so the answer button still pastes the previous
                // result after an erase.
                tokens.clear();
                expressionView.setText("");
                resultView.setText("");
            }
        });
        backspaceButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Backspace on an empty list does nothing. A token accepted by isNumeric loses
                // one trailing character and is dropped once that leaves it empty. Any other token
                // is removed whole.
                if (!tokens.isEmpty()) {
                    if (ExpressionTokens.isNumeric(tokens.peekLast())) {
                        String token = tokens.removeLast();
                        // For example, "12" becomes "1", and a later press turns "1" into "",
                        // which the check below drops instead of keeping an empty token.
                        token = token.substring(0, token.length() - 1);
                        if (!token.isEmpty())
                            tokens.addLast(token);
                    } else {
                        tokens.removeLast();
                    }
                    // This rebuilds the text the same way updateExpression does, so the view
                    // matches the shortened list.
                    StringBuilder sb = new StringBuilder();
                    for (String token : tokens)
                        sb.append(token);
                    expressionView.setText(sb.toString());
                }
            }
        });

        answerButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Nothing has been stored yet until one evaluation has succeeded.
                if (lastResult == null)
                    return;

                // The stored result becomes its own token, but only on an empty list or after a
                // token that isNumeric rejects.
                if (tokens.isEmpty()) {
                    tokens.addLast(lastResult);
                    updateExpression();
                } else if (!ExpressionTokens.isNumeric(tokens.peekLast())) {
                    tokens.addLast(lastResult);
                    updateExpression();
                }
            }
        });
        changeSignButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (tokens.isEmpty())
                    return;
                // A last token that isNumeric rejects, such as ")" or an operator, leaves the
                // press with no effect.
                if (ExpressionTokens.isNumeric(tokens.peekLast())) {
                    Double value = Double.parseDouble(tokens.removeLast());
                    // The token is rewritten through Double.toString, so "5" becomes "-5.0", and
                    // pressing again gives "5.0" rather than "5".
                    tokens.addLast(Double.valueOf(value * -1).toString());
                    updateExpression();
                }
            }
        });

        equalsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // An empty token list is never evaluated. The task is built here, on the UI
                // thread, so it copies the list before the click handlers can modify it again.
                if (!tokens.isEmpty())
                    new Thread(new EvaluateTask()).start();
            }

            class EvaluateTask implements Runnable {
                final LinkedList<String> expression = new LinkedList<String>(tokens);

                public void run() {
                    final String result = evaluator.evaluate(expression);
                    // "ERROR" and "NaN" are still shown below but are not stored, so the answer
                    // button keeps pasting the last good value.
                    if (!result.equals("ERROR") && !result.equals("NaN")) {
                        lastResult = result.toString();
                    }
                    // Views may only be changed on the main thread, so the text is posted through
                    // a Handler bound to the main looper instead of being set from this worker
                    // thread.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        public void run() {
                            resultView.setText(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Both branches pass the same argument layout. The last two positions receive endX and endY in
     * the favourite branch, and windowWidth and windowHeight in the other.
     */
    @Override
    public WindowParams getParams(int id, Window window) {
        // Geometry comes from FavouriteActivity's static fields when serviceStarted is 1, and from
        // CategoryActivity's fields in every other case.
        if (nortenex_FavouriteActivity.serviceStarted == 1) {
            return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO, nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
        } else {
            return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY, WindowParams.AUTO, WindowParams.AUTO, nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
        }
    }

    @Override
    public int getFlags(int id) {
        // The six flags are combined into one bit mask. Removing a term clears only that bit.
        return WindowFlags.DECORATION
                | WindowFlags.BODY_MOVE
                | WindowFlags.HIDE
                | WindowFlags.BRING_TO_FRONT
                | WindowFlags.KEEP_ON_SCREEN
                | WindowFlags.PINCH_RESIZE;
    }

    @Override
    public Animation getShowAnimation(int id) {
        // The slide-in animation is used only when isExistingId(id) holds; otherwise the superclass
        // animation applies.
        if (this.isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        }
        return super.getShowAnimation(id);
    }

    @Override
    public Animation getCloseAnimation(int id) {
        // The exit animation is always a slide out to the right, whatever isExistingId(id) returns.
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    /**
     * A single item is offered, chosen from the favourite state at the moment the menu is built.
     * The add action checks isFavourite again when clicked, because the state may have changed
     * since then, and it reports "Already in Favourite" instead of inserting twice.
     */
    @Override
    public List<DropDownItem> getDropDownItems(int id) {
        List<DropDownItem> items = new ArrayList<DropDownItem>();
        FloatingDbHelper fdb = new FloatingDbHelper(this);
        Boolean isfav = fdb.isFavourite(this.getAppName());

        if (isfav) {
            items.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new Runnable() {
                public void run() {
                    FloatingDbHelper fdb = new FloatingDbHelper(nortenex_Calculatorclass.this);
                    fdb.deleteFavourite(nortenex_Calculatorclass.this.getAppName());
                    Toast.makeText(nortenex_Calculatorclass.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
                    // The service's onDestroy is called directly after the row is deleted. The
                    // favourites list is then reloaded with the context field set in
                    // createAndAttachView.
                    onDestroy();
                    nortenex_FavouriteActivity.reloadFavourites(context);
                }
            }));
        } else {
            items.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new Runnable() {
                public void run() {
                    FloatingDbHelper fdb = new FloatingDbHelper(nortenex_Calculatorclass.this);
                    String calname = nortenex_Calculatorclass.this.getAppName();
                    Boolean fav = fdb.isFavourite(calname);
                    if (fav) {
                        Toast.makeText(nortenex_Calculatorclass.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(nortenex_Calculatorclass.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                        fdb.insertFavourite(calname);
                    }
                }
            }));
        }
        return items;
    }

    /**
     * OneListener through NineListener are nine named classes that each append one digit. Zero
     * uses an anonymous listener instead, and every digit ends up in appendInput.
     */
    class OneListener implements View.OnClickListener {
        public void onClick(View v) {
            appendInput("1");
        }
    }

    class TwoListener implements View.OnClickListener {
        public void onClick(View v) {
            appendInput("2");
        }
    }

    class ThreeListener implements View.OnClickListener {
        public void onClick(View v) {
            appendInput("3");
        }
    }

    class FourListener implements View.OnClickListener {
        public void onClick(View v) {
            appendInput("4");
        }
    }

    class FiveListener implements View.OnClickListener {
        public void onClick(View v) {
            appendInput("5");
        }
    }

    class SixListener implements View.OnClickListener {
        public void onClick(View v) {
            appendInput("6");
        }
    }

    class SevenListener implements View.OnClickListener {
        public void onClick(View v) {
            appendInput("7");
        }
    }

    class EightListener implements View.OnClickListener {
        public void onClick(View v) {
            appendInput("8");
        }
    }

    class NineListener implements View.OnClickListener {
        public void onClick(View v) {
            appendInput("9");
        }
    }

    /**
     * On an empty list only the function name is added, with no "(". After a token that isNumeric
     * rejects and that is not ")", the name is followed by "(". Otherwise a "*" is inserted before
     * the name.
     */
    private void insertFunction(String function) {
        if (tokens.isEmpty()) {
            appendInput(function);
        } else if (!ExpressionTokens.isNumeric(tokens.peekLast()) && !tokens.peekLast().equals(")")) {
            appendInput(function);
            appendInput("(");
        } else {
            // After a token that isNumeric accepts, or after ")", the "*" goes in before the name.
            // In this branch no "(" is appended after the name.
            appendInput("*");
            appendInput(function);
        }
    }

    /**
     * Adds one key press to the token list, then redraws. An empty list simply takes the input. A
     * number or dot that follows a number or dot extends that token. If isOperator accepts both
     * the input and the last token, the new one replaces the old, so two operator presses in a row
     * leave only the second. Any other input becomes a new token.
     */
    private void appendInput(String input) {
        if (tokens.isEmpty()) {
            tokens.addLast(input);
        } else if (
                (ExpressionTokens.isNumeric(input) || input.equals(".")) &&
                        (ExpressionTokens.isNumeric(tokens.peekLast()) || tokens.peekLast().equals("."))
                ) {
            // When both the input and the last token are number-or-dot, they merge into one
            // token instead of adding a new one.
            String operand = tokens.removeLast();
            // When isNumeric accepts single digits, pressing 1 and then 2 yields one token "12"
            // rather than "1" and "2". Likewise "3" followed by "." gives "3.".
            tokens.addLast(operand + input);

        } else if (ExpressionTokens.isOperator(input) && ExpressionTokens.isOperator(tokens.peekLast())) {
            tokens.removeLast();
            tokens.addLast(input);

        } else {
            tokens.addLast(input);
        }
        // Every branch ends here, so the view reflects the list after each append, including the
        // two-step appends made by insertFunction.
        updateExpression();
    }

    /**
     * Joins the tokens with no separators; for example "12", "+" and "3" display as "12+3". Only
     * the text is built here, and the list is left unchanged.
     */
    private void updateExpression() {
        StringBuilder expression = new StringBuilder();
        for (String token : tokens)
            expression.append(token);
        expressionView.setText(expression.toString());
    }

    /**
     * The same string is the window title (with a trailing space added in getTitle) and the key
     * used for every favourites lookup, insert and delete.
     */
    @Override
    public String getAppName() {
        return "Calculator";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    /**
     * Data sent to this window from other windows is ignored; the body is empty.
     */
    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
    }
}
