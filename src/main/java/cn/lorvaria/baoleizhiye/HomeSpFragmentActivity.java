/*
 * Generic section screen: the title extra is shown in the header and chooses which fragment fills
 * id_content. The type extra, default 0, is forwarded to the search page and to
 * RaidersMainFragment2. Both the search button and a tap on the input open SearchPage rather than
 * searching in place, and the clear icon only empties the input.
 */
package cn.lorvaria.baoleizhiye;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.fragment.FamousCommentaryFragment;
import cn.lorvaria.baoleizhiye.fragment.RaidersMainFragment;
import cn.lorvaria.baoleizhiye.fragment.RaidersMainFragment2;
import cn.lorvaria.baoleizhiye.fragment.RaidersMainFragment3;
import cn.lorvaria.baoleizhiye.fragment.RaidersMainFragment4;
import cn.lorvaria.baoleizhiye.fragment.WorksFragment;
import cn.lorvaria.baoleizhiye.fragment.WorksMainFragment;

public class HomeSpFragmentActivity extends AppCompatActivity {

    private String    title;
    private int         type;
    private ImageView   backButton;
    private ImageView   clearButton;
    private EditText    searchInput;
    private Button      searchButton;
    private TextView    titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_sp_fragment);
        // title must be non-null: findViews shows it, showFragmentForTitle switches on it, and a
        // switch on a null String throws NullPointerException.
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        
        // Views are found before listeners are set, and findViews also writes the title into the
        // header.
        findViews();
        setListeners();
        showFragmentForTitle();
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        searchInput = (EditText) findViewById(R.id.searched);
        searchButton = (Button) findViewById(R.id.btn_search);
        clearButton = (ImageView) findViewById(R.id.cancle);
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(title);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                searchInput.setText("");
                // The hint is reset together with the text, so the empty field shows its prompt.
                searchInput.setHint("请输入搜索关键字");
            }
        });
        // This button and the input below start SearchPage with only the typeid extra.
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeSpFragmentActivity.this, SearchPage.class);
                intent.putExtra("typeid", type);
                startActivity(intent);
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeSpFragmentActivity.this, SearchPage.class);
                intent.putExtra("typeid", type);
                startActivity(intent);
            }
        });
    }
    
    /**
     * Titles are matched exactly. 视频解说 and unmatched titles pass type on, through
     * RaidersMainFragment2.newInstance.
     */
    private void showFragmentForTitle() {
        // Two titles, 红石专题 and 动画专题, both map to RaidersMainFragment.
        switch (title) {
        case "中国版":
            showFragment(new WorksFragment());
            break;

        case "主播解说":
            showFragment(new FamousCommentaryFragment());
            break;

        case "新手生存":
            showFragment(new RaidersMainFragment4());
            break;

        case "红石专题":
            showFragment(new RaidersMainFragment());
            break;

        case "作品展示":
            showFragment(new WorksMainFragment());
            break;

        case "多人实况":
            showFragment(new RaidersMainFragment3());
            break;

        case "动画专题":
            showFragment(new RaidersMainFragment());
            break;

        case "视频解说":
            showFragment(RaidersMainFragment2.newInstance(type));
            break;

        default:
            showFragment(RaidersMainFragment2.newInstance(type));
            break;
        }
    }

    /**
     * replace removes whatever fragment id_content held. No back-stack entry is added, so back
     * finishes the activity rather than undoing the swap. commit schedules the change on the main
     * thread instead of running it at once.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.id_content, fragment);
        fragmentTransaction.commit();
    }
    
}
