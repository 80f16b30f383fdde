package taldalia.gui.obj;

import it.classx.globals.Globals;
import it.classx.gui.misc.IconManager;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import taldalia.nls.ResourceLanguages;

/***
 * Actions 
 */
public enum TaldaLiaItemPanel$ACTIONS {
	/**
	 * Declaration order sets the popup menu order, and the separator follows MOVE_ROW_UP. Every
	 * keystroke here is the same placeholder, and the labels are looked up once, when the enum is
	 * first loaded.
	 */
	INSERT_ROW(KeyStroke.getKeyStroke((char) 0, 0, true), ResourceLanguages.getString("txt_add_row"), ResourceLanguages.getString("tt_add_row_at_current_position"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/row_add.png"))),
	REMOVE_ROW(KeyStroke.getKeyStroke((char) 0, 0, true), ResourceLanguages.getString("txt_remove_row"), ResourceLanguages.getString("tt_remove_selected_row"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/row_delete.png"))),		
	MOVE_ROW_DOWN(KeyStroke.getKeyStroke((char)0, 0, true), ResourceLanguages.getString("txt_move_row_down"), ResourceLanguages.getString("tt_move_row_down"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/move_row_down.png"))),
	MOVE_ROW_UP(KeyStroke.getKeyStroke((char)0, 0, true), ResourceLanguages.getString("txt_move_row_up"), ResourceLanguages.getString("tt_move_row_up"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/move_row_up.png"))),
	INSERT_COLUMN(KeyStroke.getKeyStroke((char)0, 0, true), ResourceLanguages.getString("txt_add_column"), ResourceLanguages.getString("tt_insert_column_at_the_end"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/colum_add.png"))), 
	REMOVE_COLUMN(KeyStroke.getKeyStroke((char)0, 0, true), ResourceLanguages.getString("txt_remove_column"), ResourceLanguages.getString("tt_delete_selected_column"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/colum_remove.png"))),
	RENAME_COLUMN(KeyStroke.getKeyStroke((char)0, 0, true), ResourceLanguages.getString("txt_rename_column"), ResourceLanguages.getString("tt_rename_column"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/colum_rename.png")));
	
	String shortDescription = null;
	String longDescription = null;
	Icon smallIcon = null;		
	private KeyStroke keyStroke = null;
	
	/**
	 * Holds the menu label, tooltip text, icon and keystroke for one action.
	 */
	TaldaLiaItemPanel$ACTIONS(KeyStroke keyStroke, String sdesc, String ldescr, Icon i){
		this.keyStroke = keyStroke;
		this.longDescription = ldescr;
		this.shortDescription = sdesc;
		this.smallIcon = i;			
	}
	
	public String getShortDescription(){
		return shortDescription;
	}
	public String getLongDescription(){
		return longDescription;
	}
	
	public KeyStroke getKeyStroke(){
		return keyStroke;
	}
	
	public Icon getSmallIcon(){
		return smallIcon;
	}
}
