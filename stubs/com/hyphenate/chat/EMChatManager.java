// Stand-in for the IM SDK's chat manager, written from this app's calls (LoginActivity). The
// stand-in keeps no messages, so there are no stored conversations to load.
package com.hyphenate.chat;

public class EMChatManager {
    public void loadAllConversations() {
    }
}
