// Stand-in for the Easemob IM SDK (in-memory, in-process): accounts, sign-in, invitations, conversations and messages.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private String currentUser;
    private EMChatOptions options = new EMChatOptions();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final Map<EMEventListener, Set<EMNotifierEvent.Event>> eventListeners =
            new LinkedHashMap<EMEventListener, Set<EMNotifierEvent.Event>>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /** The IM service's admin call that the app's server makes when a user resets the password. */
    public static void changePasswordOnServer(String user, String pwd) {
        synchronized (EMServer.LOCK) {
            if (EMServer.passwords.containsKey(user)) {
                EMServer.passwords.put(user, pwd);
            }
        }
    }

    public static void resetServer() {
        EMServer.reset();
        synchronized (EMServer.LOCK) {
            instance.currentUser = null;
            instance.options = new EMChatOptions();
            instance.connectionListeners.clear();
            instance.eventListeners.clear();
        }
        EMContactManager.getInstance().setContactListener(null);
        EMChat.getInstance().appInited = false;
    }

    public void createAccountOnServer(String username, String password) throws EaseMobException {
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new EaseMobException(EMServer.ERR_ILLEGAL_USER_NAME, "illegal user name or password");
        }
        synchronized (EMServer.LOCK) {
            if (EMServer.passwords.containsKey(username)) {
                throw new EaseMobException(EMServer.ERR_USER_EXISTS, "user already exists");
            }
            EMServer.passwords.put(username, password);
        }
    }

    /**
     * This checks the password and runs the callback synchronously on the caller's thread, whereas
     * the Easemob SDK signs in asynchronously and answers from its own thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        List<EMConnectionListener> listeners;
        synchronized (EMServer.LOCK) {
            String stored = EMServer.passwords.get(username);
            if (stored == null || !stored.equals(password)) {
                callback.onError(EMServer.ERR_INVALID_USER_OR_PASSWORD, "用户名或密码错误");
                return;
            }
            currentUser = username;
            listeners = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        callback.onSuccess();
        for (final EMConnectionListener listener : listeners) {
            EMServer.deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onConnected();
                }
            });
        }
        EMContactManager.getInstance().deliverPending();
    }

    public void logout() {
        synchronized (EMServer.LOCK) {
            currentUser = null;
        }
    }

    public String getCurrentUser() {
        synchronized (EMServer.LOCK) {
            return currentUser;
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        synchronized (EMServer.LOCK) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        synchronized (EMServer.LOCK) {
            connectionListeners.remove(listener);
        }
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (EMServer.LOCK) {
            eventListeners.put(listener, new HashSet<EMNotifierEvent.Event>(Arrays.asList(events)));
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (EMServer.LOCK) {
            eventListeners.remove(listener);
        }
    }

    public EMChatOptions getChatOptions() {
        synchronized (EMServer.LOCK) {
            return options;
        }
    }

    public List<String> getContactUserNames() throws EaseMobException {
        return EMContactManager.getInstance().getContactUserNames();
    }

    public void acceptInvitation(String username) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            EMServer.accept(EMServer.requireUser(), username);
        }
        EMContactManager.getInstance().deliverPending();
    }

    public void refuseInvitation(String username) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String me = EMServer.requireUser();
            if (EMServer.invitationsTo(me).remove(username) == null) {
                throw new EaseMobException(EMServer.ERR_GENERAL, "no invitation from " + username);
            }
            EMServer.queue(username, EMServer.REFUSED, me, null);
        }
        EMContactManager.getInstance().deliverPending();
    }

    public EMConversation getConversation(String username) {
        synchronized (EMServer.LOCK) {
            return EMServer.conversation(currentUser, username);
        }
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        synchronized (EMServer.LOCK) {
            Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
            Map<String, EMConversation> map = EMServer.conversations.get(currentUser);
            if (map != null) {
                all.putAll(map);
            }
            return all;
        }
    }

    /**
     * This stores copies in in-process conversations and calls the callback before returning,
     * whereas the Easemob SDK sends over the network and reports success or failure later, from
     * its own thread.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        final List<EMMessage> toMe = new ArrayList<EMMessage>();
        List<EMEventListener> listeners = new ArrayList<EMEventListener>();
        synchronized (EMServer.LOCK) {
            String me = currentUser;
            if (me == null) {
                callback.onError(EMServer.ERR_GENERAL, "not logged in");
                return;
            }
            String to = message.getTo();
            List<String> receivers = new ArrayList<String>();
            boolean toGroup = message.getChatType() != EMMessage.ChatType.Chat;
            if (toGroup) {
                EMGroup group = EMServer.groups.get(to);
                if (group == null || !group.members.contains(me)) {
                    callback.onError(EMServer.ERR_GENERAL, "not a member of group " + to);
                    return;
                }
                for (String member : group.members) {
                    if (!member.equals(me) && !group.msgBlockedBy.contains(member)) {
                        receivers.add(member);
                    }
                }
            } else {
                if (to == null || !EMServer.passwords.containsKey(to)) {
                    callback.onError(EMServer.ERR_GENERAL, "user not found: " + to);
                    return;
                }
                receivers.add(to);
            }
            message.from = me;
            if (message.msgTime == 0) {
                message.msgTime = System.currentTimeMillis();
            }
            EMMessage sent = message.copy();
            sent.unread = false;
            EMServer.conversation(me, to).store(sent);
            for (String receiver : receivers) {
                EMMessage received = message.copy();
                received.unread = !receiver.equals(me);
                EMServer.conversation(receiver, toGroup ? to : me).store(received);
                if (receiver.equals(me) && !toGroup) {
                    toMe.add(received);
                }
            }
            for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> e : eventListeners.entrySet()) {
                if (e.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
                    listeners.add(e.getKey());
                }
            }
        }
        callback.onSuccess();
        for (final EMMessage received : toMe) {
            for (final EMEventListener listener : listeners) {
                EMServer.deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, received));
                    }
                });
            }
        }
    }
}
