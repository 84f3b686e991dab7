/*
 * Binds each ringtone name to a row with play/pause, share and delete buttons, and drives a single
 * static MediaPlayer that all rows and MyCreationFragment share. File paths are rebuilt as
 * MyCreationFragment.folderPath + "/" + name + ".mp3", so the fragment must have loaded its files
 * first. playingPosition records the row last tapped to play; getView draws that row as playing
 * only while the player is playing, and the handlers call notifyDataSetChanged so every row is
 * redrawn from that state. Deleting goes through a confirmation dialog that removes the file and
 * the name, then updates the fragment's empty view.
 */
package com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.setcallertune.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.R;

import java.io.File;
import java.util.List;

public class RingtoneListAdapter extends ArrayAdapter<String> {

    Context context;
    /**
     * The same list object the fragment built, so removals made here also change the fragment's
     * list.
     */
    List<String> items;
    LayoutInflater inflater;
    // Shared by all rows so only one ringtone plays at a time
    public static MediaPlayer player;
    /**
     * Index of the row last tapped to play. It defaults to 0 and matters only while the player is
     * playing.
     */
    int playingPosition;


    public RingtoneListAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);

        PreferenceManager.getDefaultSharedPreferences(context);

    }

    /**
     * Releases the current player and replaces it with one created for the given path. Callers may
     * then swap the completion listener.
     */
    public void playFile(String uriStr) {
        // Requires player to be non-null, which holds once getView has inflated a row.
        player.release();
        player = MediaPlayer.create(context, Uri.parse(uriStr));
        // A file that is gone or cannot be decoded gives no player: an idle one takes its place.
        if (player == null) {
            player = new MediaPlayer();
            return;
        }
        player.start();
        // Redraws the rows when the track ends; PlayClickListener may replace this listener right
        // after the call.
        player.setOnCompletionListener(new PlaybackCompletionListener());
    }

    /**
     * By completion time isPlaying() is false, so the redraw returns the finished row to the play
     * icon.
     */
    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {

            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first equal name from items, calls delete on a File built from that string as
     * given, then redraws. ConfirmDeleteListener deletes the full-path file itself before calling
     * this.
     */
    @Override
    public void remove(String object) {
        items.remove(object);
        File file = new File(object);
        file.delete();
        notifyDataSetChanged();
    }

    @Override

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Installs a VM policy with no checks enabled, replacing any earlier one, on every row
        // bind.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        final ViewHolder finalHolder;
        View view;

        // The first inflated row creates the shared player, so it is non-null before the
        // isPlaying() calls below and in the listeners. Later rows keep the one that may be playing.
        if (convertView == null) {
            finalHolder = new ViewHolder();

            view = inflater.inflate(R.layout.list_item_mycreation, null);
            if (player == null) {
                player = new MediaPlayer();
            }
            finalHolder.titleText = (TextView) view.findViewById(R.id.txt_title_name);
            finalHolder.rowLayout = (RelativeLayout) view.findViewById(R.id.rlMain);
            finalHolder.deleteButton = (ImageView) view.findViewById(R.id.img_delete);
            finalHolder.shareButton = (ImageView) view.findViewById(R.id.img_share);

            finalHolder.playButton = (ImageView) view.findViewById(R.id.img_play_pause);
            view.setTag(finalHolder);
        } else {
            finalHolder = (ViewHolder) convertView.getTag();

            view = convertView;
        }

        finalHolder.titleText.setText(items.get(position));

        // Only the row at playingPosition shows the pause icon, and only while the player plays.
        if (player.isPlaying() && position == playingPosition) {
            finalHolder.playButton.setImageResource(R.drawable.ic_pause);
            finalHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.ringtone_backone));
        } else {
            finalHolder.playButton.setImageResource(R.drawable.ic_play);
            finalHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.ringtone_back));
        }

        final ViewHolder holder = finalHolder;
        // Listeners are created anew on each bind with the current position, so a recycled row
        // acts on the item it now shows.
        finalHolder.playButton.setOnClickListener(new PlayClickListener(this, position, holder));

        finalHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder, position));

        finalHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // Playback is stopped before the chooser opens, and the redraw puts the playing row
                // back to the play icon.
                if (player.isPlaying()) {
                    finalHolder.playButton.setImageResource(R.drawable.ic_play);
                    finalHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.ringtone_back));
                    player.stop();
                    notifyDataSetChanged();
                }


                // Uri.parse keeps the plain path, and its toString returns the same string, so the
                // File below points at this path.
                String filelocation = MyCreationFragment.folderPath + "/" + items.get(position) + ".mp3";
                Uri uriForFile = Uri.parse(filelocation);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1?
                                FileProvider.getUriForFile(
                                        context,
                                        "com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.provider",
                                        new File(String.valueOf(uriForFile))):
                                Uri.fromFile(new File(uriForFile.toString())));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Share audio File"));


            }
        });


        return view;
    }

    /**
     * Kept in the row view's tag so recycled rows reuse the looked-up child views.
     */
    class ViewHolder {

        TextView titleText;
        ImageView deleteButton;
        ImageView playButton;
        ImageView shareButton;
        RelativeLayout rowLayout;

        private ViewHolder() {
        }
    }

    /**
     * Handles three cases: player idle starts this row; another row playing switches to this row;
     * this row playing stops it.
     */
    class PlayClickListener implements View.OnClickListener {

        final RingtoneListAdapter adapter;
        final int position;
        final ViewHolder holder;

        PlayClickListener(RingtoneListAdapter adapter, int position, ViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

            if (!player.isPlaying()) {
                // Recording the position before the redraw makes getView treat this row as the
                // playing one.
                adapter.playingPosition = position;
                adapter.notifyDataSetChanged();
                Log.d("iiiiiiiiiiiiiiiiii", "" + Uri.parse("file://" + MyCreationFragment.folderPath + "/" + adapter.items.get(position) + ".mp3"));
                adapter.playFile(MyCreationFragment.folderPath + "/" + adapter.items.get(position) + ".mp3");
                holder.playButton.setImageResource(R.drawable.ic_pause);
                holder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.ringtone_backone));

                // Replaces the listener playFile set, so completion also resets this row's icon
                // and background.
                player.setOnCompletionListener(new PausePlaybackListener(this));
            } else {
                if (position != adapter.playingPosition) {
                    // Switching rows restarts through playFile and keeps the completion listener
                    // that playFile installed.
                    adapter.playingPosition = position;
                    adapter.notifyDataSetChanged();
                    Log.d("iiiiiiiiiiiiiiiiii", "" + Uri.parse("file://" + MyCreationFragment.folderPath + "/" + adapter.items.get(position) + ".mp3"));
                    adapter.playFile(MyCreationFragment.folderPath + "/" + adapter.items.get(position) + ".mp3");
                } else {

                    adapter.playingPosition = position;


                    // After stop() the player cannot start again as is. The next tap goes through
                    // playFile, which releases it and creates a new one.
                    player.stop();


                    holder.playButton.setImageResource(R.drawable.ic_play);
                    holder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.ringtone_back));

                    player.setOnCompletionListener(new StopPlaybackListener(this));
                }
            }
        }

        /**
         * When the track ends, pauses the player, redraws all rows, and resets the tapped row's
         * holder to the play state.
         */
        class PausePlaybackListener implements MediaPlayer.OnCompletionListener {
            final PlayClickListener outer;

            PausePlaybackListener(PlayClickListener outer) {
                this.outer = outer;
            }




            @Override
            public void onCompletion(MediaPlayer mp) {

                player.pause();
                outer.adapter.notifyDataSetChanged();
                outer.holder.playButton.setImageResource(R.drawable.ic_play);
                outer.holder.rowLayout.setBackground(outer.adapter.context.getResources().getDrawable(R.drawable.ringtone_back));
            }
        }

        /**
         * Does the same work as PausePlaybackListener and is registered after this row's playback
         * was stopped.
         */
        class StopPlaybackListener implements MediaPlayer.OnCompletionListener {
            final PlayClickListener outer;

            StopPlaybackListener(PlayClickListener outer) {
                this.outer = outer;
            }




            @Override
            public void onCompletion(MediaPlayer mp) {

                player.pause();
                outer.adapter.notifyDataSetChanged();
                outer.holder.playButton.setImageResource(R.drawable.ic_play);
                outer.holder.rowLayout.setBackground(outer.adapter.context.getResources().getDrawable(R.drawable.ringtone_back));
            }
        }

    }

    /**
     * Stops any playback and redraws before asking for confirmation; choosing "No" only closes the
     * dialog.
     */
    class DeleteClickListener implements View.OnClickListener {

        final RingtoneListAdapter adapter;
        final ViewHolder holder;
        final int position;

        DeleteClickListener(RingtoneListAdapter adapter, ViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            if (player.isPlaying()) {
                holder.playButton.setImageResource(R.drawable.ic_play);
                holder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.ringtone_back));
                player.stop();
                adapter.notifyDataSetChanged();
            }


            AlertDialog.Builder alertdialog = new AlertDialog.Builder(adapter.context);
            alertdialog.setMessage("Are you sure to delete this song?");
            alertdialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertdialog.setPositiveButton("Yes", new ConfirmDeleteListener(this));
            alertdialog.create().show();

        }

        /**
         * Runs on "Yes" and uses the position captured when the row was bound.
         */
        class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            final DeleteClickListener outer;

            ConfirmDeleteListener(DeleteClickListener outer) {
                this.outer = outer;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Deletes the full-path file if it exists before the name is removed from the
                // list, because items.get(position) would point at another name after removal.
                File file = new File(MyCreationFragment.folderPath + "/" + outer.adapter.items.get(position) + ".mp3");
                if (file.exists()) {
                    file.delete();
                }

                // Goes through the overridden remove, so the list shared with the fragment shrinks
                // too.
                outer.adapter.remove(outer.adapter.items.get(position));
                dialog.dismiss();
                // Show the empty view once no ringtones remain
                if (outer.adapter.items.size() == 0) {
                    // emptyView is the static view set by the fragment's onCreateView.
                    MyCreationFragment.emptyView.setVisibility(View.VISIBLE);
                } else {
                    MyCreationFragment.emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();

            }
        }

    }

}
