/*
 * Runs a phone keypad inside a movable floating window managed by FloatingWindowService.
 * createAndAttachView inflates the layout, keeps the number field and the buttons, and gives each
 * button a listener. Digit, star, hash and delete presses all go through sendKeyPress, which
 * vibrates and replays the key into the EditText, where a formatting watcher reshapes the number.
 * The dial button passes the current text to dialNumber, which starts a call. The window geometry
 * comes from static fields of two activities, and the drop-down menu adds this window to the
 * favourites database or removes it, keyed by getAppName().
 */
package com.nortenex.floating.window.nortenex_Dialor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nortenex.floating.window.FloatingDbHelper;
import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.List;

public class nortenex_Dialorservice extends FloatingWindowService {

	/**
	 * Set to this service in createAndAttachView and used by the remove-favourite action to reload
	 * the favourites list; it is null until a view has been attached.
	 */
	Context context;
	
    /**
     * Holds the typed number, formatting characters included, and that whole text is what
     * dialNumber calls.
     */
    private EditText phoneNumber;
    private Button oneButton, twoButton, threeButton;
    private Button fourButton, fiveButton, sixButton;
    private Button sevenButton, eightButton, nineButton;
    private Button zeroButton, asteriskButton, hashButton;
    private Button dialButton, deleteButton;
    private Vibrator vibrator;
    
	@Override
	public String getTitle(int id ) {
		// The title is the app name plus one trailing space, the same for every window id.
		return getAppName()+" ";
	}

