/*
 * Lists the recordings folder and lets the user play, seek, share, rename, delete and export one
 * chosen recording. onCreate wires the controls, picks the folder by API level and fills the list
 * through loadDirectory. Tapping a file row calls playRecording, which loads the file into the
 * single MediaPlayer, stores its path in selectedUri and makes the action buttons clickable.
 * Share, rename, delete and export all read selectedUri, so the buttons stay unclickable until a
 * file has been loaded, and each action that changes the folder reloads the list and makes them
 * unclickable again. onPause resets the player and onResume reloads the list.
 */
package com.norsadex.SaVaVoiceRecorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class FileChooser extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, AdapterView.OnItemClickListener {
    Boolean prepared;
    /**
     * Repeating task that copies the player position into the seek bar and the time label every
     * 500 ms; it is replaced each time the prepared listener runs.
     */
    Timer progressTimer;
    /**
     * Folder the list currently shows; delete, rename and onResume set it back to the recordings
     * folder before reloading.
     */
    private File recordingsDir;
    private RecordingAdapter fileAdapter;
    ListView fileList;
    SeekBar seekBar;
    /**
     * One player reused for every recording; playRecording stops and resets it before loading a
     * new source.
     */
    MediaPlayer player = new MediaPlayer();
    TextView currentTimeView;
    TextView durationView;
    Button menuButton;
    ImageButton playPauseButton;
    ImageButton shareButton;
    ImageButton renameButton;
    ImageButton deleteButton;
    ImageButton forwardButton;
    ImageButton rewindButton;
    ImageButton exportButton;
    ImageButton hidePanelButton;
    TextView fileNameView;
    /**
     * Reassigned inside loadDirectory, so after the first list load it holds the yyyy.MM.dd.
     * HH.mm.ss pattern, not the one set in onCreate.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Absolute path of the chosen recording, parsed as a Uri; share, rename, delete and export all
     * read it, so playRecording must have set it first.
     */
    Uri selectedUri;
    Uri selectedFileUri;
    ConstraintLayout playerPanel;
    LinearLayout controlsPanel;
    /**
     * Milliseconds; it also becomes the seek bar's max, so bar progress and player position use
     * the same unit.
     */
    int durationMs;
    /**
     * Written on the timer thread and read by the UI-thread runnable that draws the current time.
     */
    int positionMs;

    Boolean optionEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        // Keeps the display awake while this screen is open, so playback is not interrupted by the
        // screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        hidePanelButton = findViewById(R.id.imageButton288);

        hidePanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides both player panels; tapping a file row shows them again.
                playerPanel.setVisibility(View.GONE);
                controlsPanel.setVisibility(View.GONE);
            }
        });

