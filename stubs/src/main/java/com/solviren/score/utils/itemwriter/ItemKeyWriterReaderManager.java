// Stand-in for the maker's core library: gives the item key writer/reader the server version calls for.
package com.solviren.score.utils.itemwriter;

public class ItemKeyWriterReaderManager {

    private static ItemKeyWriterReaderManager instance;

    private final ItemKeyWriterReader itemKeyWriterReader = ItemKeyWriterReader.init();

    public static ItemKeyWriterReaderManager getInstance() {
        if (instance == null) instance = new ItemKeyWriterReaderManager();
        return instance;
    }

    public ItemKeyWriterReader getItemKeyWriterReader() {
        return itemKeyWriterReader;
    }
}
