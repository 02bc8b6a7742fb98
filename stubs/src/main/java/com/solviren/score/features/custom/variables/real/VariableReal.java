// Stand-in for the maker's core library: one variable of an item or placed object, its definition and its current value.
package com.solviren.score.features.custom.variables.real;

import com.solviren.score.SCore;
import com.solviren.score.features.custom.variables.base.variable.VariableFeature;
import com.solviren.score.features.custom.variables.update.variable.VariableUpdateFeature;
import com.solviren.score.sobject.InternalData;
import com.solviren.score.utils.emums.VariableUpdateType;
import com.solviren.score.utils.placeholders.StringPlaceholder;
import com.solviren.score.utils.writer.NameSpaceKeyWriterReader;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.jetbrains.annotations.Nullable;

/** The value lives in the owning list's map, under the upper-case variable name. */
public class VariableReal {

    private final VariableFeature config;
    private final Map<String, String> values;

    public VariableReal(VariableFeature config, Map<String, String> values) {
        this.config = config;
        this.values = values;
    }

    public VariableFeature getConfig() {
        return config;
    }

    public String getKey() {
        return config.getVariableName().getValue().orElse(config.getId()).toUpperCase();
    }

    /** The current value (the definition's default when none is stored). */
    public String getValue() {
        String value = values.get(getKey());
        return value != null ? value : config.getDefaultValue();
    }

    public void setValue(String value) {
        values.put(getKey(), value);
    }

    /**
     * Applies the update: its value gets the placeholders replaced; SET replaces the variable,
     * MODIFICATION adds it to a NUMBER variable (both must be numbers) or appends it to a STRING
     * one. The variables are then written into the container.
     */
    public void modifVariable(@Nullable PersistentDataContainer container, VariableUpdateFeature update, @Nullable Player player, @Nullable StringPlaceholder sp) {
        String modification = update.getModification();
        if (sp != null) modification = sp.replacePlaceholder(modification);
        modification = StringPlaceholder.replacePlaceholderOfPAPI(modification, player == null ? null : player.getUniqueId());
        String current = getValue();
        String result;
        if (update.getType() == VariableUpdateType.SET) {
            result = modification;
        } else if (config.getType() == VariableFeature.VariableType.NUMBER) {
            Double currentNumber = parse(current), modificationNumber = parse(modification);
            if (currentNumber == null || modificationNumber == null) return;
            result = format(currentNumber + modificationNumber);
        } else {
            result = current + modification;
        }
        if (config.getType() == VariableFeature.VariableType.NUMBER && parse(result) == null) return;
        setValue(result);
        if (container != null)
            NameSpaceKeyWriterReader.writeString(SCore.plugin, container, InternalData.VARIABLES_KEY, InternalData.encode(values));
    }

    private static Double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String format(double d) {
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) return String.valueOf((long) d);
        return String.valueOf(d);
    }
}
