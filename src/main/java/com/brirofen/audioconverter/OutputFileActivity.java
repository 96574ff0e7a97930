/*
 * Shows the files in the app's output folder as a browsable list and lets the user open, delete,
 * rename or share each one. At startup the folder path is read from the default shared preferences
 * under "settings_text", falling back to an "/Audio/" folder on external storage, and the folder
 * is created if it is missing. updateFileItems rescans a folder into one shared list that backs
 * the adapter, and it records that folder in mLastFilePath so that a delete or rename can refresh
 * the current view. Tapping a folder row reloads the list with that folder, while tapping a file
 * row opens a four-choice action dialog that routes to the matching helper.
 */
package com.brirofen.audioconverter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brirofen.audioconverter.adapter.FileChooserAdapter;
import com.brirofen.audioconverter.adapter.FileInfo;
import com.yanzhenjie.permission.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Keeps the row list, the adapter and the current folder as fields, so every rescan reuses the
 * same list and adapter.
 */
public class OutputFileActivity extends AppCompatActivity {
    private FileChooserAdapter mAdatper;
    private String mOutputFolderPath;

    private ListView lvOutputFiles;
    private ArrayList<FileInfo> mFileLists;
    /**
     * Holds the folder last passed to updateFileItems, which is the folder now on screen and the
     * one reloaded after a delete or rename.
     */
    private String mLastFilePath;
    /**
     * Holds the output folder path from preferences, and is set by getPreference or
     * setDefaultFolder before onCreate reads it.
     */
    public String settingText1 = "";

