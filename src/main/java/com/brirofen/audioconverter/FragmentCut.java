/*
 * Lets the user pick one or more media files, reorder or clear them, choose an output folder, and
 * queue one ffmpeg cut command per file on the hosting MainActivity. Picked files arrive in
 * onActivityResult and pass through addStringtoArrary, which appends each new path to both
 * sourceFiles and mSelectPath so the two lists stay parallel; the reorder screen sends back a list
 * that replaces mSelectPath, and sourceFiles is copied from it. startConversion reads a start time
 * and an optional duration from the two text fields, builds the argument array and hands it to
 * execFFmpegBinary. getActivity() is cast to MainActivity throughout, so the fragment must be
 * hosted by that activity.
 */
package com.brirofen.audioconverter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.by_syk.lib.urianalyser.UriAnalyser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Screen for cutting a time range out of video/audio files.
 */

public class FragmentCut extends Fragment {

    public static final int FILE_ALBUM_REQUEST_CODE = 3;
    public static final int FILE_CHOOSER_REQUEST_CODE = 4;
    public static final String EXTRA_FILE_CHOOSER = "";
    int maxProgress = 100;

    LayoutInflater publicInFlater;
    View view;

    /**
     * Request code for the reorder screen started by button2; its reply replaces mSelectPath in
     * onActivityResult.
     */
    private static final int REQUEST_CHANGE_POSITION = 14;

    private TextView textview1;
    private EditText edittext1, edittext2;

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;

    public String randomName;
    public String targetFile;
    public String sourceFile;
    String sourceFileNoDir;
    public String sourceFileNoEx;
    public String sourceFileExName;
    String fileOpenAfterConversion;
    String path;
    String currentFileName;
    String currentFile;
    /**
     * Selected paths in the order the user set. sourceFiles is rebuilt from this list after each
     * picker or reorder result.
     */
    ArrayList<String> mSelectPath;
    public String parameterStr;
    public String ffmpegStr;
    String filename;
    private static final int REQUEST_IMAGE = 2;
    /**
     * Paths that are sent to the reorder screen and walked by startConversion, one command per
     * unique target.
     */
    public ArrayList<String> sourceFiles;
    public ProgressDialog progressDialog;

    Boolean parentSettingSwith2 = true;

