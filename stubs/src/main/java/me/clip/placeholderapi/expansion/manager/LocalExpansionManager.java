// Stand-in for PlaceholderAPI (me.clip.placeholderapi): the registry of the expansions, by identifier.
package me.clip.placeholderapi.expansion.manager;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

public class LocalExpansionManager {

    private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    /**
     * Registers the expansion under its identifier (case-insensitive); an expansion already
     * registered under it is replaced. False for an expansion without identifier.
     */
    public boolean register(PlaceholderExpansion expansion) {
        String identifier = expansion.getIdentifier();
        if (identifier == null || identifier.isEmpty()) return false;
        expansions.put(identifier.toLowerCase(Locale.ROOT), expansion);
        return true;
    }

    public Optional<PlaceholderExpansion> findExpansionByIdentifier(String identifier) {
        return Optional.ofNullable(expansions.get(identifier.toLowerCase(Locale.ROOT)));
    }
}
