/*
 * Runs a floating window that lists PDF files found on external storage and shows the chosen one
 * in an embedded PDFView. Creating the window content inflates the layout and clears the shared
 * file list. After a delay, ScanTask walks storage on a background thread through scanPdfFiles,
 * filling the static pdfFiles list that the list adapter then wraps. Tapping a row hides the list,
 * shows the viewer layout and loads that file by its position, and the back button swaps the two
 * views back. The window's place and size come from static values of two other activities, and its
 * drop-down menu adds or removes this app from favourites.
 */
package com.nortenex.floating.window.nortenex_PDFviewer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortenex.floating.window.FloatingDbHelper;
import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.wang.avi.AVLoadingIndicatorView;


import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class PDFviwer extends FloatingWindowService
{
	View rootView;
	Context context;
	PDFView pdfView;
	Button backButton;
	RelativeLayout pdfViewLayout;
	/**
	 * Static, so every instance and listener works on the list view inflated last.
	 */
	static ListView fileList;
	File rootDir;
	/**
	 * Static and shared by every instance. It is cleared in createAndAttachView(int, FrameLayout)
	 * and filled by scanPdfFiles. The adapter wraps this same list, so list positions index into it
	 * directly.
	 */
	public static ArrayList<File> pdfFiles = new ArrayList<File>();
	/**
	 * Replaced by a new adapter each time a scan finishes.
	 */
	static PdfListAdapter pdfAdapter;

	ArrayList<String> names;
	ArrayList<Long> sizes;
	String currentName;

	AVLoadingIndicatorView loadingIndicator;

	String logTag = "PdfActivity";
	/**
	 * Page index passed to PDFView for every file opened, so each document opens at page 0.
	 */
	Integer defaultPage = 0;
	/**
	 * Stays -1 until a row is tapped; showPdf then reads it as an index into pdfFiles.
	 */
	int selectedIndex = -1;
	@Override
	public String getTitle(int id) 
	{
		// The title is the app name followed by one space.
		return this.getAppName()+" ";
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) 
	{
		LayoutInflater inflator= (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		rootView = inflator.inflate(R.layout.nortenex_pdflist, frame, true);
		context = this;
		pdfFiles.clear();
		fileList=(ListView)rootView.findViewById(R.id.lv);
		pdfViewLayout=(RelativeLayout)rootView.findViewById(R.id.pdfViewrelative);
		backButton=(Button)rootView.findViewById(R.id.backbtn);
		loadingIndicator=(AVLoadingIndicatorView)rootView.findViewById(R.id.avi);

		// The file scan starts after a fixed delay while the loading indicator is shown
		loadingIndicator.setVisibility(View.VISIBLE);
		// The Handler is bound to the calling thread's looper; the storage scan itself then runs on
		// a background thread (ScanTask).
		new Handler().postDelayed(new DelayedLoader(), 6000);

		backButton.setOnClickListener(new BackClickListener());
	}

	public void onCreate() 
	{
		super.onCreate();
	}
	public void onDestroy()
	{
		super.onDestroy();
	}
	/**
	 * Posted with a 6000 ms delay from createAndAttachView(int, FrameLayout), so setupList runs
	 * about six seconds after the window content is built.
	 */
	class DelayedLoader implements Runnable 
	{
		@Override
		public void run()
		{
			setupList();
		}
	}

	/**
	 * Scans from the root of external storage. The rows appear only when ScanTask.onPostExecute
	 * sets the adapter, so the list stays empty until the scan ends.
	 */
	private void setupList()
	{
		names = new ArrayList<String>();
		sizes = new ArrayList<Long>();

		rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		loadFiles();
		fileList.setOnItemClickListener(new ItemClickListener());
	}

	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// The tapped position indexes pdfFiles directly in openPdf.
			fileList.setVisibility(View.GONE);
			pdfViewLayout.setVisibility(View.VISIBLE);
			openPdf(position);
		}
	}

	@Override
	public WindowParams getParams(int id, Window window) 
	{
		// When the favourites screen has marked the service as started (value 1), its stored start
		// and end coordinates are used; otherwise the window takes the position and size kept by
		// the category screen.
		if(nortenex_FavouriteActivity.serviceStarted == 1)
		{
			return new WindowParams(id, nortenex_FavouriteActivity.startX,
					nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO,
					nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
		}
		else
		{
			return new WindowParams(id, nortenex_CategoryActivity.windowX,
					nortenex_CategoryActivity.windowY, WindowParams.AUTO, WindowParams.AUTO,
					nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
		}
	}

	@Override
	public int getFlags(int id)
	{
		// Gives the window decorations and lets it be moved by its body, hidden, brought to front,
		// kept on screen and resized by pinching.
		return WindowFlags.DECORATION
				| WindowFlags.BODY_MOVE
				| WindowFlags.HIDE
				| WindowFlags.BRING_TO_FRONT
				| WindowFlags.KEEP_ON_SCREEN
				| WindowFlags.PINCH_RESIZE;
	}

	@Override
	public Animation getShowAnimation(int id)
	{
		Animation anim;
		// Windows whose id already exists slide in from the left; new ids get the default show
		// animation.
		if(isExistingId(id))
		{
			anim=AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		}
		else
		{
			anim = super.getShowAnimation(id);
		}
		return anim;
	}

	@Override
	public Animation getCloseAnimation(int id) 
	{
		Animation anim;
		anim=AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
		return anim;
	}

	// Start Add Favourite Code
	@Override
	public List<DropDownItem> getDropDownItems(int id) 
	{
		// Always holds exactly one entry.
		List<DropDownItem> items=new ArrayList<DropDownItem>();
		FloatingDbHelper helper =new FloatingDbHelper(this);
		// The favourite state is read from the database each time the menu is built, so the entry
		// offered matches the stored state at that moment.
		Boolean bln =helper.isFavourite(this.getAppName());
		if(bln)
		{
			items.add(new DropDownItem(com.nortenex.floating.window.R.drawable.unfav,"Remove From Favourite",new RemoveFavouriteTask()));
		}
		else
		{
			items.add(new DropDownItem(com.nortenex.floating.window.R.drawable.favouritebtn,"Add to Favourite",new AddFavouriteTask()));
		}
		return items;
	}

	class RemoveFavouriteTask implements Runnable
	{
		@Override
		public void run() 
		{
			FloatingDbHelper helper=new FloatingDbHelper(PDFviwer.this);
			helper.deleteFavourite(getAppName());
			Toast.makeText(PDFviwer.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
			// Runs before the favourites list is reloaded.
			onDestroy();
			// context is set only in createAndAttachView(int, FrameLayout), so it is null if the
			// window content was never inflated.
			nortenex_FavouriteActivity.reloadFavourites(context);
		}
	}

	class AddFavouriteTask implements Runnable
	{
		@Override
		public void run() 
		{
			FloatingDbHelper helper=new FloatingDbHelper(PDFviwer.this);
			String title = getAppName();
			// Checks again when the entry is run, so a title that is already stored is not
			// inserted a second time.
			Boolean chkFlag=helper.isFavourite(title);
			if(chkFlag)
			{
				Toast.makeText(PDFviwer.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(PDFviwer.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
				helper.insertFavourite(title);
			}

		}
	}

	// End Add Favourite Code

	@Override 
	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) 
	{
		// Incoming data is only logged and otherwise ignored.
		Log.d("nortenex_MultiWindow", "Unexpected data received.");
	}

	// Recursively collects .pdf files below dir, skipping file names already listed
	public static ArrayList<File> scanPdfFiles(File dir) 
	{
		// A single flag reused for every file and reset to false after each check.
		boolean isFound = false;
		File listFile[] = dir.listFiles();

		// listFiles gives null for a folder it cannot read, and such folders, like empty ones, are
		// skipped.
		if (listFile != null && listFile.length > 0)
		{
			for (int i = 0; i < listFile.length; i++)
			{
				if (listFile[i].isDirectory()) 
				{
					// The result is dropped because the recursive call adds to the same static
					// pdfFiles list.
					scanPdfFiles(listFile[i]);
				}
				else
				{
					// Only these two exact endings match, so a name such as "a.Pdf" is not listed.
					if (listFile[i].getName().endsWith(".pdf")
							|| listFile[i].getName().endsWith(".PDF"))
					{
						// Duplicates are judged by file name only: if "/x/a.pdf" is listed first,
						// "/y/a.pdf" is skipped.
						for (int j = 0; j < pdfFiles.size(); j++)
						{
							if (pdfFiles.get(j).getName()
									.equals(listFile[i].getName()))
							{
								isFound = true;
							}
						}
						if (isFound)
						{
							isFound = false;
						}
						else
						{
							pdfFiles.add(listFile[i]);
						}
					}
					// A lowercase ".pdf" name passes both checks, but this loop finds the name the
					// first block just added, so it adds no second entry.
					if (listFile[i].getName().endsWith(".pdf"))
					{
						for (int j = 0; j < pdfFiles.size(); j++)
						{
							if (pdfFiles.get(j).getName()
									.equals(listFile[i].getName()))
							{
								isFound = true;
							}
						}
						if (isFound)
						{
							isFound = false;
						}
						else
						{
							pdfFiles.add(listFile[i]);
						}
					}
				}
			}
		}
		return pdfFiles;
	}

	private void loadFiles() 
	{
		new ScanTask().execute(rootDir);
	}

	// Walking the whole storage can take long, so it runs off the main thread; the list is set
	// and the loading indicator hidden back on the main thread once the scan is done.
	class ScanTask extends AsyncTask<File, Void, ArrayList<File>>
	{
		@Override
		protected ArrayList<File> doInBackground(File... dirs)
		{
			return scanPdfFiles(dirs[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<File> files)
		{
			// Wraps the static pdfFiles rather than the files argument; these are the same list,
			// because scanPdfFiles returns pdfFiles.
			pdfAdapter=new PdfListAdapter(getApplicationContext(), pdfFiles);
			fileList.setAdapter(pdfAdapter);
			fileList.setTextFilterEnabled(true);
			loadingIndicator.setVisibility(View.GONE);
		}
	}

	private void openPdf(int position)
	{
		// The viewer is looked up again each time a file is opened.
		pdfView = (PDFView) rootView.findViewById(R.id.pdfView);
		selectedIndex = position;
		showPdf();
	}
	private void showPdf()
	{
		// Throws if selectedIndex is outside pdfFiles, which can happen when the list was cleared
		// after the rows were shown.
		currentName = pdfFiles.get(selectedIndex).getName();
		pdfView.fromFile(pdfFiles.get(selectedIndex))
				.defaultPage(defaultPage.intValue())
				.enableSwipe(true)
				.enableDoubletap(true)
				.load();
	}

	class BackClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The document already loaded into pdfView stays there, so only the view visibility
			// changes.
			fileList.setVisibility(View.VISIBLE);
			pdfViewLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public String getAppName() 
	{
		return "Pdf viewer";
	}

	@Override
	public int getAppIcon()
	{
		return android.R.drawable.ic_menu_add;
	}
}
