// Stand-in for the IM SDK's message class, written from this app's calls (InteractiveZoneFragment
// passes EMMessage.ChatType.Chat to ChatActivity as the "chatType" extra).
package com.hyphenate.chat;

public class EMMessage {
    /**
     * Only Chat here; the SDK's enum also has GroupChat and ChatRoom.
     */
    public enum ChatType {
        Chat
    }
}
