/*
 * Checks the BMI window, opened either from the tool list or by starting its service directly. The
 * helpers share the window field: an open must run first, then fill types the inputs, calculate
 * taps the button and reads the three results, and text reads any label. The first test also
 * closes the window, destroys the service and reopens it, to show that the inputs outlive the
 * service instance.
 */
package com.nortenex.floating.window;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortenex.floating.window.nortenex_BMI.nortenex_BMIservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import floatingwindow.FloatingWindowService;
import floatingwindow.ui.Window;

@RunWith(RobolectricTestRunner.class)
public class BmiTest {
    /**
     * Set by every open; fill, text and calculate all read it, so they fail with a
     * NullPointerException before a window is open.
     */
    private Window window;

    /**
     * The row at position 20 is the one whose window holds these BMI fields. The tap queues a
     * service start, which is run here; the service is returned so a test can check how it
     * stopped.
     */
    private FloatingWindowService openFromList() {
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        ToolHost.tapRow((RecyclerView) list.findViewById(R.id.mainlist), 20);
        FloatingWindowService service = ToolHost.startNextService();
        window = ToolHost.lastWindow();
        return service;
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as the EditText inputs.
     */
    private String text(int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /** Types weight, height (and inches when given) and age, picks the gender. */
    private void fill(String weight, String height, String inches, String age, int gender) {
        ((EditText) window.findViewById(R.id.editTextWeight)).setText(weight);
        ((EditText) window.findViewById(R.id.editTextHeight)).setText(height);
        // Null leaves the second height field as it is; the metric cases pass null because they
        // use only the first height field.
        if (inches != null) {
            ((EditText) window.findViewById(R.id.editTextHeight2)).setText(inches);
        }
        ((EditText) window.findViewById(R.id.editTextAge)).setText(age);
        // Clicking a radio button checks it and unchecks the other one in its group.
        window.findViewById(gender).performClick();
    }

    /** Calculates; returns BMI, body fat and ideal weight as shown. */
    private String calculate() {
        // Clearing the toast record first means a later getTextOfLatestToast reports only what
        // this Calculate produced, not a toast from earlier input.
        ShadowToast.reset();
        window.findViewById(R.id.buttonCalculate).performClick();
        // Joined with single spaces, for example "24.2 20.0 64.7".
        return text(R.id.textViewWeightIndex) + " " + text(R.id.textViewFat) + " " + text(R.id.textViewIdealWeight);
    }

    @Test
    public void computesSwitchesUnitsAndKeepsTheInputs() {
        FloatingWindowService service = openFromList();
        fill("70", "170", null, "30", R.id.radioMale);
        // BMI is weight over height squared: 70 / 1.70² = 24.22, which is shown as 24.2.
        assertEquals("24.2 20.0 64.7", calculate());
        assertEquals(View.VISIBLE, window.findViewById(R.id.layoutResults).getVisibility());

        // Switching to imperial converts the typed values: 170 cm is 66.9 in, shown as 5 ft 7, and
        // 70 kg is 154.3 lbs, shown as 154.
        window.findViewById(R.id.textViewWeightUnit).performClick();
        assertEquals("ft lbs lbs", text(R.id.textViewHeightUnit) + " " + text(R.id.textViewWeightUnit) + " " + text(R.id.textViewWeightUnit2));
        assertEquals("5 7 154", text(R.id.editTextHeight) + " " + text(R.id.editTextHeight2) + " " + text(R.id.editTextWeight));
        // Switching back restores 170 and 70, so a round trip through the rounded imperial values
        // lands on the same whole numbers.
        window.findViewById(R.id.textViewHeightUnit).performClick();
        assertEquals("cm kg kg", text(R.id.textViewHeightUnit) + " " + text(R.id.textViewWeightUnit) + " " + text(R.id.textViewWeightUnit2));
        assertEquals("170 70", text(R.id.editTextHeight) + " " + text(R.id.editTextWeight));

        ((EditText) window.findViewById(R.id.editTextWeight)).setText("x");
        // "x" is not a number, so Calculate shows the fill-details toast instead of results.
        calculate();
        assertEquals("Plese fill details..", ShadowToast.getTextOfLatestToast());

        // new inputs, close the window; the system destroys the stopped service; open it again
        fill("80", "180", null, "40", R.id.radioFemale);
        // The close control is found by its "×" text, and idle lets the work it posts run.
        ToolHost.findText(window, "\u00d7").performClick();
        ToolHost.idle(1000);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Robolectric records stopSelf but does not destroy the service, so onDestroy is called by
        // hand before the service is opened again.
        service.onDestroy();
        // A fresh service shows the last inputs and the female choice again, so they are kept
        // beyond the service that held them.
        openFromList();
        assertEquals("180 80 40", text(R.id.editTextHeight) + " " + text(R.id.editTextWeight) + " " + text(R.id.editTextAge));
        assertEquals(R.id.radioFemale, ((RadioGroup) window.findViewById(R.id.radioGroupGender)).getCheckedRadioButtonId());
    }

    @Test
    public void formulasUnitsAndBadValues() {
        // Starts the BMI service directly rather than through the list.
        ToolHost.open(nortenex_BMIservice.class, 23);
        window = ToolHost.lastWindow();
        // female formula; body fat kept within 0..100
        fill("60", "165", null, "25", R.id.radioFemale);
        // 60 / 1.65² = 22.04, shown as 22.0.
        assertEquals("22.0 27.2 58.0", calculate());
        fill("40", "200", null, "1", R.id.radioMale);
        // 40 / 2.00² = 10.0; the body fat bottoms out at 0.0.
        assertEquals("10.0 0.0 89.6", calculate());
        fill("200", "100", null, "100", R.id.radioMale);
        // 200 / 1.00² = 200.0; the body fat is held at 100.0.
        assertEquals("200.0 100.0 22.4", calculate());

        // imperial input: 5 ft 7 in, 154 lbs; ideal weight shown in lbs
        window.findViewById(R.id.textViewWeightUnit2).performClick();
        // This tap switches the window to imperial. The BMI from 154 lbs and 67 in is 154 × 703 /
        // 67² = 24.12, so 24.1; this differs from the metric 24.2 because both imperial inputs are
        // rounded.
        fill("154", "5", "7", "30", R.id.radioMale);
        assertEquals("24.1 19.8 143.0", calculate());
        ((EditText) window.findViewById(R.id.editTextHeight2)).setText("");
        // An empty inches field counts as missing input, even though feet are given.
        calculate();
        assertEquals("Plese fill details..", ShadowToast.getTextOfLatestToast());
        // Converting back, 67 in gives 170 cm, but 154 lbs is about 69.85 kg and is shown as 69,
        // its whole part.
        window.findViewById(R.id.textViewHeightUnit2).performClick();
        assertEquals("170 69", text(R.id.editTextHeight) + " " + text(R.id.editTextWeight));

        // out of range values are refused as typed and on Calculate
        for (String[] bad : new String[][]{{"70", "170", "0"}, {"201", "170", "30"}, {"70", "49", "30"}, {"70", "251", "30"}}) {
            fill(bad[0], bad[1], null, bad[2], R.id.radioMale);
            // The toast already appears while the values are typed, so the record is reset and the
            // toast is checked again after Calculate.
            assertEquals("Plese fill details..", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            calculate();
            assertEquals("Plese fill details..", ShadowToast.getTextOfLatestToast());
        }
    }
}
