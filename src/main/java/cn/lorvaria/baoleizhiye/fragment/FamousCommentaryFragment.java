/*
 * Shows a list of video channels and, under a header describing the chosen channel, that channel's
 * videos, fetched page by page with Volley from a JSON API. The channel position selectedIndex is
 * kept in step by hand with three things: the highlighted row, the header set by updateAuthorInfo,
 * and typeId, which is sent in request URLs. Picking a channel cancels this fragment's pending
 * requests, clears the shared videos list and reloads page one. Scrolling to the end appends the
 * next page to the same list. canLoadMore and hasNextPage decide whether such a scroll fetch may
 * start.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.adapter.NameAdapter;
import cn.lorvaria.baoleizhiye.adapter.VideoAdapter;
import cn.lorvaria.baoleizhiye.data.NameData;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.view.CircleImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FamousCommentaryFragment extends Fragment {

    private View rootView;
    private View headerView;
    private ListView categoryList;
    private ImageView backButton ;
    private CircleImageView headImage;
    private TextView authorName;
    private TextView videoCountText;
    private TextView descriptionText;
    private ListView videoList;

    private NameAdapter categoryAdapter;
    private ProgressBar loadingBar;
    private VideoAdapter videoAdapter;
    private RequestQueue requestQueue;

    /**
     * Shared by the video adapter and both response handlers. Pages are appended to it rather than
     * replacing it, so notifyDataSetChanged on the adapter shows them.
     */
    private List<NewsRaiders> videos = new ArrayList<>();
    private List<NameData> categories = new ArrayList<>();

    /**
     * Number of the last page requested. Only the scroll handler reads it, and it increments the
     * number before building its URL.
     */
    private int pageNumber = 1;
    /**
     * Category id sent as typeid. The initial value matches the first channel entry, which is the
     * one selected at start.
     */
    private int typeId = 42015;
    /**
     * Position in the channel list. updateAuthorInfo and the switch in setupCategories both rely
     * on positions 0 to 9 following the order in which setupCategories adds the entries.
     */
    private int selectedIndex = 0;

    /**
     * False while a request for the current channel is in flight, so scrolling cannot start an
     * overlapping page request.
     */
    private boolean canLoadMore = true;
    /**
     * Taken from the boolean "next" field of each response. When a response lacks that field, the
     * previous value stays.
     */
    private boolean hasNextPage = true;

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("FamousCommentary"); //统计页面
        MobclickAgent.onResume(getActivity());          //统计时长
        com.baidu.mobstat.StatService.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("FamousCommentary");
        MobclickAgent.onPause(getActivity());
        com.baidu.mobstat.StatService.onPause(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Each new view starts from empty lists and page one.
        rootView = inflater.inflate(R.layout.famouscommentary, null);
        headerView = inflater.inflate(R.layout.listview_header_famous, null);
        rootView.findViewById(R.id.title).setVisibility(View.GONE);
        requestQueue = MainApplication.requestQueue;
        videos = new ArrayList<NewsRaiders>();
        categories = new ArrayList<NameData>();
        pageNumber = 1;
        // Order matters: setupCategories needs the list views found by initViews, and loadVideos
        // needs the progress bar.
        initViews();
        setupCategories();
        loadVideos();
        return rootView;
    }

    private void initViews(){
        categoryList = (ListView) rootView.findViewById(R.id.list);
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        headImage = (CircleImageView) headerView.findViewById(R.id.headview);
        authorName = (TextView) headerView.findViewById(R.id.tv_name);
        videoCountText = (TextView) headerView.findViewById(R.id.tv_num);
        descriptionText = (TextView) headerView.findViewById(R.id.tv_dec);
        videoList = (ListView) rootView.findViewById(R.id.data_list);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_tishi);
        // The header takes list position 0, which is why the video click handler subtracts one. It
        // is added here, before showVideos sets the adapter, as older ListView versions require.
        videoList.addHeaderView(headerView);
    }

    /**
     * Sets the header image and texts for selectedIndex. An index outside 0 to 9 leaves the header
     * unchanged. The video count line is set separately in showVideos.
     */
    private void updateAuthorInfo(){
        if (selectedIndex == 0) {
            headImage.setImageResource(R.drawable.pika);
            authorName.setText("作者名称：皮卡解说");
            descriptionText.setText("Minecraft原创游戏视频解说，我的世界游戏达人，单机游戏实况");
        }else if (selectedIndex == 1) {
            headImage.setImageResource(R.drawable.fangkuai);
            authorName.setText("作者名称：方块学园");
            descriptionText.setText("一方世界，一块学园");
        }else if (selectedIndex == 2) {
            headImage.setImageResource(R.drawable.xuewu);
            authorName.setText("作者名称：血舞Crazy");
            descriptionText.setText("我爱游戏，更爱人生！我的世界，无限精彩！");
        }else if (selectedIndex == 3) {
            headImage.setImageResource(R.drawable.fenyu);
            authorName.setText("作者名称：粉鱼");
            descriptionText.setText("可爱的萌妹子，同时还是优酷游戏达人，Minecraft视频解说，大家多多支持！");
        }else if (selectedIndex == 4) {
            headImage.setImageResource(R.drawable.zimin);
            authorName.setText("作者名称：籽岷");
            descriptionText.setText("优酷光合计划合作伙伴，优酷游戏达人，游戏视频编导，Minecraft游戏解说！");
        }else if (selectedIndex == 5) {
            headImage.setImageResource(R.drawable.chengzi);
            authorName.setText("作者名称：大橙子");
            descriptionText.setText("吃货 || 二货 || 专业卖萌~ 谢谢大家支持大橙子!!☆⌒(*＾-゜)v 希望带给大家一个更有爱欢乐的游戏世界~");
        }else if (selectedIndex == 6){
            headImage.setImageResource(R.drawable.wuzg);
            authorName.setText("作者名称：五之歌");
            descriptionText.setText("知名游戏达人，以CF游戏解说最为出名。不过陈子豪现也做了一些MC解说，感觉还是那么棒棒哒。");
        }else if (selectedIndex == 7) {
            headImage.setImageResource(R.drawable.biantao);
            authorName.setText("作者名称：我是扁桃");
            descriptionText.setText("Minecraft视频作者，单机游戏达人，原创游戏视频解说。");
        }else if (selectedIndex == 8) {
            headImage.setImageResource(R.drawable.dahai);
            authorName.setText("作者名称：大海解说");
            descriptionText.setText("原创搞笑游戏解说。MC知名解说，视频风格以搞笑为主，给小伙伴们带来了很多的欢乐！");
        }else if (selectedIndex == 9) {
            headImage.setImageResource(R.drawable.xiaoben);
            authorName.setText("作者名称：小本解说");
            descriptionText.setText("MC知名解说，游戏达人，原创游戏视频解说，搞笑单机实况解说。");
        }
    }

    private void setupCategories(){
        // The int given with each name is the typeid used in request URLs. onItemClick reads it
        // back through getType.
        categories.add(new NameData("皮卡解说",42015,R.drawable.fenyu));
        categories.add(new NameData("方块学园",42013,R.drawable.fenyu));
        categories.add(new NameData("血舞Crazy",42011,R.drawable.fenyu));
        categories.add(new NameData("粉鱼",30224,R.drawable.fenyu));
        categories.add(new NameData("籽岷",30226,R.drawable.zimin));
        categories.add(new NameData("大橙子",30228,R.drawable.chengzi));
        categories.add(new NameData("五之歌",30648,R.drawable.wuzg));
        categories.add(new NameData("我是扁桃",30230,R.drawable.biantao));
        categories.add(new NameData("大海解说",30232,R.drawable.dahai));
        categories.add(new NameData("小本解说",34686,R.drawable.xiaoben));
        categoryAdapter = new NameAdapter(getActivity(), categories);
        categoryList.setAdapter(categoryAdapter);

        // Maps the starting index to the same typeid values listed above. With selectedIndex 0
        // this yields 42015.
        switch (selectedIndex){
            case 0:
                typeId = 42015;
                break;
            case 1:
                typeId = 42013;
                break;
            case 2:
                typeId = 42011;
                break;
            case 3:
                typeId = 30224;
                break;
            case 4:
                typeId = 30226;
                break;
            case 5:
                typeId = 30228;
                break;
            case 6:
                typeId = 30648;
                break;
            case 7:
                typeId = 30230;
                break;
            case 8:
                typeId = 30232;
                break;
            case 9:
                typeId = 34686;
                break;
        }
        categoryList.setSelection(selectedIndex);
        categoryAdapter.setSelectedIndex(selectedIndex);
        categoryAdapter.notifyDataSetChanged();
        updateAuthorInfo();
        // 分类列表项的点击事件
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                categoryList.setSelection(position);
                categoryAdapter.setSelectedIndex(position);
                categoryAdapter.notifyDataSetChanged();
                // selectedIndex must be set before updateAuthorInfo, which reads it.
                selectedIndex = position;
                //更新作者信息
                updateAuthorInfo();
                // The channel list has no header, so the position maps straight to the NameData
                // entries added above.
                NameData categoryData = (NameData) categoryList.getItemAtPosition(position);
                typeId = categoryData.getType();
                // Requests still pending for the previous type are dropped, so their videos are
                // not appended to this type's list.
                requestQueue.cancelAll(FamousCommentaryFragment.this);
                // Clearing the shared list and notifying the existing adapter empties the video
                // list right away while page one reloads.
                videos.clear();
                if (videoAdapter != null){
                    videoAdapter.notifyDataSetChanged();
                }
                loadVideos();
                pageNumber = 1;
            }
        });

        // 视频列表项的点击事件
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Position 0 is the header row, so position n maps to videos index n - 1. For
                // example, position 3 opens videos.get(2).
                if (position > 0){
                    NewsRaiders video = videos.get(position - 1);
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("title", video.getTitle());
                    intent.putExtra("litpic", video.getLitpic());
                    intent.putExtra("aid", video.getAid());
                    startActivity(intent);
                }
            }
        });

        // 视频列表 滑动事件监听
        videoList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleIndex, int cutItemCount, int allItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滑到底部时加载下一页
                if (view.getLastVisiblePosition() == view.getCount() - 1 && canLoadMore && hasNextPage){
                    // getCount includes the header row, so count - 1 is the last video row. The
                    // flag blocks a second request until this one has been answered.
                    canLoadMore = false;
                    pageNumber++;
                    String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid="+typeId+"&page="+pageNumber;
                    JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            canLoadMore = true;
                            try {
                                // If "next" is missing, the exception is only logged and
                                // hasNextPage keeps its old value.
                                hasNextPage =response.getBoolean("next");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // parseCountAndList yields the parsed video list at index 0 and the
                            // total count at index 1. Only the list is used here.
                            Object[] newsMore = ApiParser.parseCountAndList(response);
                            videos.addAll((List<NewsRaiders>) newsMore[0]);
                            if (!hasNextPage){
                            }
                            // videoAdapter wraps this same videos list, so this call displays the
                            // appended page.
                            videoAdapter.notifyDataSetChanged();

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The page did not arrive, so the next scroll asks for it again.
                            pageNumber--;
                            canLoadMore = true;
                        }
                    }){
                        @Override
                        public RetryPolicy getRetryPolicy() {
                            // Volley policy: a 5000 ms timeout and one retry. The backoff
                            // multiplier of 1 keeps the same timeout for the retry.
                            return new DefaultRetryPolicy(5000,1,1.0f);
                        }
                    };
                    // The fragment tag lets the channel click handler drop this request through
                    // cancelAll.
                    request.setTag(FamousCommentaryFragment.this);
                    request.setShouldCache(true);
                    requestQueue.add(request);
                }
            }
        });
    }


    // 根据typeId加载视频
    private void loadVideos(){
        // The progress bar is hidden again by the error handler, or by showVideos once it receives
        // a non-empty list.
        loadingBar.setVisibility(View.VISIBLE);
        // No later page is asked for until this first page has been answered.
        canLoadMore = false;
        // This URL always asks for page 1, whatever pageNumber holds.
        String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&page=1&pageSize=20&typeid="+typeId+"&fv";
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                canLoadMore = true;
                showVideos(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canLoadMore = true;
                loadingBar.setVisibility(View.GONE);
                ToastUtil.show(getActivity(), "获取数据失败");
            }
        }){
            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(5000,1,1.0f);
            }
        };
        // Tagged like the scroll requests, so a channel change can cancel it too.
        request.setTag(this);
        request.setShouldCache(true);
        requestQueue.add(request);
    }

    // 格式化视频的json
    private void showVideos(JSONObject response) {
        try {
            hasNextPage =response.getBoolean("next");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Object[] result = ApiParser.parseCountAndList(response);
        // The count at index 1 of the parsed result is shown in the header.
        videoCountText.setText("视频数量："+(Integer) result[1]);
        videos.addAll((List<NewsRaiders>) result[0]);
        // A new adapter is built on each first-page load, over the same videos list that scroll
        // loads append to.
        videoAdapter = new VideoAdapter(getActivity(), videos, null);
        if (hasNextPage){
        }
        // The adapter is attached, the list shown and the progress bar hidden only when at least
        // one video was parsed. Otherwise the progress bar stays visible.
        if (!videoAdapter.isEmpty()){
        videoList.setAdapter(videoAdapter);
        videoList.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);}

    }
}
