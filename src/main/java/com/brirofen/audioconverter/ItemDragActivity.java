/*
 * Shows a list of audio file paths that arrives in the launching intent under "mAppList", and lets
 * the user reorder it by dragging a row's handle, remove an entry through a left-side slide
 * button, sort it from the options menu and open a file by tapping it. mFileList is the single
 * shared state: the drag, delete and sort callbacks change it in place, and the anonymous adapter
 * reads it live for every row. onCreate must load the list before the adapter is attached, and the
 * menu must be built before it is handed to the list view. Back or Up returns the current list
 * under "mListView" with RESULT_OK.
 */
package com.brirofen.audioconverter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.yanzhenjie.permission.FileProvider;
import com.yydcdut.sdlv2.Menu;
import com.yydcdut.sdlv2.SlideAndDragListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ItemDragActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AbsListView.OnScrollListener, SlideAndDragListView.OnDragDropListener,
        SlideAndDragListView.OnSlideListener,
        SlideAndDragListView.OnMenuItemClickListener,
        SlideAndDragListView.OnItemDeleteListener
{
    private static final String TAG = ItemDragActivity.class.getSimpleName();

    private SlideAndDragListView mListView;
    public ArrayList<String> mAppArrayList;
    public ArrayList<String> mFileList;
    /**
     * Path captured in onDragViewStart and written back at the drop position in onDragViewDown.
     */
    private String mDraggedEntity = "";
    private Toast mToast;

    /**
     * Built in initMenu and passed to the list view in initUiAndListener, so initMenu must run
     * first.
     */
    private Menu mMenu;

    /**
     * Sorts fileList in place. Codes other than 0 to 5 leave the list unchanged.
     */
    public static void performSortOperation(int sortRequest, ArrayList<String> fileList){
        if(sortRequest == NAME_ASC){
            sortByNameAsc(fileList);
        } else if(sortRequest == NAME_DESC){
            sortByNameDesc(fileList);
        } else if(sortRequest == DATE_ASC){
            sortByDateAsc(fileList);
        } else if(sortRequest == DATE_DESC){
            sortByDateDesc(fileList);
        } else if(sortRequest == SIZE_ASC){
            sortBySizeAsc(fileList);
        } else if(sortRequest == SIZE_DESC){
            sortBySizeDesc(fileList);
        }
    }

    /**
     * Sort codes read by performSortOperation; onOptionsItemSelected maps each sort menu id to one
     * of them.
     */
    private static final int NAME_ASC = 0;
    private static final int NAME_DESC = 1;
    private static final int DATE_ASC = 2;
    private static final int DATE_DESC = 3;
    private static final int SIZE_ASC = 4;
    private static final int SIZE_DESC = 5;

    /**
     * Each path needs a '/': with none, lastIndexOf gives -1 and substring(-1) throws.
     */
    private static void sortByNameAsc(ArrayList<String> fileList) {

        Collections.sort(fileList, new Comparator<String>() {
            public int compare(String firstString, String secondString) {
                // The substrings start at the last '/', so only the file name is compared, slash
                // included. String.compareTo is case-sensitive, so "/B.mp3" sorts before "/a.mp3".
                return (firstString.substring(firstString.lastIndexOf('/'))).compareTo(secondString.substring(secondString.lastIndexOf('/')));
            }
        });
    }

    private static void sortByNameDesc(ArrayList<String> fileList) {
        Collections.sort(fileList, new Comparator<String>() {
            public int compare(String firstString, String secondString) {
                // The operands are swapped relative to sortByNameAsc, which reverses the order.
                return (secondString.substring(secondString.lastIndexOf('/')).compareTo(firstString.substring(firstString.lastIndexOf('/'))));
            }
        });
    }

    private static void sortByDateAsc(ArrayList<String> fileList) {
        Collections.sort(fileList, new Comparator<String>() {
            public int compare(String firstString, String secondString) {
                // File.lastModified returns 0 for a file that no longer exists, so such paths sort
                // first here. The file system is queried again on every comparison.
                Long firstDate = new Long(new File(firstString).lastModified());
                Long secondDate = new Long(new File(secondString).lastModified());
                return firstDate.compareTo(secondDate);
            }
        });
    }

    private static void sortByDateDesc(ArrayList<String> fileList) {
        Collections.sort(fileList, new Comparator<String>() {
            public int compare(String firstString, String secondString) {
                // Reading the second path into firstDate reverses the ascending comparison.
                Long firstDate = new Long(new File(secondString).lastModified());
                Long secondDate = new Long(new File(firstString).lastModified());
                return firstDate.compareTo(secondDate);
            }
        });
    }

    private static void sortBySizeAsc(ArrayList<String> fileList) {
        Collections.sort(fileList, new Comparator<String>() {
            public int compare(String firstString, String secondString) {
                // File.length returns 0 for a missing file, so such paths sort with empty files at
                // the front.
                Long firstSize = new Long(new File(firstString).length());
                Long secondSize = new Long(new File(secondString).length());
                return firstSize.compareTo(secondSize);
            }
        });
    }

    private static void sortBySizeDesc(ArrayList<String> fileList) {
        Collections.sort(fileList, new Comparator<String>() {
            public int compare(String firstString, String secondString) {
                // Swapped the same way as sortByDateDesc to give largest first.
                Long firstSize = new Long(new File(secondString).length());
                Long secondSize = new Long(new File(firstString).length());
                return firstSize.compareTo(secondSize);
            }
        });
    }

    private void openAudioFile(String audioPath){
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(audioPath));
            } else {
                uri = FileProvider.getUriForFile(
                        this, "com.brirofen.audioconverter.fileprovider", new File(audioPath));
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Without the read grant, the receiving player could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "audio/*");
            startActivity(intent);
        } catch (Exception e){
            Toast.makeText(this, "Unable to open the file.", Toast.LENGTH_LONG).show();
        }
    }

    public String getFileName(String fullPath) {
            // Returns the text after the last '/': "/music/a.mp3" gives "a.mp3", a path ending in
            // '/' gives "", and a path with no slash gives "". lastIndex is the string length, so
            // it is never -1 and only index decides the branch.
            int index = fullPath.lastIndexOf("/");
            int lastIndex = fullPath.length();
            if (index != -1 && lastIndex!= -1)
                return fullPath.substring(index + 1, lastIndex);
            else
                return "";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // initData must come before initUiAndListener, because setAdapter makes the adapter call
        // getCount on mFileList.
        super.onCreate(savedInstanceState);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.activity_sdlv);
        initData();
        initMenu();
        initUiAndListener();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sort, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort branch reorders mFileList in place and then calls notifyDataSetChanged so the
        // rows redraw. Once the activity is finishing, no branch runs and the selection goes to
        // super.
        int menuSelectedId = item.getItemId();

        if (!isFinishing()) {
            if (menuSelectedId == R.id.menu_sortByNameASC) {
                performSortOperation(NAME_ASC, mFileList);
                mAdapter.notifyDataSetChanged();
                return true;
            } else if (menuSelectedId == R.id.menu_sortByNameDESC) {
                performSortOperation(NAME_DESC, mFileList);
                mAdapter.notifyDataSetChanged();
                return true;
            } else if (menuSelectedId == R.id.menu_sortByDateASC) {
                performSortOperation(DATE_ASC, mFileList);
                mAdapter.notifyDataSetChanged();
                return true;
            } else if (menuSelectedId == R.id.menu_sortByDateDESC) {
                performSortOperation(DATE_DESC, mFileList);
                mAdapter.notifyDataSetChanged();
                return true;
            } else if (menuSelectedId == R.id.menu_sortBySizeASC) {
                performSortOperation(SIZE_ASC, mFileList);
                mAdapter.notifyDataSetChanged();
                return true;
            } else if (menuSelectedId == R.id.menu_sortBySizeDESC) {
                performSortOperation(SIZE_DESC, mFileList);
                mAdapter.notifyDataSetChanged();
                return true;
            } else if (menuSelectedId == android.R.id.home) {
                // Up is handled like onBackPressed: the current list goes back to the caller and
                // the activity closes.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("mListView", mFileList);

                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The launching intent must carry this extra. With a null list, getCount would throw once the
     * adapter is attached.
     */
    public void initData() {
        // The list passed in under "mAppList" is what the adapter displays and what is handed
        // back when the screen closes.
        mFileList = getIntent().getStringArrayListExtra("mAppList");
    }

    public void initMenu() {
        // The single button is widened by 30 px beyond the dimension resource. Its direction, -1,
        // is the value onMenuItemClick checks for.
        mMenu = new Menu(true);
        //noinspection ResourceType
        mMenu.addItem(new com.yydcdut.sdlv2.MenuItem.Builder()
                .setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn_width) + 30)
                .setBackground(Utils.getDrawable(this, R.drawable.btn_left0))
                .setDirection(-1)
                .setIcon(getResources().getDrawable(R.drawable.ic_delete_forever_white_24dp))
                .build()
        );
    }

    public void initUiAndListener() {
        // mAdapter is a field initializer, so it already exists when it is set here.
        mListView = findViewById(R.id.lv_edit2);
        mListView.setMenu(mMenu);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnDragDropListener(this);
        mListView.setOnSlideListener(this);
        mListView.setOnMenuItemClickListener(this);
        mListView.setOnItemDeleteListener(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onDragViewStart(int position) {
        // Index 0 of mFileList is assumed to match position 0 of the drag callbacks.
        mDraggedEntity = mFileList.get(position);
    }

    @Override
    public void onDragDropViewMoved(int fromPosition, int toPosition) {
        // Keeps the list in step with the rows while the drag passes over them: moving 0 to 2 in
        // [A,B,C] removes A to give [B,C], then inserts it at 2 to give [B,C,A].
        String item = mFileList.remove(fromPosition);
        mFileList.add(toPosition, item);
    }

    @Override
    public void onDragViewDown(int position) {
        // Overwrites the entry at the drop position with the path saved when the drag began.
        mFileList.set(position, mDraggedEntity);
    }

    @Override
    public void onItemDeleteAnimationFinished(View view, int position) {
        // The callback position counts header views. Subtracting them gives the index into
        // mFileList.
        mFileList.remove(position - mListView.getHeaderViewsCount());
        // Without this notify, the adapter would report the new count while the old rows stay on
        // screen.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Tapping a row opens that path in an external audio player.
        openAudioFile(mFileList.get(position));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller reads the possibly reordered, sorted or shortened list back under this key.
        // finish is called directly, with the result set just before it.
        intent.putStringArrayListExtra("mListView", mFileList);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        //Do nothing
        return false;
    }

    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        // The delete button on the left side removes the item (2); anything else does nothing (0)
        switch (direction) {
            // -1 is the side the one menu item was built with in initMenu, and button 0 is that
            // item.
            case -1:
                switch (buttonPosition) {
                    case 0:
                        return 2;
                }
        }
        return 0;
    }

    @Override
    public void onSlideOpen(View view, View parentView, int position, int direction) {
    }

    @Override
    public void onSlideClose(View view, View parentView, int position, int direction) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Adapter over mFileList. It reads the list live, so every change to mFileList must be followed
     * by notifyDataSetChanged before the view next redraws.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        // Attached to each row's handle image. A touch starts a drag from the row index stored in
        // the image's tag by getView.
        private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Object o = v.getTag();
                // The instanceof test already fails for null, so only an Integer tag starts a
                // drag.
                if (o != null && o instanceof Integer) {
                    mListView.startDrag((Integer) o);
                }
                // Returning false leaves the touch unconsumed, so the event also reaches the
                // handle's other handlers.
                return false;
            }
        };

        @Override
        public int getCount() {
            return mFileList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the path's hash, so duplicate paths in the list share the same id.
            return mFileList.get(position).hashCode();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CustomViewHolder holder = null;
            View view = convertView;
            // Rows are inflated only when no recycled view is offered. The holder kept in the tag
            // spares the findViewById lookups on reuse.
            if (convertView == null) {
                holder = new CustomViewHolder();
                view = LayoutInflater.from(ItemDragActivity.this).inflate(R.layout.item_custom, null);
                holder.txtName = view.findViewById(R.id.txt_item_edit);
                holder.txtNum = view.findViewById(R.id.txt_item_num);
                holder.imgLogo2 = view.findViewById(R.id.img_item_edit2);
                holder.imgLogo2.setOnTouchListener(mOnTouchListener);
                view.setTag(holder);
            } else {
                holder = (CustomViewHolder) view.getTag();
            }

            String s = (String) getItem(position);
            String fileName = getFileName(s);
            holder.txtName.setText(fileName);
            holder.imgLogo2.setImageDrawable(Utils.getDrawable(ItemDragActivity.this, R.drawable.ic_unfold_more_black_24dp));
            // The tag is reset on every bind because a recycled view may now show a different
            // position, and the touch listener reads it to pick the row to drag.
            holder.imgLogo2.setTag(position);
            // Shows a 1-based number, so position 0 displays "1:".
            holder.txtNum.setText(position+1+":");
            holder.txtNum.setTag(position);
            return view;
        }


        // Caches the row's views, which getView stores in and reads back from the row's tag.
        class CustomViewHolder {
            public TextView txtName;
            public TextView txtNum;
            public ImageView imgLogo2;
        }
    };
}
