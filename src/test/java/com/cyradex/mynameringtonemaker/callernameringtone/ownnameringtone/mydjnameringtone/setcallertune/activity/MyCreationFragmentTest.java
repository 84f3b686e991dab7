/*
 * Robolectric tests of the saved-ringtones list. Each test fills the app's folder on the shadowed
 * external storage and opens MyCreationActivity from MainActivity's button. It then taps row
 * buttons and idles the main looper so queued work settles before asserting. Playback is read from
 * the static RingtoneListAdapter.player, which all rows share. ringtone registers each file with
 * ShadowMediaPlayer, because the shadow player opens only data sources it has been told about.
 */
package com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.setcallertune.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.MainActivity;
import com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The saved-ringtones list, reached from the app's start as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationFragmentTest {

    private Context context;
    private File folder;
    private ActivityController<MyCreationActivity> controller;
    private ListView listView;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The folder the maker saves into
        folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        folder.mkdirs();
        // FileProvider keeps its roots across tests, while each test has its own storage folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private File ringtone(String name, long modified) throws Exception {
        File file = new File(folder, name);
        file.createNewFile();
        // The last-modified time sets the list order, newest first.
        file.setLastModified(modified);
        // MediaInfo(1000, 0) gives a 1000 ms track that prepares with no delay, so a play tap
        // starts at once and the track ends a second later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    private void openList() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_creations).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        controller = Robolectric.buildActivity(MyCreationActivity.class, intent).setup();
        // R.id.gridview is the ListView that holds the rows.
        listView = controller.get().findViewById(R.id.gridview);
        // Runs whatever was posted to the main looper during setup, so the rows are laid out
        // before the test reads them.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int position, int buttonId) {
        // getChildAt counts visible rows, so the position is relative to the first visible row,
        // not to the adapter.
        listView.getChildAt(position).findViewById(buttonId).performClick();
        idle();
    }

    /** The drawable resource that row's play button shows, checked against its background. */
    private int icon(int position) {
        View row = listView.getChildAt(position);
        int icon = shadowOf(((ImageView) row.findViewById(R.id.img_play_pause)).getDrawable()).getCreatedFromResId();
        int background = shadowOf(row.findViewById(R.id.rlMain).getBackground()).getCreatedFromResId();
        // A pause icon must come with ringtone_backone and any other icon with ringtone_back, so
        // the icon and the background always change together.
        assertEquals(icon == R.drawable.ic_pause ? R.drawable.ringtone_backone : R.drawable.ringtone_back, background);
        return icon;
    }

    private int emptyViewVisibility() {
        return controller.get().findViewById(R.id.noimage).getVisibility();
    }

    @Test
    public void extensionHelpers() {
        // For a/b.mp3 the index is 3, the last dot, which comes after the last slash.
        assertEquals(3, MyCreationFragment.indexOfExtension("a/b.mp3"));
        // A dot that appears only in a directory part is no extension.
        assertEquals(-1, MyCreationFragment.indexOfExtension("dir.v/file"));
        assertEquals(-1, MyCreationFragment.indexOfExtension("file"));
        assertEquals(-1, MyCreationFragment.indexOfExtension(null));
        // Only the last extension is removed; an earlier dot stays in the name.
        assertEquals("Sam_1.x", MyCreationFragment.removeExtension("Sam_1.x.mp3"));
        assertEquals("song", MyCreationFragment.removeExtension("song"));
        // Null passes through as null.
        assertNull(MyCreationFragment.removeExtension(null));
    }

    @Test
    public void listsMp3NewestFirstAndRefreshReloads() throws Exception {
        // Nothing saved yet: the folder is missing
        folder.delete();
        // With the folder missing, the list is empty, the empty view shows and the refresh spinner
        // is off.
        openList();
        SwipeRefreshLayout refresh = controller.get().findViewById(R.id.swipeRefresh);
        assertFalse(refresh.isRefreshing());
        assertEquals(View.VISIBLE, emptyViewVisibility());

        folder.mkdirs();
        ringtone("Old_1.mp3", 1000000);
        ringtone("New_2.mp3", 2000000);
        // The .txt file and the file with no extension are left out even though they are the
        // newest.
        ringtone("notes.txt", 3000000);
        ringtone("notes", 3000000);
        // mListener holds the listener the fragment set; calling it directly does what a pull-down
        // gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idle();

        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("New_2", ((TextView) listView.getChildAt(0).findViewById(R.id.txt_title_name)).getText().toString());
        // getItem gives the name without its extension, as a String.
        assertEquals("Old_1", listView.getAdapter().getItem(1));
        assertEquals(View.GONE, emptyViewVisibility());
    }

    @Test
    public void playSwitchesStopsAndPausesOnLeaving() throws Exception {
        ringtone("Old_1.mp3", 1000000);
        File newer = ringtone("New_2.mp3", 2000000);
        // A file the player cannot open
        File gone = new File(folder, "Gone_0.mp3");
        gone.createNewFile();
        // 500000 ms sorts Gone_0 after New_2 and Old_1 but before every More_ file (3000 to 14000
        // ms), so it is row 2.
        gone.setLastModified(500000);
        // Twelve more files make the list longer than the screen, so scrolling can later bring a
        // row in.
        for (int i = 3; i < 15; i++) {
            ringtone("More_" + i + ".mp3", 1000 * i);
        }
        openList();

        // Tapping the row the player cannot open leaves the player stopped and that row's icon on
        // play.
        tap(2, R.id.img_play_pause);
        assertFalse(RingtoneListAdapter.player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(2));

        // Row 1 is Old_1.
        tap(1, R.id.img_play_pause);
        assertTrue(RingtoneListAdapter.player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(1));
        assertEquals(R.drawable.ic_play, icon(0));

        // Tapping another row switches the source to New_2 and resets row 1's icon.
        tap(0, R.id.img_play_pause);
        assertTrue(RingtoneListAdapter.player.isPlaying());
        assertEquals(DataSource.toDataSource(newer.getAbsolutePath()), shadowOf(RingtoneListAdapter.player).getDataSource());
        assertEquals(R.drawable.ic_pause, icon(0));
        assertEquals(R.drawable.ic_play, icon(1));

        // the track ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds pass the 1000 ms duration set in ringtone, so completion has stopped
        // playback and reset row 0's icon.
        assertFalse(RingtoneListAdapter.player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(0));

        // A second tap on the playing row pauses it.
        tap(0, R.id.img_play_pause);
        assertTrue(RingtoneListAdapter.player.isPlaying());
        tap(0, R.id.img_play_pause);
        assertFalse(RingtoneListAdapter.player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(0));

        // Starts Old_1 so that the scroll happens during playback.
        tap(1, R.id.img_play_pause);
        // Scrolling brings a new row in while the track plays
        int rows = listView.getChildCount();
        // Scrolling one pixel less than a row height keeps row 0 partly visible while a new row
        // comes in at the bottom.
        listView.scrollListBy(listView.getChildAt(0).getHeight() - 1);
        idle();
        assertTrue(listView.getChildCount() > rows);
        assertTrue(RingtoneListAdapter.player.isPlaying());
        // Pausing and stopping the activity must pause the shared player.
        controller.pause().stop();
        assertFalse(RingtoneListAdapter.player.isPlaying());
    }

    @Test
    public void shareStopsPlaybackAndSendsContentUri() throws Exception {
        File file = ringtone("Sam_1.mp3", 1000000);
        openList();
        // Sharing while the row plays must stop playback and reset the icon before the file is
        // handed on.
        tap(0, R.id.img_play_pause);
        tap(0, R.id.img_share);
        assertFalse(RingtoneListAdapter.player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(0));

        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // The read-grant flag lets the target app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(context.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(file.getName()));
    }

    @Test
    public void deleteAsksThenRemovesOnYesOnly() throws Exception {
        File older = ringtone("Old_1.mp3", 1000000);
        File newer = ringtone("New_2.mp3", 2000000);
        openList();

        tap(0, R.id.img_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete this song?", shadowOf(dialog).getMessage().toString());
        // No leaves both the file and the list unchanged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(newer.exists());
        assertEquals(2, listView.getAdapter().getCount());

        tap(0, R.id.img_delete);
        // Yes deletes New_2, which is row 0, and drops it from the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(newer.exists());
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals(View.GONE, emptyViewVisibility());

        // Deleting the last file empties the list and brings the empty view back.
        tap(0, R.id.img_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(older.exists());
        assertEquals(0, listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, emptyViewVisibility());
    }
}
