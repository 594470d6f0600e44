/*
 * Edits one RecordModel passed in as the "BUNDLE_RecordModel" parcelable: name, specification,
 * price and rebate fields, a type chosen with three buttons, and a picture grid. Picture uploads
 * and deletions are started as background tasks, and picGrid.uploadingCount is the shared state
 * submit checks before saving. Type choices are written into the record immediately, while the
 * text fields are copied only when submit succeeds. finish is overridden so that, for a validated
 * record, closing starts a picture cleanup through the repository instead of closing directly.
 */
package com.telrivel.peacantdoctor.record.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseEditText;
import com.telrivel.peacantdoctor.base.widget.PicModelSelectGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.record.repository.RecordRepository;
import com.telrivel.peacantdoctor.record.model.RecordModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.io.File;
import java.util.ArrayList;

public class RecordSubmitActivity extends BaseActivity implements View.OnClickListener {

    PicModelSelectGridView picGrid;
    RecordRepository recordRepository;

    RecordModel record;

    private View typeNButton;
    private View typeFButton;
    private View typeZButton;
    private BaseEditText nameInput;
    private BaseEditText specificationInput;
    private BaseEditText priceInput;
    private BaseEditText rebateInput;
    private View deleteButton;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            record = bundle.getParcelable("BUNDLE_RecordModel");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_record_submit);
        // A sid or uid of 0 is the default for an unset int, so such a record counts as invalid.
        // Finishing here leaves recordRepository null, which makes the overridden finish close at
        // once.
        if (record == null || record.sid == 0 || record.uid == 0) {
            ToastHelper.getInstance().setText("数据异常").show();
            finish();
        } else {
            recordRepository = new RecordRepository(pageHelper);
            titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
            titleBar.setTitle("信息录入");
            titleBar.showSubmitButton();
            titleBar.setSubmitButtonText("提交");
            titleBar.setSubmitOnClick(new RecordSubmitClickListener(this));

            nameInput = (BaseEditText) findViewById(R.id.name);
            nameInput.setText(record.name);
            nameInput.setSelection(nameInput.length());

            specificationInput = (BaseEditText) findViewById(R.id.specification);
            specificationInput.setText(record.specification);
            specificationInput.setSelection(specificationInput.length());

            priceInput = (BaseEditText) findViewById(R.id.price);
            if(record.price > 0) {
                // Concatenation prints the double as Java formats it, so 12.5 shows as "12.5" and
                // 3 shows as "3.0". Zero, negative or NaN prices leave the field empty.
                priceInput.setText(record.price + "");
            }else{
                priceInput.requestFocus();
            }

            rebateInput = (BaseEditText) findViewById(R.id.rebate);
            if(record.rebate > 0) {
                rebateInput.setText(record.rebate + "");
            }

            // Later focus requests win, so focus ends on the first empty field in the order name,
            // specification, price.
            if (TextUtils.isEmpty(specificationInput.getText().toString())) {
                specificationInput.requestFocus();
            }
            if (TextUtils.isEmpty(nameInput.getText().toString())) {
                nameInput.requestFocus();
            }

            typeNButton = findViewById(R.id.N);
            typeNButton.setOnClickListener(this);
            typeFButton = findViewById(R.id.F);
            typeFButton.setOnClickListener(this);
            typeZButton = findViewById(R.id.Z);
            typeZButton.setOnClickListener(this);
            // Called only after all three buttons are looked up, because it recolours each of
            // them.
            refreshTypeHighlight();

            picGrid = (PicModelSelectGridView) findViewById(R.id.pics);
            picGrid.setMaxSize(Integer.MAX_VALUE);
            picGrid.setImages(recordRepository.getPics(record));

            deleteButton = findViewById(R.id.delete);
            deleteButton.setOnClickListener(this);
        }
    }

    /**
     * Resets all three buttons to white, then greys the one matching record.type. An empty or
     * unknown type leaves all three white; the isEmpty check also keeps a null type out of the
     * switch, which would throw on null.
     */
    private void refreshTypeHighlight(){
        typeNButton.setBackgroundColor(Color.WHITE);
        typeFButton.setBackgroundColor(Color.WHITE);
        typeZButton.setBackgroundColor(Color.WHITE);
        if(!TextUtils.isEmpty(record.type)) {
            switch (record.type){
                case "N":
                    typeNButton.setBackgroundColor(Color.GRAY);
                    break;
                case "F":
                    typeFButton.setBackgroundColor(Color.GRAY);
                    break;
                case "Z":
                    typeZButton.setBackgroundColor(Color.GRAY);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Results whose tag does not match this grid's tag are ignored.
            if (data == null || !picGrid.tag.equals(data.getStringExtra("BUNDLE_IMAGESELECT_TAG"))) {
                return;
            }

            // Request 1 with result 1 carries a list of chosen image paths, and result 2 means a
            // single camera photo at picGrid.cameraPath. Any other result code leaves the list
            // empty, so no task starts and the count is unchanged. Choosing three images, for
            // example, raises the count by 3 and starts three PicUploadTasks.
            if (requestCode == 1) {
                ArrayList<String> paths = new ArrayList<>();
                if (resultCode == 1) {
                    ArrayList<String> pics = data.getStringArrayListExtra("BUNDLE_IMAGEARRAY");
                    if (pics != null) {
                        paths.addAll(pics);
                    }
                } else if (resultCode == 2) {
                    paths.add(picGrid.cameraPath);
                }

                // The count is raised before the uploads start. submit refuses to save while it is
                // above zero.
                picGrid.uploadingCount += paths.size();
                for (int i = 0, size = paths.size(); i < size; i++) {
                    File file = new File(paths.get(i));
                    new PicUploadTask(this, pageHelper, file);
                }
            } else if (requestCode == 4 && resultCode == 6) {
                ArrayList<PicModel> pics = data.getParcelableArrayListExtra("BUNDLE_ALBUM_DELETE");
                deletePics(pics, null);
            }
        } catch (Exception ignored) {}
    }

    private void deletePics(ArrayList<PicModel> pics, Runnable endCallback) {
        // The count is assigned, not added to. An empty list sets it to 0 and runs endCallback at
        // once; otherwise each picture gets its own PicDeleteTask that carries the callback.
        picGrid.uploadingCount = pics.size();
        if (picGrid.uploadingCount > 0) {
            for (PicModel picModel : pics) {
                File file = new File(picModel.srcPath);
                new PicDeleteTask(this, pageHelper, file, picModel, endCallback);
            }
        } else if (endCallback != null) {
            endCallback.run();
        }
    }

    /**
     * Checks run in this order: type, name, number format, pending pictures. The record is changed
     * and the save started, with a loading indicator, only when every check passes. Empty price or
     * rebate fields save as 0, and text such as "abc" shows a toast and returns with the record
     * unchanged.
     */
    final void submit() {
        if (TextUtils.isEmpty(record.type)){
            ToastHelper.getInstance().setText("类型没填").show();
        }else if (TextUtils.isEmpty(nameInput.getText())){
            ToastHelper.getInstance().setText("名称没填").show();
        }else {
            double price = 0;
            double rebate = 0;
            try {
                if (!TextUtils.isEmpty(priceInput.getText())){
                    price = Double.parseDouble(priceInput.getText().toString());
                }
                if (!TextUtils.isEmpty(rebateInput.getText())){
                    rebate = Double.parseDouble(rebateInput.getText().toString());
                }
            } catch (NumberFormatException e) {
                ToastHelper.getInstance().setText("价格格式不对").show();
                return;
            }

            // Placed after parsing, so a badly formatted number is reported before the
            // pending-pictures message.
            if (picGrid.uploadingCount > 0) {
                ToastHelper.getInstance().setText("图片处理中,稍后").show();
            } else {
                record.name = nameInput.getText().toString();
                record.specification = specificationInput.getText().toString();
                record.price = price;
                record.rebate = rebate;
                showLoading("保存中...");
                recordRepository.save(record, new RecordSaveCallback(this));
            }
        }

    }
    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if(typeZButton == v){
            record.type = "Z";
            refreshTypeHighlight();
        }else if(typeFButton == v){
            record.type = "F";
            refreshTypeHighlight();
        }else if(typeNButton == v){
            record.type = "N";
            refreshTypeHighlight();
        }else if(deleteButton == v){
            // Unlike submit, delete does not check uploadingCount before calling the repository.
            recordRepository.delete(record, new RecordDeleteCallback(this));
        }
    }

    @Override
    public void finish() {
        // the repository only exists when the record passed validation in initViews
        if (record != null && recordRepository != null) {
            // This branch never calls super.finish itself, so the screen closing depends on what
            // the cleanup callbacks do.
            showLoading("清理图片垃圾中");
            // A leftover record is passed to the repository's delete. Any other record only has
            // its pictures deleted.
            if (recordRepository.isLeftoverRecord(record)) {
                recordRepository.delete(record, new RecordCleanupCallback(this));
            } else {
                deletePics(recordRepository.getPics(record), new PicCleanupCallback(this));
            }
        } else {
            super.finish();
        }
    }
}
