/*
 * Fills each AdapterView row from a FileEntry: the given layout is inflated only when no recycled
 * row is offered, three text views get the entry's strings, and the image comes from a drawable
 * looked up by name.
 */
package com.norsadex.SaVaVoiceRecorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

public class RecordingAdapter extends ArrayAdapter<FileEntry> {
    private final int layoutId;

    public RecordingAdapter(Context context, int layoutId, List<FileEntry> entries) {
        super(context, layoutId, entries);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Passing false lets the AdapterView attach the row itself.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }

        FileEntry entry = getItem(position);
        ((TextView) row.findViewById(R.id.fileName)).setText(entry.getName());
        ((TextView) row.findViewById(R.id.fileData)).setText(entry.getData());
        ((TextView) row.findViewById(R.id.fileDate)).setText(entry.getDate());

        // getIdentifier yields 0 when no drawable has this name, so icons must match resource file
        // names.
        int iconId = getContext().getResources().getIdentifier(entry.getIcon(), "drawable", getContext().getPackageName());
        ((ImageView) row.findViewById(R.id.fileIcon)).setImageDrawable(ContextCompat.getDrawable(getContext(), iconId));
        return row;
    }
}
