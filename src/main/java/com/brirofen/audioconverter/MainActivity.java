/*
 * Drives an audio converter screen whose three tabs (convert, merge, cut) are fragments in a pager
 * tied to a bottom navigation bar, with a side drawer, an options menu, and settings stored in
 * default shared preferences. Fragments set fields such as targetFile, raise currentQueue and then
 * call execFFmpegBinary. That method starts an FFmpeg task and records it in ffTaskArray so a
 * single Cancel can signal every running task. A shared progress dialog plus the flags
 * isCancelled, isDismissed and isFailed decide whether the dialog reappears and which toast closes
 * a batch. The last task to finish reports the batch result, since each finishing task lowers
 * currentQueue.
 */
package com.brirofen.audioconverter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

/**
 * Also serves as the drawer's item listener and as the callback for the folder chooser dialog,
 * whose chosen folder is scanned for media files in onFolderSelection.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, FolderChooserDialog.FolderCallback {

    /**
     * Request code for the settings screen; onActivityResult matches on it to check whether the
     * theme preference changed while that screen was open.
     */
    public static final int SET_OPTIONS_REQUEST_CODE = 9;
    private AdView mAdView;

    public String sourceFile;
    /**
     * Full output path of the next job; execFFmpegBinary tests it for an existing file before
     * starting, so it must be set before each call.
     */
    public String targetFile;
    public String parameterStr;
    public String sourceFileNoEx;
    public String randomName;
    public String sourceFileNoDir;

    public String ffmpegStr;
    /**
     * Theme value read when the activity starts or before settings open; onActivityResult compares
     * it with themePref2, read after settings close.
     */
    public String themePref1 = "default";
    public String themePref2 = "default";

    /**
     * Output folder path, refreshed by getPreference; it falls back to the external storage
     * "Audio" folder when it is empty or contains a space.
     */
    public String settingText1 = "";
    /**
     * Naming mode used by createFileName: "0" keeps the name, "2" appends a timestamp, and any
     * other value appends a random suffix.
     */
    public String settingList1 = "";
    /**
     * Overwrite switch: true deletes an existing target file before converting, false skips that
     * job.
     */
    public Boolean settingSwith = true;

    /**
     * Set by the dialog's Cancel button; execFFmpegBinary then returns at once, and the completion
     * toast is suppressed.
     */
    public Boolean isCancelled = false;
    /**
     * Set when the user hides the progress dialog; progress and start callbacks then stop
     * reopening it while tasks keep running.
     */
    public Boolean isDismissed = false;
    // Set when a run of the current batch fails, so the batch is not reported as complete.
    public Boolean isFailed = false;

    /**
     * Count of jobs not yet finished in the current batch; callers raise it before each
     * execFFmpegBinary call, and onFinish or an early skip lowers it.
     */
    public int currentQueue = 0;

    public void setDefaultFolder() {
        // Builds the default folder from the external storage root, so the path always ends with a
        // separator.
        settingText1 = Environment.getExternalStorageDirectory().toString() + "/Audio/";

        SharedPreferences shref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shref.edit();
        editor.putString("settings_text", settingText1);
        // commit writes synchronously, so a getPreference call right after this already reads the
        // new folder.
        editor.commit();
    }

    public void getPreference() {
        SharedPreferences shref = PreferenceManager.getDefaultSharedPreferences(this);
        // Each key has a default, so a first run reads theme "default", naming mode "0" and
        // overwrite on.
        themePref1 = shref.getString("themePref", "default");
        settingText1 = shref.getString("settings_text", "").trim();
        settingList1=shref.getString("settings_list","0");
        settingSwith=shref.getBoolean("settings_switch",true);

        // An empty folder setting is both replaced in memory and written back, so later reads no
        // longer see the empty value.
        if (settingText1==null||"".equals(settingText1)){
            setDefaultFolder();
        }else {
            // Any space in the folder path is refused, and the default folder is stored in its
            // place.
            if(settingText1.indexOf(" ")!=-1){
                //there is blank space
                Toast.makeText(MainActivity.this, "Output folder can't contain blank space, use default output folder instead.", Toast.LENGTH_LONG).show();
                setDefaultFolder();
            }
        }

    }

    public String createFileName(String fName){

        // Worked example: with mode "1" and fName "song", the result is "song_" followed by ten
        // random letters and digits, at least two of them digits.
        if(settingList1.equals("0")) {
            return fName;
        }else if(settingList1.equals("2")) {
            return fName+"_"+createDatetimeStr();
        }else{
            return fName+"_"+createRandom(false, 10);
        }
    }

    public static String createDatetimeStr(){
            // Gives ten digits, two each for month, day, hour, minute and second; there is no
            // year, so names repeat across years.
            SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
            return format.format( new Date() );
    }

    public static String createRandom(boolean numberFlag, int length){
        // The letter set leaves out 'l' and 'o', which keeps those out of random suffixes.
        final String RandChars=numberFlag?"1234567890":"1234567890abcdefghijkmnpqrstuvwxyz";
        boolean retry=true;
        String retStr="";
        int i,count;

        // retry until the result contains at least two digits
        while (retry) {
            retStr = "";
            count = 0;
            for (i = 0; i < length; i++) {
                double d = Math.random() * RandChars.length();
                // Math.random is below 1, so the floored index always lies from 0 to the set's
                // length minus one and charAt never throws.
                int ir = (int) Math.floor(d);

                char c=RandChars.charAt(ir);
                if ('0'<=c&&c<='9') {
                    count++;
                }

                // Each pick is independent, so a character may repeat.
                retStr += RandChars.charAt(ir);
            }
            // Example: a length-10 draw with only one digit gives count 1, so the whole string is
            // drawn again.
            if (count<2){
                retry=true;
            }else{
                retry=false;
            }
        }

        return retStr;
    }

    public boolean isFileExists(String filePath)
    {
        // Any exception while building or checking the File gives false, so an unreadable path is
        // treated as absent.
        try {
            File fp = new File(filePath);
            if (!fp.exists())
                return false;
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    boolean isFolderExists(String strFolder)
    {
        File file = new File(strFolder);
        if (!file.exists()){
            // mkdir creates only the last path element, so it returns false when a parent folder
            // is also missing.
            if (file.mkdir()){
                return true;
            }
            else
                return false;
        }
        return true;
    }

    /**
     * Overrides Context.deleteFile, so this activity's deleteFile takes a full path rather than a
     * name in the app's private file area.
     */
    @Override
    public boolean deleteFile(String filePath){
        boolean flag = false;
        File file=new File(filePath);

        // Only regular files are removed; for a directory or a missing path, false is returned
        // without any change.
        if (file.isFile()&&file.exists()){
            flag=file.delete();
        }
        return flag;
    }

    public boolean deleteDirectory(String filePath){
        boolean flag;
        // Adds a trailing separator so that "x/Audio" and "x/Audio/" resolve to the same folder.
        if(!filePath.endsWith(File.separator)){
            filePath=filePath+File.separator;
        }

        File file=new File(filePath);
        if(!file.exists()||!file.isDirectory()){
            return false;
        }

        flag=true;
        File[] files=file.listFiles();
        // listFiles gives null when the folder cannot be read, and that counts as failure.
        if (files==null) return false;
        // Files are deleted and subfolders are emptied by recursion, but no folder, including the
        // top one, is itself removed; an empty folder gives true.
        for (int i=0; i<files.length; i++) {
            if(files[i].isFile()){
                flag=deleteFile(files[i].getAbsolutePath());
                if(!flag) break;
            }else{
                flag=deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        // The loop breaks at the first failure, so entries after a failed one are left in place.
        if (!flag) return false;
        return true;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        //get current theme
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SharedPreferences shref = PreferenceManager.getDefaultSharedPreferences(this);
            themePref1 = shref.getString("themePref", "default");
            if (themePref1.equals("light")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else if (themePref1.equals("dark")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        }
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);

        // Starts the ads SDK with an empty completion callback and loads a banner without waiting
        // for that callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The list exists before any fragment can queue a task, so execFFmpegBinary can add to it
        // and Cancel can iterate it.
        ffTaskArray = new ArrayList<FFtask>();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Requests storage read and write at runtime; the result is not checked here, so file
        // operations later may still fail without it.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .start();


        //load ffmpeg binary
        loadFFMpegBinary();

        // Builds the progress dialog and resets the cancel and dismiss flags before any conversion
        // can start.
        initUI();

        viewPager = findViewById(R.id.viewpager);
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // On the first page change prevMenuItem is still null, so item 0, checked at
                // launch, is cleared instead.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                }
                else
                {
                    navigation.getMenu().getItem(0).setChecked(false);
                }

                navigation.getMenu().getItem(position).setChecked(true);
                prevMenuItem = navigation.getMenu().getItem(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The fragments must exist before setupViewPager, which adds them to the adapter in pager
        // order.
        fragmentConvert = FragmentConvert.newInstance("convert");
        fragmentMerge = FragmentMerge.newInstance("convert");
        fragmentCut = FragmentCut.newInstance("convert");

        setupViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if(!isFinishing()) {
            //noinspection SimplifiableIfStatement
            if (id == R.id.menu_settings) {
                // Refreshes themePref1 just before settings open, so onActivityResult compares
                // against the theme in force at that moment.
                getPreference();
                Intent intentSetOptions = new Intent(MainActivity.this, SettingsActivity.class);
                startActivityForResult(intentSetOptions, SET_OPTIONS_REQUEST_CODE);
                return true;
            }

            if (id == R.id.menu_rateApp) {
                launchMarket();
                return true;
            }

            if (id == R.id.menu_outputFiles) {
                Intent intentOutputFiles = new Intent(MainActivity.this, OutputFileActivity.class);
                startActivity(intentOutputFiles);
                return true;
            }

            if (id == R.id.menu_convertOnline) {
                //load website
                Intent viewIntent_web =
                        new Intent();
                viewIntent_web.setAction("android.intent.action.VIEW");
                Uri contentUrl_web = Uri.parse("https://www.audio-tools.example/audio/");
                viewIntent_web.setData(contentUrl_web);
                // When no app can open the link, the exception is ignored and nothing is shown.
                try {
                    startActivity(viewIntent_web);
                } catch (android.content.ActivityNotFoundException ex) {

                }
                return true;
            }

            if (id == R.id.menu_aboutApp) {
                new MaterialDialog.Builder(this)
                        .iconRes(R.drawable.ic_launcher)
                        .limitIconToDefaultSize() // limits the displayed icon size to 48dp
                        .title(R.string.about)
                        .positiveText(R.string.dismiss)
                        .content(R.string.about_body, true)
                        .contentLineSpacing(1.6f)
                        .show();

                return true;
            }


        }
        return super.onOptionsItemSelected(item);
    }

    private void launchMarket() {
        // Opens the store listing for this app's own package id; the toast covers devices with no
        // store app.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if(!isFinishing()) {
            // Web entries open their page in another app and ignore a missing handler; every
            // branch ends with the drawer being closed.
            if (id == R.id.nav_convert) {
                //load website
                Intent viewIntent_web =
                        new Intent();
                viewIntent_web.setAction("android.intent.action.VIEW");
                Uri contentUrl_web = Uri.parse("https://www.audio-tools.example/audio/");
                viewIntent_web.setData(contentUrl_web);
                try {
                    startActivity(viewIntent_web);
                } catch (android.content.ActivityNotFoundException ex) {

                }

            } else if (id == R.id.nav_cut) {
                Intent viewIntent_web =
                        new Intent();
                viewIntent_web.setAction("android.intent.action.VIEW");
                Uri contentUrl_web = Uri.parse("https://www.audio-tools.example/audio/split/");
                viewIntent_web.setData(contentUrl_web);
                try {
                    startActivity(viewIntent_web);
                } catch (android.content.ActivityNotFoundException ex) {

                }

            } else if (id == R.id.nav_merge) {
                Intent viewIntent_web =
                        new Intent();
                viewIntent_web.setAction("android.intent.action.VIEW");
                Uri contentUrl_web = Uri.parse("https://www.audio-tools.example/audio/merge/");
                viewIntent_web.setData(contentUrl_web);
                try {
                    startActivity(viewIntent_web);
                } catch (android.content.ActivityNotFoundException ex) {

                }

            } else if (id == R.id.nav_rateapp) {
                launchMarket();
            } else if (id == R.id.nav_moreapps) {
                Intent viewIntent_web =
                        new Intent();
                viewIntent_web.setAction("android.intent.action.VIEW");
                Uri contentUrl_web = Uri.parse("https://www.audio-tools.example/app/");
                viewIntent_web.setData(contentUrl_web);
                try {
                    startActivity(viewIntent_web);
                } catch (android.content.ActivityNotFoundException ex) {

                }

            } else if (id == R.id.nav_listfolder) {
                Intent intentOutputFiles = new Intent(MainActivity.this, OutputFileActivity.class);
                startActivity(intentOutputFiles);
            } else if (id == R.id.nav_emptyfolder) {

                AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.this);
                builder2.setIcon(R.mipmap.ic_launcher);
                builder2.setTitle("Empty Output Folder");
                builder2.setMessage("Are you sure you want to delete all files in output folder?");
                builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {

                        // Rereads the folder setting first, so the folder that gets emptied is the
                        // current one, or the default when that setting is empty or has a space.
                        getPreference();
                        isFolderExists(settingText1);
                        // Creates the folder if missing and then deletes the files inside it and
                        // its subfolders, leaving the folder tree itself in place.
                        deleteDirectory(settingText1);
                    }
                });
                builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {

                    }
                });
                builder2.show();


            }

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // Closes the drawer after any item, including the dialog item, whose dialog stays open
            // on top.
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    public ArrayList<FFtask> ffTaskArray;

    /**
     * Asks every recorded FFmpeg task to quit and then empties the list; a null or empty list is
     * replaced by a fresh one, so the method works before any task was started.
     */
    private void sendAllQuitSignal()
    {
        if (ffTaskArray == null || ffTaskArray.isEmpty()) {
            ffTaskArray = new ArrayList<FFtask>();
        }
        if(ffTaskArray.size()>0) {

            for(int i=0;i<ffTaskArray.size(); i++){

                if(ffTaskArray.get(i)!=null){

                    ffTaskArray.get(i).sendQuitSignal();

                }

            }
        }
        // Clearing drops only the handles; tasks that received the signal still reach onFinish,
        // which lowers currentQueue once more.
        ffTaskArray.clear();
    }

    /**
     * Handle of the most recently started task; each one is also added to ffTaskArray.
     */
    private FFtask fftask;


    public static final String EXTRA_FILE_CHOOSER = "";

    public static final int FILE_ALBUM_REQUEST_CODE = 3;
    public static final int FILE_CHOOSER_REQUEST_CODE = 4;


    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_CHANGE_POSITION = 14;
    /**
     * Shows a warning dialog when the library reports the device unsupported; the activity stays
     * open either way.
     */
    private void loadFFMpegBinary() {
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        if (!ffmpeg.isSupported()) {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .create()
                .show();
    }



    private MaterialDialog progressDialog;
    /**
     * Runs one FFmpeg command asynchronously. The caller sets targetFile and raises currentQueue
     * first; this method refreshes settings, ensures the output folder exists, applies the
     * overwrite rule, and starts the task. Callbacks then drive the progress dialog, and the
     * batch's last finish reports the result.
     */
    public void execFFmpegBinary(final String[] command) {
        try {
            // After Cancel, new calls stop here without touching currentQueue, which Cancel
            // already reset to 0.
            if (MainActivity.this.isCancelled)
            {
                return;
            }
            // Settings are reread on every call, so a change made between jobs of one batch
            // applies to later jobs.
            getPreference();
            isFolderExists(settingText1);

            if (isFileExists(targetFile)){
                // A skipped job never reaches onFinish, so it lowers currentQueue here.
                if(!settingSwith){
                    Toast.makeText(MainActivity.this, "There is a file with same filename in output folder. Conversion is aborted.", Toast.LENGTH_LONG).show();
                    currentQueue--;
                    return;
                }else if(!deleteFile(targetFile)) {
                    Toast.makeText(MainActivity.this, "Failed to overwrite existing file.", Toast.LENGTH_LONG).show();
                    currentQueue--;
                    return;
                }
            }

            // The returned task handle is what Cancel later uses to send a quit signal.
            fftask = FFmpeg.getInstance(this).execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onProgress(String message) {
                    if(!isFinishing()) {
                        // Reopens the dialog on each progress line unless the user hid it,
                        // cancelled, or it is already showing.
                        if (progressDialog != null && !progressDialog.isShowing() && !MainActivity.this.isDismissed && !isCancelled) {
                            progressDialog.show();
                        }
                        // This fixed line from FFmpeg's console is replaced by a plain status; any
                        // other line is shown below "Processing...".
                        if (message.equals("Press [q] to stop, [?] for help")) {
                            if (progressDialog != null) {
                                progressDialog.setContent("Processing...");
                            }
                        } else if (progressDialog != null) {
                            progressDialog.setContent("Processing...\n" + message);
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Only marks the batch; the toast is chosen later in onFinish once the queue
                    // reaches zero.
                    isFailed = true;
                }

                @Override
                public void onSuccess(String message) {
                }

                @Override
                public void onStart() {
                    // Resets the text so output left from the previous job does not stay visible
                    // while the new one starts.
                    if(!isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.setContent("Processing...");
                            if (!MainActivity.this.isDismissed && !isCancelled) {
                                progressDialog.show();
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if(!isFinishing()) {
                        // Each execFFmpegBinary call is expected to have raised currentQueue
                        // beforehand, so one finish here accounts for one queued job; a job that
                        // returned early after a cancel never reaches this point, and one skipped
                        // for an existing name or a failed delete lowered the counter there.
                        currentQueue--;

                        // The counter is clamped at zero because a cancel resets it to 0 while
                        // tasks that are still running will each decrement it once more when they
                        // finish; only when the last queued job ends do the completion (or
                        // failure) toast and the dialog dismissal happen.
                        if (currentQueue < 1) {
                            if(currentQueue<0) currentQueue=0;

                            if (!MainActivity.this.isCancelled) {
                                if (isFailed) {
                                    Toast.makeText(MainActivity.this, "Conversion failed! One or more files could not be converted.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(MainActivity.this, "Conversion complete! Output files have been saved to " + settingText1, Toast.LENGTH_LONG).show();
                                }
                            }
                            isFailed = false;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            });
            // Recorded so sendAllQuitSignal can reach it; the list keeps growing until a Cancel
            // clears it.
            ffTaskArray.add(fftask);

        } catch (Exception e) {
        }
    }

    private TextView mTextMessage;
    BottomNavigationView navigation;
    ViewPager viewPager;
    MenuItem prevMenuItem;

    public FragmentConvert fragmentConvert = null;
    public FragmentMerge fragmentMerge = null;
    public FragmentCut fragmentCut = null;

    /**
     * Pages 0, 1 and 2 hold convert, merge and cut, matching the adapter's add order; false for
     * any other id leaves that item unselected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_convert:
                    viewPager.setCurrentItem(0);
                    return true;
                case R.id.navigation_merge:
                    viewPager.setCurrentItem(1);
                    return true;
                case R.id.navigation_cut:
                    viewPager.setCurrentItem(2);
                    return true;
            }
            return false;
        }
    };

    private void setupViewPager(ViewPager viewPager)
    {
        // The add order sets the page index of each fragment, which the bottom bar and
        // onFolderSelection both depend on.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragmentConvert);
        adapter.addFragment(fragmentMerge);
        adapter.addFragment(fragmentCut);

        viewPager.setAdapter(adapter);

        // With three pages, a limit of 3 keeps every fragment alive, so a tab's list survives
        // switching to another tab.
        viewPager.setOffscreenPageLimit(3);


    }

    private void initUI() {
        isDismissed=false;
        isCancelled=false;

        // Built once and reused for every job: an indeterminate spinner that cannot be cancelled
        // by Back or by touching outside, and autoDismiss false keeps Cancel from closing it on
        // its own.
        progressDialog = new MaterialDialog.Builder(this)
                .title(R.string.progress_dialog)
                .content(R.string.please_wait)
                .progress(true, 0)
                .autoDismiss(false)
                .cancelable(false)
                .positiveText(R.string.agree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Hides only the dialog; tasks keep running, and the batch still ends with
                        // a toast.
                        isDismissed = true;
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.disagree)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog stays open after Cancel; each quit task reaches onFinish,
                        // which clamps the counter at 0 and then dismisses the dialog without any
                        // toast.
                        isCancelled=true;

                        // The counter is zeroed before the quit signals, so the first task to
                        // finish after a cancel already closes the dialog.
                        currentQueue=0;
                        sendAllQuitSignal();
                    }
                })
                .stackingBehavior(StackingBehavior.ADAPTIVE)
                .build();
    }

    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder) {
        if(!isFinishing()) {
            File[] file;

            String strExt;

            // Scans only the chosen folder's direct entries; subfolders are not entered, and an
            // unreadable folder adds nothing.
            file = folder.listFiles();
            if (file != null) {
                for (int i = 0; i < file.length; i++) {
                    File f = file[i];
                    if (f.isFile()) {
                        // The last dot is found in the full path. For "/a.b/file" the extension
                        // becomes ".b/file", which matches nothing, so that file is skipped.
                        int idx=f.getPath().lastIndexOf(".");
                        if(idx>0) {
                            // The extension is lowercased before matching, so "song.MP3" gives
                            // ".mp3" and is accepted.
                            strExt = f.getPath().substring(idx);

                            //check audio/video extension
                            if (strExt.toLowerCase().equals(".mp4") || strExt.toLowerCase().equals(".avi") || strExt.toLowerCase().equals(".flv") ||
                                    strExt.toLowerCase().equals(".mpg") || strExt.toLowerCase().equals(".mpeg") || strExt.toLowerCase().equals(".mkv") ||
                                    strExt.toLowerCase().equals(".wmv") || strExt.toLowerCase().equals(".m2ts") || strExt.toLowerCase().equals(".m2t") ||
                                    strExt.toLowerCase().equals(".mts") || strExt.toLowerCase().equals(".ts") || strExt.toLowerCase().equals(".webm") ||
                                    strExt.toLowerCase().equals(".3gp") || strExt.toLowerCase().equals(".3gpp") || strExt.toLowerCase().equals(".asf") ||
                                    strExt.toLowerCase().equals(".mov") || strExt.toLowerCase().equals(".m4v") || strExt.toLowerCase().equals(".rm") ||
                                    strExt.toLowerCase().equals(".vob") || strExt.toLowerCase().equals(".ogv") || strExt.toLowerCase().equals(".qt") ||
                                    strExt.toLowerCase().equals(".amr") ||
                                    strExt.toLowerCase().equals(".wav") || strExt.toLowerCase().equals(".wave") ||
                                    strExt.toLowerCase().equals(".wma") || strExt.toLowerCase().equals(".mp3") || strExt.toLowerCase().equals(".ogg") ||
                                    strExt.toLowerCase().equals(".aac") || strExt.toLowerCase().equals(".au") || strExt.toLowerCase().equals(".flac") ||
                                    strExt.toLowerCase().equals(".m4a") || strExt.toLowerCase().equals(".mka") || strExt.toLowerCase().equals(".aiff") ||
                                    strExt.toLowerCase().equals(".opus") || strExt.toLowerCase().equals(".ra")) {

                                //add audio to arraylist
                                if (viewPager.getCurrentItem() == 2) {
                                    // Files go to the cut tab only when page 2 is showing; on page
                                    // 0 or 1, including merge, they go to the convert tab's list.
                                    if (fragmentCut != null) {
                                        fragmentCut.addStringtoArrary(f.getPath());
                                    }
                                } else {
                                    if (fragmentConvert != null) {
                                        fragmentConvert.addStringtoArrary(f.getPath());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFolderChooserDismissed(@NonNull FolderChooserDialog dialog) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the settings request is handled; other request codes fall through with no action.
        switch (requestCode) {
            case SET_OPTIONS_REQUEST_CODE:
                SharedPreferences shref = PreferenceManager.getDefaultSharedPreferences(this);
                themePref2 = shref.getString("themePref", "default");
                // A changed theme is never applied here. On Android 10 and later the user is told
                // to restart; below that onCreate ignores the setting, and the toast says so.
                if (!themePref1.equals(themePref2)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Toast.makeText(MainActivity.this, "New theme will take effect when the app is restarted.", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(MainActivity.this, "Dark theme requires Android 10 and later versions.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
}
