/*
 * Binds a caller-owned list of FileInfo entries to list rows, inflating item_file only when no
 * recycled row is offered and then setting both the name and the icon on every row.
 */
package com.brirofen.audioconverter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirofen.audioconverter.R;

import java.util.ArrayList;

/**
 * Rows of the output folder list: the entry's name, with a folder icon or a file icon.
 */
public class FileChooserAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * Held by reference and not copied, so the owner can change its entries and the rows follow
     * once the adapter is told the data changed.
     */
    private final ArrayList<FileInfo> mFileLists;

    public FileChooserAdapter(Context context, ArrayList<FileInfo> fileLists) {
        mInflater = LayoutInflater.from(context);
        mFileLists = fileLists;
    }

    @Override
    public int getCount() {
        return mFileLists.size();
    }

    @Override
    public FileInfo getItem(int position) {
        return mFileLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row still shows its previous entry, which is why the text and the icon below
        // are set every time and not only after inflating.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_file, parent, false);
        }
        FileInfo fileInfo = getItem(position);
        ((TextView) view.findViewById(R.id.txt_file_name)).setText(fileInfo.getFileName());
        ((ImageView) view.findViewById(R.id.img_file_type)).setImageResource(
                fileInfo.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_theaters_black_24dp);
        return view;
    }
}
