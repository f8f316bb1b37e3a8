// Stand-in for the chat UI library's chat screen, written from this app's calls (ChatActivity):
// a plain support Fragment that takes ChatActivity's extras as its arguments ("userId", the
// parent's IM user, and "PrentName", the parent's name) and shows whom the chat is with. There is
// no IM server behind it, so it sends and shows no messages.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class EaseChatFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "chatType" argument is ignored here; the library's fragment reads it together with
        // "userId" to choose a one-to-one or group chat.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String userId = args.getString("userId", "");
        String name = args.getString("PrentName");
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setTextSize(18);
        title.setText(TextUtils.isEmpty(name) ? "与 " + userId + " 聊天" : "与 " + name + "（" + userId + "）聊天");
        return title;
    }
}
