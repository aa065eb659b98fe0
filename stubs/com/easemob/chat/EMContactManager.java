// Stand-in for the Easemob IM SDK (in-memory, in-process): contacts; invitations reach the invited user's listener now or at their next sign-in.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    private EMContactListener listener;

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return instance;
    }

    public void setContactListener(EMContactListener listener) {
        synchronized (EMServer.LOCK) {
            this.listener = listener;
        }
        deliverPending();
    }

    public void addContact(String username, String reason) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String me = EMServer.requireUser();
            if (username == null || username.equals(me) || !EMServer.passwords.containsKey(username)) {
                throw new EaseMobException(EMServer.ERR_GENERAL, "cannot invite " + username);
            }
            if (EMServer.contactsOf(me).contains(username)) {
                throw new EaseMobException(EMServer.ERR_GENERAL, username + " is already a contact");
            }
            EMServer.invitationsTo(username).put(me, reason);
            EMServer.queue(username, EMServer.INVITED, me, reason);
        }
        deliverPending();
    }

    public void deleteContact(String username) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String me = EMServer.requireUser();
            if (EMServer.contactsOf(me).remove(username)) {
                EMServer.contactsOf(username).remove(me);
                EMServer.queue(me, EMServer.DELETED, username, null);
                EMServer.queue(username, EMServer.DELETED, me, null);
            }
        }
        deliverPending();
    }

    public List<String> getContactUserNames() throws EaseMobException {
        synchronized (EMServer.LOCK) {
            return new ArrayList<String>(EMServer.contactsOf(EMServer.requireUser()));
        }
    }

    /**
     * Listener calls are collected while the lock is held and run only after it is released: on
     * the calling thread if that thread has a Looper, otherwise posted to the main thread. The
     * Easemob SDK instead calls its contact listener on its own worker thread, so handlers that
     * touch views run on the UI thread here even without runOnUiThread.
     */
    void deliverPending() {
        List<Runnable> calls = new ArrayList<Runnable>();
        synchronized (EMServer.LOCK) {
            final EMContactListener l = listener;
            String me = EMChatManager.getInstance().getCurrentUser();
            while (me != null && l != null && EMChat.getInstance().appInited) {
                List<EMServer.ContactEvent> events = EMServer.contactEvents.remove(me);
                if (events == null || events.isEmpty()) {
                    break;
                }
                for (final EMServer.ContactEvent e : events) {
                    if (e.kind == EMServer.INVITED) {
                        if (!EMServer.invitationsTo(me).containsKey(e.user)) {
                            continue;
                        }
                        if (EMChatManager.getInstance().getChatOptions().getAcceptInvitationAlways()) {
                            EMServer.makeContacts(me, e.user);
                            continue;
                        }
                    }
                    calls.add(new Runnable() {
                        @Override
                        public void run() {
                            switch (e.kind) {
                                case EMServer.INVITED:
                                    l.onContactInvited(e.user, e.reason);
                                    break;
                                case EMServer.AGREED:
                                    l.onContactAgreed(e.user);
                                    break;
                                case EMServer.REFUSED:
                                    l.onContactRefused(e.user);
                                    break;
                                case EMServer.ADDED:
                                    l.onContactAdded(Collections.singletonList(e.user));
                                    break;
                                default:
                                    l.onContactDeleted(Collections.singletonList(e.user));
                                    break;
                            }
                        }
                    });
                }
            }
        }
        for (Runnable call : calls) {
            EMServer.deliver(call);
        }
    }
}
