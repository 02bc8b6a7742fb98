// Stand-in for the maker's core library: the common part of a list of commands that an activator dispatches with placeholders replaced.
package com.solviren.score.features.custom.commands;

import com.solviren.score.commands.runnable.ActionInfo;
import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.FeatureSettingsInterface;
import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The section is a list of command lines. Each line gets its placeholders replaced (the action's
 * placeholders) and is dispatched to the server, with or without its leading '/'. With
 * silenceOutput, the messages the command sends back to its sender are dropped.
 */
public abstract class CommandsFeature<T> extends FeatureAbstract<T, T> {

    private List<String> commands = new ArrayList<>();

    public CommandsFeature(FeatureParentInterface parent, FeatureSettingsInterface featureSettings) {
        super(parent, featureSettings);
    }

    protected abstract T newInstance(FeatureParentInterface newParent);

    public List<String> getCommands() {
        return commands;
    }

    public void setCommands(List<String> commands) {
        this.commands = commands;
    }

    @Override
    public void reset() {
        commands = new ArrayList<>();
    }

    /** The lines with the action's placeholders replaced. */
    protected List<String> buildCommands(ActionInfo actionInfo) {
        List<String> lines = new ArrayList<>();
        for (String line : commands) {
            String command = actionInfo.getSp() != null ? actionInfo.getSp().replacePlaceholder(line) : line;
            command = command.trim();
            if (command.startsWith("/")) command = command.substring(1);
            if (!command.isEmpty()) lines.add(command);
        }
        return lines;
    }

    /** Dispatches each line as the sender (through a sender that drops its messages when silent). */
    protected void dispatch(CommandSender sender, List<String> lines, boolean silent) {
        CommandSender effective = silent ? silenced(sender) : sender;
        for (String line : lines) {
            Bukkit.dispatchCommand(effective, line);
        }
    }

    /** The same sender, except that what is sent to it (sendMessage ...) is dropped. */
    public static CommandSender silenced(CommandSender sender) {
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        collectInterfaces(sender.getClass(), interfaces);
        InvocationHandler handler = (proxy, method, args) -> {
            String name = method.getName();
            if (name.startsWith("sendMessage") || name.startsWith("sendRichMessage") || name.startsWith("sendPlainMessage")
                    || name.equals("sendActionBar")) return null;
            if (name.equals("equals") && args != null && args.length == 1) return sender.equals(args[0]) || proxy == args[0];
            try {
                return method.invoke(sender, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        };
        return (CommandSender) Proxy.newProxyInstance(sender.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]), handler);
    }

    private static void collectInterfaces(Class<?> type, Set<Class<?>> into) {
        while (type != null) {
            for (Class<?> iface : type.getInterfaces()) {
                if (java.lang.reflect.Modifier.isPublic(iface.getModifiers())) into.add(iface);
                collectInterfaces(iface, into);
            }
            type = type.getSuperclass();
        }
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection config, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        reset();
        if (!config.contains(getName())) return errors;
        if (config.isList(getName())) commands = new ArrayList<>(config.getStringList(getName()));
        else if (config.isString(getName())) commands.add(config.getString(getName()));
        else errors.add("&cERROR, &6" + getName() + " &cmust be a list of commands" + parentInfo());
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        config.set(getName(), commands.isEmpty() ? null : new ArrayList<>(commands));
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getValue() {
        return (T) this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T initItemParentEditor(GUI gui, int slot) {
        String[] description = getEditorDescription();
        List<String> lore = new ArrayList<>(List.of(description));
        lore.add("&7Commands:");
        for (String command : commands) lore.add("&8- &f" + command);
        lore.add(GUI.CLICK_HERE_TO_CHANGE);
        gui.createItem(getEditorMaterial(), 1, slot, GUI.TITLE_COLOR + getEditorName(), false, false, lore.toArray(new String[0]));
        return (T) this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public T clone(FeatureParentInterface newParent) {
        T clone = newInstance(newParent);
        ((CommandsFeature<T>) clone).setCommands(new ArrayList<>(commands));
        return clone;
    }
}
