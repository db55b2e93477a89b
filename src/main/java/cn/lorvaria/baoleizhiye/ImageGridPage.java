/*
 * Image picker: shows the ImageItem list passed under IMAGE_LIST_KEY in a grid and keeps the
 * confirm button's label in step with the adapter's selection count. On confirm it appends the
 * chosen paths to PhotoHolder.imagePaths, capped at nine, then calls loadNewPhotos and closes. The
 * adapter gets handler so it can post what 0, which shows the nine-image limit toast.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.adapter.ImageGridAdapter;
import cn.lorvaria.baoleizhiye.data.ImageItem;
import cn.lorvaria.baoleizhiye.util.ImageBucketHelper;
import cn.lorvaria.baoleizhiye.util.PhotoHolder;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ImageGridPage extends Activity {

    /**
     * Intent extra key under which callers must put a Serializable List of ImageItem.
     */
    public static final String IMAGE_LIST_KEY = "imagelist";
    Button confirmButton;
    private ImageView backButton;
    ImageGridAdapter adapter;
    List<ImageItem> imageList;
    GridView gridView;
    ImageBucketHelper imageManager;

    /**
     * Created without a looper, so it binds to the thread that builds the activity, the main
     * thread. Only what 0 has an action.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ImageGridPage.this, "最多选择9张图片", 400).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ImageGridPage");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ImageGridPage");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        imageManager = ImageBucketHelper.getInstance();
        imageManager.init(getApplicationContext());
        imageList = (List<ImageItem>) getIntent().getSerializableExtra(IMAGE_LIST_KEY);
        // initGridView runs before confirmButton is assigned. Its select listener reads that field
        // only when the count changes, which happens after onCreate.
        initGridView();
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        confirmButton = (Button) findViewById(R.id.bt);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ArrayList<String> selectedImages = new ArrayList<String>();
                // Collects the values of the adapter's selectedPaths map, one path per selected
                // entry.
                for (String path : adapter.selectedPaths.values()) {
                    selectedImages.add(path);
                }

                if (PhotoHolder.needsReset) {
                    PhotoHolder.needsReset = false;
                }
                // At most 9 photos are kept
                for (int i = 0; i < selectedImages.size(); i++) {
                    if (PhotoHolder.imagePaths.size() < 9)
                        PhotoHolder.imagePaths.add(selectedImages.get(i));
                }
                PhotoHolder.loadNewPhotos();


                finish();
            }
        });
    }


    private void initGridView() {

        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector removes the default press highlight from cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImageGridAdapter(ImageGridPage.this, imageList, handler);
        gridView.setAdapter(adapter);
        adapter.setSelectListener(new ImageGridAdapter.SelectCountListener() {

            @Override
            public void onSelectedCountChanged(int count) {
                // Example: three selections make the label 完成(3).
                confirmButton.setText("完成(" + count + ")");
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                // The click itself only asks the adapter to redraw; it changes no selection here.
                adapter.notifyDataSetChanged();
            }

        });

    }

}
