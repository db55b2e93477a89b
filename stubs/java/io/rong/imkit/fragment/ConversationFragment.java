// Stand-in for the RongCloud IM kit's conversation screen: it shows the messages kept on this device
// for the URI's conversation type and targetId, and sends the typed text under the logged-in user's
// name (prefs "baoleizhiye", "name"). There is no IM service and no other user.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.Locale;

public class ConversationFragment extends Fragment {

    // Kept in the arguments, as the kit does, so a recreated screen still has it.
    public void setUri(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getArguments().getParcelable("uri");
        final Conversation conversation = RongIM.getInstance().conversation(
                Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US)),
                uri.getQueryParameter("targetId"), uri.getQueryParameter("title"));
        final ArrayAdapter<TextMessage> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, conversation.getMessages());
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        final EditText box = new EditText(getContext());
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = box.getText().toString();
                if (text.trim().length() == 0) {
                    return;
                }
                String name = getContext().getSharedPreferences("baoleizhiye", Context.MODE_PRIVATE)
                        .getString("name", "");
                // The message only joins the in-memory list held by RongIM and is gone when the
                // process ends, while the kit keeps history in a local database.
                RongIM.getInstance().sendMessage(conversation, new TextMessage(name, text));
                adapter.notifyDataSetChanged();
                box.setText("");
            }
        });
        LinearLayout bar = new LinearLayout(getContext());
        bar.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(bar);
        return layout;
    }
}
