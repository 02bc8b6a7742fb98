// Stand-in for the maker's core library: the executable items known to the library, by id.
package com.solviren.score.api.executableitems.config;

import java.util.Optional;

public interface ExecutableItemsManagerInterface {

    Optional<ExecutableItemInterface> getExecutableItem(String id);

    boolean isValidID(String id);
}
