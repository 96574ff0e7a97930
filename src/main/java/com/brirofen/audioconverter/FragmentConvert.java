/*
 * Lets the user pick audio or video files, choose a target format, bitrate and sample rate, and
 * turns each chosen file into one argument list passed to mainActivity.execFFmpegBinary. Picks
 * from the system file picker go through addStringtoArrary into mSelectPath and sourceFiles.
 * onActivityResult then rebuilds sourceFiles from mSelectPath, and the reorder screen's result
 * replaces mSelectPath. The spinners write their values into edit texts, and startConversion reads
 * those texts along with the MainActivity fields set after getPreference. Each argument list
 * starts with "-i" and the source path, then the option words, and ends with the target path.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.by_syk.lib.urianalyser.UriAnalyser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The button and edit-text fields are set in onCreateView, and the result and conversion code use
 * them. addStringtoArrary checks button2, button5 and textview1 for null, so it is the only method
 * here that can run before the view exists.
 */
public class FragmentConvert extends Fragment {
    public static final int FILE_ALBUM_REQUEST_CODE = 3;
    /**
     * The request code used to start the file chooser intent.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 4;
    public static final String EXTRA_FILE_CHOOSER = "";
    private static final int REQUEST_IMAGE = 2;
    public ProgressDialog progressDialog;
    /**
     * Paths in the order the user chose. The reorder screen's result reassigns this list, and
     * sourceFiles is refilled from it after each result.
     */
    ArrayList<String> mSelectPath;
    /**
     * The list startConversion walks, one argument list per entry. Null entries and entries whose
     * target path repeats an earlier one in the same run are skipped.
     */
    public ArrayList<String> sourceFiles;
    public String ffmpegStr;
    /**
     * Overwritten on each pass of startConversion's loop, so after it returns these hold the last
     * file handled.
     */
    public String sourceFile, targetFile;
    public String sourceFileNoEx;
    String sourceFileNoDir;

    private static final int REQUEST_CHANGE_POSITION = 14;

    int maxProgress = 100;
    Boolean parentSettingSwith2 = true;

    private TextView textview1;
    /**
     * Rebuilt from an empty string for every file, so options never carry over from one file to
     * the next.
     */
    public String parameterStr;
    String fileOpenAfterConversion;
    private EditText edittext1, edittext2, edittext3, edittext4, edittext5;
    private Spinner spinner1, spinner2, spinner3, spinner4, spinner5;
    private Button button1, button2, button3, button4, button5;
    View view;

    String path;
    String filename;
    String currentFile;
    String currentFileName;
    public String randomName;

    LayoutInflater publicInFlater;

    public FragmentConvert() {

    }

    /**
     * This returns the text between the last '/' and the last '.', e.g. "/sdcard/a/song.mp3" gives
     * "song". It returns "" when either character is missing, or when the last '.' stands before
     * the last '/', as in a folder name.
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
     * This returns the text after the last '.', so "song.mp3" gives "mp3". With no dot, or a dot
     * as the final character, the input comes back unchanged: "song" gives "song" and "song."
     * gives "song.". Null and "" are also returned as they are.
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
     * This cuts at the last '.', so "a.tar.gz" gives "a.tar" and "song." gives "song". A found
     * index is always below the length, so any dot qualifies, and ".mp3" gives "". With no dot, or
     * for null or "", the input is returned.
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
     * This builds count characters drawn from digits only (type true) or from digits plus
     * lower-case letters. It redraws the whole string until at least two of them are digits. count
     * must be at least 2, since with fewer characters digitNum can never reach 2 and the loop
     * cannot exit.
     */
    public static String createRandom(boolean type, int count) {
        String str = "";
        if (type) {
            str = "1234567890";
        } else {
            str = "1234567890abcdefghijkmnpqrstuvwxyz";
        }
        int maxPos = str.length();
        String num = "";
        while (true) {
            int digitNum = 0;
            for (int i = 0; i < count; i++) {
                // Math.random() lies in [0, 1), so pos runs from 0 to maxPos - 1. For example,
                // with the 10-digit set a draw of 0.95 gives floor(9.5) = 9.
                int pos = (int) Math.floor(Math.random()
                        * maxPos);

                char cr = str.charAt(pos);
                if ('0' <= cr && cr <= '9')   //Count digits
                    digitNum++;

                num += (str.charAt(pos));
            }

            // With type true every character is a digit, so the first draw is kept whenever count
            // is 2 or more.
            if (digitNum >= 2) {  //At least two digits
                break;
            } else {
                num = "";
            }
        }
        return num;
    }