	/**
	 * Inflates the dialer keypad into the window and wires up its buttons.
	 */
	@Override
	public void createAndAttachView(int id , FrameLayout frame) {
		// Inflating with attachToRoot true adds the keypad straight into the frame and returns the
		// frame, so each findViewById below searches the new layout inside it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewbox = inflater.inflate(R.layout.nortenex_dialor, frame,true);
		
		context=this;
		
		//setting up the dialor UI with numbers
		 phoneNumber = (EditText) viewbox.findViewById(R.id.phone_number);
         // TYPE_NULL keeps the soft keyboard from opening for this field, so text arrives only as
         // key events replayed by sendKeyPress.
         phoneNumber.setInputType(InputType.TYPE_NULL);
         
         oneButton = (Button) viewbox.findViewById(R.id.one);
         twoButton = (Button) viewbox.findViewById(R.id.two);
         threeButton = (Button) viewbox.findViewById(R.id.three);
         
         fourButton = (Button) viewbox.findViewById(R.id.four);
         fiveButton = (Button) viewbox.findViewById(R.id.five);
         sixButton = (Button) viewbox.findViewById(R.id.six);
         
         sevenButton = (Button) viewbox.findViewById(R.id.seven);
         eightButton = (Button) viewbox.findViewById(R.id.eight);
         nineButton = (Button) viewbox.findViewById(R.id.nine);
         
         zeroButton = (Button) viewbox.findViewById(R.id.zero);
         asteriskButton = (Button) viewbox.findViewById(R.id.asterisk);
         hashButton = (Button) viewbox.findViewById(R.id.hash);
         
         dialButton = (Button) viewbox.findViewById(R.id.dialButton);
         deleteButton = (Button) viewbox.findViewById(R.id.deleteButton);
         
         // Must be fetched before any key can be pressed, since every press through sendKeyPress
         // calls vibrate on it.
         vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
         
         // The watcher is attached before any key press, so every digit is reformatted as it is
         // typed.
         setupPhoneFormatter();
         

         // configuring keypad listeners
         zeroButton.setOnClickListener(new ZeroKeyListener());
         // Holding zero types a plus sign instead of a zero.
         zeroButton.setOnLongClickListener(new ZeroLongKeyListener());
         
         oneButton.setOnClickListener(new OneKeyListener());
         twoButton.setOnClickListener(new TwoKeyListener());
         threeButton.setOnClickListener(new ThreeKeyListener());
         fourButton.setOnClickListener(new FourKeyListener());
         fiveButton.setOnClickListener(new FiveKeyListener());
         sixButton.setOnClickListener(new SixKeyListener());
         sevenButton.setOnClickListener(new SevenKeyListener());
         
         eightButton.setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View v) {
             	sendKeyPress(KeyEvent.KEYCODE_8);
             }
         });
         
         nineButton.setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View v) {
             	sendKeyPress(KeyEvent.KEYCODE_9);
             }
         });
         
         asteriskButton.setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View v) {
             	sendKeyPress(KeyEvent.KEYCODE_STAR);
             }
         });
         hashButton.setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View v) {
             	sendKeyPress(KeyEvent.KEYCODE_POUND);
             }
         });
         dialButton.setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View v) {
              dialNumber();
             }
         });
         deleteButton.setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View v) {
             	sendKeyPress(KeyEvent.KEYCODE_DEL);
             }
         });
         
         // A long press clears the whole field. Returning false leaves the event unconsumed, so
         // the click listener also fires on release and sends one delete to the already empty
         // field.
         deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
             @Override public boolean onLongClick(View v) {
                 phoneNumber.getText().clear();
                 return false;
             }
         });
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public WindowParams getParams(int id , Window window) {
		// A serviceStarted value of 1 takes the geometry stored by the favourites screen. Any
		// other value takes the one stored by the category screen.
		if(nortenex_FavouriteActivity.serviceStarted==1) {
			return new WindowParams(id ,nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY ,WindowParams.AUTO, WindowParams.AUTO,nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
		}else{
			return new WindowParams(id ,nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY ,WindowParams.AUTO, WindowParams.AUTO, nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
		}
	}

	@Override
	public int getFlags(int id ) {
		return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN | WindowFlags.PINCH_RESIZE;
	}

	@Override
	public Animation getShowAnimation(int id ) {
		// Slides in from the left only when isExistingId(id) holds. Otherwise the superclass
		// animation is used.
		if (isExistingId(id )){
			return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		}
		return super.getShowAnimation(id );
	}

	@Override
	public Animation getCloseAnimation(int id ) {
		// Closing always slides out to the right, whatever the id.
		return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
	}

	@Override
	public List<DropDownItem> getDropDownItems(int id ) {
		List<DropDownItem> actions=new ArrayList<DropDownItem>();
		// Rebuilt on every call, so the single entry reflects the current favourite state.
		// Favourites are keyed by the name from getAppName().
		boolean isExitsInFav=new FloatingDbHelper(nortenex_Dialorservice.this).isFavourite(getAppName());
		if(isExitsInFav){
			actions.add(new DropDownItem(R.drawable.unfav,"Remove From Favourite",
					new Runnable() {
						@Override
						public void run() {
							FloatingDbHelper fdb=new FloatingDbHelper(nortenex_Dialorservice.this);
							fdb.deleteFavourite(getAppName());
							Toast.makeText(nortenex_Dialorservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
							// onDestroy is called directly before the favourites screen is
							// reloaded with the context saved in createAndAttachView.
							onDestroy();			
							nortenex_FavouriteActivity.reloadFavourites(context);
						}
					}));
		}else{
			actions.add(new DropDownItem(R.drawable.favouritebtn,"Add to Favourite",
					new Runnable() {
						@Override
						public void run() {
							FloatingDbHelper fdb=new FloatingDbHelper(nortenex_Dialorservice.this);
							String service_name=getAppName();
							// The database is checked again when the entry is tapped, because its
							// state may have changed after the menu was built. A name already
							// stored only shows a toast and is not inserted twice.
							boolean isExits=fdb.isFavourite(service_name);
							if(isExits){ 
								Toast.makeText(nortenex_Dialorservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
							 }else{ 
								Toast.makeText(nortenex_Dialorservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
								 fdb.insertFavourite(service_name);
							}
						}
					}));
		};
		return actions;
	}

	@Override
	public void onReceiveData(int id , int requestCode , Bundle data , Class<? extends FloatingWindowService> fromCls , int fromId ) {
		// Data sent from other windows is ignored apart from this debug log.
		Log.d("nortenex_MultiWindow","Unexpected data received.");
	}
	
    private void setupPhoneFormatter() {
    	addPhoneFormatter();
    }

    private void addPhoneFormatter() {
        phoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

    private void sendKeyPress(int keyCode) {
        // Vibrates for 50 ms, then replays the key as a single ACTION_DOWN event through the
        // field's onKeyDown. That call inserts the character at the cursor or, for KEYCODE_DEL,
        // removes the one before it. No key-up event is sent.
        vibrator.vibrate(50);
        phoneNumber.onKeyDown(keyCode,
                new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private void dialNumber() {
        // ACTION_CALL requires CALL_PHONE permission
        String number = phoneNumber.getText().toString();
        // An empty field starts nothing.
        if (number.length() > 0) {
            // Uri.fromParts encodes the number as the tel URI's scheme-specific part, so
            // characters such as # are escaped. FLAG_ACTIVITY_NEW_TASK is required because a
            // service, not an activity, starts the call.
            startActivity(new Intent(Intent.ACTION_CALL,
                    Uri.fromParts("tel", number, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public String getAppName() {
        // Serves as the window title, the favourites key and the menu lookup. Changing it means
        // names already stored under the old value no longer match.
        return "Dialer";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    // Keypad button listeners
    class ZeroKeyListener implements View.OnClickListener {
        public void onClick(View v) {
            sendKeyPress(KeyEvent.KEYCODE_0);
        }
    }

    class ZeroLongKeyListener implements View.OnLongClickListener {
        public boolean onLongClick(View v) {
            sendKeyPress(KeyEvent.KEYCODE_PLUS);
            // Returning true consumes the long press so no click follows: holding zero gives "+"
            // alone, not "+0".
            return true;
        }
    }

    class OneKeyListener implements View.OnClickListener {
        public void onClick(View v) {
            sendKeyPress(KeyEvent.KEYCODE_1);
        }
    }

    class TwoKeyListener implements View.OnClickListener {
        public void onClick(View v) {
            sendKeyPress(KeyEvent.KEYCODE_2);
        }
    }

    class ThreeKeyListener implements View.OnClickListener {
        public void onClick(View v) {
            sendKeyPress(KeyEvent.KEYCODE_3);
        }
    }

    class FourKeyListener implements View.OnClickListener {
        public void onClick(View v) {
            sendKeyPress(KeyEvent.KEYCODE_4);
        }
    }

    class FiveKeyListener implements View.OnClickListener {
        public void onClick(View v) {
            sendKeyPress(KeyEvent.KEYCODE_5);
        }
    }

    class SixKeyListener implements View.OnClickListener {
        public void onClick(View v) {
            sendKeyPress(KeyEvent.KEYCODE_6);
        }
    }

    class SevenKeyListener implements View.OnClickListener {
        public void onClick(View v) {
            sendKeyPress(KeyEvent.KEYCODE_7);
        }
    }


}
