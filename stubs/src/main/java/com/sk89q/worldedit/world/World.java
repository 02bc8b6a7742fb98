// Stand-in for WorldEdit (com.sk89q.worldedit): a world as WorldEdit sees it.
package com.sk89q.worldedit.world;

public interface World {

    String getName();
}
