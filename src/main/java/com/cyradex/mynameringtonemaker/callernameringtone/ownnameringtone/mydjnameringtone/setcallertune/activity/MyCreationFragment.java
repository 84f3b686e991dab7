/*
 * Lists the .mp3 files in the app's folder on external storage, newest first and named without
 * their extension, in a ListView backed by RingtoneListAdapter. loadFiles rebuilds the name list
 * and a new adapter each time it runs, both when the view is created and on every
 * swipe-to-refresh, and shows the empty view when no name was found. folderPath and emptyView are
 * static so the adapter can build file paths and toggle the empty view; they are set only after
 * onCreateView and loadFiles have run. Pausing or stopping the fragment pauses the adapter's
 * shared player and redraws the rows so none shows the pause icon.
 */
package com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.setcallertune.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MyCreationFragment extends Fragment {



    /**
     * Set by loadFiles and read by the adapter to build "<folder>/<name>.mp3" paths, so it is null
     * until loadFiles has run once.
     */
    public static String folderPath;


    ListView listView;

    private View rootView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Static so the adapter's delete dialog can show it after the last item is removed; it refers
     * to the view from the most recent onCreateView.
     */
    public static LinearLayout emptyView;

    List<String> fileNames;
    RingtoneListAdapter listAdapter ;

    /**
     * Returns the index of the last '.', or -1 when the name is null, has no dot, or has a '/'
     * after that dot. For example, "dir/tone.mp3" gives 8, and "a.b/c" gives -1 because '/' at 3
     * comes after '.' at 1.
     */
    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        int extensionPos = filename.lastIndexOf('.');
        int lastSeparator = filename.lastIndexOf('/');
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }


    /**
     * Cuts at indexOfExtension, so "tone.mp3" becomes "tone" and "a.b.mp3" becomes "a.b"; a name
     * with no usable dot comes back unchanged.
     */
    public static String removeExtension(String filename) {
        if (filename == null) {
            return null;
        }
        final int index = indexOfExtension(filename);
        if (index == -1) {
            return filename;
        } else {
            return filename.substring(0, index);
        }
    }


    private void loadFiles(){
        try {
            refreshLayout.setRefreshing(true);

            // A fresh list on each load; the adapter created below keeps this same list object.
            fileNames = new ArrayList<String>();
            fileNames.clear();
            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/My Name Ringtone Maker";

            File root = new File(folderPath);
            // A missing or unreadable folder makes listFiles return null, which lists nothing.
            File[] list = root.listFiles();
            if (list == null) {
                list = new File[0];
            }

            // Newest files first
            Arrays.sort(list, new Comparator<File>(){
                @Override
                public int compare(File f1, File f2)
                {
                    // A larger lastModified sorts earlier; equal times return 0, and Arrays.sort
                    // on objects is stable, so such files keep the order listFiles gave.
                    if (f1.lastModified() > (f2.lastModified()))
                        return -1;
                    else if (f1.lastModified() < (f2.lastModified()))
                        return 1;
                    return 0;
                }
            });
            for (File file : list) {

                String fileName = file.getName();
                // A name without a '.' is taken whole, so it never matches.
                String extention = fileName.substring(Math.max(0, fileName.lastIndexOf(".")));
                // The match is case-sensitive, so "Tone.MP3" is skipped.
                if (extention.equals(".mp3")){
                    fileNames.add(removeExtension(file.getName()));
                }

            }
            // Each load binds a new adapter, whose playingPosition starts again at 0.
            listAdapter = new RingtoneListAdapter(getActivity(), R.layout.list_item_mycreation, fileNames);

            listView.setAdapter(listAdapter);

            if(fileNames.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.GONE);
            }
            refreshLayout.setRefreshing(false);
            listAdapter.notifyDataSetChanged();
        } catch (NullPointerException ex) {
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // The player is null until the adapter has inflated its first row, so it is checked first.
        if ((RingtoneListAdapter.player!=null)&&(RingtoneListAdapter.player.isPlaying())) {
            RingtoneListAdapter.player.pause();
        }

        if(listAdapter!=null){
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the shared player and redraws the rows, the same as onPause().
        if ((RingtoneListAdapter.player!=null)&&(RingtoneListAdapter.player.isPlaying())) {
            RingtoneListAdapter.player.pause();
        }
        if(listAdapter!=null){
            listAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_download_fragment, container, false);
        // A builder with nothing enabled gives a VM policy that detects nothing, and it replaces
        // any policy set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        emptyView = (LinearLayout)rootView.findViewById(R.id.noimage);

        listView = (ListView)rootView.findViewById(R.id.gridview);
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Playback is paused before the reload because the new adapter starts with
                // playingPosition 0, so a player still playing would draw the first row as
                // playing.
                if((RingtoneListAdapter.player!=null)&&(RingtoneListAdapter.player.isPlaying()))
                {
                    RingtoneListAdapter.player.pause();
                }
                loadFiles();
            }
        });
        loadFiles();

        if(fileNames.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
        }

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
