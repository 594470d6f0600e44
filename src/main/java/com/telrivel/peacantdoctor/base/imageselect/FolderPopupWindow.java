package com.telrivel.peacantdoctor.base.imageselect;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;

import java.util.List;

/**
 * The folder list of ImageSelectActivity: each folder with its cover, name and count. A tap hands
 * the folder to the listener.
 */
class FolderPopupWindow extends PopupWindow {

    private final List<ImageFolder> folders;
    private IImageListener imageListener;

    FolderPopupWindow(int width, int height, final List<ImageFolder> folders, View contentView) {
        super(contentView, width, height, true);
        this.folders = folders;
        setOutsideTouchable(true);
        setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        ListView listView = (ListView) contentView.findViewById(R.id.list_dir);
        listView.setAdapter(new FolderAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (imageListener != null) {
                    imageListener.onFolderSelected(folders.get(position));
                }
            }
        });
    }

    public void setImageListener(IImageListener listener) {
        this.imageListener = listener;
    }

    private class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_imageselect_dir_item, parent, false);
            }
            ImageFolder folder = folders.get(position);
            ImageView cover = (ImageView) convertView.findViewById(R.id.dir_cover);
            TextView name = (TextView) convertView.findViewById(R.id.dir_name);
            TextView count = (TextView) convertView.findViewById(R.id.dir_count);
            if (folder.getFirstImagePath() != null) {
                ImageLoader.loadImage(cover, folder.getFirstImagePath(), R.drawable.img_none);
            }
            name.setText(folder.getName());
            count.setText(folder.getCount() + "张");
            return convertView;
        }
    }
}
