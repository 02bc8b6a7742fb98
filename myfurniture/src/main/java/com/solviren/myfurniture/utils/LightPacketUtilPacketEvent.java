package com.solviren.myfurniture.utils;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.protocol.world.chunk.LightData;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerUpdateLight;
import com.solviren.score.SCore;
import com.solviren.score.SolvirenDev;

import java.util.Arrays;
import java.util.BitSet;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class LightPacketUtilPacketEvent {


    /**
     * Sends the player a light update for one chunk with 18 sections marked, each holding arrays
     * filled with 0xFF.
     */
    public static void sendLightUpdate(Player player, int chunkX, int chunkZ) {
        // Create a BitSet for all sections set to true
        BitSet blockLightMask = new BitSet();
        BitSet skyLightMask = new BitSet();
        BitSet emptyBlockLightMask = new BitSet();
        BitSet emptySkyLightMask = new BitSet();

        // Sections 0 to 17 are flagged in both masks, matching the 18 arrays and the counts passed
        // to LightData.
        for (int i = 0; i < 18; i++) {
            blockLightMask.set(i);
            skyLightMask.set(i);
        }

        // All light values set to maximum
        byte[][] skyLightArray = new byte[18][];
        byte[][] blockLightArray = new byte[18][];

        // 0xFF puts 15 in both nibbles, so every block in a filled array reads as light 15.
        byte fullBright = (byte) 0xFF; // Maximum light level for both sky and block light

        for (int i = 0; i < 18; i++) {
            // 2048 bytes hold one nibble per block of a 16x16x16 section.
            skyLightArray[i] = new byte[2048]; // Sky light
            blockLightArray[i] = new byte[2048]; // Block light

            Arrays.fill(skyLightArray[i], fullBright);
            Arrays.fill(blockLightArray[i], fullBright);
        }

        LightData lightData = new LightData(true, blockLightMask, skyLightMask, emptyBlockLightMask, emptySkyLightMask, 18, 18, skyLightArray, blockLightArray);

        WrapperPlayServerUpdateLight lightPacket = new WrapperPlayServerUpdateLight(chunkX, chunkZ, lightData);

        PacketEvents.getAPI().getPlayerManager().sendPacket(player, lightPacket);
    }

    /**
     * Works out the chunk of the location and sends the full-chunk update from the method above to
     * this player only.
     */
    public static void createLightSource(Player player, Location location) {
        int chunkX = location.getChunk().getX();
        int chunkZ = location.getChunk().getZ();

        SolvirenDev.testMsg("Chunk X: " + chunkX + ", Chunk Z: " + chunkZ, true);

        sendLightUpdate(player, chunkX, chunkZ);
    }

    /**
     * Puts one block light value into a packet for the chunk that holds x and z.
     */
    public static void updateBlockLight(Player player, int x, int y, int z, int lightLevel) {
        int chunkX = x >> 4;
        int chunkZ = z >> 4;

        // Calculer les coordonnées relatives dans le chunk (0-15)
        int relativeX = x & 15;
        int relativeZ = z & 15;

        // Déterminer la section verticale (sections de 16 blocs de haut), comptée depuis la section
        // sous le monde (bit 0 : y -80 à -65, le monde commençant à y = -64)
        int sectionY = ((y + 64) >> 4) + 1;
        // Example: y = 70 gives sectionY 9 and relativeY 6; y = -10 gives sectionY 4 and relativeY 6.
        int relativeY = y & 15;

        // Création du masque pour indiquer les sections à mettre à jour
        BitSet blockLightMask = new BitSet();
        BitSet skyLightMask = new BitSet();
        BitSet emptyBlockLightMask = new BitSet();
        BitSet emptySkyLightMask = new BitSet();

        // Activer la section correcte pour la mise à jour de l'éclairage
        blockLightMask.set(sectionY);
        skyLightMask.set(sectionY);

        // Création d'un tableau pour l'éclairage ciel et bloc : un par section marquée dans le
        // masque, dans l'ordre du masque, donc seulement celui de la section de y
        byte[][] skyLightArray = new byte[1][];
        byte[][] blockLightArray = new byte[1][];

        for (int i = 0; i < skyLightArray.length; i++) {
            // 2048 bytes hold one nibble per block of a 16x16x16 section.
            skyLightArray[i] = new byte[2048];
            blockLightArray[i] = new byte[2048];
        }

        // Mise à jour de la lumière au niveau du bloc spécifique
        int index = (relativeY * 16 * 16) + (relativeZ * 16) + relativeX;
        int nibbleIndex = index / 2; // Calcul de l'indice du byte contenant le nibble

        // Modification du niveau de lumière dans le tableau blockLightArray
        byte existingByte = blockLightArray[0][nibbleIndex];

        // The nibble is picked from the parity of relativeX; since 16 and 256 are even, this is
        // the same as the parity of index.
        if (relativeX % 2 == 0) { // Coordonnée X paire
            existingByte = (byte) ((existingByte & 0xF0) | (lightLevel & 0x0F)); // Mettre à jour les bits bas (bits 0-3)
        } else { // Coordonnée X impaire
            existingByte = (byte) ((existingByte & 0x0F) | ((lightLevel & 0x0F) << 4)); // Mettre à jour les bits hauts (bits 4-7)
        }

        // Mettre à jour le byte dans le tableau
        blockLightArray[0][nibbleIndex] = existingByte;
        // The same byte goes into the sky array, so sky light at this block matches its block
        // light.
        skyLightArray[0][nibbleIndex] = existingByte; // Mettre à jour l'éclairage ciel également

        // Création du LightData avec les bons paramètres
        LightData lightData = new LightData(true, blockLightMask, skyLightMask, emptyBlockLightMask, emptySkyLightMask, 1, 1, skyLightArray, blockLightArray);

        // Création du packet de mise à jour de la lumière
        WrapperPlayServerUpdateLight lightPacket = new WrapperPlayServerUpdateLight(chunkX, chunkZ, lightData);

        // Envoi du packet au joueur spécifique
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, lightPacket);
    }

    /**
     * Sends one block light value, with sections counted from 80 blocks below y = 0: bit 0 of the
     * light masks is the section below a world starting at y = -64.
     */
    public static void sendLightUpdate(Player player, Location location, int lightLevel) {
        int chunkX = location.getBlockX() >> 4;
        int chunkZ = location.getBlockZ() >> 4;
        // Example: y = -60 gives (4 >> 4) + 1 = 1, and y = 100 gives (164 >> 4) + 1 = 11.
        int sectionY = ((location.getBlockY() + 64) >> 4) + 1; // Convert to light section (world starting at y = -64)

        LightData lightData = new LightData();
        BitSet blockLightMask = new BitSet();
        BitSet skyLightMask = new BitSet();
        BitSet emptyBlockLightMask = new BitSet();
        BitSet emptySkyLightMask = new BitSet();

        // Ensure sectionY is non-negative
        sectionY = Math.max(0, sectionY);

        // Only the block light mask gets a bit, so the sky light mask stays empty and the sky
        // arrays go out unmarked.
        blockLightMask.set(sectionY);

        // One array per section set in the mask, in the mask's order: only the section of y.
        int totalSections = 1;
        byte[][] blockLightArray = new byte[totalSections][];
        byte[][] skyLightArray = new byte[totalSections][];

        // Initialize all arrays
        byte[] emptyLightData = new byte[2048]; // 16x16x16 / 2 bytes per section
        for (int i = 0; i < totalSections; i++) {
            blockLightArray[i] = emptyLightData.clone();
            skyLightArray[i] = emptyLightData.clone();
        }

        // Update block light data for the specific block in the correct section
        byte[] sectionLightData = blockLightArray[0].clone();
        int localX = location.getBlockX() & 15;
        int localY = location.getBlockY() & 15;
        int localZ = location.getBlockZ() & 15;

        // Y-Z-X order: 256 blocks per Y layer and 16 per Z row, so one section covers indices 0 to
        // 4095.
        int index = (localY << 8) | (localZ << 4) | localX;

        // Pack the light level into the byte array at the correct position
        if (index % 2 == 0) {
            sectionLightData[index / 2] = (byte) ((sectionLightData[index / 2] & 0xF0) | (lightLevel & 0x0F));
        } else {
            sectionLightData[index / 2] = (byte) ((sectionLightData[index / 2] & 0x0F) | ((lightLevel & 0x0F) << 4));
        }
        blockLightArray[0] = sectionLightData;

        lightData.setBlockLightMask(blockLightMask);
        lightData.setSkyLightMask(skyLightMask);
        lightData.setEmptyBlockLightMask(emptyBlockLightMask);
        lightData.setEmptySkyLightMask(emptySkyLightMask);
        lightData.setBlockLightArray(blockLightArray);
        lightData.setSkyLightArray(skyLightArray);
        lightData.setBlockLightCount(totalSections);
        lightData.setSkyLightCount(totalSections);

        WrapperPlayServerUpdateLight packet = new WrapperPlayServerUpdateLight(chunkX, chunkZ, lightData);
        PacketEvents.getAPI().getPlayerManager().sendPacket(player, packet);
    }

    /**
     * Sends block light for all 24 sections, with one block set to lightLevel and every other
     * block at 0.
     */
    public static void sendLightUpdate(Player player, int x, int y, int z, int lightLevel ) {
        int chunkX = x >> 4;
        int chunkZ = z >> 4;

        LightData lightData = new LightData();

        // This counts sections from 80 blocks below y = 0, as above; for example, y = 0 gives
        // section 5.
        int currentSection = (y+80) / 16;
        SolvirenDev.testMsg("currentSection: " + currentSection, true);
        BitSet blockLightMask = new BitSet();
        BitSet skyLightMask = new BitSet();
        BitSet emptyBlockLightMask = new BitSet();
        BitSet emptySkyLightMask = new BitSet();

        int totalSections = 24;
        for (int i = 0; i < totalSections; i++) {
            blockLightMask.set(i);
            // The sky light mask stays empty and all 24 sections go into the empty sky mask.
            emptySkyLightMask.set(i);
        }

        // Create arrays with the correct size
        byte[][] blockLightArray = new byte[totalSections][];
        byte[][] skyLightArray = new byte[totalSections][];

        for (int i = 0; i < totalSections; i++) {
            // Only the section holding y gets a non-zero value; if currentSection is outside 0 to
            // 23, every section is zero.
            if( i != currentSection) {
                blockLightArray[i] = new byte[2048];
                skyLightArray[i] = new byte[2048];
            } else {
                // Create a byte array with the given light level for the specific block
                byte[] sectionLightData = new byte[2048];

                // Calculate index for the specific block
                int index = ((y & 15) << 8) | ((z & 15) << 4) | (x & 15);

                if( index %2 == 0 ) {
                    sectionLightData[index / 2] = (byte) ((sectionLightData[index / 2] & 0xF0) | (lightLevel & 0x0F));
                } else {
                    sectionLightData[index / 2] = (byte) ((sectionLightData[index / 2] & 0x0F) | ((lightLevel & 0x0F) << 4));
                }


                blockLightArray[i] = sectionLightData;
                skyLightArray[i] = new byte[2048];
            }
        }

        lightData.setBlockLightMask(blockLightMask);
        lightData.setSkyLightMask(skyLightMask);
        lightData.setEmptyBlockLightMask(emptyBlockLightMask);
        lightData.setEmptySkyLightMask(emptySkyLightMask);
        lightData.setBlockLightArray(blockLightArray);
        lightData.setSkyLightArray(skyLightArray);
        lightData.setBlockLightCount(totalSections);
        lightData.setSkyLightCount(totalSections);

        WrapperPlayServerUpdateLight packet = new WrapperPlayServerUpdateLight(chunkX, chunkZ, lightData);

        PacketEvents.getAPI().getPlayerManager().sendPacket(player, packet);

        // The block under the player is re-sent after 5 ticks, and only when it is air; this block
        // is not the one at x, y, z.
        final Block block = player.getLocation().getBlock();
        if( block.getType().isAir()){
            Runnable runnable = () -> {
                // Forces a state update with physics, then resends the chunk for chunkX and chunkZ
                // to players.
                block.getState().update(true, true);
                block.getWorld().refreshChunk(chunkX, chunkZ);
            };
            SCore.schedulerHook.runTask(runnable, 5L);
        }

    }

}
