/*
 * Listener told with a string when a Source changes; CopyLibraryManager implements it to forward
 * copy changes.
 */
package source;

import java.util.EventListener;

public interface SourceChangeInterface extends EventListener {
    public void sourceChanged(String message);
}
