/*
 * Writes small .bbmodel JSON files into a JUnit temporary folder and parses them with
 * BBModelParser, with no server involved. One test checks the bone tree, the elements and the
 * sorted keyframes the parser exposes, including how it handles bad input. The other checks that
 * channel names resolve the same way under a Turkish default locale.
 */
package com.solviren.myfurniture.features.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BBModelParserTest {

    @TempDir
    Path dir;

    @Test
    void readsBonesElementsAndAnimation() throws Exception {
        // The model name is taken from the file name without its extension, here "chair".
        File file = dir.resolve("chair.bbmodel").toFile();
        // The JSON mixes valid and bad input: element e2 has a two-value "from" and no "to",
        // keyframes come out of time order, one has an unknown channel, and one x is the string
        // "2".
        Files.writeString(file.toPath(), """
                {"elements": [
                   {"uuid": "e1", "name": "seat", "from": [0, 0, 0], "to": [16, 4, 16], "origin": [8, 0, 8]},
                   {"uuid": "e2", "name": "broken", "from": [0, 0]}],
                 "outliner": [
                   {"uuid": "b1", "name": "base", "origin": [8, 0, 8], "children": ["e1", "e2",
                      {"uuid": "b2", "name": "back", "origin": [8, 4, 15], "children": []}]}],
                 "animations": [
                   {"name": "spin", "length": 1, "loop": "loop", "animators": {"b1": {"keyframes": [
                      {"time": 1, "channel": "position", "data_points": [{"x": "2", "y": 0, "z": 0}]},
                      {"time": 0, "channel": "position", "data_points": [{"x": 0, "y": 0, "z": 0}]},
                      {"time": 0, "channel": "wobble"}]}}}]}
                """);

        BBModelParser parser = new BBModelParser();
        parser.parse(file);

        assertEquals("chair", parser.getModelName());
        // Bones come out in outliner order, so the nested "back" follows its parent "base".
        assertEquals(List.of("base", "back"), parser.getBones().values().stream().map(BBModelBone::getName).toList());
        // e2 is listed as a child but is dropped as an element, and the nested bone object is not
        // an element id, which leaves only e1.
        assertEquals(List.of("e1"), parser.getBones().get("b1").getElementUuids());
        assertEquals(1, parser.getElements().size(), "an element without both corners is dropped");
        BBModelAnimation animation = parser.getAnimations().get(0);
        assertEquals("spin", animation.getName());
        assertTrue(animation.isLooping());
        // Keyframes are grouped by bone id and then by channel.
        List<BBModelKeyframe> keyframes = animation.getAnimators().get("b1").get(BBModelKeyframe.Channel.POSITION);
        assertEquals(2, keyframes.size(), "the unknown channel is skipped");
        assertEquals(0f, keyframes.get(0).getTime(), "keyframes are sorted by time");
        assertEquals(2f, keyframes.get(1).getX(), "a numeric string is read as a number");
    }

    @Test
    void readsChannelsOnATurkishServer() throws Exception {
        File file = dir.resolve("lid.bbmodel").toFile();
        Files.writeString(file.toPath(), """
                {"animations": [{"name": "open", "animators": {"b1": {"keyframes": [
                   {"time": 0, "channel": "position"}, {"time": 0, "channel": "rotation"}]}}}]}
                """);
        // The default locale is saved and restored in finally so the rest of the JVM is
        // unaffected; under Turkish rules "position" upper-cases with a dotted capital I, which
        // does not match POSITION.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr"));
        BBModelParser parser = new BBModelParser();
        try {
            parser.parse(file);
        } finally {
            Locale.setDefault(locale);
        }
        // Both channels are found despite the Turkish locale.
        assertEquals(Set.of(BBModelKeyframe.Channel.POSITION, BBModelKeyframe.Channel.ROTATION),
                parser.getAnimations().get(0).getAnimators().get("b1").keySet());
    }
}
