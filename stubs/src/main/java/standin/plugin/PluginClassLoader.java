// Stand-in server implementation: the class loader of a plugin jar (parent: the server's), finding its own resources and the classes of the plugins it depends on.
package standin.plugin;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class PluginClassLoader extends URLClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    private final List<ClassLoader> dependencies = new ArrayList<>();

    public PluginClassLoader(URL jar, ClassLoader parent) {
        super(new URL[]{jar}, parent);
    }

    /** A resource of this jar only (not of the server or other plugins). */
    public URL findOwnResource(String name) {
        return findResource(name);
    }

    /** The loader of a plugin this one depends on (depend, softdepend): its classes are found from this jar too, as on Paper. */
    public void addDependency(ClassLoader loader) {
        dependencies.add(loader);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            return super.findClass(name);
        } catch (ClassNotFoundException e) {
            for (ClassLoader dependency : dependencies) {
                try {
                    return dependency.loadClass(name);
                } catch (ClassNotFoundException notThere) {
                    // the next dependency
                }
            }
            throw e;
        }
    }
}