    /**
     * Returns the text between the last "/" and the last ".". For example, "/sdcard/a/clip.mp4"
     * gives "clip". If either character is absent, or the last "." stands before the last "/", it
     * returns "".
     */
    public String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end > start) {
            return pathandname.substring(start + 1, end);
        } else {
            return "";
        }
    }

    /**
     * Returns the text after the last dot, e.g. "clip.MP4" gives "MP4". A null or empty string, a
     * name with no dot, or one ending in a dot such as "clip." is returned unchanged.
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * Returns the text before the last dot, e.g. "clip.mp4" gives "clip" and "clip." also gives
     * "clip". Null, empty or dotless input comes back as given.
     */
    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * Each pass draws length characters uniformly from the table and keeps the result only when at
     * least two are digits, otherwise it draws again. With numberOnly every character is a digit,
     * so the first pass is kept whenever length is at least 2.
     */
    public static String createRandom(boolean numberOnly, int length) {
        String retStr = "";
        int int_Random;
        String strTable = numberOnly ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
        int strTable_length = strTable.length();
        boolean bDone = true;
        do {
            retStr = "";
            int count = 0;
            for (int i = 0; i < length; i++) {
                double gene = Math.random();
                // Math.random() lies in [0,1), so the floor stays within 0 to strTable_length - 1,
                // e.g. 0 to 33 for the 34-character mixed table.
                int_Random = (int) Math.floor(gene * strTable_length);
                char num = strTable.charAt(int_Random);
                if ('0' <= num && num <= '9') {
                    count++;
                }
                retStr += strTable.charAt(int_Random);
            }
            if (count >= 2) {
                bDone = false;
            }
        } while (bDone);
        return retStr;
    }

    //Create new folder
    boolean isFolderExists(String strFolder) {

        // Returns true when the path already exists or mkdir succeeds. mkdir creates only the last
        // path element, so it returns false when a parent folder is missing.
        File file = new File(strFolder);
        if (!file.exists()) {

            if (file.mkdir()) {
                return true;
            } else
                return false;
        }

        return true;

    }

    // Get path from Uri
    public String getPath(Uri uri) {

        // Looks up the MediaStore DATA column for the Uri and returns the first row's value. The
        // result is null when the fragment has no activity or the query gives no cursor.
        String res = null;
        if (getActivity() != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                res = cursor.getString(column_index);
            }
        }
        return res;
    }

    // copy any file to any location
    public static boolean copyFile2NewFolder(String oldPath, String newPath, boolean isOverWrite) throws IOException {
        // Returns false without copying when the source is missing, is not a regular file, or
        // cannot be read.
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if (!oldFile.exists()) {
            return false;
        } else if (!oldFile.isFile()) {
            return false;
        } else if (!oldFile.canRead()) {
            return false;
        }
        if (newFile.exists() && isOverWrite) {
            newFile.delete();
        }

        // Copies in 1024-byte chunks; try-with-resources closes both streams even when a read or
        // write fails. IOException reaches the caller, and any other exception gives false.
        try (InputStream fosfrom = new FileInputStream(oldFile);
             FileOutputStream fosto = new FileOutputStream(newFile)) {
            byte[] bt = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) != -1) {
                fosto.write(bt, 0, c);
            }
            fosto.flush();

            return true;

        } catch (IOException e) {
            throw e;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Puts the given text into the fragment's arguments under the key "info".
     */
    public static FragmentCut newInstance(String info) {
        Bundle args = new Bundle();
        FragmentCut fragment = new FragmentCut();
        args.putString("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        publicInFlater = inflater;
        view = inflater.inflate(R.layout.fragment_cut, null);

        button1 = view.findViewById(R.id.button1);
        button2 = view.findViewById(R.id.button2);
        button3 = view.findViewById(R.id.button3);
        button4 = view.findViewById(R.id.button4);
        button5 = view.findViewById(R.id.button5);

        edittext1 = view.findViewById(R.id.editText1);
        edittext2 = view.findViewById(R.id.editText2);
        textview1 = view.findViewById(R.id.textView1);

        sourceFiles = new ArrayList<>();
        mSelectPath = new ArrayList<>();

        // Refreshes the host's preferences, then opens the system picker for any MIME type with
        // multiple selection allowed. The result comes back through onActivityResult with
        // FILE_CHOOSER_REQUEST_CODE.
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MainActivity parentactivity = (MainActivity) getActivity();
                if (parentactivity == null || parentactivity.isFinishing()) {
                    return;
                }

                parentactivity.getPreference();

                //Start the file selector intent
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.setType("*/*");
                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent1.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent1.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent1, FILE_CHOOSER_REQUEST_CODE);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current list to the reorder screen under "mAppList"; onActivityResult
                // expects the new order back under "mListView".
                Intent intent = new Intent(getContext(), ItemDragActivity.class);
                intent.putStringArrayListExtra("mAppList", sourceFiles);
                startActivityForResult(intent, REQUEST_CHANGE_POSITION);
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectPath != null) {
                    // Clears both lists, keeping mSelectPath and sourceFiles in step.
                    mSelectPath.clear();
                }
                sourceFiles.clear();
                button2.setEnabled(false);
                button5.setEnabled(false);
                textview1.setText("Source File: No file chosen.");
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {

                    // The dialog is built on the host activity, and this fragment never receives
                    // the chosen folder; startConversion reads the output folder from
                    // mainActivity.settingText1.
                    new FolderChooserDialog.Builder(activity)
                            .chooseButton(R.string.md_choose_label) // changes label of the choose button
                            .show(activity);
                }
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startConversion();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so the lists and buttons keep their previous state.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                //return from file picker.
                case FILE_CHOOSER_REQUEST_CODE:

                    if (getActivity() != null) {
                        // A single pick comes back in getData(); a multiple pick comes back in the
                        // ClipData, read item by item. If a path resolves to null,
                        // addStringtoArrary skips it.
                        if (data.getData() != null) {
                            try {
                                String filePath = UriAnalyser.getRealPath(getContext(), data.getData());
                                addStringtoArrary(filePath);
                            } catch (Exception ex) {
                                Toast.makeText(getActivity(), "Unable to read the chosen file.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            ClipData clipData = data.getClipData();
                            if (clipData != null) {
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    Uri uri = item.getUri();
                                    String inFile = UriAnalyser.getRealPath(getContext(), uri);
                                    addStringtoArrary(inFile);
                                }
                            }

                        }

                        // sourceFiles is rebuilt from mSelectPath, so both lists hold the same
                        // entries in the same order.
                        sourceFiles.clear();
                        for (int i = 0; i < mSelectPath.size(); i++) {
                            sourceFiles.add(mSelectPath.get(i));
                        }

                        if (sourceFiles.size() > 0) {
                            button2.setEnabled(true);
                            button5.setEnabled(true);
                        } else {
                            button2.setEnabled(false);
                            button5.setEnabled(false);
                        }

                        // The label shows the count, e.g. three chosen files give "Source Files: 3
                        // video/audio files".
                        if (sourceFiles.size() == 1) {
                            textview1.setText("Source Files: 1 video/audio file");
                        } else if (sourceFiles.size() == 0) {
                            textview1.setText("Source Files: No file chosen.");
                        } else {
                            textview1.setText("Source Files: " + Integer.toString(mSelectPath.size()) + " video/audio files");
                        }
                    }

                    break;

                case REQUEST_CHANGE_POSITION:

                    // The reorder screen's list replaces mSelectPath entirely, so any order or
                    // removals made there carry over to sourceFiles below.
                    mSelectPath = data.getStringArrayListExtra("mListView");
                    sourceFiles.clear();

                    for (int i = 0; i < mSelectPath.size(); i++) {
                        sourceFiles.add(mSelectPath.get(i));
                    }

                    if (sourceFiles.size() > 0) {
                        button2.setEnabled(true);
                        button5.setEnabled(true);
                    } else {
                        button2.setEnabled(false);
                        button5.setEnabled(false);
                    }

                    if (sourceFiles.size() == 1) {
                        textview1.setText("Source Files: 1 video/audio file");
                    } else if (sourceFiles.size() == 0) {
                        textview1.setText("Source Files: No file chosen.");
                    } else {
                        textview1.setText("Source Files: " + Integer.toString(mSelectPath.size()) + " video/audio files");
                    }

                    break;

            }
        }
    }

    private void startConversion() {

        MainActivity mainActivity = (MainActivity) getActivity();

        // An empty selection is rejected before the host is checked, so nothing is added to the
        // queue.
        if (sourceFiles.size() == 0) {
            Toast.makeText(getActivity(), "Please select a source video or audio file.", Toast.LENGTH_LONG).show();
            return;
        }

        if (mainActivity != null) {
            mainActivity.getPreference();

            //creating output folder if not previously created
            isFolderExists(mainActivity.settingText1);
            mainActivity.isCancelled = false;
            mainActivity.isDismissed = false;
            // The whole batch is counted up front, and each file that is skipped later is
            // subtracted again. For example, three files where two give the same target add 3 and
            // then subtract 1, which matches the two commands sent.
            mainActivity.currentQueue += sourceFiles.size();

            // Targets already queued in this run, so that two sources mapping to the same output
            // are converted only once.
            ArrayList<String> fileNames = new ArrayList<String>();
            for (int i = 0; i < sourceFiles.size(); i++) {
                sourceFile = sourceFiles.get(i);
                // Entries failing this check are not converted and are taken back off
                // currentQueue.
                if ((sourceFile != null) && sourceFile != "") {
                    sourceFileNoEx = getFileName(sourceFile);
                    sourceFileNoDir = sourceFile.substring(sourceFile.lastIndexOf("/") + 1, sourceFile.length());
                    sourceFileExName = getExtensionName(sourceFile).replace(" ", "");

                    // No separator is inserted after settingText1, so it must end with one for the
                    // file to land inside that folder. For example, "/sdcard/clip.MP4" gives
                    // settingText1 + createFileName("clip") + ".mp4".
                    targetFile = mainActivity.settingText1 + mainActivity.createFileName(sourceFileNoEx) + "." + sourceFileExName.toLowerCase();
                    Boolean fileExists = false;

                    if (fileNames.size() > 0) {

                        for (int j = 0; j < fileNames.size(); j++) {
                            if (targetFile.equals(fileNames.get(j))) {
                                fileExists = true;
                                break;
                            }
                        }
                    }

                    if (fileExists == false) {
                        fileNames.add(targetFile);

                        parameterStr = "";

                        // The start defaults to 00:00:00 when the field is blank. The duration is
                        // added only when given, e.g. "00:01:05" and "30" give "-ss 00:01:05 -t
                        // 30".
                        String input = edittext1.getText().toString().trim();
                        if (input != null && !input.isEmpty()) {
                            parameterStr += "-ss " + input;
                        } else {
                            parameterStr += "-ss 00:00:00";
                        }

                        input = edittext2.getText().toString().trim();
                        if (input != null && !input.isEmpty()) {
                            parameterStr += " -t " + input;
                        }

                        // Overwritten for each queued file, so after the loop the host holds the
                        // last target.
                        mainActivity.targetFile = targetFile;

                        //start ffmpeg conversion(s)
                        List<String> cmds = new LinkedList<String>();

                        cmds.add("-i");
                        cmds.add(sourceFile.trim());

                        if (parameterStr != null && !parameterStr.equals("")) {
                            // The options are split on single spaces and empty tokens are dropped,
                            // so extra spaces are tolerated, but a field value containing a space
                            // becomes separate arguments. The final array reads e.g. -i,
                            // /sdcard/clip.mp4, -ss, 00:01:05, -t, 30, target.
                            String[] commArray = parameterStr.split(" ");
                            if (commArray.length > 0) {
                                for (int s = 0; s < commArray.length; s++) {
                                    if (commArray[s] != null && !commArray[s].trim().equals("")) {
                                        cmds.add(commArray[s].trim());
                                    }
                                }
                            }
                        }

                        cmds.add(targetFile.trim());

                        String[] commandArray = new String[cmds.size()];
                        commandArray = cmds.toArray(commandArray);

                        // One call per unique target, with the arguments in the order input,
                        // options, output.
                        mainActivity.execFFmpegBinary(commandArray);

                    } else {
                        // A duplicate target is skipped, so its share of the count added up front
                        // is removed.
                        mainActivity.currentQueue=mainActivity.currentQueue-1;
                    }

                } else {
                    mainActivity.currentQueue=mainActivity.currentQueue-1;
                }
            }
        }
    }

    public void addStringtoArrary(String stringValue) {

        // Null paths, e.g. from a Uri that could not be resolved, are dropped without changing the
        // lists or the view.
        if (stringValue == null)
            return;

        if ((sourceFiles == null) || (sourceFiles.isEmpty()))
            sourceFiles = new ArrayList<String>();

        if ((mSelectPath == null) || (mSelectPath.isEmpty()))
            mSelectPath = new ArrayList<String>();

        // Duplicates are found by exact string match against sourceFiles. A new path is appended
        // to both lists at once, so picking "/a.mp4" twice leaves one entry in each.
        Boolean fileExists = false;
        if (sourceFiles.size() > 0) {
            for (int j = 0; j < sourceFiles.size(); j++) {
                if (stringValue.equals(sourceFiles.get(j))) {
                    fileExists = true;
                    break;
                }
            }
        }

        if (fileExists == false) {
            sourceFiles.add(stringValue);
            mSelectPath.add(stringValue);
        }

        // The null checks let this run without touching views that were not looked up in
        // onCreateView. The button and label updates follow the same rules as in onActivityResult.
        if (sourceFiles.size() > 0) {
            if (button2 != null) {
                button2.setEnabled(true);
            }
            if (button5 != null) {
                button5.setEnabled(true);
            }
        } else {
            if (button2 != null) {
                button2.setEnabled(false);
            }
            if (button5 != null) {
                button5.setEnabled(false);
            }
        }

        if (sourceFiles.size() == 1) {
            if (textview1 != null) {
                textview1.setText("Source Files: 1 video/audio file");
            }
        } else if (sourceFiles.size() == 0) {
            if (textview1 != null) {
                textview1.setText("Source Files: No file chosen.");
            }
        } else {
            if (textview1 != null) {
                textview1.setText("Source Files: " + Integer.toString(mSelectPath.size()) + " video/audio files");
            }
        }
    }
}
