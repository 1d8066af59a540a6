/*
 * A body mass index calculator shown in a floating window, built on FloatingWindowService.
 * createAndAttachView inflates the layout, loads the saved age, height, weight, sex and unit
 * choice from the default shared preferences, wires the listeners and calls refreshDisplay to fill
 * the fields. Each text edit runs validateInput(true), which parses every field, converts imperial
 * entries to metric, range-checks them and stores them. The calculate button validates and then
 * calls calculate, which works from those stored metric values. Unit toggles flip imperialUnits
 * and refill the fields from the stored values, and onDestroy writes everything back to
 * preferences.
 */
package com.nortenex.floating.window.nortenex_BMI;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenex.floating.window.FloatingDbHelper;
import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;


public class nortenex_BMIservice extends FloatingWindowService {
	/**
	 * Chooses the units for display and entry only. It is persisted as "I" or "M" under the
	 * "units" key.
	 */
	public boolean imperialUnits = false;
	public boolean unusedFlag = false;
	/**
	 * Set only while refreshDisplay is filling the inputs; validateInput checks it before anything
	 * else.
	 */
	boolean updatingFields = false;


	/**
	 * Kept in kilograms and centimetres whatever the display units. These defaults apply until
	 * createAndAttachView reads the preferences.
	 */
	float weightKg = 70;
	float heightCm = 170;
	/**
	 * Outputs of calculate; idealWeight is in kilograms and is converted only when shown.
	 */
	float idealWeight = 70;
	float bmi = 25;
	float idealBmi = 22.4f;
	float bodyFat = 10;
	boolean female = false;
	int ageYears = 30;
	/**
	 * Gives one decimal place and at least one integer digit, so 24.221 shows as "24.2" and 0.5 as
	 * "0.5".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#0.0");


	Typeface boldTypeface;
	Typeface lightTypeface;


	Context appContext;

	TextView heightLabel;
	TextView heightUnitLabel;
	TextView weightLabel;
	TextView weightUnitLabel;
	TextView ageLabel;
	TextView yearLabel;
	TextView maleLabel;
	TextView maleLabel2;
	TextView femaleLabel;
	TextView weightUnit2Label;
	TextView heightUnit2Label;

	LinearLayout resultsLayout;

	TextView weightIndexValue;
	TextView idealWeightValue;
	TextView fatValue;

	TextView fatLabel;
	TextView idealWeightLabel;
	TextView perLabel;

	EditText heightInput;
	EditText weightInput;
	EditText ageInput;
	EditText heightInchInput;

	RadioGroup genderGroup;

	Button calculateButton;

	SharedPreferences preferences;


	@Override
	public String getTitle(final int id) {
		return getAppName() + " ";
	}

	@Override
	public void createAndAttachView(final int id, final FrameLayout frame) {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the layout is added to frame and the returned view is frame
		// itself, so the lookups below search the inflated content through it.
		final View view = inflater.inflate(R.layout.nortenex_bml, frame, true);
		appContext = this;

		lightTypeface = Typeface.createFromAsset(getAssets(), "Quicksand-Light.otf");
		boldTypeface = Typeface.createFromAsset(getAssets(), "Quicksand-Bold.otf");

		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		// Read before the fields are filled, so refreshDisplay at the end shows the saved values.
		// The defaults are 30 years, 170 cm, 70 kg, male and metric.
		ageYears = preferences.getInt("age", 30);
		heightCm = preferences.getFloat("height", 170);
		weightKg = preferences.getFloat("weight", 70);

		female = preferences.getBoolean("female", false);
		// A missing key or any stored string other than "I" means metric.
		imperialUnits = "I".equals(preferences.getString("units", "M"));

		maleLabel = (TextView) view.findViewById(R.id.txt_male);
		maleLabel.setTypeface(boldTypeface);

		perLabel = (TextView) view.findViewById(R.id.txt_per);
		perLabel.setTypeface(lightTypeface);

		maleLabel2 = (TextView) view.findViewById(R.id.txt_male);
		maleLabel2.setTypeface(boldTypeface);

		fatLabel = (TextView) view.findViewById(R.id.txt_fat);
		fatLabel.setTypeface(boldTypeface);

		idealWeightLabel = (TextView) view.findViewById(R.id.txt_ideal_weight);
		idealWeightLabel.setTypeface(boldTypeface);

		femaleLabel = (TextView) view.findViewById(R.id.txt_female);
		femaleLabel.setTypeface(boldTypeface);

		ageLabel = (TextView) view.findViewById(R.id.txt_age);
		ageLabel.setTypeface(boldTypeface);

		heightLabel = (TextView) view.findViewById(R.id.txt_height);
		heightLabel.setTypeface(boldTypeface);

		weightLabel = (TextView) view.findViewById(R.id.txt_weight);
		weightLabel.setTypeface(boldTypeface);

		yearLabel = (TextView) view.findViewById(R.id.txt_year);
		yearLabel.setTypeface(lightTypeface);

		resultsLayout = (LinearLayout) view.findViewById(R.id.layoutResults);

		weightIndexValue = (TextView) view.findViewById(R.id.textViewWeightIndex);
		weightIndexValue.setTypeface(lightTypeface);

		weightUnitLabel = (TextView) view.findViewById(R.id.textViewWeightUnit);
		weightUnitLabel.setTypeface(lightTypeface);

		weightUnit2Label = (TextView) view.findViewById(R.id.textViewWeightUnit2);
		weightUnit2Label.setTypeface(lightTypeface);

		heightUnitLabel = (TextView) view.findViewById(R.id.textViewHeightUnit);
		heightUnitLabel.setTypeface(lightTypeface);

		idealWeightValue = (TextView) view.findViewById(R.id.textViewIdealWeight);
		idealWeightValue.setTypeface(lightTypeface);

		fatValue = (TextView) view.findViewById(R.id.textViewFat);
		fatValue.setTypeface(lightTypeface);

		heightUnit2Label = (TextView) view.findViewById(R.id.textViewHeightUnit2);
		heightUnit2Label.setTypeface(lightTypeface);

		heightInput = (EditText) view.findViewById(R.id.editTextHeight);
		heightInput.setTypeface(lightTypeface);

		heightInchInput = (EditText) view.findViewById(R.id.editTextHeight2);
		heightInchInput.setTypeface(lightTypeface);

		weightInput = (EditText) view.findViewById(R.id.editTextWeight);
		weightInput.setTypeface(lightTypeface);

		ageInput = (EditText) view.findViewById(R.id.editTextAge);
		ageInput.setTypeface(lightTypeface);

		genderGroup = (RadioGroup) view.findViewById(R.id.radioGroupGender);

		calculateButton = (Button) view.findViewById(R.id.buttonCalculate);

		// All four unit labels flip the same flag, so tapping any one switches both height and
		// weight units together.
		weightUnitLabel.setOnClickListener(new WeightUnitToggle());
		weightUnit2Label.setOnClickListener(new Weight2UnitToggle());
		heightUnitLabel.setOnClickListener(new HeightUnitToggle());
		heightUnit2Label.setOnClickListener(new Height2UnitToggle());
		// Every valid edit is stored at once, so calculate and onDestroy see the last entry that
		// passed validation.
		heightInput.addTextChangedListener(new HeightTextWatcher());
		heightInchInput.addTextChangedListener(new Height2TextWatcher());
		weightInput.addTextChangedListener(new WeightTextWatcher());
		ageInput.addTextChangedListener(new AgeTextWatcher());
		// Sex is taken straight from the radio group, with no validation step.
		genderGroup.setOnCheckedChangeListener(new GenderCheckListener());


		calculateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View p1) {
				// Passing false only checks the fields. calculate then reads the metric values the
				// text watchers already stored.
				if (validateInput(false)) {
					calculate();
				}
			}
		});

		// Runs last because its setText calls fire the watchers attached above; the updatingFields
		// guard keeps those calls from touching the stored values.
		refreshDisplay();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Writes under the same keys createAndAttachView reads. preferences is assigned only in
		// createAndAttachView, so that must have run first.
		SharedPreferences.Editor editor = preferences.edit();

		if (imperialUnits)
			editor.putString("units", "I");
		else
			editor.putString("units", "M");
		editor.commit();

		editor.putInt("age", ageYears);
		editor.putFloat("height", heightCm);
		editor.putFloat("weight", weightKg);
		editor.putBoolean("female", female);
		editor.commit();
	}

	@Override
	public String getAppName() {
		return "Body mass index";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_add;
	}

	@Override
	public WindowParams getParams(final int id, Window window) {
		// Position and size come from nortenex_FavouriteActivity's static fields when its
		// serviceStarted equals 1, otherwise from nortenex_CategoryActivity's.
		if(nortenex_FavouriteActivity.serviceStarted==1)
			return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY, WindowParams.AUTO,
					WindowParams.AUTO, nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
		else
			return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY, WindowParams.AUTO,
					WindowParams.AUTO, nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
	}

	@Override
	public int getFlags(final int id) {
		return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE
				| WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN | WindowFlags.PINCH_RESIZE;
	}

	@Override
	public Animation getShowAnimation(final int id) {
		// Slides in from the left only for an id that already exists; other ids get the library's
		// default animation.
		if (isExistingId(id))
			return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		return super.getShowAnimation(id);
	}

	@Override
	public Animation getCloseAnimation(final int id) {
		return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
	}

	@Override
	public void onReceiveData(final int id, final int requestCode, final Bundle data, final Class<? extends FloatingWindowService> fromCls,
	              final int fromId) {
		// This window exchanges no data with other windows, so anything received is only logged.
		Log.d("examplesoft_MultiWindow", "Unexpected data received.");
	}

	@Override
	public List<DropDownItem> getDropDownItems(final int id) {
		final List<DropDownItem> menuList = new ArrayList<DropDownItem>();
		final FloatingDbHelper newfav = new FloatingDbHelper(this);

		// Built from the favourite table each time the menu opens, so it offers exactly one item:
		// remove or add.
		Boolean isFav = newfav.isFavourite(getAppName());
		if (isFav) {
			menuList.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new Runnable() {
				public void run() {
					final FloatingDbHelper newfav = new FloatingDbHelper(nortenex_BMIservice.this);
					newfav.deleteFavourite(getAppName());
					Toast.makeText(nortenex_BMIservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
					// Runs this service's onDestroy, which among other things saves the values to
					// preferences, before the favourites list is reloaded with appContext.
					onDestroy();
					nortenex_FavouriteActivity.reloadFavourites(appContext);
				}
			}));
		} else {
			menuList.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new Runnable() {
				public void run() {
					final FloatingDbHelper newfav = new FloatingDbHelper(nortenex_BMIservice.this);
					String name = getAppName();

					// Checked again at tap time because the table may have changed since the menu
					// was built.
					Boolean isFav = newfav.isFavourite(name);
					if (isFav) {
						Toast.makeText(nortenex_BMIservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(nortenex_BMIservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
						newfav.insertFavourite(name);
					}
				}
			}));
		}
		return menuList;
	}

	public void calculate() {
		// Worked example: 70 kg and 170 cm give 1.7 m and a BMI of 70 / 2.89 ≈ 24.22.
		double heightMeters = heightCm / 100.0;
		bmi = (float) (weightKg / Math.pow(heightMeters, 2.0));

		if (female) {
			idealBmi = 21.3f;
			// Same formula for both sexes except the constant. A 30-year-old male at BMI 24.22
			// gets 29.07 − 16 + 6.9 ≈ 19.97.
			bodyFat = (float) (bmi * 1.2 - 5 + ageYears * 0.23);
		} else {
			idealBmi = 22.4f;
			bodyFat = (float) (bmi * 1.2 - 16 + ageYears * 0.23);
		}

		// Holds the estimate within 0 to 100.
		if (bodyFat > 100)
			bodyFat = 100;
		else if (bodyFat < 0)
			bodyFat = 0;

		float weightIndex;
		if (bmi >= idealBmi) {
			weightIndex = 50 + ((bmi - idealBmi) / idealBmi) * 50;
			weightIndex = Math.round(weightIndex);
		} else {
			weightIndex = 50 - ((idealBmi - bmi) / bmi) * 50;
			weightIndex = Math.round(weightIndex);
		}

		// The weight that gives idealBmi at the stored height: 22.4 × 1.7² ≈ 64.7 kg, shown as
		// about 142.7 in imperial mode.
		idealWeight = (float) (idealBmi * Math.pow(heightCm / 100.0, 2.0));

		if (imperialUnits)
			idealWeightValue.setText(decimalFormat.format(idealWeight * 2.20462262));
		else
			idealWeightValue.setText(decimalFormat.format(idealWeight));

		weightIndexValue.setText(decimalFormat.format(bmi));
		fatValue.setText(decimalFormat.format(bodyFat));

		resultsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * With update true, valid values are stored in weightKg, heightCm and ageYears; with false
	 * they are only checked. Any unparsable or out-of-range field shows a toast and returns false,
	 * leaving the stored values unchanged.
	 */
	public boolean validateInput(boolean update) {
		float weight;
		float height;
		int age;

		// While refreshDisplay refills the fields some are still empty or stale; the stored
		// values shown there were accepted before, so nothing is checked then.
		if (updatingFields)
			return true;

		try {
			weight = Float.parseFloat(weightInput.getText().toString());
			age = Integer.parseInt(ageInput.getText().toString());
			height = Float.parseFloat(heightInput.getText().toString());

			if (imperialUnits) {
				// pounds to kilograms, feet and inches to centimetres
				weight = (float) (weight / 2.20462262);

				try {
					// The first field holds feet, which may be decimal, and the second whole
					// inches. For 5 ft 7 in: 5 / 0.032808399 = 152.4 cm, plus 7 × 2.54 = 17.78,
					// giving 170.18 cm.
					height = (float) ((float) (height / 0.032808399) + Integer.parseInt(heightInchInput.getText().toString()) * 2.54);
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), "Plese fill details..", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		} catch (Exception error) {
			Toast.makeText(getBaseContext(), "Plese fill details..", Toast.LENGTH_SHORT).show();
			return false;
		}

		try {
			// Limits apply after conversion, so in imperial mode weight is bounded by 200 kg,
			// about 440.9 lb.
			if (age < 1 || age > 100)
				throw new Exception();

			if (weight < 1 || weight > 200)
				throw new Exception();

			if (height < 50 || height > 250)
				throw new Exception();

			if (update && !updatingFields) {
				ageYears = age;
				weightKg = weight;
				heightCm = height;
			}
		} catch (Exception ex) {
			Toast.makeText(getBaseContext(), "Plese fill details..", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	public void refreshDisplay() {
		// Raised while the fields are refilled, because each setText below fires a text watcher;
		// validateInput then returns at once and leaves the stored metric values alone, so a unit
		// toggle cannot drift them.
		updatingFields = true;
		if (imperialUnits) {
			heightUnitLabel.setText(R.string.ft);
			heightInchInput.setVisibility(View.VISIBLE);
			heightUnit2Label.setVisibility(View.VISIBLE);
			weightUnitLabel.setText(R.string.lbs_c);
			weightUnit2Label.setText(R.string.lbs);

			// 170 cm is about 5.577 ft, so the feet field shows 5 and the inch field round(0.577 ×
			// 12) = 7.
			heightInput.setText(Integer.toString((int) Math.floor(heightCm * 0.032808399)));
			heightInchInput.setText(Integer.toString((int) Math.round((heightCm * 0.032808399 - Math.floor(heightCm * 0.032808399)) * 12)));

			// Shown as whole pounds: 70 kg displays as 154. The metric branch truncates instead,
			// so 69.85 kg displays as 69. The stored values keep full precision until the user
			// edits a field.
			weightInput.setText(Integer.toString((int) Math.round(weightKg * 2.20462262)));
			// Re-shows the last calculate result in the new unit; before any calculation this is
			// the default 70.
			idealWeightValue.setText(decimalFormat.format(idealWeight * 2.20462262));
		} else {
			heightUnitLabel.setText(R.string.cm);
			heightInchInput.setVisibility(View.GONE);
			heightUnit2Label.setVisibility(View.GONE);
			weightUnitLabel.setText(R.string.kg_weight);
			weightUnit2Label.setText(R.string.kg);

			heightInput.setText(Integer.toString((int) heightCm));
			weightInput.setText(Integer.toString((int) weightKg));
			idealWeightValue.setText(decimalFormat.format(idealWeight));
		}
		ageInput.setText(Integer.toString(ageYears));
		// check fires GenderCheckListener, which sets female to the value it already holds.
		if (female)
			genderGroup.check(R.id.radioFemale);
		else
			genderGroup.check(R.id.radioMale);
		updatingFields = false;
	}

	/**
	 * All four toggle listeners behave identically: flip the units, then refill every field.
	 */
	class WeightUnitToggle implements View.OnClickListener {
		public void onClick(View p1) {
			imperialUnits = !imperialUnits;
			refreshDisplay();
		}
	}

	class Weight2UnitToggle implements View.OnClickListener {
		public void onClick(View p1) {
			imperialUnits = !imperialUnits;
			refreshDisplay();
		}
	}

	class HeightUnitToggle implements View.OnClickListener {
		public void onClick(View p1) {
			imperialUnits = !imperialUnits;
			refreshDisplay();
		}
	}

	class Height2UnitToggle implements View.OnClickListener {
		public void onClick(View p1) {
			imperialUnits = !imperialUnits;
			refreshDisplay();
		}
	}

	/**
	 * A change in any one field reparses all of them. Values are stored only when every field is
	 * valid, so half-typed input keeps the previous values.
	 */
	class HeightTextWatcher implements TextWatcher {
		public void afterTextChanged(Editable s) {
			validateInput(true);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {

		}
	}

	class Height2TextWatcher implements TextWatcher {
		public void afterTextChanged(Editable s) {
			validateInput(true);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {

		}
	}

	class WeightTextWatcher implements TextWatcher {
		public void afterTextChanged(Editable s) {
			validateInput(true);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {

		}
	}

	class AgeTextWatcher implements TextWatcher {
		public void afterTextChanged(Editable s) {
			validateInput(true);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {
		}
	}

	class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
		/**
		 * p2 is the newly checked id; any other id leaves female unchanged.
		 */
		public void onCheckedChanged(RadioGroup p1, int p2) {
			if (p2 == R.id.radioMale)
				female = false;
			else if (p2 == R.id.radioFemale)
				female = true;
		}
	}
}
