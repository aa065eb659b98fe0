// Stand-in for the Easemob IM SDK (in-memory, in-process): groups kept on the in-memory server.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired,
                                     int maxUsers) throws EaseMobException {
        return create(groupName, desc, members, true, needApprovalRequired, false, maxUsers);
    }

    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite,
                                      int maxUsers) throws EaseMobException {
        return create(groupName, desc, members, false, true, allowInvite, maxUsers);
    }

    private EMGroup create(String groupName, String desc, String[] members, boolean isPublic, boolean membersOnly,
                           boolean allowInvites, int maxUsers) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String me = EMServer.requireUser();
            EMGroup group = new EMGroup();
            group.groupId = String.valueOf(1000000000000L + EMServer.nextGroupId++);
            group.groupName = groupName;
            group.description = desc;
            group.owner = me;
            group.isPublic = isPublic;
            group.membersOnly = membersOnly;
            group.allowInvites = allowInvites;
            group.maxUsers = maxUsers;
            group.members.add(me);
            if (members != null) {
                add(group, members);
            }
            EMServer.groups.put(group.groupId, group);
            return group.copyFor(me);
        }
    }

    private static void add(EMGroup group, String[] users) throws EaseMobException {
        for (String user : users) {
            if (user == null || group.members.contains(user)) {
                continue;
            }
            if (group.blockedUsers.contains(user)) {
                throw new EaseMobException(EMServer.ERR_NO_PERMISSION, user + " is blocked by the group");
            }
            if (group.members.size() >= group.maxUsers) {
                throw new EaseMobException(EMServer.ERR_GENERAL, "the group is full");
            }
            group.members.add(user);
            group.applications.remove(user);
        }
    }

    private static EMGroup owned(String groupId, String me) throws EaseMobException {
        EMGroup group = EMServer.group(groupId);
        if (!group.owner.equals(me)) {
            throw new EaseMobException(EMServer.ERR_NO_PERMISSION, "only the owner may do this");
        }
        return group;
    }

    private static EMGroup joined(String groupId, String me) throws EaseMobException {
        EMGroup group = EMServer.group(groupId);
        if (!group.members.contains(me)) {
            throw new EaseMobException(EMServer.ERR_NO_PERMISSION, "not a member of the group");
        }
        return group;
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String me = EMServer.requireUser();
            return EMServer.group(groupId).copyFor(me);
        }
    }

    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        synchronized (EMServer.LOCK) {
            EMServer.requireUser();
            return getAllGroups();
        }
    }

    /**
     * Reads the in-memory server directly, so it lists every group the signed-in user belongs to
     * without a prior fetch. The SDK's getAllGroups returns only the groups already loaded into
     * its local cache.
     */
    public List<EMGroup> getAllGroups() {
        synchronized (EMServer.LOCK) {
            String me = EMChatManager.getInstance().getCurrentUser();
            List<EMGroup> list = new ArrayList<EMGroup>();
            for (EMGroup group : EMServer.groups.values()) {
                if (group.members.contains(me)) {
                    list.add(group.copyFor(me));
                }
            }
            return list;
        }
    }

    public void joinGroup(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String me = EMServer.requireUser();
            EMGroup group = EMServer.group(groupId);
            if (group.membersOnly) {
                throw new EaseMobException(EMServer.ERR_NO_PERMISSION, "the group needs an application");
            }
            add(group, new String[]{me});
        }
    }

    public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String me = EMServer.requireUser();
            EMGroup group = EMServer.group(groupId);
            if (group.blockedUsers.contains(me)) {
                throw new EaseMobException(EMServer.ERR_NO_PERMISSION, "blocked by the group");
            }
            if (!group.members.contains(me)) {
                group.applications.put(me, reason);
            }
        }
    }

    public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String me = EMServer.requireUser();
            EMGroup group = joined(groupId, me);
            if (!group.owner.equals(me) && !group.allowInvites) {
                throw new EaseMobException(EMServer.ERR_NO_PERMISSION, "members may not invite");
            }
            add(group, beInvitedUsernames);
        }
    }

    public void addUsersToGroup(String groupId, String[] newmembers) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            add(owned(groupId, EMServer.requireUser()), newmembers);
        }
    }

    public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            EMGroup group = owned(groupId, EMServer.requireUser());
            if (group.owner.equals(username)) {
                throw new EaseMobException(EMServer.ERR_NO_PERMISSION, "the owner cannot be removed");
            }
            group.members.remove(username);
            group.msgBlockedBy.remove(username);
        }
    }

    public void blockUser(String groupId, String username) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            removeUserFromGroup(groupId, username);
            EMGroup group = EMServer.groups.get(groupId);
            if (!group.blockedUsers.contains(username)) {
                group.blockedUsers.add(username);
            }
        }
    }

    public void unblockUser(String groupId, String username) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            owned(groupId, EMServer.requireUser()).blockedUsers.remove(username);
        }
    }

    public List<String> getBlockedUsers(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            return new ArrayList<String>(owned(groupId, EMServer.requireUser()).blockedUsers);
        }
    }

    public void blockGroupMessage(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String me = EMServer.requireUser();
            EMGroup group = joined(groupId, me);
            if (group.owner.equals(me)) {
                throw new EaseMobException(EMServer.ERR_NO_PERMISSION, "the owner cannot block the group");
            }
            group.msgBlockedBy.add(me);
        }
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String me = EMServer.requireUser();
            joined(groupId, me).msgBlockedBy.remove(me);
        }
    }

    public void changeGroupName(String groupId, String changedGroupName) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            owned(groupId, EMServer.requireUser()).groupName = changedGroupName;
        }
    }

    public void exitFromGroup(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String me = EMServer.requireUser();
            EMGroup group = joined(groupId, me);
            if (group.owner.equals(me)) {
                throw new EaseMobException(EMServer.ERR_NO_PERMISSION, "the owner cannot leave; delete the group");
            }
            group.members.remove(me);
            group.msgBlockedBy.remove(me);
        }
    }

    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            owned(groupId, EMServer.requireUser());
            EMServer.groups.remove(groupId);
        }
    }
}
