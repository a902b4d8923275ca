/*
 * Shows the image files of one directory as a scrolling strip with a large preview. The user can
 * return a chosen file path to the caller or delete files. ReadImageDir lists the directory named
 * by ImageDao into files and hands the same array to an ImageAdapter. Selecting an item stores its
 * absolute path in selectedPath and shows it in the ImageSwitcher, whose views come from makeView.
 * The menu either finishes with FILEPATH under RESULT_OK or RESULT_CANCELED, or deletes through
 * ImageDao and rebuilds the adapter from a fresh listing so that positions still match files.
 */
package com.galtebex.arincfosmobilean.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.dao.ImageDao;

import java.io.File;

public class GalleryView extends Activity implements AdapterView.OnItemSelectedListener,
		ViewSwitcher.ViewFactory
{
	ImageSwitcher mSwitcher;
	Gallery g;
	File[] files;
	String selectedPath = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galleryview);
		mSwitcher = (ImageSwitcher) findViewById(R.id.isMain);
		// The factory must be set before any image is shown, since the switcher builds its two
		// child views through makeView.
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		g = (Gallery) findViewById(R.id.galleryMain);
		g.setAdapter(new ImageAdapter(ReadImageDir(), this));
		g.setOnItemSelectedListener(this);
	}

	private File[] ReadImageDir()
	{
		String path = ImageDao.getInstance(this).ImageDirPath(this);
		// The listing is kept in the field so that onItemSelected can map a strip position back to
		// its file.
		files = new File(path).listFiles();

		return files;
	}

	public void onItemSelected(AdapterView parent, View v, int position, long id)
	{
		Uri pathImage = Uri
				.parse(selectedPath = files[position].getAbsolutePath());
		mSwitcher.setImageURI(pathImage);
	}

	public void onNothingSelected(AdapterView parent)
	{
		// An empty path makes Save return an empty FILEPATH and makes Delete Selected do nothing.
		selectedPath = "";
	}

	public class ImageAdapter extends BaseAdapter
	{
		private File[] fileList;

		public ImageAdapter(File[] imageList, Context c)
		{
			mContext = c;
			fileList = imageList;
		}

		public int getCount()
		{
			return fileList.length;
		}

		public Object getItem(int position)
		{
			// Both the item and its id are just the position, because getView reaches the real
			// data through fileList.
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// convertView is never reused, so each call builds a new ImageView and decodes the
			// whole file into a Bitmap.
			ImageView i = new ImageView(mContext);
			Bitmap bitmap = BitmapFactory.decodeFile(fileList[position]
					.getPath());

			i.setImageBitmap(bitmap);
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			i.setBackgroundResource(com.galtebex.arincfosmobilean.R.drawable.picture_frame);

			return i;
		}

		private Context mContext;

	}

	public View makeView()
	{
		ImageView i = new ImageView(this);
		// The preview sits on an opaque black backdrop, and FIT_CENTER scales the whole image to
		// fit inside it.
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return i;
	}

	public boolean onCreateOptionsMenu(android.view.Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// Item ids 0 to 3 match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, Menu.NONE, "Save");

		menu.add(Menu.NONE, 1, Menu.NONE, "Delete Selected");

		menu.add(Menu.NONE, 2, Menu.NONE, "Delete All");

		menu.add(Menu.NONE, 3, Menu.NONE, "Cancel");

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intnt = new Intent();
		switch (item.getItemId())
		{
			case 0:
				intnt.putExtra("FILEPATH", selectedPath);
				setResult(RESULT_OK, intnt);
				finish();
				return true;
			case 1:
				if (selectedPath != null && selectedPath.length() > 0)
				{
					ImageDao.getInstance(this).deletePicture(selectedPath, this);
					// Re-reading the directory replaces files, so the positions used by
					// onItemSelected match the new adapter.
					g.setAdapter(new ImageAdapter(ReadImageDir(), this));
					g.setOnItemSelectedListener(this);
				}
				return true;
			case 2:
				ImageDao.getInstance(this).clearPictures(this);
				g.setAdapter(new ImageAdapter(ReadImageDir(), this));
				g.setOnItemSelectedListener(this);
				return true;
			case 3:
				intnt.putExtra("FILEPATH", "");
				setResult(RESULT_CANCELED, intnt);
				finish();
				return true;
		}

		// Ids outside 0 to 3 are still reported as handled.
		return true;
	}
}
