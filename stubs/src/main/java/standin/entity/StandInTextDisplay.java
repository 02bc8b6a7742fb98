// Stand-in server implementation: a text display entity.
package standin.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TextDisplay;
import standin.StandInServer;

public class StandInTextDisplay extends StandInDisplay implements TextDisplay {
    private Component text = Component.empty();
    private Color backgroundColor;

    public StandInTextDisplay(StandInServer server, Location location) {
        super(server, EntityType.TEXT_DISPLAY, location);
    }

    @Override
    public String getText() {
        return StandInServer.plainText(text);
    }

    @Override
    public void setText(String text) {
        this.text = text == null ? Component.empty() : Component.text(text);
    }

    @Override
    public Component text() {
        return text;
    }

    @Override
    public void text(Component text) {
        this.text = text == null ? Component.empty() : text;
    }

    @Override
    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }

    @Override
    public String describe() {
        return super.describe() + " text=\"" + standin.ServerLog.plain(getText()).replace("\n", "\\n") + "\"";
    }
}
