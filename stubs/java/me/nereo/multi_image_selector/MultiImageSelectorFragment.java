// Stand-in for the nereo multi-image-selector library: a grid of the device's MediaStore images
// (plus a camera cell), keeping a selection of up to max_select_count and reporting to its Callback.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorFragment extends Fragment {
    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    private static final int REQUEST_CAMERA = 100;
    private Callback callback;
    private final List<String> images = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private int max;
    private boolean multi, camera;
    private File tmpFile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only these three arguments are read, so any pre-selected list passed in is ignored and
        // the selection always starts empty.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        max = args.getInt("max_select_count", 9);
        multi = args.getInt("select_count_mode", 1) == 1;
        camera = args.getBoolean("show_camera", true);
        images.clear();
        // The query runs synchronously on the main thread with no folder grouping, unlike the
        // library's background loader, and a missing storage permission is swallowed, which leaves
        // only the camera cell.
        try (Cursor c = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) images.add(c.getString(0));
        } catch (SecurityException ignored) {
        }
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + (camera ? 1 : 0);
            }

            @Override
            public String getItem(int position) {
                return camera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String path = getItem(position);
                FrameLayout cell = new FrameLayout(getActivity());
                cell.setLayoutParams(new AbsListView.LayoutParams(-1, size));
                if (path == null) {
                    TextView t = new TextView(getActivity());
                    t.setText("拍照");
                    t.setGravity(Gravity.CENTER);
                    t.setBackgroundColor(Color.DKGRAY);
                    t.setTextColor(Color.WHITE);
                    cell.addView(t, -1, -1);
                    return cell;
                }
                ImageView iv = new ImageView(getActivity());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(iv, -1, -1);
                Glide.with(MultiImageSelectorFragment.this).load(new File(path)).centerCrop().into(iv);
                if (multi) {
                    CheckBox box = new CheckBox(getActivity());
                    box.setChecked(selected.contains(path));
                    box.setClickable(false);
                    box.setFocusable(false);
                    cell.addView(box, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
                }
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = (String) parent.getItemAtPosition(position);
            if (path == null) {
                openCamera();
            } else if (!multi) {
                callback.onSingleImageSelected(path);
            } else if (selected.remove(path)) {
                callback.onImageUnselected(path);
            } else if (selected.size() >= max) {
                Toast.makeText(getActivity(), "已经达到最大选择数量", Toast.LENGTH_SHORT).show();
            } else {
                selected.add(path);
                callback.onImageSelected(path);
            }
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        });
        return grid;
    }

    private void openCamera() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        tmpFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA || tmpFile == null) return;
        if (resultCode == Activity.RESULT_OK) {
            callback.onCameraShot(tmpFile);
        } else {
            tmpFile.delete();
        }
        tmpFile = null;
    }
}
