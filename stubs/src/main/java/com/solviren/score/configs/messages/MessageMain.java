// Stand-in for the maker's core library: each plugin's messages file (plugins/<name>/messages.yml), a text per message name.
package com.solviren.score.configs.messages;

import com.solviren.score.splugin.SPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The text of a message is read from the plugin's messages.yml. A message missing from the file
 * is added with its default: the text of the plugin's bundled messages.yml when it has one, else
 * the message's name spelt out.
 */
public class MessageMain {

    public static final String FILE_NAME = "messages.yml";

    private static MessageMain instance;

    /** plugin name -> message name -> text */
    private final Map<String, Map<String, String>> messages = new HashMap<>();

    public static MessageMain getInstance() {
        if (instance == null) instance = new MessageMain();
        return instance;
    }

    public void loadMessagesOf(SPlugin sPlugin, List<MessageInterface> pluginMessages) {
        File folder = sPlugin.getPlugin().getDataFolder();
        if (!folder.exists()) folder.mkdirs();
        File file = new File(folder, FILE_NAME);
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        FileConfiguration defaults = null;
        try (InputStream in = sPlugin.getPlugin().getResource(FILE_NAME)) {
            if (in != null) defaults = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // No bundled file: the names spelt out are the defaults.
        }

        Map<String, String> texts = new HashMap<>();
        boolean changed = !file.exists();
        for (MessageInterface message : pluginMessages) {
            String name = message.getName();
            if (!config.isString(name)) {
                String text = defaults != null && defaults.isString(name) ? defaults.getString(name) : defaultText(name);
                config.set(name, text);
                changed = true;
            }
            texts.put(name, config.getString(name));
        }
        if (changed) {
            try {
                config.save(file);
            } catch (IOException e) {
                sPlugin.getPlugin().getLogger().severe("Could not save " + file.getPath() + ": " + e.getMessage());
            }
        }
        messages.put(sPlugin.getPlugin().getName(), texts);
    }

    /** The message's text ('&' colour codes kept); the default text when the plugin's messages were never loaded. */
    public String getMessage(SPlugin sPlugin, MessageInterface message) {
        Map<String, String> texts = messages.get(sPlugin.getPlugin().getName());
        if (texts != null && texts.containsKey(message.getName())) return texts.get(message.getName());
        return defaultText(message.getName());
    }

    /** "notWhitelistedWorld" gives "&cNot whitelisted world". */
    static String defaultText(String name) {
        StringBuilder sb = new StringBuilder("&c");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i == 0) sb.append(Character.toUpperCase(c));
            else if (Character.isUpperCase(c)) sb.append(' ').append(Character.toLowerCase(c));
            else sb.append(c == '_' || c == '-' ? ' ' : c);
        }
        return sb.toString();
    }
}
