package com.nortenex.floating.window.nortenex_Microphone;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortenex.floating.window.FloatingDbHelper;
import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;
import com.nortenex.floating.window.nortenex_Paint.PaintItem;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class nortenex_Microphoneservice extends FloatingWindowService {
	
	
	long playbackOffset = 0;
	private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener();
	private boolean playing = false;
	private boolean recording = false;
	private static Long timestamp;
	private static String baseDir;
	private static String audioPath;
	private MediaPlayer player = null;
	private Button playButton = null;
	private Button recordButton = null;
	private MediaRecorder recorder = null;
	File audioDir;
	Context context;
	ImageView deleteButton;
	ImageView shareButton;
	LinearLayout buttonsLayout;
	RelativeLayout deleteShareLayout;
	RelativeLayout listLayout;
	RecordingListAdapter adapter;
	ListView recordList;
	private ArrayList<PaintItem> items;
	private File[] files;
    private String[] paths;
	private String[] names;

	@Override
	public String getTitle(int id) {
		return getAppName()+" ";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_add;
	}

	/**
	 * mkdir makes only one level, so AudioRecord has to exist before Audio is created inside it.
	 */
	private void prepareDirectories(){
		baseDir=Environment.getExternalStorageDirectory().getAbsolutePath();
		File audioRecordDir = new File(baseDir, "AudioRecord");
		String audioRecordPath;
		if (!audioRecordDir.exists()) {
			audioRecordDir.mkdir();
		}
		audioRecordPath = audioRecordDir.getAbsolutePath();
		
		File audioDir = new File(audioRecordPath, "Audio");
		String audioPath;
		if (!audioDir.exists()) {
			audioDir.mkdir();
		}
		audioPath = audioDir.getAbsolutePath();
		// baseDir ends up pointing at the Audio folder, not the storage root, and startRecording
		// builds audioPath from it.
		baseDir=audioPath;
	}

	/**
	 * Creates the view, sets up click handlers, prepares directories for
	 * recording and playing audio files.
	 */
	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nortenex_microphone,
				frame, true);
		// Stored for reloadFavourites, which runs from inside a Runnable.
		context=nortenex_Microphoneservice.this;
		deleteButton=(ImageView)layout.findViewById(R.id.deletemusic);
		shareButton=(ImageView)layout.findViewById(R.id.sharemusic);
		buttonsLayout=(LinearLayout)layout.findViewById(R.id.buttomid);
		listLayout=(RelativeLayout)layout.findViewById(R.id.rellistmusic);
		deleteShareLayout=(RelativeLayout)layout.findViewById(R.id.delsharemusic);
		recordList = (ListView) layout.findViewById(R.id.recordlist);
		recordButton = (Button) layout.findViewById(R.id.record_button);
		playButton = (Button) layout.findViewById(R.id.play_button);
		// Play stays hidden until a recording stops or a list item is picked.
		playButton.setVisibility(View.GONE);

		recordButton.setOnClickListener(new RecordButtonClickListener());
		playButton.setOnClickListener(new PlayButtonClickListener());

		prepareDirectories();
		
	
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both are stopped so the mic and the player are let go when the window closes.
		stopRecording();
		stopPlayback();
	}

	@Override
	public WindowParams getParams(int id, Window window) {
		// Window position and size come from the favourites screen when serviceStarted is 1,
		// otherwise from the category screen.
		if (nortenex_FavouriteActivity.serviceStarted==1) {
			return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO,
					nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
		}else{
			return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY,WindowParams.AUTO, WindowParams.AUTO,
					nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
		}	
	}

	@Override
	public int getFlags(int id) {
		return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT |
				WindowFlags.KEEP_ON_SCREEN | WindowFlags.PINCH_RESIZE;
	}
	@Override
	public Animation getShowAnimation(int id) {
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
	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
		// incoming data is not expected here, it is only logged
		Log.d("examplesoft_MultiWindow", "Unexpected data received.");
	}

	/**
	 * Starts recording to a file when the flag is set, otherwise stops the
	 * recording.
	 * 
	 * @param recording whether recording should be running
	 */
	private void toggleRecording(boolean recording) {
		if (recording) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	/**
	 * Starts playback of the current file when the flag is set, otherwise
	 * stops playing.
	 * 
	 * @param playing whether playback should be running
	 */
	private void togglePlayback(boolean playing) {
		if (playing) {
			startPlayback();
		} else {
			stopPlayback();
		}
	}

	/**
	 * Create a new MediaPlayer instance and prepare the audio file specified by
	 * audioPath. Set up the completionListener to reset the buttons when
	 * playback is complete.
	 */
	private void startPlayback() {
		player = new MediaPlayer();
		try {
			player.setDataSource(audioPath);
			player.setOnCompletionListener(completionListener);
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
			// Nothing plays, so the flag and the buttons go back to stopped.
			stopPlayback();
		}
	}

	/**
	 * Configure the audio settings, then set the output to audioPath.
	 * Prepare and start the recording.
	 */
	private void startRecording() {
		// Taken at each start, so every recording goes to a new file name. For example,
		// 1700000000000 gives "<Audio dir>/1700000000000audio.mp4".
		timestamp = Calendar.getInstance().getTimeInMillis();
		audioPath = baseDir + "/" + timestamp + "audio.mp4";
		recorder = new MediaRecorder();
		// MediaRecorder needs this order: source, then format, then encoder, then output file, all
		// before prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// AAC-ELD at 44100 Hz and 96000 bit/s in an MPEG-4 container.
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);
		recorder.setAudioSamplingRate(44100);
		recorder.setAudioEncodingBitRate(96000);
		recorder.setOutputFile(audioPath);
		try {
			// On IOException the error is only logged. The recording flag and buttons are already
			// toggled.
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			// Nothing records, so the flag and the buttons go back to stopped.
			stopRecording();
		}
	}

	/**
	 * Release the recorder, reset the flags and make the play button
	 * enabled and visible.
	 */
	private void stopRecording() {
		// recorder is null only until the first recording starts.
		if (recorder != null) {
			recorder.release();
			resetRecordingViews();
		}
	}

	/**
	 * Release the player (it may already be stopped), reset the flags and the
	 * play button.
	 */
	private void stopPlayback() {
		if (player != null) {
			// Released, since startPlayback makes a new MediaPlayer each time.
			player.release();
			resetPlaybackViews();
		}
	}

	private void resetFlags() {
		recording = false;
		playing = false;
	}

	/**
	 * Resets flags for recording and playing, set state of recording button to
	 * off, set play button to be enabled and visible.
	 */
	private void resetRecordingViews() {
		resetFlags();
		recordButton.setBackgroundResource(R.drawable.start_recording_btn);
		playButton.setBackgroundResource(R.drawable.start_playing_btn);

		playButton.setEnabled(true);
		playButton.setVisibility(View.VISIBLE);

	}

	private void resetPlaybackViews() {
		resetFlags();
		playButton.setBackgroundResource(R.drawable.start_playing_btn);
		recordButton.setEnabled(true);
	}

	@Override
	public String getAppName() {
		return "Microphone";
	}


	class RecordButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Shows the stop drawable first. When the toggle turns recording off, stopRecording
			// calls resetRecordingViews, which puts back the start drawable.
			recordButton.setBackgroundResource(R.drawable.stop_recording_btn);
			playButton.setVisibility(View.GONE);
			recording = !recording;
			toggleRecording(recording);
			// Play stays disabled while recording, so the mic and the player never run together
			// from this button.
			playButton.setEnabled(!recording);
		}
	}

	class PlayButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			playButton.setBackgroundResource(R.drawable.stop_playing_btn);
			playing = !playing;
			togglePlayback(playing);
			// Recording is blocked while playback runs.
			recordButton.setEnabled(!playing);

		}
	}

	class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer player) {
			// Playing to the end takes the same path as a manual stop, so the flags and the play
			// button reset.
			stopPlayback();
		}
	}

    private void loadRecordings() {
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            audioDir = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/AudioRecord/Audio");
            audioDir.mkdirs();
        } else
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        // When storage is not mounted, audioDir keeps whatever value it had before: null after Load.
        if (audioDir != null && audioDir.isDirectory()) {
            files = audioDir.listFiles();
            // null when the folder cannot be read, for example without the storage permission.
            if (files == null) {
                files = new File[0];
            }
            //Sort Through Date
            Arrays.sort(files, new FileDateComparator());
            paths = new String[files.length];
            names = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getAbsolutePath();
                names[i] = files[i].getName();
            }

        } else {
            // No folder to list, so no recordings.
            paths = new String[0];
            names = new String[0];
        }

        // Uses paths from the last listing, and items are appended. Callers clear or replace items
        // first so entries are not doubled.
        for (int i = 0, paths_length = paths.length; i < paths_length; i++) {
            PaintItem item = new PaintItem();
            item.setPath(paths[i]);
            item.setName(names[i]);

            items.add(item);
          
        }
		adapter = new RecordingListAdapter(this,items);
        recordList.setAdapter(adapter);
        recordList.setOnItemClickListener(new ItemClickListener());
        recordList.setOnItemLongClickListener(new ItemLongClickListener());
    }
	
    class FileDateComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            if (f1.lastModified() > f2.lastModified()) {
                return -1;
            } else if (f1.lastModified() < f2.lastModified()) {
                return 1;
            } else {
                return 0;
            }

        }
    }
    class ItemClickListener implements AdapterView.OnItemClickListener {
    	@Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            buttonsLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            deleteShareLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            // The chosen file becomes audioPath for playback; the next recording takes a new name.
            audioPath=paths[position].toString();
			playButton.setBackgroundResource(R.drawable.stop_playing_btn);
			// Same toggle as the play button: a click while playing stops playback instead of
			// starting it.
			playing = !playing;
			togglePlayback(playing);
			recordButton.setEnabled(!playing);
        
        }

    }
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    	@Override
    	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
    			long id) {

    		buttonsLayout.setVisibility(View.GONE);
    		listLayout.setVisibility(View.GONE);
    		deleteShareLayout.setVisibility(View.VISIBLE);
    		deleteButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// position refers to paths as they were at the long click. loadRecordings then
    				// rebuilds paths and the list.
    				new File(paths[position]).delete();
    				items.clear();
    				loadRecordings();
    				listLayout.setVisibility(View.VISIBLE);
    				deleteShareLayout.setVisibility(View.GONE);

    			}
    		});

    		shareButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent shareFile = new Intent(Intent.ACTION_SEND);
    				shareFile.setType("audio/mp4");
    				shareFile.putExtra(android.content.Intent.EXTRA_STREAM,
    						Uri.fromFile(new File(paths[position])));
    				startActivity(Intent.createChooser(shareFile, "Share image using").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    				listLayout.setVisibility(View.VISIBLE);
    				deleteShareLayout.setVisibility(View.GONE);


    			}
    		});

    		return true;
    	}
    }
	 class ReloadTask implements Runnable {
			@Override
			public void run() {
				// Drops the old list and listing so the reload shows only the files on disk now.
				items = new ArrayList<PaintItem>();
	    		audioDir=null;
	    		paths=null;
	    		files=null;
	    		items.clear();
	        loadRecordings();
				buttonsLayout.setVisibility(View.GONE);
	        listLayout.setVisibility(View.VISIBLE);
	        deleteShareLayout.setVisibility(View.GONE);
	    }
	}
	 class AddFavouriteTask implements Runnable {
		 @Override
		 public void run() {
			 FloatingDbHelper dbHelper=new FloatingDbHelper(nortenex_Microphoneservice.this);
				// Favourites are keyed by the window title from getAppName(), not by a recording
				// path.
				String path=getAppName();
				Boolean fav=dbHelper.isFavourite(path);
				if(fav)
				{
					Toast.makeText(nortenex_Microphoneservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(nortenex_Microphoneservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
					dbHelper.insertFavourite(path);
				}	
		 }
	 }
	 class RemoveFavouriteTask implements Runnable {
		 @Override
		 public void run() {
			 FloatingDbHelper dbHelper=new FloatingDbHelper(nortenex_Microphoneservice.this);
				String path=getAppName();
				dbHelper.deleteFavourite(path);
				Toast.makeText(nortenex_Microphoneservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
			
				// Stops recording and playback before the favourites list is reloaded.
				onDestroy();
				nortenex_FavouriteActivity.reloadFavourites(context);
		 }
	 }
		@Override
		public List<DropDownItem> getDropDownItems(int id) {
			final List<DropDownItem> actions = new ArrayList<>();
			
			actions.add(new DropDownItem(R.drawable.load, "Load", new ReloadTask()));
			
			FloatingDbHelper dbHelper=new FloatingDbHelper(nortenex_Microphoneservice.this);
			String path=getAppName();
			
			// The second action depends on whether this window title is already a favourite.
			Boolean fav=dbHelper.isFavourite(path);
			if(fav)
			{
				actions.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
			}
			else
			{
				actions.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
			}
			return actions;
		}

	
}