    /**
     * Returns true when the folder already exists or was just made. mkdir creates only the last
     * path level, so this returns false when a parent folder is missing or creation fails.
     */
    boolean isFolderExists(String strFolder) {
        File file = new File(strFolder);

        if (!file.exists()) {
            if (file.mkdir()) {
                return true;
            } else
                return false;
        }
        return true;
    }

    /**
     * Queries the DATA column of the given URI through the activity's managed cursor and returns
     * the first row's value. It returns null when there is no activity or the query gives no
     * cursor.
     */
    public String getPath(Uri uri) {
        if (getActivity() == null) return null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;
    }

    /**
     * Returns false without copying when the source is missing, is not a regular file, or cannot
     * be read. With isOverlap false an existing target is not deleted first, but FileOutputStream
     * still truncates and overwrites it. An IOException goes back to the caller, and any other
     * exception gives false.
     */
    public static boolean copyFile2NewFolder(String sourceFilepah,
                                             String targetFilepath, boolean isOverlap) throws IOException {
        File source = new File(sourceFilepah);
        File targetFile = new File(targetFilepath);

        // Judge whether file exists.
        if (!source.exists()) {
            return false;
        } else if (!source.isFile()) {
            return false;
        } else if (!source.canRead()) {
            return false;
        }

        // If exists, then delete.
        if (targetFile.exists()) {
            if (isOverlap)
                targetFile.delete();
        }

        // try-with-resources closes both streams, even when a read or write throws partway
        // through.
        try (FileInputStream fis = new FileInputStream(source);
             FileOutputStream fos = new FileOutputStream(targetFile)) {
            byte[] temp = new byte[1024];
            int i;
            // read returns how many bytes it filled, or -1 at the end. Writing only i bytes keeps
            // stale bytes from a longer earlier chunk out of the copy: a 1500-byte file is written
            // as 1024 bytes and then 476.
            while ((i = fis.read(temp)) != -1) {
                fos.write(temp, 0, i);
            }

            fos.flush();

        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * The text is stored in the fragment's arguments under the key "info".
     */
    public static FragmentConvert newInstance(String info) {
        Bundle bundle = new Bundle();
        FragmentConvert fragmentConvert = new FragmentConvert();
        bundle.putString("info", info);
        fragmentConvert.setArguments(bundle);
        return fragmentConvert;
    }

    @Override
    public View onCreateView(LayoutInflater inFlater, ViewGroup container, Bundle savedInstanceState) {
        publicInFlater = inFlater;
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root. The fragment manager attaches the returned view.
        view = inFlater.inflate(R.layout.fragment_convert, null);

        button1 = view.findViewById(R.id.button1);
        button2 = view.findViewById(R.id.button2);
        button3 = view.findViewById(R.id.button3);
        button4 = view.findViewById(R.id.button4);
        button5 = view.findViewById(R.id.button5);
        edittext1 = view.findViewById(R.id.editText1);
        edittext2 = view.findViewById(R.id.editText2);
        edittext3 = view.findViewById(R.id.editText3);
        spinner1 = view.findViewById(R.id.spinner1);
        spinner2 = view.findViewById(R.id.spinner2);
        spinner3 = view.findViewById(R.id.spinner3);
        textview1 = view.findViewById(R.id.textView1);

        // Fresh lists are created each time the view is made, so a recreated view starts with no
        // files chosen.
        sourceFiles = new ArrayList<String>();
        mSelectPath = new ArrayList<String>();

        //Disable default keyboard
        edittext1.setKeyListener(null);

        // position indexes the targetformat array directly, so that array must line up entry for
        // entry with spinner1's items. The text placed in edittext1 becomes the output extension
        // and picks the format-specific options.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] formats = getResources().getStringArray(R.array.targetformat);

                edittext1.setText(formats[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Item 0 empties the field, which leaves -b:a out of the command. Any other item
                // copies the matching audiobitrate entry.
                if (position == 0) {
                    edittext2.setText("");
                } else {
                    String[] bitrates = getResources().getStringArray(R.array.audiobitrate);

                    edittext2.setText(bitrates[position]);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with bitrate, item 0 drops -ar from the command and other items copy the
                // matching audiosamplerate entry.
                if (position == 0) {
                    edittext3.setText("");
                } else {
                    String[] sampleRates = getResources().getStringArray(R.array.audiosamplerate);

                    edittext3.setText(sampleRates[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //Select source file button click event
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = ((MainActivity) getActivity());
                if (mainActivity == null || mainActivity.isFinishing()) {
                    return;
                }

                mainActivity.getPreference();

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands sourceFiles to the reorder screen. The reordered list comes back under
                // "mListView" with REQUEST_CHANGE_POSITION.
                Intent intent = new Intent(getContext(), ItemDragActivity.class);
                intent.putStringArrayListExtra("mAppList", sourceFiles);
                startActivityForResult(intent, REQUEST_CHANGE_POSITION);
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear the chosen files
                if (mSelectPath != null) {
                    mSelectPath.clear();
                }
                sourceFiles.clear();
                // Reorder and clear stay disabled until a pick or result puts a file back into the
                // lists.
                button2.setEnabled(false);
                button5.setEnabled(false);
                textview1.setText("Source File: No file chosen.");
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity mainActivity = ((MainActivity) getActivity());
                if (mainActivity == null) {
                    return;
                }

                // The dialog is shown on mainActivity, and this fragment handles no result from
                // it.
                FolderChooserDialog.Builder builder = new FolderChooserDialog.Builder(mainActivity)
                        .chooseButton(R.string.md_choose_label);

                builder.show(mainActivity);

            }
        });

        // Trigger event

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConversion();
            }
        });

        edittext1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Expand spin button
                spinner1.performClick();
            }

        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or reorder screen leaves both lists and the buttons as they were.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case FILE_CHOOSER_REQUEST_CODE:
                    if (getActivity() == null) return;
                    // A picker returns a single pick in getData() and multiple picks in
                    // getClipData(). For a single pick, a failure to resolve the path is reported
                    // and nothing is added. For multiple picks, a failure on any item is not
                    // caught.
                    if (data.getData() != null) {
                        // Single file selected
                        try {
                            addStringtoArrary(UriAnalyser.getRealPath(getContext(), data.getData()));
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Unable to read the chosen file.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            for (int i = 0; i < clipData.getItemCount(); ++i) {
                                ClipData.Item item = clipData.getItemAt(i);

                                addStringtoArrary(UriAnalyser.getRealPath(getContext(), item.getUri()));
                            }
                        }
                    }

                    // addStringtoArrary has already added each new path to both lists. Refilling
                    // sourceFiles from mSelectPath keeps the two lists equal in content and order.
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
                    // The count text uses mSelectPath.size(), which equals sourceFiles.size()
                    // right after the copy.
                    if (sourceFiles.size() == 1) {
                        textview1.setText("Source Files: " + "1 video/audio file");
                    } else if (sourceFiles.size() == 0) {
                        textview1.setText("Source Files: " + "No file chosen.");
                    } else {
                        textview1.setText("Source Files: " + Integer.toString(mSelectPath.size()) + " video/audio files");
                    }
                    break;
                case REQUEST_CHANGE_POSITION:
                    //Take over the reordered list

                    mSelectPath = data.getStringArrayListExtra("mListView");
                    // Same refresh as after a pick, but applied to the list the reorder screen
                    // returned, so conversion follows the new order.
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
                        textview1.setText("Source Files: " + "1 video/audio file");
                    } else if (sourceFiles.size() == 0) {
                        textview1.setText("Source Files: " + "No file chosen.");
                    } else {
                        textview1.setText("Source Files: " + Integer.toString(mSelectPath.size()) + " video/audio files");
                    }
                    break;
            }

        }
    }

    /**
     * Removes every occurrence of removeStr, then requires the rest to be digits only. Null or ""
     * counts as numeric, so an empty field passes. For example, "128k" with "k" becomes "128" and
     * gives true, while "12.5" gives false because '.' is not a digit.
     */
    public static boolean isNumeric(String str, String removeStr) {
        //	把字符串和单位指定部分去掉再判断
        //	Remove string and unit, and then judge it
        if (str == null || "".equals(str))
            return true;

        if (removeStr != null && !"".equals(removeStr)) {
            str = str.replace(removeStr, "");
        }

        // matches() needs the whole string to fit, and [0-9]* also accepts an empty string. So "k"
        // checked with "k" removed passes.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    /**
     * Validates the inputs, then builds and hands over one argument list per kept file, in
     * sourceFiles order. Nothing is queued when a check fails.
     */
    private void startConversion() {
        //Check all argument
        if (sourceFiles.size() == 0) {
            Toast.makeText(getActivity(), "Please select a source video or audio file.", Toast.LENGTH_LONG).show();
            return;
        }

        // The trailing k is removed only for this check. The field text, k included, is what goes
        // after -b:a.
        if (!isNumeric(edittext2.getText().toString().trim(), "k")) {
            Toast.makeText(getActivity(), "Audio bitrate value can only be number.", Toast.LENGTH_LONG).show();
            edittext2.requestFocus();
            return;
        }
        if (!isNumeric(edittext3.getText().toString().trim(), "")) {
            Toast.makeText(getActivity(), "Audio sample rate value can only be number.", Toast.LENGTH_LONG).show();
            edittext3.requestFocus();
            return;
        }

        final MainActivity mainActivity = ((MainActivity) getActivity());
        if (mainActivity == null || mainActivity.isFinishing()) {
            return;
        }

        mainActivity.getPreference();

        // Create the output folder if it does not exist
       isFolderExists(mainActivity.settingText1);

        mainActivity.isCancelled = false;
        mainActivity.isDismissed = false;

        // currentQueue is raised by all files up front and lowered once for each file skipped
        // below. It therefore ends up raised only by the files handed to execFFmpegBinary.
        mainActivity.currentQueue += sourceFiles.size();

        boolean hasSameName = false;
        // Holds only the target paths of this run. It is used to drop later files that would write
        // to the same output.
        List<String> targetFileList = new ArrayList<String>();

        for (int m = 0; m < sourceFiles.size(); m++) {
            sourceFile = sourceFiles.get(m);
            if (sourceFile != null && sourceFile != "") {

                // For example, "/sdcard/Music/song.mp3" gives sourceFileNoEx "song" and
                // sourceFileNoDir "song.mp3".
                sourceFileNoEx = getFileName(sourceFile);
                this.sourceFileNoDir = sourceFile.substring(sourceFile.lastIndexOf("/") + 1,
                        sourceFile.length());

                // settingText1 is joined directly to the generated name, so it must end with its
                // own separator. The format text is lower-cased for the extension, so "MP3" gives
                // ".mp3".
                targetFile = mainActivity.settingText1 + mainActivity.createFileName(sourceFileNoEx) + "." + edittext1.getText().toString().toLowerCase();
            } else {
                mainActivity.currentQueue--;
                continue;
            }

            // Sources in different folders, such as a/song.wav and b/song.flac, both pass "song"
            // to createFileName. When that yields the same path, only the first file is converted.
            hasSameName = false;
            if (targetFileList.size() > 0) {
                for (int n = 0; n < targetFileList.size(); n++) {
                    if (targetFile.equals(targetFileList.get(n))) {
                        hasSameName = true;
                        break;
                    }
                }
            }
            if (hasSameName) {
                mainActivity.currentQueue--;
                continue;
            }
            //For duplicate targetFile in the queue
            targetFileList.add(targetFile);

            //Modify parameter

            parameterStr = "";

            // For example, bitrate "128k" and sample rate "44100" give " -b:a 128k -ar 44100".
            String str2 = edittext2.getText().toString().trim();
            if (str2 != null && !str2.isEmpty()) {
                parameterStr += " -b:a " + str2;
            }

            String str3 = edittext3.getText().toString().trim();
            if (str3 != null && !str3.isEmpty()) {
                parameterStr += " -ar " + str3;
            }

            // For amr this replaces everything built so far, so any bitrate or sample rate typed
            // by the user is thrown away and only "-ar 8000 -ac 1" is passed, since AMR-NB is
            // 8000 Hz mono. The opus and ogg branches append after it, so the order of these
            // checks matters.
            if (edittext1.getText().toString().toLowerCase().equals("amr")) {
                parameterStr = " -ar 8000 -ac 1";  // fixed sample rate at 8000, one channel
            }

            if (edittext1.getText().toString().toLowerCase().equals("opus")) {
                parameterStr += " -strict -2"; // allow use of experimental libs
            }

            if (edittext1.getText().toString().toLowerCase().equals("ogg")) {

                parameterStr += " -vn -codec:a libvorbis"; // remove any video stream stuff, use libvorbis
            }

            // Overwritten for every file, so once the loop ends it holds the last queued target.
            mainActivity.targetFile = targetFile;

            List<String> commands = new LinkedList<String>();
            commands.add("-i");
            commands.add(sourceFile.trim());

            // Splitting on single spaces yields empty pieces, such as the one before the leading
            // space, and those are dropped. So " -ar 8000 -ac 1" adds -ar, 8000, -ac and 1 as four
            // entries.
            String str = parameterStr;
            if (str != null && !str.equals("")) {
                String array[] = parameterStr.split(" ");

                if (array.length > 0) {
                    for (int i = 0; i < array.length; i++) {
                        if (array[i] != null && !array[i].trim().equals("")) {
                            commands.add(array[i].trim());

                        }
                    }
                }
            }

            // The paths are added as whole entries and only the option string is split, so spaces
            // inside a file path survive. An example list is -i, /sdcard/a b.wav, -b:a, 128k, then
            // the target path.
            commands.add(targetFile.trim());
            mainActivity.execFFmpegBinary(commands.toArray(new String[commands.size()]));

        }
    }

    /**
     * This adds one path, skips exact duplicates of a path already in the list, and keeps
     * sourceFiles and mSelectPath in the same order. The null checks on the views let it run before
     * the view exists. A null path, such as a URI that could not be resolved, is ignored.
     */
    public void addStringtoArrary(String pathTemp) {
        if(pathTemp==null) return;

        // An empty list is swapped for a new one. When both lists are empty this simply starts
        // both afresh before the add.
        if (sourceFiles == null || sourceFiles.isEmpty()) {
            sourceFiles = new ArrayList<String>();
        }

        if (mSelectPath == null || mSelectPath.isEmpty()) {
            mSelectPath = new ArrayList<String>();
        }

        boolean hasSameName = false;
        // The duplicate check reads only sourceFiles, and a new path is added to both lists
        // together, so one check covers both.
        if (sourceFiles.size() > 0) {
            for (int n = 0; n < sourceFiles.size(); n++) {
                if (pathTemp.equals(sourceFiles.get(n))) {
                    hasSameName = true;
                    break;
                }
            }
        }
        if (!hasSameName) {
            sourceFiles.add(pathTemp);
            mSelectPath.add(pathTemp);
        }

        // The button state follows the count after the add. A duplicate pick still enables reorder
        // and clear, because the list already holds that path.
        if (sourceFiles.size() > 0) {
            if (button2 != null)
                button2.setEnabled(true);

            if (button5 != null)
                button5.setEnabled(true);
        } else {
            if (button2 != null)
                button2.setEnabled(false);

            if (button5 != null)
                button5.setEnabled(false);
        }
        // The label reflects the total held, not the number just picked. Picking three new files
        // onto two existing ones shows "5 video/audio files".
        if (sourceFiles.size() == 1) {
            if (textview1 != null)
                textview1.setText("Source Files: " + "1 video/audio file");
        } else if (sourceFiles.size() == 0) {
            if (textview1 != null)
                textview1.setText("Source Files: " + "No file chosen.");
        } else {
            if (textview1 != null)
                textview1.setText("Source Files: " + Integer.toString(mSelectPath.size()) + " video/audio files");
        }
    }
}
