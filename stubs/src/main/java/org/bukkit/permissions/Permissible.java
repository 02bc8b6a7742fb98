// Stand-in for the Paper server API (org.bukkit): what holds permissions (and op status).
package org.bukkit.permissions;

import java.util.Set;

public interface Permissible {
    boolean isOp();

    void setOp(boolean value);

    boolean hasPermission(String name);

    Set<PermissionAttachmentInfo> getEffectivePermissions();
}
