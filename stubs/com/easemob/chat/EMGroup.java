// Stand-in for the Easemob IM SDK (in-memory, in-process): a group as the server keeps it; callers get a copy seen by the signed-in user.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMGroup {

    String groupId;
    String groupName;
    String description;
    String owner;
    boolean isPublic;
    boolean membersOnly;
    boolean allowInvites;
    int maxUsers;
    boolean msgBlocked;
    final List<String> members = new ArrayList<String>();
    final Set<String> msgBlockedBy = new HashSet<String>();
    final List<String> blockedUsers = new ArrayList<String>();
    final Map<String, String> applications = new LinkedHashMap<String, String>();

    EMGroup() {
    }

    EMGroup copyFor(String user) {
        EMGroup g = new EMGroup();
        g.groupId = groupId;
        g.groupName = groupName;
        g.description = description;
        g.owner = owner;
        g.isPublic = isPublic;
        g.membersOnly = membersOnly;
        g.allowInvites = allowInvites;
        g.maxUsers = maxUsers;
        g.msgBlocked = msgBlockedBy.contains(user);
        g.members.addAll(members);
        return g;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return members;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isMembersOnly() {
        return membersOnly;
    }

    public boolean isAllowInvites() {
        return allowInvites;
    }

    public boolean isMsgBlocked() {
        return msgBlocked;
    }
}
