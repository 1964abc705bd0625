/**
 * Stand-in for the multi-image-selector library's picker: lists the paths of the device's images
 * from MediaStore, lets the user check up to "max_select_count" of them ("default_list" starts
 * checked) and returns the checked paths in "select_result" when "完成" is pressed.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Shows the images as plain text paths in a checkable list, unlike the library's thumbnail grid,
 * newest first by date added. Chosen paths that MediaStore does not list are placed at the top,
 * and only as many of them as the limit allows start checked. A check past the limit is undone
 * with a toast. The result keeps list order, not the order in which paths were picked.
 */
public class MultiImageSelectorActivity extends Activity {

    private ListView listView;
    private ArrayList<String> paths;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra("max_select_count", 9);
        ArrayList<String> defaults = getIntent().getStringArrayListExtra("default_list");
        paths = queryImages();
        if (defaults != null) {
            // A chosen path that MediaStore does not list (yet) stays in the list, at the top.
            for (int i = defaults.size() - 1; i >= 0; i--) {
                if (!paths.contains(defaults.get(i))) {
                    paths.add(0, defaults.get(i));
                }
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, paths));
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText("完成");
        root.addView(done, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (defaults != null) {
            for (String path : defaults) {
                if (listView.getCheckedItemCount() < maxCount) {
                    listView.setItemChecked(paths.indexOf(path), true);
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has already toggled the item; undo a check that goes over the limit.
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this,
                            "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> result = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < paths.size(); i++) {
                    if (checked != null && checked.get(i)) {
                        result.add(paths.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
                finish();
            }
        });
    }

    private ArrayList<String> queryImages() {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    list.add(path);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