    /**
     * Returns true when the path already exists. Otherwise it calls mkdir, which creates only the
     * final directory, so it succeeds only if the parent already exists.
     */
    boolean isFolderExists(String strFolder) {
        File file;
        file = new File(strFolder);

        if (!file.exists()) {
            if (file.mkdir()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the external-storage "/Audio/" path into both the field and the preference, and
     * commit() saves it synchronously before the caller goes on.
     */
    public void setDefaultFolder() {
        SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(this);
        settingText1 = Environment.getExternalStorageDirectory().toString() + "/Audio/";

        SharedPreferences.Editor editor = sharedPreferences1.edit();

        editor.putString("settings_text", settingText1);
        editor.commit();
    }

    public void getPreference() {
        SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(this);
        // A trimmed empty value, or a value that still holds a space after trimming, is replaced
        // by the default folder.
        settingText1 = sharedPreferences1.getString("settings_text", "").trim();
        if (settingText1 != null && !"".equals(settingText1)) {
            if (settingText1.indexOf(" ") != -1) {
                setDefaultFolder();
            }
        } else {
            setDefaultFolder();
        }
    }

    /**
     * The order matters here: the layout is set before findViewById, and the preference is
     * resolved before the folder check and the path assignment read settingText1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.activity_output_list);
        getPreference();
        // The result is not used. If the folder still doesn't exist, listFiles yields null and the
        // list simply shows empty.
        isFolderExists(settingText1);
        mOutputFolderPath = settingText1;

        lvOutputFiles = findViewById(R.id.lvOutputFiles);
        lvOutputFiles.setOnItemClickListener(mItemClickListener);
        setListViewAdapter(mOutputFolderPath);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar Up arrow closes this screen rather than navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 파일 경로 리스트를 보여주는 어댑터
     */
    private void setListViewAdapter(String filePath) {
        // The list is filled before the adapter is built, so on this first call mAdatper is still
        // null and no notify happens.
        updateFileItems(filePath);
        mAdatper = new FileChooserAdapter(OutputFileActivity.this, mFileLists);
        lvOutputFiles.setAdapter(mAdatper);
    }

    /*************************************************************************************
     * 파일 경로를 읽어오는 함수
     */
    private void updateFileItems(String filePath) {
        mLastFilePath = filePath;
        // The list object is created once and then cleared and refilled in place, so that the
        // adapter built over it sees each rescan.
        if (null == mFileLists) {
            mFileLists = new ArrayList<FileInfo>();
        }
        if (!mFileLists.isEmpty()) {
            mFileLists.clear();
        }
        File[] files = folderScan(filePath);
        // listFiles() returns null when the path is missing or unreadable; the list then shows
        // empty.
        if (files == null)
            files = new File[0];
        for (int i = 0; i < files.length; i++) {
            // Skips hidden entries, zero-length entries, and any name that contains ".txt" or
            // "tempfile_" anywhere, not just at the end.
            if (files[i].isHidden() || files[i].length() == 0 || files[i].getName().indexOf(".txt") != -1 || files[i].getName().indexOf("tempfile_") != -1) {
                continue;
            }
            String tmpPath = files[i].getAbsolutePath();
            String name = files[i].getName();
            boolean isDir = files[i].isDirectory();
            long mod = files[i].lastModified();
            FileInfo rowItem = new FileInfo(tmpPath, name, isDir, mod);
            mFileLists.add(rowItem);
        }
        // The comparator sorts the rows newest first. See ItemFileNameComparator.
        Collections.sort(mFileLists, new ItemFileNameComparator());

        if (mAdatper != null) {
            mAdatper.notifyDataSetChanged();
        }

        // Scrolls back to the top after each reload, including when the user moves into a
        // subfolder.
        lvOutputFiles.setSelection(0);
    }

    /**
     * Returns File.listFiles() unchanged, which is null when the path is not a readable directory.
     */
    private java.io.File[] folderScan(String path1) {

        java.io.File[] listFile = null;

        File file;
        file = new File(path1);
        listFile = file.listFiles();
        return listFile;
    }

    // 클릭 이벤트 처리
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            // The row comes from the adapter at the tapped position, so it matches the current
            // contents of mFileLists.
            FileInfo rowItem = ((FileChooserAdapter) parent.getAdapter()).getItem(position);

            // A folder row moves the view into that folder, which also updates mLastFilePath. A
            // file row opens the action dialog instead.
            if (rowItem.isDirectory()) {
                updateFileItems(rowItem.getFilePath());
            } else {
                try {
                    showFileActions(rowItem.getFilePath());
                } catch (Exception ex) {
                }
            }
        }
    };


    /**
     * 수정 시각, 유형, 이름으로 만든 문자열 기준 내림차순 정렬
     */
    private class ItemFileNameComparator implements Comparator<FileInfo> {
        /**
         * Builds a key of the form "timestamp-type-lowercased name", with type 1 for folders and 0
         * for files, and compares the keys as text in reverse. For example, "9000-0-b.mp3" against
         * "5000-0-a.mp3" makes compare(a, b) positive, so b is placed first. When timestamps are
         * equal, a folder (1) comes before a file (0).
         */
        @Override
        public int compare(FileInfo lhs, FileInfo rhs) {
            String lStr = "";
            String rStr = "";
            if (lhs.fileType == FileInfo.FileType.DIRECTORY) {
                lStr = String.valueOf(lhs.fileDatetime) + "-1-" + lhs.fileName.toLowerCase();
            } else {
                lStr = String.valueOf(lhs.fileDatetime) + "-0-" + lhs.fileName.toLowerCase();
            }
            if (rhs.fileType == FileInfo.FileType.DIRECTORY) {
                rStr = String.valueOf(rhs.fileDatetime) + "-1-" + rhs.fileName.toLowerCase();
            } else {
                rStr = String.valueOf(rhs.fileDatetime) + "-0-" + rhs.fileName.toLowerCase();
            }
            return rStr.compareTo(lStr);
        }
    }


    private void openAudioFile(String strFileName) {
        try {
            Uri path;
            // On API 24 and above a content URI is built through the FileProvider authority, and
            // on older versions a plain file URI is used instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                path = FileProvider.getUriForFile(this, "com.brirofen.audioconverter.fileprovider", new File(strFileName));
            } else {
                path = Uri.fromFile(new File(strFileName));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The read grant lets the receiving player open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is added although this is started from an activity; any failure, such as no
            // player installed, is reported with a toast.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = "audio/*";
            intent.setDataAndType(path, type);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, "Unable to open the file.", Toast.LENGTH_LONG).show();
        }
    }

