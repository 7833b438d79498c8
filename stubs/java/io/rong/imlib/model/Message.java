// Stand-in for the Rong IM library's Message.
package io.rong.imlib.model;

public class Message {
	private Conversation.ConversationType conversationType;
	private MessageContent content;

	/**
	 * Ignores targetId, unlike the Rong library's Message, which keeps it.
	 */
	public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
		Message message = new Message();
		message.conversationType = type;
		message.content = content;
		return message;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public MessageContent getContent() {
		return content;
	}
}
