/* Stand-in for the gzuliyujiang FilePicker (com.github.gzuliyujiang.filepicker, not served by any
 * registry): a working dialog that browses folders from a start folder and reports the file the
 * user taps, with the members this app calls. */
package com.github.gzuliyujiang.filepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.github.gzuliyujiang.filepicker.contract.OnFilePickedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FilePicker {
    /**
     * Browse mode in which a file is picked (the only mode this app uses).
     */
    public static final int FILE = 1;

    private static final String PARENT_ENTRY = "..";

    private final Activity activity;
    private File initDir;
    private OnFilePickedListener onFilePickedListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private AlertDialog dialog;
    private File currentDir;
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public FilePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * The folder the dialog opens in; explorerMode FILE picks files.
     */
    public void setInitDir(int explorerMode, File dir) {
        this.initDir = dir;
    }

    public void setOnFilePickedListener(OnFilePickedListener listener) {
        this.onFilePickedListener = listener;
    }

    /**
     * Called when the dialog is closed without a pick.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    public void show() {
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onEntryClicked(position));
        dialog = new AlertDialog.Builder(activity)
                .setTitle("")
                .setView(listView)
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                .create();
        dialog.setOnCancelListener(d -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel(d);
            }
        });
        File start = initDir != null && initDir.isDirectory() ? initDir : activity.getFilesDir();
        open(start);
        dialog.show();
    }

    private void onEntryClicked(int position) {
        File entry = entries.get(position);
        if (entry == null) {
            File parent = currentDir.getParentFile();
            if (parent != null) {
                open(parent);
            }
        } else if (entry.isDirectory()) {
            open(entry);
        } else {
            dialog.dismiss();
            if (onFilePickedListener != null) {
                onFilePickedListener.onFilePicked(entry);
            }
        }
    }

    /**
     * Lists the folder: ".." first (unless at the root), then folders and files by name, hidden
     * ones left out.
     */
    private void open(File dir) {
        currentDir = dir;
        entries.clear();
        List<String> names = new ArrayList<>();
        if (dir.getParentFile() != null) {
            entries.add(null);
            names.add(PARENT_ENTRY);
        }
        File[] children = dir.listFiles();
        List<File> sorted = children == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(children));
        Collections.sort(sorted, (a, b) -> {
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            return a.getName().toLowerCase(Locale.ROOT).compareTo(b.getName().toLowerCase(Locale.ROOT));
        });
        for (File child : sorted) {
            if (child.isHidden()) {
                continue;
            }
            entries.add(child);
            names.add(child.isDirectory() ? child.getName() + File.separator : child.getName());
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
        if (dialog != null) {
            dialog.setTitle(dir.getPath());
        }
    }
}
