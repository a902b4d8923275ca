/*
 * Compound view that lets a user attach one picture, either taken with the camera or picked from
 * the device gallery, and shows it in an image view. The buttons only start activities through the
 * host given to setPicturePath. The host must pass its results on to onActivityResult, which
 * stores the picture's path and displays it. getPicturePath returns the current path, which is
 * empty after Clear.
 */
package com.galtebex.arincfosmobilean.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.dao.ImageDao;

import java.io.File;

public class PicturePicker extends LinearLayout
{
    /**
     * onActivityResult uses these request codes to tell a camera result from a gallery result, so
     * the host activity must forward the code it received unchanged.
     */
    private static final int CAMERA_PIC_REQUEST = 1337;
    private static final int CHOOSE_PIC_REQUEST = 1338;
    private Button btnCamera;
    private Button btnChoose;
    private Button btnClear;

    /**
     * Absolute path of the file the camera was told to write into; it is set on each camera click
     * and read when the camera result comes back.
     */
    protected String tempImagePath = "";
    /**
     * Path of the current picture; an empty string means none, which is also the state after
     * Clear.
     */
    protected String imagePath = "";
    private Context ctx;

    /**
     * Host used to start the camera and gallery activities; it stays null until setPicturePath is
     * called, so that call must come before either button is clicked.
     */
    private Activity parentActivity;
    private ImageView ivCamera;

    public PicturePicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);

        ctx = context;

        this.setOrientation(HORIZONTAL);

        String infService = Context.LAYOUT_INFLATER_SERVICE;

        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(infService);
        li.inflate(R.layout.picture_picker, this, true);

        btnCamera = (Button) findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The path is kept because the camera result is later reloaded from this file
                // rather than from the returned intent.
                File file = ImageDao.getInstance(ctx).getTempImageFile(ctx);

                tempImagePath = file.getAbsolutePath();

                // The file is handed over as a FileProvider content URI so the camera app can
                // write the full-size picture into it.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "com.galtebex.arincfosmobilean2.provider", file));

                takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);

                parentActivity.startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);

            }

        });

        btnChoose = (Button) findViewById(R.id.btnChoose);
        btnChoose.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                parentActivity.startActivityForResult(intent, CHOOSE_PIC_REQUEST);

            }
        });

        btnClear = (Button) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing empties the path, so getPicturePath returns an empty string, and it
                // removes the shown bitmap.
                imagePath = "";
                ivCamera.setImageBitmap(null);
                btnClear.requestFocus();
            }
        });

        ivCamera = (ImageView) findViewById(R.id.ivCamera);

        // A view that starts disabled goes through the setEnabled override so that its three
        // buttons are disabled as well.
        if (!isEnabled())
        {
            setEnabled(false);
        }
    }

    public PicturePicker(Context context)
    {
        this(context, null);
    }

    public PicturePicker(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Disabling the view also disables each button, so no picture can be taken, chosen or cleared.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        btnCamera.setEnabled(enabled);
        btnChoose.setEnabled(enabled);
        btnClear.setEnabled(enabled);
    }

    public String getPicturePath()
    {
        return imagePath;
    }

    public void setPicturePath(String path, Activity parent)
    {
        parentActivity = parent;
        imagePath = path;
        setImageBitmap(path);
    }

    /**
     * This is not a framework callback of the view, so the host activity must call it from its own
     * onActivityResult. A cancelled camera leaves the previous picture in place.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == CAMERA_PIC_REQUEST)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The picture is read back from the temporary file and saved again through the
                // store, and the path the store returns becomes the current picture instead of the
                // temporary one.
                Bitmap bitmap = ImageDao.getInstance(ctx).getImageFromStore(tempImagePath, ctx);
                imagePath = ImageDao.getInstance(ctx).saveImageToStore(bitmap, ctx);
                ivCamera.setImageBitmap(bitmap);
                btnCamera.requestFocus();
            }
        }

        if (requestCode == CHOOSE_PIC_REQUEST)
        {
            // A result with no data, as when the gallery is left without a pick, keeps the current
            // selection.
            if (intent == null)
            {
                return;
            }

            // The gallery returns a content URI, and the query asks the content resolver for that
            // image's file path in the DATA column.
            Uri selectedImage = intent.getData();
            String[] filePathColumn =
            { MediaStore.Images.Media.DATA };

            Cursor cursor = getContext().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

            String filePath = null;
            if (cursor.moveToFirst() && columnIndex >= 0)
                filePath = cursor.getString(columnIndex);
            cursor.close();

            // A null or empty file path, as from an empty cursor or one without the data column,
            // also keeps the previous selection.
            if (filePath != null && filePath.length() > 0)
            {
                imagePath = filePath;
                setImageBitmap(filePath);
            }

            btnChoose.requestFocus();
        }
    }

    /**
     * If the store cannot load the path into a bitmap, the image view keeps whatever it showed
     * before.
     */
    private void setImageBitmap(String filePath)
    {
        Bitmap bitmap = ImageDao.getInstance(ctx).getImageFromStore(filePath, ctx);
        if (bitmap != null)
        {
            ivCamera.setImageBitmap(bitmap);
        }
    }
}
