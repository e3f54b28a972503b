/*
 * Listener that CopyLibraryManager notifies when a loaded copy member changes or a new one is
 * loaded.
 */
package source;

import java.util.EventListener;

public interface CopyChangeInterface extends EventListener {
    public void copyChanged(String copyname);
    public void copyMemberAdded(String copyname);
}
