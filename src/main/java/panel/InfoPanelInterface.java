/*
 * Callback for an info panel to report a selected item, an identifier to build source from, or a
 * chosen routine sentence.
 */
package panel;

import language.item.Item;
import language.sentence.Identifier;
import language.sentence.Sentence;

public interface InfoPanelInterface {
	abstract public void itemSelected(Item item);
	abstract public void buildSourceByItemSelected(Identifier ident);
	abstract public void routineSelected(Sentence sentence);
}
