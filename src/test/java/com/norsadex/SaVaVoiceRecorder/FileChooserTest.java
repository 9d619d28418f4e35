/*
 * Robolectric tests for FileChooser, opened with the intent that MainActivity starts from button6.
 * Before each test, a fixture folder gets two timed recordings and a subfolder with one file. The
 * tests then drive the list, the player panel, the popup menu and dialogs, and check files on
 * disk, toasts and started intents. After each click the main looper is idled, so that work posted
 * by the click has run before anything is asserted. Export is checked against a test
 * ContentProvider registered under the MediaStore authority, which records the inserted values and
 * writes opened streams into a temp file.
 */
package com.norsadex.SaVaVoiceRecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recordings folder under the app's external files dir, filled anew before each test; newer
     * and older are the two playable files in it.
     */
    private File dir;
    private File newer;
    private File older;

    /**
     * Writes size zero bytes, then sets the modification time. The order matters, because closing
     * the stream after writing would otherwise stamp the file with the current time. Returns the
     * file so calls can be chained.
     */
    private static File write(File file, int size, long modified) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    @Before
    public void makeRecordings() throws IOException {
        // The same folder name that MainActivityTest expects recordings to be written into.
        dir = new File(app.getExternalFilesDir(null), "SaVa Voice Recorder");
        File sub = new File(dir, "sub");
        sub.mkdirs();
        long now = System.currentTimeMillis();
        // The older file is one hour (3,600,000 ms) older and smaller than the newer one, so the
        // date order and the size labels differ between the two rows.
        older = write(new File(dir, "older.m4a"), 2000, now - 3_600_000);
        newer = write(new File(dir, "newer.m4a"), 5000, now);
        // A single file in the subfolder, so the folder row should report 1 item, and opening the
        // folder should list exactly this file.
        write(new File(sub, "inner.amr"), 10, now);
        // Registers a 65,000 ms duration for both top-level paths with the shadow player, so it
        // has media info when they are played; the subfolder's file gets none and is never played.
        for (File file : new File[]{older, newer}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
    }

    /**
     * Starts FileChooser with the exact intent that MainActivity launches, so any extras it adds
     * are part of the test; the controller is returned so lifecycle steps can be driven later.
     */
    private ActivityController<FileChooser> start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button6).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FileChooser.class, intent).setup();
    }

    private FileChooser open() {
        return start().get();
    }

    /**
     * Builds a fresh row for the position, passing null as convertView so no earlier view is
     * reused, and reads one of its text fields.
     */
    private String rowText(FileChooser chooser, int position, int viewId) {
        View row = chooser.fileList.getAdapter().getView(position, null, chooser.fileList);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /**
     * Position 1 is the newest file, because the folder row always sits at 0; the looper is idled
     * so that work posted by the tap runs before anything is asserted.
     */
    private FileChooser playNewest(FileChooser chooser) {
        chooser.fileList.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return chooser;
    }

    private FileChooser openAndPlayNewest() {
        return playNewest(open());
    }

    /**
     * Inflates the menu resource in an unshown PopupMenu only to get a real MenuItem, then passes
     * it straight to the chooser's click handler.
     */
    private void popup(FileChooser chooser, int itemId) {
        PopupMenu menu = new PopupMenu(chooser, chooser.menuButton);
        menu.inflate(R.menu.popupfilechoser);
        chooser.onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /**
     * Clicks a view inside a custom dialog and idles the looper so the click's effects have
     * landed.
     */
    private void clickDialog(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFoldersFirstThenNewestFilesAndOpensFolders() {
        FileChooser chooser = open();

        // Three rows are expected: the subfolder first, then the files, newest first.
        assertEquals(3, chooser.fileList.getAdapter().getCount());
        assertEquals("sub", rowText(chooser, 0, R.id.fileName));
        assertEquals("1 items", rowText(chooser, 0, R.id.fileData));
        View folderRow = chooser.fileList.getAdapter().getView(0, null, chooser.fileList);
        assertEquals(R.drawable.directory_icon, shadowOf(((ImageView) folderRow.findViewById(R.id.fileIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("newer.m4a", rowText(chooser, 1, R.id.fileName));
        assertEquals("5.0 KB", rowText(chooser, 1, R.id.fileData));
        assertEquals("older.m4a", rowText(chooser, 2, R.id.fileName));
        assertEquals("2.0 KB", rowText(chooser, 2, R.id.fileData));
        // Only the shape of the date is checked, since the time comes from the clock: a four-digit
        // year, a dot-separated date with a trailing dot, then a dot-separated time.
        assertTrue(rowText(chooser, 2, R.id.fileDate).matches("\\d{4}\\.\\d\\d\\.\\d\\d\\. \\d\\d\\.\\d\\d\\.\\d\\d"));

        // Tapping the folder row is expected to replace the list with that folder's contents.
        chooser.fileList.performItemClick(null, 0, 0);
        assertEquals(1, chooser.fileList.getAdapter().getCount());
        assertEquals("inner.amr", rowText(chooser, 0, R.id.fileName));
    }

    @Test
    public void missingFolderSaysThereAreNoRecordings() {
        // Moving the folder away leaves it missing when the chooser opens; the rename is asserted
        // so the test cannot pass without it.
        assertTrue(dir.renameTo(new File(dir.getParentFile(), "elsewhere")));

        FileChooser chooser = open();
        assertEquals(app.getString(R.string.nemasnimaka), ShadowToast.getTextOfLatestToast());
        assertEquals(0, chooser.fileList.getAdapter().getCount());
    }

    @Test
    public void tappingAFilePlaysItWithItsControls() throws InterruptedException {
        // The controller is kept so the activity can be stopped and restarted at the end of the
        // test.
        ActivityController<FileChooser> controller = start();
        FileChooser chooser = playNewest(controller.get());

        assertEquals(View.VISIBLE, chooser.playerPanel.getVisibility());
        assertEquals(View.VISIBLE, chooser.controlsPanel.getVisibility());
        assertEquals("newer.m4a", chooser.fileNameView.getText().toString());
        // 65,000 ms is 1 min 5 s, shown as hours:minutes:seconds.
        assertEquals("00:01:05", chooser.durationView.getText().toString());
        // The seek bar range is the duration in milliseconds.
        assertEquals(65000, chooser.seekBar.getMax());
        assertTrue(chooser.player.isPlaying());

        chooser.playPauseButton.performClick();
        assertFalse(chooser.player.isPlaying());
        Thread.sleep(100); // a progress tick already under way ends; paused, no other moves the bar
        // The bar is set to 20,000 and the listener's onStopTrackingTouch is called directly, as
        // at the end of a drag; the player is then expected at that position.
        chooser.seekBar.setProgress(20000);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(chooser.seekBar).getOnSeekBarChangeListener();
        listener.onStopTrackingTouch(chooser.seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20000, chooser.player.getCurrentPosition());
        // Forward is expected to add 5,000 ms and rewind to take away 10,000 ms: 20,000 becomes
        // 25,000, then 15,000.
        chooser.forwardButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25000, chooser.player.getCurrentPosition());
        chooser.rewindButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15000, chooser.player.getCurrentPosition());
        chooser.playPauseButton.performClick();
        assertTrue(chooser.player.isPlaying());

        // Hiding the panel is expected to collapse both the player and the controls.
        chooser.hidePanelButton.performClick();
        assertEquals(View.GONE, chooser.playerPanel.getVisibility());
        assertEquals(View.GONE, chooser.controlsPanel.getVisibility());

        // A full stop and restart of the activity should leave the player stopped and the play
        // button unclickable until a file is tapped again.
        controller.pause().stop().restart().start().resume();
        assertFalse(chooser.player.isPlaying());
        assertFalse(chooser.playPauseButton.isClickable());
        playNewest(chooser);
        assertTrue(chooser.playPauseButton.isClickable());
        assertTrue(chooser.player.isPlaying());
    }

    @Test
    public void renameMovesTheFileAndCancelLeavesIt() {
        FileChooser chooser = openAndPlayNewest();

        chooser.renameButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView input = dialog.findViewById(R.id.inpname2p);
        // The rename dialog opens pre-filled with the current file name.
        assertEquals("newer.m4a", input.getText().toString());
        input.setText("renamed.m4a");
        clickDialog(dialog, R.id.button9p);

        assertFalse(newer.exists());
        assertTrue(new File(dir, "renamed.m4a").exists());
        assertEquals(app.getString(R.string.uspesnopreimenovano), ShadowToast.getTextOfLatestToast());
        assertEquals("renamed.m4a", rowText(chooser, 1, R.id.fileName));

        // Tapping the older file at position 2 makes it the target of the popup rename; button2p
        // is expected to cancel and leave the disk unchanged.
        chooser.fileList.performItemClick(null, 2, 2);
        popup(chooser, R.id.pp_rename_file);
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.inpname2p)).setText("other.m4a");
        clickDialog(dialog, R.id.button2p);
        assertTrue(older.exists());
        assertFalse(new File(dir, "other.m4a").exists());

        // Renaming older.m4a to a name that already exists is expected to be refused: the older
        // file stays, and renamed.m4a keeps the newer file's 5000 bytes.
        popup(chooser, R.id.pp_rename_file);
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.inpname2p)).setText("renamed.m4a");
        clickDialog(dialog, R.id.button9p);
        assertTrue(older.exists());
        assertEquals(5000, new File(dir, "renamed.m4a").length());
    }

    @Test
    public void deleteAsksAndOnlyYesRemoves() {
        FileChooser chooser = openAndPlayNewest();

        // The negative answer in the delete prompt must keep the file.
        chooser.deleteButton.performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(newer.exists());

        // The popup delete acts on the same playing file. Yes removes it, leaving 2 rows (the
        // folder and older.m4a), and the player is stopped.
        popup(chooser, R.id.pp_delete_item);
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertEquals(app.getString(R.string.uspesnoobrisano), ShadowToast.getTextOfLatestToast());
        assertEquals(2, chooser.fileList.getAdapter().getCount());
        assertFalse(chooser.player.isPlaying());
        assertFalse(chooser.playPauseButton.isClickable());
    }

    @Test
    public void shareSendsAProviderUri() {
        FileChooser chooser = openAndPlayNewest();
        // The expected content URI is built from the app's provider authority, a recordings path
        // segment and the file name.
        Uri expected = Uri.parse("content://com.norsadex.SaVaVoiceRecorder.provider/recordings/newer.m4a");

        chooser.shareButton.performClick();
        popup(chooser, R.id.pp_share_item);
        // The share button and the share popup item each start one chooser, read back in that
        // order. Each chooser must wrap an ACTION_SEND that carries the URI as EXTRA_STREAM.
        for (int i = 0; i < 2; i++) {
            Intent chooserIntent = shadowOf(chooser).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooserIntent.getAction());
            Intent send = chooserIntent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    /** The device's MediaStore, as far as export uses it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * These fields are static so the test can read what reached the resolver. inserted is
         * reset at the start of the export test, and stored is the file that every opened URI
         * points to.
         */
        static ContentValues inserted;
        static File stored;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are copied so later changes by the caller cannot alter the record; the
            // returned row URI is the collection URI with 1 appended.
            inserted = new ContentValues(values);
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Every URI opens the same stored file in the mode the caller asks for; if that path
            // cannot be opened, FileNotFoundException reaches the caller.
            return ParcelFileDescriptor.open(stored, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updated columns are merged into the inserted record, so IS_PENDING shows the last
            // value written.
            inserted.putAll(values);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void exportCopiesIntoMusicVoiceRecordings() throws IOException {
        // The static state is reset so values left by an earlier test cannot satisfy these
        // assertions.
        MediaProvider.inserted = null;
        MediaProvider.stored = File.createTempFile("export", ".m4a");
        // Registering under MediaStore.AUTHORITY routes the chooser's MediaStore inserts, opens
        // and updates to this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Known content, so the exported copy can be compared byte for byte.
        Files.write(newer.toPath(), "voice".getBytes());
        FileChooser chooser = openAndPlayNewest();

        // Declining the export prompt must not insert anything.
        popup(chooser, R.id.pp_export);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MediaProvider.inserted);

        chooser.exportButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Music/Voice Recordings", MediaProvider.inserted.getAsString(MediaStore.Audio.Media.RELATIVE_PATH));
        assertEquals("newer.m4a", MediaProvider.inserted.getAsString(MediaStore.Audio.Media.DISPLAY_NAME));
        // IS_PENDING is 0 after a successful copy, meaning an update cleared the flag; in the
        // failure case below, the value stays 1 from the insert.
        assertEquals(0, (int) MediaProvider.inserted.getAsInteger(MediaStore.Audio.Media.IS_PENDING));
        assertEquals("voice", new String(Files.readAllBytes(MediaProvider.stored.toPath())));
        assertEquals("newer.m4a" + app.getString(R.string.uspesnosacuvanujavnumemoriju), ShadowToast.getTextOfLatestToast());

        // A path beneath a regular file cannot be opened, so openFile throws. The export is then
        // expected to fail, leave IS_PENDING at 1 and show the failure toast.
        MediaProvider.stored = new File(MediaProvider.stored, "not-a-folder/copy.m4a");
        chooser.exportButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, (int) MediaProvider.inserted.getAsInteger(MediaStore.Audio.Media.IS_PENDING));
        assertEquals("newer.m4a" + app.getString(R.string.exportfailed), ShadowToast.getTextOfLatestToast());
    }
}
