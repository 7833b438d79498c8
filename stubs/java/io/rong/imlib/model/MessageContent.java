// Stand-in for the Rong IM library's MessageContent.
package io.rong.imlib.model;

public abstract class MessageContent {
}
