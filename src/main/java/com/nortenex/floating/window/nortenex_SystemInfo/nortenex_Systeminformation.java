/*
 * Runs a floating window that lists device memory, storage and build details. createAndAttachView
 * fills the parallel labels and values lists. It measures RAM through ActivityManager and the data
 * partition through StatFs, and renders every size with formatBytes. It then hands both lists to
 * InfoListAdapter and also writes the build details as one text block. The drop-down menu holds a
 * favourite toggle keyed by getAppName() in FloatingDbHelper, and window placement is read from
 * static fields of two activities.
 */
package com.nortenex.floating.window.nortenex_SystemInfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;
import com.nortenex.floating.window.FloatingDbHelper;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class nortenex_Systeminformation extends FloatingWindowService {
	List<String> values = new ArrayList<String>();
	List<String> labels = new ArrayList<String>();
	ListView infoList;
	/**
	 * Stays null until createAndAttachView runs, and RemoveFavouriteTask passes it on.
	 */
	Context context;

	@Override
	public String getTitle(int id) {
		return getAppName()+" ";
	}

	private TextView summaryView, ramView, Internalmemory;

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View content = layoutInflaterAndroid.inflate(R.layout.nortenex_systeminfo, frame, true);
		 context=nortenex_Systeminformation.this;
		infoList=(ListView)content.findViewById(R.id.infolist) ;

		// The lists are fields, so a second call on the same service would otherwise append a
		// second set of sixteen rows.
		labels.clear();
		values.clear();

		// Both readings are in bytes, so they go straight into formatBytes without scaling.
		long raminfo = getTotalRam();

		long raminfo1 = getAvailableRam();

		String mem_info = formatBytes(raminfo);
		String mem_info2 = formatBytes(raminfo1);



		long iraminfo = raminfo - raminfo1;

		String inter_info = formatBytes(iraminfo);

		long Total_storage = getTotalStorage();

		long Avail_storage = getAvailableStorage();

		String Total_storage_info = formatBytes(Total_storage);
		String avail_storage_info = formatBytes(Avail_storage);



		long Inter_storage = Total_storage - Avail_storage;
		String Inter_storage_info = formatBytes(Inter_storage);

		// Sixteen labels are added, and the sixteen values below must follow the same order
		// because the adapter pairs them by index; inserting a row means adding to both lists at
		// the same position.
		labels.add("RAM :");
		labels.add("Internal storage :");

		labels.add(getString(R.string.serial));
		labels.add(getString(R.string.model));
		labels.add(getString(R.string.id));
		labels.add(getString(R.string.manufacturer));
		labels.add(getString(R.string.brand));
		labels.add(getString(R.string.type));

		labels.add(getString(R.string.user));
		labels.add(getString(R.string.base));
		labels.add(getString(R.string.incremental));
		labels.add(getString(R.string.sdk));

		labels.add(getString(R.string.board));
		labels.add(getString(R.string.host));
		labels.add(getString(R.string.fingerprint));
		labels.add(getString(R.string.versioncode));

		// Shown as available over total, for example "1.20 GB / 3.00 GB".
		values.add(mem_info2 + " / " + mem_info);
		values.add(avail_storage_info + " / " + Total_storage_info);

		values.add(Build.SERIAL);
		values.add(Build.MODEL);
		values.add(Build.ID);
		values.add(Build.MANUFACTURER);
		values.add(Build.BRAND);
		values.add(Build.TYPE);

		values.add(Build.USER);
		// Build.VERSION_CODES.BASE is a fixed constant, so this row reads the same on every
		// device; the versioncode row at the end takes Build.VERSION.RELEASE.
		values.add(String.valueOf(Build.VERSION_CODES.BASE));
		values.add(String.valueOf(Build.VERSION.INCREMENTAL));
		values.add(String.valueOf(Build.VERSION.SDK));

		values.add(Build.BOARD);
		values.add(Build.HOST);
		values.add(Build.FINGERPRINT);
		values.add(String.valueOf(Build.VERSION.RELEASE));




		// The fields are passed rather than copies, so the adapter reads whatever these lists hold
		// when it draws.
		infoList.setAdapter(new InfoListAdapter(nortenex_Systeminformation.this, labels, values));




		summaryView = (TextView) content.findViewById(R.id.textViewSetInformation);
		summaryView.setText(buildDeviceInfo());
		ramView = (TextView) content.findViewById(R.id.raminfo);
		Internalmemory = (TextView) content.findViewById(R.id.Internalmemory);

	}

	@Override
	public void onCreate() {
		super.onCreate();

		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Placement values come from nortenex_FavouriteActivity when its serviceStarted equals 1,
	 * otherwise from nortenex_CategoryActivity.
	 */
	@Override
	public WindowParams getParams(int id, Window window) {
		WindowParams windowConfig=null;

        // Both branches read the static fields on each call, so the values current at that moment
        // are used.
        if(nortenex_FavouriteActivity.serviceStarted==1)
        {
            windowConfig = new WindowParams(id, nortenex_FavouriteActivity.startX,nortenex_FavouriteActivity.startY, WindowParams.AUTO,
                    WindowParams.AUTO, nortenex_FavouriteActivity.endX,nortenex_FavouriteActivity.endY);
        }
        else
        {
            windowConfig = new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY, WindowParams.AUTO,
                    WindowParams.AUTO, nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
        }

		return windowConfig;
	}

	@Override
	public int getFlags(int id) {

		// The constants are OR-ed into one bit mask; each adds one window behaviour, so dropping
		// one removes only that behaviour.
		return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN|WindowFlags.PINCH_RESIZE;
	}

	@Override
	public Animation getShowAnimation(int id) {
		// Slides in from the left when isExistingId(id) is true. Otherwise the superclass
		// animation is used.
		if (isExistingId(id)) {
			return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		} else {
			return super.getShowAnimation(id);
		}
	}

	@Override
	public Animation getCloseAnimation(int id) {
		return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
	}

	@Override
	public List<DropDownItem> getDropDownItems(int id) {
		// The menu holds exactly one entry, chosen from the current favourite state: remove when
		// the title is stored, add otherwise.
		List<DropDownItem> menuItems = new ArrayList<DropDownItem>();

		FloatingDbHelper floatingDbHelper=new FloatingDbHelper(nortenex_Systeminformation.this);

		// check is unboxed by the if, so a null from isFavourite would throw.
		Boolean check=floatingDbHelper.isFavourite(getAppName());
		if(check)
		{
			menuItems.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new nortenex_Systeminformation.RemoveFavouriteTask()));
		}
		else {
			menuItems.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new nortenex_Systeminformation.AddFavouriteTask()));
		}



		return menuItems;
	}

	class AddFavouriteTask implements Runnable {
		@Override
		public void run() {

			FloatingDbHelper floatingDbHelper=new FloatingDbHelper(nortenex_Systeminformation.this);
			String title=getAppName();
			// The state is checked again when the task runs, because the menu was built earlier;
			// if the title was stored in between, only a toast appears and insertFavourite is not
			// called.
			Boolean check=floatingDbHelper.isFavourite(title);

			if(check)
			{
				Toast.makeText(nortenex_Systeminformation.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(nortenex_Systeminformation.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
				floatingDbHelper.insertFavourite(title);
			}

		}

	}

	class RemoveFavouriteTask implements Runnable {
		@Override
		public void run() {
			FloatingDbHelper floatingDbHelper = new FloatingDbHelper(nortenex_Systeminformation.this);
			// Deletes by the window title, then reloads the favourites list so the reload sees the
			// removal. context is assigned only in createAndAttachView(int, FrameLayout).
			floatingDbHelper.deleteFavourite(getAppName());
			Toast.makeText(nortenex_Systeminformation.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();

			// Runs only FloatingWindowService's teardown, since this class's override adds nothing
			// to it.
			onDestroy();

			nortenex_FavouriteActivity.reloadFavourites(context);


		}
	}

	@Override
	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
		// Data sent from other windows is only logged.
		Log.d("nortenex_MultiWindow", "Unexpected data received.");
	}

	@Override
	public String getAppName() {
		// Also the favourites key in FloatingDbHelper and the window title, so renaming it leaves
		// stored favourites unmatched.
		return "System info";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_add;
	}


	/**
	 * Builds one "label value" line per build field, joined by newlines with none after the last,
	 * in the same order as the list rows that follow the two size rows.
	 */
	private String buildDeviceInfo(){
		String info =
				getString(R.string.serial)+" " +Build.SERIAL + "\n" +
						getString(R.string.model)+" "  +Build.MODEL+ "\n" +
						getString(R.string.id)+" "  +Build.ID + "\n" +
						getString(R.string.manufacturer)+" "  +Build.MANUFACTURER + "\n" +
						getString(R.string.brand)+" "  +Build.BRAND + "\n" +
						getString(R.string.type)+" "  +Build.TYPE + "\n" +

						getString(R.string.user)+" "  +Build.USER + "\n" +
						getString(R.string.base)+" "  +Build.VERSION_CODES.BASE + "\n" +
						getString(R.string.incremental)+" "  +Build.VERSION.INCREMENTAL + "\n" +
						getString(R.string.sdk)+" "  +Build.VERSION.SDK + "\n" +

						getString(R.string.board)+" "  +Build.BOARD + "\n" +
						getString(R.string.host)+" "  +Build.HOST + "\n" +
						getString(R.string.fingerprint)+" "  +Build.FINGERPRINT + "\n" +
						getString(R.string.versioncode) +" "  + Build.VERSION.RELEASE;


		return info;

	}

	private long getAvailableRam() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryInfo fills mi in place; availMem and totalMem are both in bytes.
		activityManager.getMemoryInfo(mi);
		long availableMegs = mi.availMem;
		return availableMegs;
	}

	private long getTotalRam() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long totalMegs = mi.totalMem;
		return totalMegs;
	}

	public static long getTotalStorage() {

		// Measures the partition holding Environment.getDataDirectory(), the internal data
		// storage, not external storage.
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		// Casting the block count to long first makes the multiply 64-bit; an int product would
		// overflow, for example 1,000,000 blocks × 4096 bytes = 4,096,000,000.
		long totalsize = (long) statFs.getBlockCount() * statFs.getBlockSize();
		return totalsize;
	}

	public static long getAvailableStorage() {

		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		long totalAvailbale = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();

		return totalAvailbale;
	}

	/**
	 * Picks the largest unit whose value is strictly above 1 and prints it with two decimals, for
	 * example 1536 → 1.5 KB → "1.50 KB" and 3221225472 → "3.00 GB".
	 */
	public static String formatBytes(long bytes) {
		double kilobyte = bytes / 1024.0;
		double megabyte = kilobyte / 1024.0;
		double gigabyte = megabyte / 1024.0;
		double terabyte = gigabyte / 1024.0;

		// The pattern's decimal separator follows the default locale.
		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		// The tests are strict, so an exact power falls to the unit below: 1024 bytes gives
		// kilobyte 1.0, fails > 1 and prints "1024.00 Bytes".
		if (terabyte > 1) {

			return decimalFormat.format(terabyte).concat(" TB");
		} else if (gigabyte > 1) {

			return decimalFormat.format(gigabyte).concat(" GB");
		} else if (megabyte > 1) {

			return decimalFormat.format(megabyte).concat(" MB");
		} else if (kilobyte > 1) {
			return decimalFormat.format(kilobyte).concat(" KB");
		} else {

			// Zero and negative inputs also land here, for example 0 prints "0.00 Bytes".
			return decimalFormat.format((double) bytes).concat(" Bytes");

		}

	}



}
