// Stand-in for the maker's core library: the data an item or placed object carries (usage, owner, variables), kept in persistent data.
package com.solviren.score.sobject;

import com.solviren.score.SCore;
import com.solviren.score.api.myfurniture.config.FurnitureInterface;
import com.solviren.score.features.custom.variables.real.VariableRealsList;
import com.solviren.score.utils.writer.NameSpaceKeyWriterReader;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.jetbrains.annotations.Nullable;

/**
 * Usage -1 means unlimited. Variables are keyed by their upper-case name. In persistent data
 * (items and entities) the values are stored under the library's namespace.
 */
public class InternalData implements Cloneable {

    public static final String USAGE_KEY = "SCORE-USAGE";
    public static final String OWNER_KEY = "SCORE-OWNER";
    public static final String VARIABLES_KEY = "SCORE-VARIABLES";

    private int usage;
    private UUID ownerUUID;
    private HashMap<String, String> variables;
    private VariableRealsList variableRealsList;

    public InternalData() {
        this.usage = -1;
        this.ownerUUID = null;
        this.variables = new HashMap<>();
        this.variableRealsList = newVariableRealsList();
    }

    private VariableRealsList newVariableRealsList() {
        VariableRealsList list = new VariableRealsList(variables);
        // Writing the variables on an item writes the whole internal data with them.
        list.setItemWriter((item, owner) -> {
            if (owner != null) this.ownerUUID = owner;
            saveInItem(item);
        });
        return list;
    }

    public int getUsage() {
        return usage;
    }

    public InternalData setUsage(int usage) {
        this.usage = usage;
        return this;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public Optional<UUID> getOwnerUUIDOptional() {
        return Optional.ofNullable(ownerUUID);
    }

    public InternalData setOwnerUUID(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
        return this;
    }

    /** The owner, when online. */
    public Optional<Player> getOwnerOptional() {
        if (ownerUUID == null) return Optional.empty();
        return Optional.ofNullable(Bukkit.getPlayer(ownerUUID));
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    /** Replaces the variables (names upper-cased). */
    public InternalData setVariables(Map<String, String> variables) {
        this.variables.clear();
        if (variables != null) {
            for (Map.Entry<String, String> entry : variables.entrySet()) this.variables.put(entry.getKey().toUpperCase(), entry.getValue());
        }
        return this;
    }

    public VariableRealsList getVariableRealsList() {
        return variableRealsList;
    }

    /** Reads usage, owner and variables from the item, then builds the variables the furniture defines (missing ones get their default). */
    public void loadFromItem(ItemStack item, FurnitureInterface furniture) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        if (meta != null) load(meta.getPersistentDataContainer());
        if (furniture != null) variableRealsList.build(furniture.getVariables());
    }

    /** Reads usage, owner and variables from the entity, then builds the variables the furniture defines. */
    public void loadFromEntity(Entity entity, FurnitureInterface furniture) {
        if (entity != null) load(entity.getPersistentDataContainer());
        if (furniture != null) variableRealsList.build(furniture.getVariables());
    }

    private void load(PersistentDataContainer container) {
        usage = NameSpaceKeyWriterReader.readInteger(SCore.plugin, container, USAGE_KEY).orElse(-1);
        ownerUUID = NameSpaceKeyWriterReader.readString(SCore.plugin, container, OWNER_KEY).map(InternalData::parseUUID).orElse(null);
        variables.clear();
        NameSpaceKeyWriterReader.readString(SCore.plugin, container, VARIABLES_KEY).ifPresent(s -> variables.putAll(decode(s)));
    }

    public void saveInEntity(Entity entity) {
        save(entity.getPersistentDataContainer());
    }

    /** Writes usage, owner and variables into the item's meta. */
    public void saveInItem(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        save(meta.getPersistentDataContainer());
        item.setItemMeta(meta);
    }

    private void save(PersistentDataContainer container) {
        NameSpaceKeyWriterReader.writeInteger(SCore.plugin, container, USAGE_KEY, usage);
        if (ownerUUID != null) NameSpaceKeyWriterReader.writeString(SCore.plugin, container, OWNER_KEY, ownerUUID.toString());
        else NameSpaceKeyWriterReader.remove(SCore.plugin, container, OWNER_KEY);
        NameSpaceKeyWriterReader.writeString(SCore.plugin, container, VARIABLES_KEY, encode(variables));
    }

    /** A copy with its own variables. */
    @Override
    public InternalData clone() {
        InternalData clone = new InternalData();
        clone.usage = usage;
        clone.ownerUUID = ownerUUID;
        clone.variables.putAll(variables);
        return clone;
    }

    private static UUID parseUUID(String s) {
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** name=value pairs joined by '&', both URL-encoded. */
    public static String encode(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    static Map<String, String> decode(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