////////////////////////////////////////////////////THIS PART IS SHARED PREFERENCES READ     --------->
        SharedPreferences sharedPreferencesReader = getApplicationContext().getSharedPreferences("setmi", MODE_PRIVATE);
        optionEnabled = sharedPreferencesReader.getBoolean("key2", true);


        playerPanel = findViewById(R.id.linearLayout3);
        controlsPanel = findViewById(R.id.linearLayout6);

        forwardButton = findViewById(R.id.imageButton6);
        rewindButton = findViewById(R.id.imageButton7);


        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps 5000 ms past the bar's position, e.g. progress 12000 seeks to 17000.
                player.seekTo(seekBar.getProgress() + 5000);
            }
        });

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps back 5000 ms from the bar's position, e.g. progress 12000 seeks to 7000.
                player.seekTo(seekBar.getProgress() - 5000);
            }
        });

        shareButton = findViewById(R.id.imageButton3);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File fileWithinMyDir = new File(String.valueOf(selectedUri));

                Uri.parse("file://" + fileWithinMyDir.getAbsolutePath());

                // Wraps the selected file in a content Uri from the app's FileProvider authority,
                // so another app can read it without direct file access.
                Uri contentUri = FileProvider.getUriForFile(FileChooser.this, "com.norsadex.SaVaVoiceRecorder.provider", fileWithinMyDir);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType("audio/*");
                // Without this flag the app picked in the chooser would have no permission to open
                // the content Uri.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share audio File"));
            }
        });

        exportButton = findViewById(R.id.imageButton);
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmExport();

            }

        });

        deleteButton = findViewById(R.id.imageButton5);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        renameButton = findViewById(R.id.imageButton4);
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog();
            }
        });

        prepared = true;

        fileList = findViewById(R.id.lv11);

        fileList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()

        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Long-press only logs the row position; returning true consumes the event, so no
                // normal click follows it.
                fileAdapter.getItem(position);

                Log.v("long clicked", "pos: " + position);

                return true;
            }
        });

        fileList.setOnItemClickListener(
                new AdapterView.OnItemClickListener()

                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        FileEntry entry = fileAdapter.getItem(position);
                        // Folder rows, including the parent-folder row, open that folder; any
                        // other row is played as a recording and then the player panels are shown.
                        if (entry.getIcon().equalsIgnoreCase("directory_icon") ||
                                entry.getIcon().equalsIgnoreCase("directory_up")) {
                            recordingsDir = new File(entry.getPath());
                            loadDirectory(recordingsDir);
                        } else {
                            try {
                                playRecording(entry);
                                playerPanel.setVisibility(View.VISIBLE);
                                controlsPanel.setVisibility(View.VISIBLE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

        );
        fileNameView = findViewById(R.id.textView9);
        seekBar = findViewById(R.id.seekBar);
        durationView = findViewById(R.id.textView7);
        currentTimeView = findViewById(R.id.textView6);

        menuButton = findViewById(R.id.button991);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(FileChooser.this, v);
                //Inflating the Popup using xml file
                popup.setOnMenuItemClickListener(FileChooser.this);
                // Item taps in this menu are routed to onMenuItemClick through the listener set
                // just above.
                popup.inflate(R.menu.popupfilechoser);
                popup.show();

            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the user lets go of the bar, not on every progress change,
                // because the timer also moves the bar while playing.
                player.seekTo(seekBar.getProgress());
            }
        });
        playPauseButton = findViewById(R.id.button7);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playback; the background shows the action the next tap will perform.
                if (player.isPlaying()) {
                    player.pause();
                    playPauseButton.setBackground(ContextCompat.getDrawable(FileChooser.this, R.drawable.floatplay));
                } else {
                    player.start();
                    playPauseButton.setBackground(ContextCompat.getDrawable(FileChooser.this, R.drawable.floatpausemain));
                }
            }
        });


        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restores the play icon, so the next tap goes to the start branch of the
                // play/pause toggle.
                playPauseButton.setBackground(ContextCompat.getDrawable(FileChooser.this, R.drawable.floatplay));

            }
        });

        // Android 10 (Q) and newer use the app's own external files folder; older versions use a
        // folder at the root of shared external storage. The same choice is repeated before every
        // reload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            recordingsDir = new File(getExternalFilesDir(null) + "/SaVa Voice Recorder");

        } else {
            recordingsDir = new File(Environment.getExternalStorageDirectory().toString() + "/SaVa Voice Recorder");

        }
        loadDirectory(recordingsDir);
        // All actions depend on selectedUri, so they stay unclickable until a recording has been
        // loaded.
        playPauseButton.setClickable(false);
        menuButton.setClickable(false);
        shareButton.setClickable(false);
        renameButton.setClickable(false);
        deleteButton.setClickable(false);
        exportButton.setClickable(false);


    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * List taps are handled by the listener set in onCreate, so this method does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Handles the popup menu: delete repeats confirmDelete's dialog inline, rename and export
        // open the same dialogs as their buttons, and share repeats the share button.
        switch (item.getItemId()) {
            case R.id.pp_delete_item:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:


                                // Deletes by the Uri's path, reloads the recordings folder, makes
                                // every action unclickable again because the selection is gone,
                                // and stops playback.
                                File file = new File(selectedUri.getPath());
                                file.delete();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


                                    recordingsDir = new File(getExternalFilesDir(null) + "/SaVa Voice Recorder");

                                } else {
                                    recordingsDir = new File(Environment.getExternalStorageDirectory().toString() + "/SaVa Voice Recorder");


                                }
                                loadDirectory(recordingsDir);
                                Toast.makeText(FileChooser.this, R.string.uspesnoobrisano, Toast.LENGTH_SHORT).show();
                                menuButton.setClickable(false);
                                shareButton.setClickable(false);
                                renameButton.setClickable(false);
                                deleteButton.setClickable(false);
                                exportButton.setClickable(false);
                                playPauseButton.setClickable(false);
                                if (player.isPlaying()) {
                                    player.stop();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;

                        }
                    }

                };

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(FileChooser.this);
                // The prompt names the file by the last path segment of the selected path.
                builder.setMessage("Delete " + selectedUri.getLastPathSegment() + "?")
                        .setPositiveButton(R.string.dialog_option_yes, dialogClickListener)
                        .setNegativeButton(R.string.ne, dialogClickListener)
                        .setTitle(R.string.areyousure)
                        .show();

                return true;

            case R.id.pp_rename_file:
                showRenameDialog();

                return true;
            case R.id.pp_export:

                confirmExport();

                return true;
            case R.id.pp_share_item:

                File fileWithinMyDir = new File(String.valueOf(selectedUri));

                Uri.parse("file://" + fileWithinMyDir.getAbsolutePath());

                Uri contentUri = FileProvider.getUriForFile(this, "com.norsadex.SaVaVoiceRecorder.provider", fileWithinMyDir);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType("audio/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share audio File"));


                return true;
            default:
                return false;
        }
    }


    /**
     * Load a directory of files into the ListView
     */

    private void loadDirectory(File dir) {
        // When the folder is missing or unreadable, listFiles returns null and the loop below
        // throws; the catch then shows a toast and the list ends up empty.
        final File[] files = dir.listFiles();
        setTitle(R.string.myrecordings);

        List<FileEntry> directories = new ArrayList<FileEntry>();
        List<FileEntry> recordings = new ArrayList<FileEntry>();
        try {

            for (File file : files) {

                // lastModified is in milliseconds since the epoch, which java.sql.Date accepts
                // directly.
                Date lastModDate = new Date(file.lastModified());
                dateFormat = new SimpleDateFormat("yyyy.MM.dd. HH.mm.ss");
                String date_modify = dateFormat.format(lastModDate);
                if (file.isDirectory()) {
                    File[] directory_files = file.listFiles();

                    // A subfolder whose listing fails counts as 0 items; 0 gets the label "0 item"
                    // and any other count "items", e.g. 3 becomes "3 items".
                    String num_item = String.valueOf(directory_files != null ? directory_files.length : 0);

                    if (num_item.equalsIgnoreCase("0"))
                        num_item = num_item + " item";
                    else
                        num_item = num_item + " items";

                    directories.add(new FileEntry(file.getName(), num_item, date_modify,
                            file.getAbsolutePath(), "directory_icon"));
                } else {
                    // Size in decimal kilobytes without rounding: 2048 bytes gives 2.048, shown as
                    // "2.048 KB".
                    double bytes = file.length();
                    double kilobytes = (bytes * 0.001);
                    recordings.add(new FileEntry(file.getName(), kilobytes + " KB",
                            date_modify, file.getAbsolutePath(), "file_icon"));
                }

            }
        } catch (Exception e) {
            Toast.makeText(FileChooser.this, R.string.nemasnimaka, Toast.LENGTH_SHORT).show();
        }

        // Comparing o2 to o1 reverses the order, so recordings whose getDate value is larger come
        // first; folders keep listing order.
        Collections.sort(recordings, new Comparator<FileEntry>() {
            @Override
            public int compare(FileEntry o1, FileEntry o2) {
                return o2.getDate().compareTo(o1.getDate());
            }
        });
        // Folders are placed ahead of all recordings in the single list handed to the adapter.
        directories.addAll(recordings);

        // For a folder named sdcard the adapter is not rebuilt, so the previous adapter is
        // attached again.
        if (!dir.getName().equalsIgnoreCase("sdcard"))

            fileAdapter = new RecordingAdapter(this, R.layout.activity_file_chooser2, directories);

        fileList.setAdapter(fileAdapter);
        fileAdapter.notifyDataSetChanged();
    }

    private void playRecording(FileEntry entry) throws IOException {

        // A plain path parsed as a Uri gives back that path from getPath and the file name from
        // getLastPathSegment, which delete, rename and the file name label rely on.
        selectedUri = Uri.parse(entry.getPath());

        File f = new File(entry.getPath());
        String selectedFilePath = String.valueOf(f);

        selectedFileUri = Uri.parse(selectedFilePath);


        // Stopping and resetting returns the reused player to its idle state, which setDataSource
        // requires before a new file can be loaded.
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
        player.setDataSource(FileChooser.this, selectedUri);

        // Synchronous prepare; an IOException here goes back to the list click listener.
        player.prepare();

        prepared = true;

        // A recording is now selected, so every action that reads selectedUri can be used.
        menuButton.setClickable(true);
        shareButton.setClickable(true);
        renameButton.setClickable(true);
        deleteButton.setClickable(true);
        exportButton.setClickable(true);
        playPauseButton.setClickable(true);

        // When the player reports it is prepared, this listener sets the bar range, shows the
        // total time, starts playback and starts the progress timer. Example: 3725000 ms gives 1
        // hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as 01:02:05.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                durationMs = mediaPlayer.getDuration();
                seekBar.setMax(durationMs);
                String formattedTime = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(durationMs),
                        TimeUnit.MILLISECONDS.toMinutes(durationMs) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(durationMs) % TimeUnit.MINUTES.toSeconds(1));
                durationView.setText(formattedTime);
                playPauseButton.setBackground(ContextCompat.getDrawable(FileChooser.this, R.drawable.floatpausemain));
                mediaPlayer.start();

                // Cancels the old timer first, so only one task keeps moving the bar.
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = new Timer();
                progressTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Updates only while playing, so a paused or stopped player leaves the bar
                        // and label where they are; the label is set through runOnUiThread because
                        // TimerTask runs on the timer's own thread.
                        if (mediaPlayer.isPlaying()) {
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            positionMs = mediaPlayer.getCurrentPosition();

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String formattedTime = String.format("%02d:%02d:%02d",
                                            TimeUnit.MILLISECONDS.toHours(positionMs),
                                            TimeUnit.MILLISECONDS.toMinutes(positionMs) % TimeUnit.HOURS.toMinutes(1),
                                            TimeUnit.MILLISECONDS.toSeconds(positionMs) % TimeUnit.MINUTES.toSeconds(1));
                                    currentTimeView.setText(formattedTime);
                                }
                            });
                        }
                    }
                }, 0, 500);
            }
        });

        fileNameView.setText(String.valueOf(selectedUri.getLastPathSegment()));
    }

    @Override
    public void onPause() {
        // Resetting releases the loaded file; after onResume the play button is unclickable until
        // a new file is tapped.
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
        super.onPause();
    }

    /**
     * Asks for confirmation, then deletes the file at selectedUri's path, reloads the recordings
     * folder, makes every action unclickable and stops playback; choosing no does nothing.
     */
    public void confirmDelete() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        File file = new File(selectedUri.getPath());
                        file.delete();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


                            recordingsDir = new File(getExternalFilesDir(null) + "/SaVa Voice Recorder");

                        } else {
                            recordingsDir = new File(Environment.getExternalStorageDirectory().toString() + "/SaVa Voice Recorder");


                        }
                        loadDirectory(recordingsDir);
                        Toast.makeText(FileChooser.this, R.string.uspesnoobrisano, Toast.LENGTH_SHORT).show();
                        menuButton.setClickable(false);
                        shareButton.setClickable(false);
                        renameButton.setClickable(false);
                        deleteButton.setClickable(false);
                        exportButton.setClickable(false);
                        playPauseButton.setClickable(false);
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;

                }
            }

        };

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(FileChooser.this);
        builder.setMessage("Delete " + selectedUri.getLastPathSegment() + "?")
                .setPositiveButton(R.string.dialog_option_yes, dialogClickListener)
                .setNegativeButton(R.string.ne, dialogClickListener)
                .setTitle(R.string.areyousure)
                .show();

    }

    /**
     * Shows an explanation dialog; on Android 10 and newer the confirm button copies the selected
     * file into shared storage, on older versions it only shows a toast, and the other button
     * closes the dialog.
     */
    public void confirmExport() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.exportittle);
        //Setting message manually and performing action on button click
        builder.setMessage(R.string.exportobjasnjenje)
                .setPositiveButton(R.string.exportbtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // exportToMediaStore relies on the RELATIVE_PATH and IS_PENDING columns,
                        // which exist only from Android 10.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            String path = String.valueOf(selectedUri);
                            String name = selectedUri.getLastPathSegment();
                            exportToMediaStore(name, path);

                        } else {
                            Toast.makeText(FileChooser.this, R.string.samoandq, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_option_rate_us, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();


    }

    /**
     * Creates a public audio entry through MediaStore, copies the file at path into it while it is
     * marked pending, then clears the pending flag so other apps can see it.
     */
    public void exportToMediaStore(String name, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentValues audioValues = new ContentValues();

            // The entry goes under the shared Music folder in a Voice Recordings subfolder.
            String relativeLocation = Environment.DIRECTORY_MUSIC + File.separator + "Voice Recordings";

            audioValues.put(MediaStore.Audio.Media.RELATIVE_PATH, relativeLocation);
            audioValues.put(MediaStore.Audio.Media.TITLE, name);
            audioValues.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
            audioValues.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
            // DATE_ADDED is stored in seconds, hence the division by 1000; DATE_TAKEN is stored in
            // milliseconds.
            audioValues.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            audioValues.put(MediaStore.Audio.Media.DATE_TAKEN, System.currentTimeMillis());
            // While IS_PENDING is 1 other apps do not see the entry, so they never read a
            // half-copied file.
            audioValues.put(MediaStore.Audio.Media.IS_PENDING, 1);

            Uri newUri = getContentResolver().insert(
                    MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), audioValues);

            try {
                // Copy the recording into the new MediaStore entry
                ParcelFileDescriptor pfd;
                // Opened read-write on the new entry so the copy can write its bytes.
                pfd = getContentResolver().openFileDescriptor(newUri, "rw");
                FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
                FileInputStream in = new FileInputStream(path);
                byte[] buf = new byte[8192];
                int len;
                // Copies in 8192-byte chunks until read reports no more bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

                out.close();
                in.close();
                pfd.close();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure a toast with the file name is shown and the method returns before the
                // pending flag is changed.
                Toast.makeText(this, name + getString(R.string.exportfailed), Toast.LENGTH_LONG).show();
                return;
            }

            // Clearing first makes the update change only the pending flag, which publishes the
            // finished entry.
            audioValues.clear();
            audioValues.put(MediaStore.Audio.Media.IS_PENDING, 0);
            getContentResolver().update(newUri, audioValues, null, null);

            Toast.makeText(this, name + getString(R.string.uspesnosacuvanujavnumemoriju), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Chooses the recordings folder by API level and reloads the list; onResume calls it so the
     * list reflects any change made while the screen was hidden.
     */
    public void loadRecordingsDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


            recordingsDir = new File(getExternalFilesDir(null) + "/SaVa Voice Recorder");

        } else {
            recordingsDir = new File(Environment.getExternalStorageDirectory().toString() + "/SaVa Voice Recorder");


        }
        loadDirectory(recordingsDir);
    }

    /**
     * Opens a rename dialog filled with the current file name; confirming renames the file inside
     * the recordings folder, and cancelling closes it.
     */
    public void showRenameDialog() {

        final Dialog dialog = new Dialog(FileChooser.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_rename);

        dialog.setCancelable(true);

        final TextInputEditText inp = dialog.findViewById(R.id.inpname2p);


        inp.setText(String.valueOf(selectedUri.getLastPathSegment()));

        Button button_exit = dialog.findViewById(R.id.button2p);

        button_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button button_rename = dialog.findViewById(R.id.button9p);

        button_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


                    recordingsDir = new File(getExternalFilesDir(null) + "/SaVa Voice Recorder");

                } else {
                    recordingsDir = new File(Environment.getExternalStorageDirectory().toString() + "/SaVa Voice Recorder");


                }

                // The typed text is used as the whole new name, so the user must keep any
                // extension they want.
                String newName = Objects.requireNonNull(inp.getText()).toString();
                File f = new File(Objects.requireNonNull(selectedUri.getPath()));
                File to = new File(recordingsDir, newName);

                // Renames only when the selected file exists and no file with the new name is in
                // the recordings folder; the source is looked up by name in that folder, not in a
                // browsed subfolder.
                if (f.exists() && !to.exists()) {
                    File from = new File(recordingsDir, String.valueOf(selectedUri.getLastPathSegment()));
                    if (from.exists())
                        from.renameTo(to);

                    Toast.makeText(FileChooser.this, R.string.uspesnopreimenovano, Toast.LENGTH_SHORT).show();

                    // selectedUri still points at the old name, so every action is made
                    // unclickable until a file is tapped again.
                    playPauseButton.setClickable(false);
                    menuButton.setClickable(false);
                    shareButton.setClickable(false);
                    renameButton.setClickable(false);
                    deleteButton.setClickable(false);
                    exportButton.setClickable(false);
                }

                // Reloads whether or not the rename happened, so the list always shows the
                // folder's current contents.
                loadDirectory(recordingsDir);


                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecordingsDir();
        // The player was reset in onPause, so the button shows play and stays unclickable until a
        // file is chosen.
        playPauseButton.setBackground(ContextCompat.getDrawable(FileChooser.this, R.drawable.floatplay));
        playPauseButton.setClickable(false);
    }


}
