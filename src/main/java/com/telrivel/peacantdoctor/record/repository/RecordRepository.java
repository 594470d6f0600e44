package com.telrivel.peacantdoctor.record.repository;

import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.NetworkManager;
import com.telrivel.peacantdoctor.record.model.RecordModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Keeps the records of the entry screens as JSON files named by RecordModel.getFileName() in the
 * app's "record" folder. Results are posted through the page's network manager, so none arrives
 * after the page is gone.
 */
public class RecordRepository {

    public interface Callback {
        void onResult(boolean success);
    }

    private final NetworkManager service;
    private final File dir;

    public RecordRepository(NetworkManager service) {
        this.service = service;
        dir = new File(PDApplication.getAppContext().getFilesDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private File fileOf(RecordModel record) {
        return new File(dir, record.getFileName());
    }

    private void post(final Callback callback, final boolean success) {
        if (callback == null) {
            return;
        }
        service.getMainHandler().postIfActive(new Runnable() {
            @Override
            public void run() {
                callback.onResult(success);
            }
        });
    }

    private static String read(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int n;
            while (offset < data.length && (n = in.read(data, offset, data.length - offset)) > 0) {
                offset += n;
            }
            return new String(data, 0, offset, "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The stored copy of the record, or null when it was never saved.
     */
    public RecordModel load(RecordModel record) {
        File file = fileOf(record);
        if (!file.exists()) {
            return null;
        }
        try {
            RecordModel stored = new RecordModel();
            stored.fromJson(read(file));
            return stored;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The records of one shop, newest first.
     */
    public ArrayList<RecordModel> list(int sid) {
        ArrayList<RecordModel> records = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return records;
        }
        String prefix = String.format("S%s_", sid);
        for (File file : files) {
            if (file.getName().startsWith(prefix)) {
                try {
                    RecordModel record = new RecordModel();
                    record.fromJson(read(file));
                    records.add(record);
                } catch (Exception ignored) {
                }
            }
        }
        Collections.sort(records, new Comparator<RecordModel>() {
            @Override
            public int compare(RecordModel a, RecordModel b) {
                return Long.valueOf(b.timeStamp).compareTo(a.timeStamp);
            }
        });
        return records;
    }

    /**
     * A stored record without a name can only be left over from an unfinished entry, since submit
     * refuses a record without one; leaving the screen removes it.
     */
    public boolean isLeftoverRecord(RecordModel record) {
        RecordModel stored = load(record);
        return stored != null && TextUtils.isEmpty(stored.name);
    }

    public boolean isStored(RecordModel record) {
        return fileOf(record).exists();
    }

    /**
     * Whether the stored copy of the record still lists this picture.
     */
    public boolean isPicStored(RecordModel record, String path) {
        RecordModel stored = load(record);
        return stored != null && stored.pics.contains(path);
    }

    /**
     * The record's pictures as grid models; a picture is kept as its local path.
     */
    public ArrayList<PicModel> getPics(RecordModel record) {
        ArrayList<PicModel> pics = new ArrayList<>();
        for (String path : record.pics) {
            PicModel pic = new PicModel();
            pic.id = path;
            pic.srcPath = path;
            pic.thumbPath = path;
            pics.add(pic);
        }
        return pics;
    }

    public void save(RecordModel record, Callback callback) {
        boolean success;
        try {
            OutputStream out = new FileOutputStream(fileOf(record));
            try {
                out.write(record.toJson().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            success = true;
        } catch (Exception e) {
            success = false;
        }
        post(callback, success);
    }

    public void delete(RecordModel record, Callback callback) {
        File file = fileOf(record);
        post(callback, !file.exists() || file.delete());
    }
}
