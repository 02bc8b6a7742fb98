// Stand-in for the maker's core library: the library's own settings file (plugins/SCore/config.yml) and the editor languages.
package com.solviren.score.config;

import com.solviren.score.SCore;
import com.solviren.score.languages.messages.TM;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class GeneralConfig extends Config {

    private static GeneralConfig instance;

    public GeneralConfig() {
        super("config.yml");
        setup(SCore.plugin);
    }

    public static GeneralConfig getInstance() {
        if (instance == null) instance = new GeneralConfig();
        return instance;
    }

    @Override
    public boolean converter(FileConfiguration config) {
        return false;
    }

    @Override
    public void load() {
    }

    /** The lines given, then one line per editor language, the current one marked. */
    public String[] getAvailableLocales(String... lines) {
        List<String> result = new ArrayList<>(List.of(lines));
        for (String language : TM.LANGUAGES) {
            if (language.equals(TM.getLanguage())) result.add("&a\u27A4 " + language);
            else result.add("&7- " + language);
        }
        return result.toArray(new String[0]);
    }
}
