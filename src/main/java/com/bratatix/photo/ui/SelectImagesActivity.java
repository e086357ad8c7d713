/*
 * Scans DCIM and Pictures recursively into one flat list of image paths, shows them in a grid, and
 * keeps a second list of the ticked paths. Each grid tap toggles one path, and then the done
 * button's count and the grid are refreshed together. The camera button writes a new photo file
 * under DCIM instead, and if that file exists when the camera returns, the screen finishes with
 * its path. Both exits call setResult before finish, so the caller reads the outcome in its own
 * onActivityResult.
 */
package com.bratatix.photo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BasicYogaActivity;
import com.bratatix.model.ViewHolder;
import com.bratatix.util.CustomToast;
import com.bratatix.util.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

/**
 * Image picker: a grid of the pictures under DCIM and Pictures on the external storage. The user
 * ticks up to "max_count" minus "image_count" of them and returns them ("action"=1, "images" = their
 * paths), or takes a photo ("action"=0, "camera_path").
 */
public class SelectImagesActivity extends BasicYogaActivity implements View.OnClickListener {

    /**
     * Absolute paths of each image found, in the order listFiles returned them; grid positions
     * index this list.
     */
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Ticked paths in tap order; the entries are Strings, so contains and remove with a String
     * path match by equals.
     */
    private ArrayList<CharSequence> selected = new ArrayList<CharSequence>();
    private int maxSelect;
    private File cameraFile;
    private Button mbtnDone;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_images);
        // Remaining allowance: max_count defaults to 1 and image_count to 0, so with no extras one
        // picture may be chosen; with max_count 9 and image_count 3, the limit is 6.
        maxSelect = getIntent().getIntExtra("max_count", 1) - getIntent().getIntExtra("image_count", 0);
        // Both folders are scanned before the adapter exists, so the grid is built from the
        // complete list.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

        ImageView mIvBack = (ImageView) findViewById(R.id.mIvBack);
        TextView mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        Button mbtnCamera = (Button) findViewById(R.id.mbtnCamera);
        mbtnDone = (Button) findViewById(R.id.mbtnDone);
        GridView mGvImages = (GridView) findViewById(R.id.mGvImages);
        mTvTitle.setText("选择图片");
        mIvBack.setOnClickListener(this);
        mbtnCamera.setOnClickListener(this);
        mbtnDone.setOnClickListener(this);
        // mbtnDone must be looked up before this call, because showCount writes to it; the first
        // call shows 完成(0/limit).
        showCount();

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row is inflated only when no recycled view is passed; ViewHolder then caches
                // the child lookups in the row's tag.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_select_image, parent, false);
                }
                SimpleDraweeView image = ViewHolder.get(convertView, R.id.select_image);
                CheckBox check = ViewHolder.get(convertView, R.id.select_check);
                FrescoUtils.initDraweeController(image, Uri.fromFile(new File(images.get(position))));
                // The tick is recomputed from selected on each bind, so a recycled row never keeps
                // another picture's state.
                check.setChecked(selected.contains(images.get(position)));
                return convertView;
            }
        };
        mGvImages.setAdapter(adapter);
        mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                // Tapping a ticked picture unticks it even at the limit. A new tick is added only
                // while fewer than maxSelect are chosen; otherwise a toast shows the limit.
                // Example: with a limit of 2 and two ticked, a third tap toasts and leaves
                // selected unchanged.
                if (selected.contains(path)) {
                    // This is remove(Object), because path is a String, so the entry is dropped by
                    // value, not by index.
                    selected.remove(path);
                } else if (selected.size() < maxSelect) {
                    selected.add(path);
                } else {
                    CustomToast.showToast(SelectImagesActivity.this, "最多选择" + maxSelect + "张图片");
                }
                // Refreshes the count text and rebinds the visible rows so their checkboxes match
                // selected.
                showCount();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Walks dir depth-first: it recurses into each subfolder and keeps each file whose lower-cased
     * name ends in .jpg, .jpeg, .png or .gif.
     */
    private void findImages(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is missing or can't be listed, so that folder simply
        // adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing makes the extension test case-insensitive, so IMG.JPG matches.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
                images.add(file.getAbsolutePath());
            }
        }
    }

    private void showCount() {
        mbtnDone.setText("完成(" + selected.size() + "/" + maxSelect + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                finish();
                break;
            case R.id.mbtnCamera:
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                // Creates DCIM if it is absent, so the camera has a folder to write into.
                dir.mkdirs();
                // Naming the file by the current milliseconds keeps successive photos from sharing
                // a name.
                cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
                Intent camera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                // Request code 5 is the code onActivityResult checks for.
                startActivityForResult(camera, 5);
                break;
            case R.id.mbtnDone:
                Intent result = new Intent();
                result.putExtra("action", 1);
                // The caller gets the ticked paths under images, in the order they were ticked.
                result.putCharSequenceArrayListExtra("images", selected);
                setResult(RESULT_OK, result);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo is returned only when its file exists after the camera comes back; otherwise
        // the picker stays open.
        if (requestCode == 5 && cameraFile != null && cameraFile.exists()) {
            Intent result = new Intent();
            result.putExtra("action", 0);
            result.putExtra("camera_path", cameraFile.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
