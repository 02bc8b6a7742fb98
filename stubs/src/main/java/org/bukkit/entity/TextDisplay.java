// Stand-in for the Paper server API (org.bukkit): a text display entity.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.Color;

public interface TextDisplay extends Display {
    String getText();

    void setText(String text);

    Component text();

    void text(Component text);

    void setBackgroundColor(Color color);
}
