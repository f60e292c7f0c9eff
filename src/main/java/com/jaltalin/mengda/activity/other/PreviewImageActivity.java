package com.jaltalin.mengda.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.utils.Common;

/**
 * 预览选好的本地图片("picPath")；点删除时返回RESULT_OK，带回"inListPosition"和"currentImageType"，
 * 由调用页从列表中去掉该图片。返回键不做改动。
 */
public class PreviewImageActivity extends BaseHasCallServerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has set the layout the image view lives in.
        loadLocalImage(getIntent().getStringExtra(Common.LOCAL_PIC_PATCH), (ImageView) findViewById(R.id.preview_image_img));
        findViewById(R.id.preview_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // If the caller gave no such extra, -1 is sent back in its place.
                data.putExtra(Common.IN_LIST_POSITION, getIntent().getIntExtra(Common.IN_LIST_POSITION, -1));
                data.putExtra(Common.CURRENT_IMAGE_TYPE, getIntent().getIntExtra(Common.CURRENT_IMAGE_TYPE, -1));
                // Only the delete button sets a result.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        return R.string.preview_image_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.activity_preview_image;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return null;
    }
}
