// Stand-in server implementation: the fields shared by item and text displays, kept and readable.
package standin.entity;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import standin.StandInServer;

import java.util.UUID;

/**
 * Interpolation and teleport durations are only stored here and nothing animates, unlike Paper,
 * whose clients move displays smoothly over those ticks.
 */
public abstract class StandInDisplay extends StandInEntity implements Display {
    private Transformation transformation = new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());
    private int interpolationDuration;
    private int interpolationDelay;
    private int teleportDuration;
    private float viewRange = 1.0f;
    private Brightness brightness;
    private Color glowColorOverride;
    private Billboard billboard = Billboard.FIXED;

    protected StandInDisplay(StandInServer server, EntityType type, Location location) {
        super(server, type, UUID.randomUUID(), location);
        setGravity(false);
    }

    @Override
    protected double[] size() {
        return new double[]{0, 0};
    }

    @Override
    public Transformation getTransformation() {
        Transformation t = transformation;
        return new Transformation(new Vector3f(t.getTranslation()), new Quaternionf(t.getLeftRotation()),
                new Vector3f(t.getScale()), new Quaternionf(t.getRightRotation()));
    }

    @Override
    public void setTransformation(Transformation t) {
        this.transformation = new Transformation(new Vector3f(t.getTranslation()), new Quaternionf(t.getLeftRotation()),
                new Vector3f(t.getScale()), new Quaternionf(t.getRightRotation()));
    }

    @Override
    public void setInterpolationDuration(int duration) {
        this.interpolationDuration = duration;
    }

    @Override
    public void setInterpolationDelay(int ticks) {
        this.interpolationDelay = ticks;
    }

    @Override
    public void setTeleportDuration(int duration) {
        if (duration < 0 || duration > 59) throw new IllegalArgumentException("duration must be between 0 and 59");
        this.teleportDuration = duration;
    }

    @Override
    public float getViewRange() {
        return viewRange;
    }

    @Override
    public void setViewRange(float range) {
        this.viewRange = range;
    }

    @Override
    public void setBrightness(Brightness brightness) {
        this.brightness = brightness;
    }

    @Override
    public void setGlowColorOverride(Color color) {
        this.glowColorOverride = color;
    }

    @Override
    public void setBillboard(Billboard billboard) {
        this.billboard = billboard;
    }
}
