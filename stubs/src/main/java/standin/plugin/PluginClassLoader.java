// Stand-in server implementation: the class loader of a plugin jar (parent: the server's), finding its own resources.
package standin.plugin;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader extends URLClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    public PluginClassLoader(URL jar, ClassLoader parent) {
        super(new URL[]{jar}, parent);
    }

    /** A resource of this jar only (not of the server or other plugins). */
    public URL findOwnResource(String name) {
        return findResource(name);
    }
}
