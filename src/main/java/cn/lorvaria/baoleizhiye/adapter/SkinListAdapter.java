/*
 * Adapts a list of NewsRaiders entries into skin rows that show a picture and a short title.
 * Unlike the other list adapters here, getView reuses the recycled convertView when the list
 * offers one and inflates skin_list_item only otherwise.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;

import java.util.List;

/**皮肤列表的内容适配器
 */
public class SkinListAdapter extends BaseAdapter {

    private List<NewsRaiders> items;
    private Context context;

    public SkinListAdapter(Context context, List<NewsRaiders> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        // A recycled view already has the skin_list_item layout, so the same ids are found in it
        // below.
        if (convertView == null) {
            itemView= View.inflate(context, R.layout.skin_list_item, null);
        }else{
            itemView=convertView;
        }
        ImageView iconView;
        TextView title;  //显示标题
        iconView = ViewFinder.findView(itemView, R.id.iv_tongyong_icon);
        title = ViewFinder.findView(itemView, R.id.tv_tongyong_title);
        //获取对应的数据
       String litPic= items.get(position).getLitpic();
        if(litPic!=null){
            //加载图片
            MainApplication.imageCacheManager.loadImage(litPic,iconView);
        }
        // The title is set on every call, so a reused row never keeps the previous item's text.
        title.setText(items.get(position).getShortTitle());
        return itemView;
    }
}
