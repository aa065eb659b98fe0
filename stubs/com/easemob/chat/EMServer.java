// Stand-in for the Easemob IM server: the in-memory state shared by every client in this JVM, kept across sign-ins.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class EMServer {

    static final Object LOCK = new Object();

    static final int ERR_GENERAL = -1;
    static final int ERR_INVALID_USER_OR_PASSWORD = -1005;
    static final int ERR_USER_EXISTS = -1015;
    static final int ERR_ILLEGAL_USER_NAME = -1020;
    static final int ERR_NO_PERMISSION = -1021;

    static final int INVITED = 0;
    static final int AGREED = 1;
    static final int REFUSED = 2;
    static final int ADDED = 3;
    static final int DELETED = 4;

    static final class ContactEvent {
        final int kind;
        final String user;
        final String reason;

        ContactEvent(int kind, String user, String reason) {
            this.kind = kind;
            this.user = user;
            this.reason = reason;
        }
    }

    static final Map<String, String> passwords = new HashMap<String, String>();
    static final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    static final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
    static final Map<String, List<ContactEvent>> contactEvents = new HashMap<String, List<ContactEvent>>();
    static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    static long nextGroupId = 1;

    private EMServer() {
    }

    static void reset() {
        synchronized (LOCK) {
            passwords.clear();
            contacts.clear();
            invitations.clear();
            contactEvents.clear();
            groups.clear();
            conversations.clear();
            nextGroupId = 1;
        }
    }

    static String requireUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(ERR_GENERAL, "not logged in");
        }
        return user;
    }

    static Set<String> contactsOf(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            contacts.put(user, set);
        }
        return set;
    }

    static Map<String, String> invitationsTo(String user) {
        Map<String, String> map = invitations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, String>();
            invitations.put(user, map);
        }
        return map;
    }

    static void queue(String user, int kind, String other, String reason) {
        List<ContactEvent> list = contactEvents.get(user);
        if (list == null) {
            list = new ArrayList<ContactEvent>();
            contactEvents.put(user, list);
        }
        list.add(new ContactEvent(kind, other, reason));
    }

    static void accept(String invitee, String inviter) throws EaseMobException {
        if (!invitationsTo(invitee).containsKey(inviter)) {
            throw new EaseMobException(ERR_GENERAL, "no invitation from " + inviter);
        }
        makeContacts(invitee, inviter);
    }

    static void makeContacts(String invitee, String inviter) {
        invitationsTo(invitee).remove(inviter);
        invitationsTo(inviter).remove(invitee);
        contactsOf(invitee).add(inviter);
        contactsOf(inviter).add(invitee);
        queue(inviter, AGREED, invitee, null);
        queue(inviter, ADDED, invitee, null);
        queue(invitee, ADDED, inviter, null);
    }

    static EMGroup group(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException(ERR_GENERAL, "group not found: " + groupId);
        }
        return group;
    }

    static EMConversation conversation(String user, String id) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversations.put(user, map);
        }
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, groups.containsKey(id));
            map.put(id, conversation);
        }
        return conversation;
    }

    static void deliver(Runnable call) {
        if (Looper.myLooper() != null) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }
}
