// Stand-in for the maker's core library: the %...% placeholders of one action (player, owner, usage, variables, block, entity, activator...) and their replacement in text.
package com.solviren.score.utils.placeholders;

import com.solviren.score.SCore;
import com.solviren.score.features.custom.variables.real.VariableRealsList;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;

/**
 * Each setter feeds some placeholders; {@link #replacePlaceholder(String)} replaces them all.
 * Placeholders about a player, owner or entity are read when the text is replaced, so they give
 * the current position:
 * <ul>
 * <li>%player%, %player_uuid%, %player_x%, %player_y%, %player_z%, %player_world%</li>
 * <li>%owner%, %owner_uuid%</li>
 * <li>%entity_uuid%, %entity_x%, %entity_y%, %entity_z%, %entity_world%</li>
 * <li>%usage%, %id%, %name%, %item%, %activator%, %activator_id%, %activator_name%, %blockface%</li>
 * <li>%block_x%, %block_y%, %block_z%, %block_world%, %block%</li>
 * <li>%projectile_uuid%, %projectile_x%, %projectile_y%, %projectile_z%, %projectile_blockface%</li>
 * <li>%var_NAME% (and %variable_NAME%) for each variable, NAME in any case</li>
 * <li>the extra placeholders, keys written with their % signs</li>
 * </ul>
 */
public class StringPlaceholder {

    private UUID playerUUID;
    private UUID ownerUUID;
    private UUID entityUUID;
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, String> variables = new LinkedHashMap<>();
    private final Map<String, String> extraPlaceholders = new HashMap<>();

    public void setPlayerPlcHldr(UUID playerUUID) {
        this.playerUUID = playerUUID;
    }

    public void setOwnerPlcHldr(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public void setEntityPlcHldr(UUID entityUUID) {
        this.entityUUID = entityUUID;
    }

    public void setUsage(String usage) {
        values.put("%usage%", usage);
    }

    public void setId(String id) {
        values.put("%id%", id);
    }

    public void setName(String name) {
        values.put("%name%", name);
    }

    public void setItem(String item) {
        values.put("%item%", item);
    }

    public void setActivator(String activator) {
        values.put("%activator%", activator);
    }

    public void setActivator_id(String activatorId) {
        values.put("%activator_id%", activatorId);
    }

    public void setActivator_name(String activatorName) {
        values.put("%activator_name%", activatorName);
    }

    public void setBlockface(String blockface) {
        values.put("%blockface%", blockface);
    }

    /** The block's position; {@code type} is what %block% shows. */
    public void setBlockPlcHldr(Block block, Material type) {
        values.put("%block%", type == null ? block.getType().name() : type.name());
        values.put("%block_x%", String.valueOf(block.getX()));
        values.put("%block_y%", String.valueOf(block.getY()));
        values.put("%block_z%", String.valueOf(block.getZ()));
        values.put("%block_world%", block.getWorld().getName());
    }

    public void setProjectilePlcHldr(Projectile projectile, String blockface) {
        Location location = projectile.getLocation();
        values.put("%projectile_uuid%", projectile.getUniqueId().toString());
        values.put("%projectile_x%", String.valueOf(location.getX()));
        values.put("%projectile_y%", String.valueOf(location.getY()));
        values.put("%projectile_z%", String.valueOf(location.getZ()));
        values.put("%projectile_blockface%", blockface);
    }

    /** Feeds %var_NAME% from the variables' current values. */
    public void setVariables(VariableRealsList variableRealsList) {
        variables.clear();
        if (variableRealsList == null) return;
        for (Map.Entry<String, String> entry : variableRealsList.getValues().entrySet()) {
            variables.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
        }
    }

    /** Extra placeholders (keys with their % signs); the map is kept and may be filled by the caller. */
    public Map<String, String> getExtraPlaceholders() {
        return extraPlaceholders;
    }

    /** The text with every known placeholder replaced, then PlaceholderAPI's for the player when it is present. */
    public String replacePlaceholder(String text) {
        if (text == null) return null;
        String result = text;
        for (Map.Entry<String, String> entry : extraPlaceholders.entrySet()) {
            result = result.replace(entry.getKey(), String.valueOf(entry.getValue()));
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            result = result.replace(entry.getKey(), String.valueOf(entry.getValue()));
        }
        result = replaceVariables(result);
        if (playerUUID != null) result = replaceEntity(result, "%player", playerUUID, true);
        if (ownerUUID != null) result = replaceEntity(result, "%owner", ownerUUID, false);
        if (entityUUID != null) result = replaceEntity(result, "%entity", entityUUID, false);
        if (playerUUID != null) result = replacePlaceholderOfPAPI(result, playerUUID);
        return result;
    }

    public List<String> replacePlaceholder(List<String> lines) {
        List<String> result = new ArrayList<>();
        for (String line : lines) result.add(replacePlaceholder(line));
        return result;
    }

    private String replaceVariables(String text) {
        if (variables.isEmpty() || !text.contains("%")) return text;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int start = text.indexOf('%', i);
            if (start < 0) break;
            int end = text.indexOf('%', start + 1);
            if (end < 0) break;
            String inner = text.substring(start + 1, end);
            String lower = inner.toLowerCase(Locale.ROOT);
            String name = lower.startsWith("var_") ? lower.substring(4) : lower.startsWith("variable_") ? lower.substring(9) : null;
            if (name != null && variables.containsKey(name)) {
                out.append(text, i, start).append(variables.get(name));
                i = end + 1;
            } else {
                out.append(text, i, end);
                i = end;
            }
        }
        out.append(text.substring(i));
        return out.toString();
    }

    /** %prefix%, %prefix_uuid% and, for an entity the server has, its position. */
    private String replaceEntity(String text, String prefix, UUID uuid, boolean isPlayer) {
        if (!text.contains(prefix)) return text;
        String name;
        Entity entity = Bukkit.getEntity(uuid);
        if (entity instanceof Player) name = ((Player) entity).getName();
        else {
            OfflinePlayer offline = Bukkit.getOfflinePlayer(uuid);
            name = offline.getName() != null ? offline.getName() : (entity != null ? entity.getName() : uuid.toString());
        }
        text = text.replace(prefix + "_uuid%", uuid.toString());
        if (entity != null) {
            Location location = entity.getLocation();
            text = text.replace(prefix + "_x%", String.valueOf(location.getX()))
                    .replace(prefix + "_y%", String.valueOf(location.getY()))
                    .replace(prefix + "_z%", String.valueOf(location.getZ()))
                    .replace(prefix + "_world%", location.getWorld().getName());
        }
        return text.replace(prefix + "%", name);
    }

    /** The text with PlaceholderAPI's placeholders replaced for the player, when PlaceholderAPI is on the server. */
    public static String replacePlaceholderOfPAPI(String text, UUID playerUUID) {
        if (text == null || !SCore.hasPlaceholderAPI) return text;
        OfflinePlayer player = playerUUID == null ? null : Bukkit.getOfflinePlayer(playerUUID);
        return me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(player, text);
    }
}