    private void shareFile(String strFileName) {
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(OutputFileActivity.this, "com.brirofen.audioconverter.fileprovider", new File(strFileName));
        } else {
            uri = Uri.fromFile(new File(strFileName));
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, "Check the audio file attached.");
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Sharing"));
    }

    /**
     * Deletes only after the user confirms. If the file no longer exists when OK is tapped,
     * nothing happens and no toast is shown.
     */
    void confirmDeleteFile(final String strFileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete File");
        builder.setMessage("Are you sure you want to delete this file?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(strFileName);
                if (file.exists()) {
                    if (file.delete()) {
                        // After a delete or rename the list reloads the folder currently shown.
                        updateFileItems(mLastFilePath);
                        Toast.makeText(OutputFileActivity.this, "File is deleted.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(OutputFileActivity.this, "Failed to delete file.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    // file rename
    private void renameFile(final String strFileName) {
        // The new name is taken from a bare EditText inside the dialog. A name made only of spaces
        // is not treated as blank.
        final EditText editText = new EditText(this);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Rename File").setView(editText).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String editstr = editText.getText().toString();
                if (editstr != null && !editstr.equals("")) {
                    File fidx = new File(strFileName);
                    String strPath = "";
                    String strFile = editstr;
                    // Rebuilds the parent folder from the path segments. For
                    // "/storage/Audio/song.mp3" the parts are "", "storage", "Audio" and
                    // "song.mp3", which gives "//storage/Audio", and File collapses the doubled
                    // slash.
                    String[] words = strFileName.split("/");
                    for (int i = 0; i < words.length - 1; i++) {
                        strPath += ("/" + words[i]);
                    }
                    // 알려진 오디오 확장자가 없으면 .mp3를 붙인다.
                    if (!strFile.toLowerCase().endsWith(".mp3") && !strFile.toLowerCase().endsWith(".wav") && !strFile.toLowerCase().endsWith(".wma")
                            && !strFile.toLowerCase().endsWith(".ogg") && !strFile.toLowerCase().endsWith(".aac")
                            && !strFile.toLowerCase().endsWith(".au") && !strFile.toLowerCase().endsWith(".flac") && !strFile.toLowerCase().endsWith(".m4a") && !strFile.toLowerCase().endsWith(".mka")
                            && !strFile.toLowerCase().endsWith(".aiff") && !strFile.toLowerCase().endsWith(".opus") && !strFile.toLowerCase().endsWith(".ra")) {
                        // The check lowercases the name, so "clip.M4A" is kept as typed while
                        // "take2" becomes "take2.mp3". Only the name changes and the file content
                        // stays the same.
                        strFile += ".mp3";
                    }
                    // renameTo reports failure with false rather than throwing, and that choice
                    // picks which toast is shown.
                    boolean bRet = fidx.renameTo(new File(strPath + "/" + strFile));
                    if (bRet) {
                        updateFileItems(mLastFilePath);
                        Toast.makeText(OutputFileActivity.this, "File is renamed.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(OutputFileActivity.this, "Failed to rename file.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(OutputFileActivity.this, "File name can't be blank.", Toast.LENGTH_LONG).show();
                }
            }
        }).show();
    }


    // file actions
    void showFileActions(final String chosenFileName) {
        // The dialog reports the tapped row's index as "which", so the order of these labels must
        // match the index checks below.
        final String items[] = {"Open File", "Delete File", "Rename File", "Share File"}; //create list of items

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(OutputFileActivity.this);
        builder.setTitle("Action:");    //set title to the dialog
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {  // open file
                    openAudioFile(chosenFileName);
                } else if (which == 1) {  // delete file
                    confirmDeleteFile(chosenFileName);
                } else if (which == 2) {  // rename file
                    renameFile(chosenFileName);
                } else if (which == 3) {  // share file
                    shareFile(chosenFileName);
                }
            }
        });
        builder.show();
    }
}
