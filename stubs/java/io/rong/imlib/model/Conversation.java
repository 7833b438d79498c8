// Stand-in for the Rong IM library's Conversation (only its conversation types).
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE, SYSTEM
	}
}
