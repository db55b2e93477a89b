// Stand-in for the RongCloud IM kit's conversation list: the conversations kept on this device, newest
// first, each row its title and latest message; a row opens that conversation by its rong:// URI.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {

    private Uri uri;
    private ArrayAdapter<String> adapter;

    /**
     * The URI is kept but never read, so every kept conversation is listed. The kit's fragment
     * uses the URI's query parameters to choose which conversation types appear.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getContext());
        ListView list = new ListView(getContext());
        TextView empty = new TextView(getContext());
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        layout.addView(list);
        layout.addView(empty);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = RongIM.getInstance().getConversationList().get(position);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + getContext().getPackageName())
                        .buildUpon().appendPath("conversation").appendPath(conversation.getConversationType().getName())
                        .appendQueryParameter("targetId", conversation.getTargetId())
                        .appendQueryParameter("title", conversation.getConversationTitle()).build()));
            }
        });
        return layout;
    }

    // Filled on each resume, so the list is current after a conversation screen closes.
    @Override
    public void onResume() {
        super.onResume();
        adapter.clear();
        for (Conversation conversation : RongIM.getInstance().getConversationList()) {
            adapter.add(conversation.getConversationTitle() + "\n" + conversation.getLatestMessage());
        }
    }
}
