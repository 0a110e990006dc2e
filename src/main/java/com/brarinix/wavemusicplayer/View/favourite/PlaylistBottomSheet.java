/*
 * A bottom sheet of actions for one playlist. The caller calls configure with the playlist's
 * position, name, track count and a listener before showing the sheet. onCreateView then shows the
 * name and count. It routes taps on the two option frames to the listener, passing back the stored
 * position and name unchanged. The click handlers never dismiss the sheet, so closing it is up to
 * the listener or the user.
 */
package com.brarinix.wavemusicplayer.View.favourite;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.R;

public class PlaylistBottomSheet extends android.support.design.widget.BottomSheetDialogFragment {

    FrameLayout frame1, frame2;
    TextView listNameView, listCountView, text1View, text2View;
    String listName, listCount;
    Context context;

    PlaylistActionListener listener;
    int position;

    /**
     * Must be called before the sheet is shown. onCreate closes a sheet whose listener is still
     * null.
     */
    public void configure(Context context, int position, String listName, String listCount, PlaylistActionListener listener) {
        this.context = context;
        this.listName = listName;
        this.listCount = listCount;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet that the system restores (after a rotation, say) was not configured, so it has
        // no listener to act on: it closes.
        if (listener == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup layout, Bundle savedInstanceState) {
        // Passing the container with false lets the layout's root get matching layout params
        // without being attached here. The dialog attaches the returned view itself.
        View view = inflater.inflate(R.layout.bottom_sheet_playlist, layout, false);

        listNameView    = view.findViewById(R.id.list_bottom_sheet_listname);
        listCountView   = view.findViewById(R.id.list_bottom_sheet_listcount);
        text1View       = view.findViewById(R.id.list_bottom_sheet_text_1);
        text2View       = view.findViewById(R.id.list_bottom_sheet_text_2);
        frame1          = view.findViewById(R.id.list_bottom_sheet_frame_1);
        frame2          = view.findViewById(R.id.list_bottom_sheet_frame_2);

        listNameView.setText(listName);
        // The count string, then a space, then the tracks string resource.
        listCountView.setText(listCount + " " + getString(R.string.tracks));

        frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFirstOptionClick(position, listName);
            }
        });

        frame2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondOptionClick(position, listName);
            }
        });

        return view;
    }

    /**
     * position is whatever index the caller gave configure. The sheet only hands it back, so the
     * caller decides what it refers to.
     */
    public interface PlaylistActionListener {
        void onFirstOptionClick(int position, String listName);
        void onSecondOptionClick(int position, String listName);
    }
}
