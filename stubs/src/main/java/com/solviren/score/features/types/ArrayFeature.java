// Stand-in for the maker's core library: a setting of a fixed number of values, written as a list (numbers are read as decimals).
package com.solviren.score.features.types;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A missing key is an error too: the array has no default values. */
public class ArrayFeature<T> extends ValueFeature<T[], ArrayFeature<T>> {

    private final int size;

    public ArrayFeature(FeatureParentInterface parent, FeatureSettingsInterface featureSettings, int size) {
        super(parent, null, featureSettings);
        this.size = size;
        setValue((T[]) new Object[size]);
    }

    @Override
    public void reset() {
        setValue((T[]) new Object[size]);
    }

    @Override
    public List<String> load(com.solviren.score.splugin.SPlugin plugin, org.bukkit.configuration.ConfigurationSection config, boolean isPremiumLoading) {
        if (config != null && !config.contains(getName())) {
            reset();
            List<String> errors = new ArrayList<>();
            errors.add("&cERROR, the value &6" + getName() + " &cis missing (a list of " + size + " values)" + parentInfo());
            return errors;
        }
        return super.load(plugin, config, isPremiumLoading);
    }

    @Override
    T[] parse(Object raw) {
        if (!(raw instanceof List) || ((List<?>) raw).size() != size)
            throw new IllegalArgumentException("a list of " + size + " values expected");
        Object[] values = new Object[size];
        int i = 0;
        for (Object element : (List<?>) raw) {
            if (element instanceof Number) values[i] = ((Number) element).doubleValue();
            else if (element instanceof String) {
                try {
                    values[i] = Double.parseDouble(((String) element).trim());
                } catch (NumberFormatException e) {
                    values[i] = element;
                }
            } else if (element == null) throw new IllegalArgumentException("value " + i + " is empty");
            else values[i] = element;
            i++;
        }
        boolean allNumbers = true;
        for (Object value : values) allNumbers &= value instanceof Double;
        if (allNumbers) return (T[]) Arrays.copyOf(values, size, Double[].class);
        return (T[]) values;
    }

    @Override
    Object toConfig(T[] value) {
        if (value == null) return null;
        for (T t : value) if (t == null) return null;
        return new ArrayList<>(Arrays.asList(value));
    }

    @Override
    T[] copy(T[] value) {
        return value == null ? null : value.clone();
    }

    @Override
    ArrayFeature<T> newInstance(FeatureParentInterface newParent) {
        return new ArrayFeature<>(newParent, getFeatureSettings(), size);
    }

    @Override
    String display(T[] value) {
        return Arrays.toString(value);
    }

    public T getArrayValueAtIndex(int index) {
        return getValue()[index];
    }
}
