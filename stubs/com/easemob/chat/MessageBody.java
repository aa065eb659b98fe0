// Stand-in for the Easemob IM SDK (in-memory, in-process): the content of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
