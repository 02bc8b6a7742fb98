// Stand-in for WorldEdit (com.sk89q.worldedit): thrown when a selection is asked for before it is complete.
package com.sk89q.worldedit;

public class IncompleteRegionException extends Exception {

    public IncompleteRegionException() {
        super("Make a region selection first.");
    }
}
