/*
 * Builds an ordered list of audio files and joins them with an ffmpeg concat run started through
 * MainActivity. The list begins with one placeholder row. Tapping any row opens the system content
 * picker, and the result fills that row in onActivityResult, which appends a fresh placeholder
 * when the placeholder itself was filled. mQQList is shared by the adapter, the drag listener and
 * every handler, and currentPosition carries the tapped row from onListItemClick to
 * onActivityResult. The merge button writes a "file <path>" list next to the output and passes the
 * split ffmpeg arguments to MainActivity.execFFmpegBinary.
 */
package com.brirofen.audioconverter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.by_syk.lib.urianalyser.UriAnalyser;
import com.yydcdut.sdlv.DragListView;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentMerge extends Fragment implements SlideAndDragListView.OnListItemLongClickListener, DragListView.OnDragListener, SlideAndDragListView.OnSlideListener, SlideAndDragListView.OnListItemClickListener, SlideAndDragListView.OnMenuItemClickListener, SlideAndDragListView.OnItemDeleteListener
{
	/**
	 * Sent with the picker intent; onActivityResult acts only on results carrying this code.
	 */
	public static final int FILE_CHOOSER_REQUEST_CODE = 2;
    public static final int FILE_ALBUM_REQUEST_CODE = 3;
    public static final String EXTRA_FILE_CHOOSER = "";
	/**
	 * The row list is mQQList; the library also holds it for drag reordering.
	 */
	private SlideAndDragListView<QQ> mListView;
	private List<QQ> mQQList;
	private List<Menu> mMenuList;
	private BaseAdapter mAdapter;
	private Button button1;
	public String sourceFile;
	public String targetFile;
	public String parameterStr;
	public String ffmpegStr;
	/**
	 * Row index of the last tap, set before the picker opens and read when its result returns.
	 */
	public int currentPosition;
	public String sourceFileNoEx;
	/**
	 * Set after each successful pick; the merge button only tests it for null to decide whether to
	 * keep a spaced file's extension.
	 */
	String sourceFileNoDir;
	public String randomName;
	/**
	 * Returns the name between the last "/" and the last ".", e.g. "/x/song.mp3" gives "song";
	 * without either character, or when the last "." stands before the last "/" (a dot inside a
	 * folder name), it returns "".
	 */
	public String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end > start) return pathandname.substring(start + 1, end);
        else return "";
    }
	/**
	 * Returns the text after the last dot, e.g. "a.MP3" gives "MP3". Without a dot, or with a
	 * trailing dot, it returns the input unchanged, so "/x/song" comes back whole. Null or empty
	 * input is returned as is.
	 */
	public static String getExtensionName(String filename) { if ((filename != null) && (filename.length() > 0)) { int dot = filename.lastIndexOf('.'); if ((dot >-1) && (dot < (filename.length() - 1))) { return filename.substring(dot + 1); } } return filename; }
	/**
	 * Returns the text before the last dot, e.g. "/x/a.b.mp3" gives "/x/a.b"; without a dot the
	 * input is returned.
	 */
	public static String getFileNameNoEx(String filename) { if ((filename != null) && (filename.length() > 0)) { int dot = filename.lastIndexOf('.'); if ((dot >-1) && (dot < (filename.length()))) { return filename.substring(0, dot); } } return filename; }
	/**
	 * Draws length characters uniformly from the table and redraws the whole string until it holds
	 * at least two digits, so length must be 2 or more or the loop never ends. The letter table
	 * has 34 entries, so each index is floor(random*34), from 0 to 33.
	 */
	public static String createRandom(boolean numberFlag, int length)
    {
        String retStr = "";
        String strTable = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
        int len = strTable.length();
        // True means "draw again"; it turns false once a draw has enough digits.
        boolean bDone = true;
        do 
        {
            retStr = "";
            int count = 0;
            for (int i = 0; i < length; i++) 
            {
                double dblR = Math.random() * len;
                int intR = (int)Math.floor(dblR);
                char c = strTable.charAt(intR);
                if (('0' <= c) && (c <= '9')) 
                {
                    count++;
                }
                retStr += strTable.charAt(intR);
            }
            if (count >= 2) 
            {
                bDone = false;
            }
        } while (bDone);

        return retStr;
    }
	/**
	 * Returns true if the path already exists, otherwise the result of a single-level mkdir, which
	 * creates no missing parents.
	 */
	boolean isFolderExists(String strFolder)
    {
        File file = new File(strFolder);

        if (!file.exists())
            if (file.mkdir())
                return true;
            else
                return false;
        return true;
    }
	/**
	 * Returns false without copying when the source is missing, is not a regular file or is
	 * unreadable. Otherwise it streams 1024-byte chunks; IOExceptions propagate to the caller and
	 * any other exception gives false.
	 */
	public static boolean copyFile2NewFolder(String oldFile, String newFile, boolean overWrite) throws IOException 
	{
		File sourceFile = new File(oldFile);
		File copiedFile = new File(newFile);

		if (!sourceFile.exists()) {
			return false;
		}
		if (!sourceFile.isFile()) {
			return false;
		}
		if (!sourceFile.canRead()) {
			return false;
		}

		if (copiedFile.exists())
			if (overWrite)
				copiedFile.delete();
		try (FileInputStream fis = new FileInputStream(sourceFile);
			 FileOutputStream fos = new FileOutputStream(copiedFile))
		{
			int byteread = 0;
			byte[] buffer = new byte[1024];
			while ((byteread = fis.read(buffer)) != -1)
			{
				fos.write(buffer, 0, byteread);
			}
			fos.flush();
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e3)
		{ 
			return false;
		}

		return true;
	}
	/**
	 * Writes the string's default-charset bytes, replacing the file; any failure is swallowed, so
	 * the caller carries on regardless.
	 */
	public void writeFileSdcard(String fileName,String message){
		try (FileOutputStream fout = new FileOutputStream(fileName)) { 
			byte [] bytes = message.getBytes();
			fout.write(bytes); 
		} 
		catch(Exception e){} 
	} 
	/**
	 * Returns true whenever a non-directory file existed, whatever delete itself returned.
	 */
	public boolean deleteFile(String sPath) 
    {
        boolean flag = false;
        File file = new File(sPath);

        if (file.exists() && !file.isDirectory()) 
        {
            file.delete();
            flag = true;
        }
        return flag;
    }
	/**
	 * Stores text in the fragment arguments under the key "info".
	 */
	static FragmentMerge newInstance(String text)
    {
        FragmentMerge fragment = new FragmentMerge();
        Bundle bundle = new Bundle();
        bundle.putString("info", text);
        fragment.setArguments(bundle);
        return fragment;
    }
	LayoutInflater publicInFlater;
	View view;
	/**
	 * Cached child views kept in each row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class CustomViewHolder
	{
		public TextView txtContent;
		public TextView txtName;
		public ImageView imgLogo;
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		publicInFlater = inflater;
		view = inflater.inflate(R.layout.fragment_merge, null);
		mListView = view.findViewById(R.id.lv_edit);
		// initData must run first, because initUiAndListener hands mAdapter and mQQList to the
		// list view.
		initData();
		initMenu();
		initUiAndListener();
		button1 = view.findViewById(R.id.button1);
		
		button1.setOnClickListener(new View.OnClickListener()
			{@Override public void onClick(View view)
				{
				// The count includes the placeholder row, so two chosen files plus the placeholder
				// make 3 and pass.
				if (mQQList.size()<3)
				{
					Toast.makeText(getActivity(), "You must add at least two audio files to merge.", Toast.LENGTH_LONG).show();
				}
				else
				{
				// The cast assumes the host is MainActivity. settingText1 serves as a raw path
				// prefix, so names are appended to it without a separator.
				MainActivity main = (MainActivity)getActivity();
				main.getPreference();
				isFolderExists(main.settingText1);
				// Clears MainActivity's cancel and dismiss flags and bumps currentQueue before the
				// new run starts.
				main.isCancelled = false;
				main.isDismissed = false;
				main.currentQueue++;
				// One random string names both the list and the output, pairing e.g.
				// mergeaudio_<r>.txt with mergeaudio_<r>.mp3.
				String randomStr = createRandom(false, 10);
				String newTextFile = main.settingText1 + "mergeaudio_" + randomStr + ".txt";
				String newTargetFile;
				// The output extension is taken from the first chosen file, the second row when
				// the placeholder was dragged to the top; if it has no usable extension (the
				// path comes back) the output falls back to mp3. With "-c copy" no re-encoding
				// happens, so the sources are expected to share a format.
				String ft = getExtensionName(mQQList.get(mQQList.get(0).getName().equals("No File Chosen") ? 1 : 0).getContent()).replace(" ", "");
				if (ft.equals("") || ft.contains("/")) ft = "mp3";
				newTargetFile = main.settingText1 + "mergeaudio_" + randomStr + "." + ft;
				String content = "";
				// Rows are read in list order, and dragging changes that order, so the on-screen
				// order sets the concat order; the placeholder row is skipped by its content text.
				for (int i=0;i<mQQList.size();i++)
				{
					String selectedFile = mQQList.get(i).getContent();
					if (!selectedFile.equals("Tap here to choose an audio file on your phone."))
					{
					// Recomputed for each row and used only in the temporary copy's name.
					sourceFileNoEx = getFileName(selectedFile).replace(" ", "");
					// Paths with spaces are copied to a temporary file without spaces for the concat list
					if (selectedFile.indexOf(" ") != -1) { randomName = createRandom(false,10);
						String ext = null;
						// The extension is taken only after a pick has set sourceFileNoDir;
						// otherwise it stays empty and becomes "mp3" below.
						if (sourceFileNoDir != null) ext = getExtensionName(selectedFile);
						else ext = "";
						String destFile = null;
						if (ext == null || ext == "")
						{
							ext = "mp3";
						}
						ext = ext.toLowerCase();
						ext = ext.replace(" ", "");	
						if (sourceFileNoEx == null) sourceFileNoEx = "file";
						if (randomName == null) randomName = "9527013148";
						// Example: prefix "/out/", source "/m/my song.MP3" gives
						// "/out/tempfile_mysong_<random>.mp3".
						destFile=(main.settingText1 + "tempfile_" + sourceFileNoEx + "_" + randomName + "." + ext);
						// If the copy returns false or throws, the original spaced path stays in
						// the list.
						try {if (FragmentMerge.copyFile2NewFolder(selectedFile,destFile,true)) selectedFile = destFile;}catch (Exception e5){}
					}
					// Row 0 starts the text; each later kept row adds a newline and one "file"
					// line.
					if (i==0)
					{
					content = "file " + selectedFile;
					}
					else
					{
						content = content + "\nfile " + selectedFile;
					}
					}
				}
				// The list must be on disk before ffmpeg starts; main.targetFile records the
				// output path for MainActivity.
				writeFileSdcard(newTextFile,content);
				main.targetFile = newTargetFile;
				// "-safe 0" lets concat accept absolute paths and "-c copy" joins streams without
				// re-encoding. The string is then split on single spaces into the argument array.
				ffmpegStr = "-safe 0 -f concat -i " + newTextFile + " -c copy " + newTargetFile;
				main.execFFmpegBinary(ffmpegStr.split(" "));

				}
			}});
		return view;
		
	}

	/**
	 * Compares lowercased, space-free extensions of each pair of neighbouring rows and returns
	 * false at the first mismatch, e.g. "a.mp3" next to "b.wav". The placeholder text has no dot,
	 * so it comes back whole as "taphere…" and is skipped by the "heretochoose" test, as are empty
	 * extensions. With two or fewer rows it returns true.
	 */
	public boolean checkSameFormats()
	{
		if (mQQList.size()>2)
		{
			for (int i=0;i<mQQList.size()-1;i++)
			{
				String ext = getExtensionName(mQQList.get(i).getContent()).replace(" ", "").toLowerCase();
				String nextExt = getExtensionName(mQQList.get(i+1).getContent()).replace(" ", "").toLowerCase();
				if (ext != null && !"".equals(ext) && ext.indexOf("heretochoose") == -1 && nextExt != null && !"".equals(nextExt) && nextExt.indexOf("heretochoose") == -1)
				if (!ext.equals(nextExt)) return false;
			}
		}
		return true;
	}
	/**
	 * Ignores cancelled results and other request codes; a Uri that UriAnalyser cannot turn into a
	 * non-empty path is dropped silently.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the path of the chosen audio file into the current list item
		if (resultCode == Activity.RESULT_OK && requestCode == FILE_CHOOSER_REQUEST_CODE)
		{
			if (getActivity() != null) {
				Uri audio = data.getData();
                final String path = UriAnalyser.getRealPath(getContext(), audio);
                if (path != null && !"".equals(path)) {
                    try {
						sourceFile = path;
						sourceFileNoEx = getFileName(sourceFile).replace(" ", "");
						// The file name with its folder stripped, e.g. "/m/a.mp3" gives "a.mp3",
						// shown as the row title.
						sourceFileNoDir = sourceFile.substring(sourceFile.lastIndexOf("/") + 1, sourceFile.length());  
						// The old title is read before it is overwritten, so the code can tell
						// whether the placeholder was the row just filled.
						String title = mQQList.get(currentPosition).getName();
						mQQList.get(currentPosition).setName(sourceFileNoDir);
						mQQList.get(currentPosition).setContent(sourceFile);
						mQQList.get(currentPosition).setdrawableRes(R.drawable.ic_theaters_black_24dp);
						if (title.equals("No File Chosen"))
						{
							// A new placeholder is appended at the end, so a slot for the next
							// file stays open.
							mQQList.add(new QQ("No File Chosen", "Tap here to choose an audio file on your phone.", "12:30", R.drawable.ic_note_add_black_24dp));
						}
						mListView.updateDataList(mQQList);
						mAdapter.notifyDataSetChanged();
						// A format mismatch only warns; the file stays in the list.
						if (!checkSameFormats()) Toast.makeText(getActivity(), "All source files must have the same audio format. Please check your files selected.", Toast.LENGTH_LONG).show();
					}
                    catch (Exception e) {
						// Covers failures such as a currentPosition no longer inside the list.
						Toast.makeText(getActivity(), "Unable to read the chosen file.", Toast.LENGTH_LONG).show();
					}
                }
            }

        }         
     }

	/**
	 * The adapter reads mQQList only when it is asked for rows, so creating it before the list
	 * exists is fine as long as the list is set before the view queries it.
	 */
	public void initData() {
		mAdapter = new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                return mQQList.size();
            }

            @Override
            public Object getItem(int position)
            {
                return mQQList.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public int getViewTypeCount()
            {
                return 2;
            }

            @Override
            public int getItemViewType(int pos)
            {
                // Rows flagged by isQun use view type 1 and the rest type 0, matching the two
                // types declared above.
                if (mQQList.get(pos).isQun())
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                CustomViewHolder holder;
                if (null == convertView)
                {
                    holder = new CustomViewHolder();
                    convertView = publicInFlater.inflate(R.layout.item_qq, null);
                    holder.imgLogo = convertView.findViewById(R.id.img_item_qq);
                    holder.txtName = convertView.findViewById(R.id.txt_item_qq_title);
                    holder.txtContent = convertView.findViewById(R.id.txt_item_qq_content);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (CustomViewHolder) convertView.getTag();
                }
                QQ qq = (QQ) getItem(position);
				holder.imgLogo.setImageResource(qq.getDrawableRes());
                holder.txtContent.setText(qq.getContent());
                holder.txtName.setText(qq.getName());
                return convertView;
            }
        };
        mQQList = new ArrayList<>();
        mQQList.add(new QQ("No File Chosen", "Tap here to choose an audio file on your phone.", "12:30", R.drawable.ic_note_add_black_24dp));
	}

	/**
	 * Builds one menu per adapter view type, whose last argument (0 or 1) lines up with
	 * getItemViewType. Type 0 rows get a single red DELETE button with direction -1, and type 1
	 * rows get no buttons.
	 */
	public void initMenu()
    {
        mMenuList = new ArrayList<Menu>(2);
        Menu menu = new Menu(false, true, 0);
        menu.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn2_width)).setBackground(new ColorDrawable(Color.RED)).setText("DELETE").setDirection(-1).setTextColor(Color.WHITE).setTextSize(10).build());

        Menu menu1 = new Menu(true, false, 1);

        mMenuList.add(menu);
        mMenuList.add(menu1);
    }

    /**
     * setOnDragListener receives mQQList itself, so reordering by drag acts on the same list the
     * merge button reads.
     */
    public void initUiAndListener()
    {
        mListView.setMenu(mMenuList);
        mListView.setAdapter(mAdapter);
        mListView.setOnListItemLongClickListener(this);
        mListView.setOnDragListener(this, mQQList);
        mListView.setOnListItemClickListener(this);
        mListView.setOnSlideListener(this);
        mListView.setOnMenuItemClickListener(this);
        mListView.setOnItemDeleteListener(this);
        mListView.setDivider(new ColorDrawable(Color.GRAY));
        mListView.setDividerHeight(1);
	}

	/**
	 * Any row, including a filled one, can be tapped again; the new pick replaces its path. The
	 * picker accepts every MIME type.
	 */
	@Override
	public void onListItemClick(View view, int position)
    { 
		currentPosition = position;
		if(getContext() != null)
		{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
		}  
    }

    @Override
    public void onItemDelete(View view, int position)
    {
		// The placeholder row cannot be deleted, so one empty slot remains for adding files.
		if (!mQQList.get(position).getName().equals("No File Chosen"))
		{
			mQQList.remove(position - mListView.getHeaderViewsCount());
			mAdapter.notifyDataSetChanged();
		}
    }

    @Override
    public void onSlideOpen(View view, View parentView, int position, int direction)
    {
    }

    @Override
    public void onSlideClose(View view, View parentView, int position, int direction)
    {
    }

    /**
     * The returned int goes back to the library, which decides what the row does next; unknown
     * view types and unlisted buttons give 0.
     */
    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction)
    {
        switch (mAdapter.getItemViewType(itemPosition))
        {
            case 0:
                return clickMenuBtn0(buttonPosition, direction);
            case 1:
                return clickMenuBtn1(buttonPosition, direction);
            default:
                return 0;
        }
    }
    
    /**
     * Example: the single DELETE button sits at direction -1 and position 0, so tapping it returns
     * 2.
     */
    private int clickMenuBtn0(int buttonPosition, int direction)
    {
        switch (direction)
        {
            case 1:
                switch (buttonPosition)
                {
                    case 0:
                        return 1;
                    default:
                        return 0;
                }
            case -1:
                switch (buttonPosition)
                {
                    case 0:
                        return 2;
                    case 2:
                        return 1;
                    default:
                        return 0;
                }
        }
        return 0;
    }

    /**
     * Same mapping as type 0, except that direction -1 with button 1 returns 1.
     */
    private int clickMenuBtn1(int buttonPosition, int direction)
    {
        switch (direction)
        {
            case 1:
                switch (buttonPosition)
                {
                    case 0:
                        return 1;
                    default:
                        return 0;
                }
            case -1:
                switch (buttonPosition)
                {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return 0;
                }
        }
        return 0;
    }


	/**
	 * Long click and the drag callbacks do nothing here; the library moves rows within mQQList
	 * itself during a drag.
	 */
	@Override
	public void onListItemLongClick(View view, int position) {}


	@Override
	public void onDragViewStart(int position) {}


	@Override
	public void onDragViewMoving(int position) {}


	@Override
	public void onDragViewDown(int position) {}
}
